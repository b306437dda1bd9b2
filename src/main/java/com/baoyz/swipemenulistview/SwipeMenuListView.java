package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows slide left under a horizontal drag to uncover their menus; vertical drags
 * scroll and taps click rows as in a plain list.
 */
public class SwipeMenuListView extends ListView {

    /** The row being touched. */
    j g;
    c i;
    h j;
    private i swipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean swiping;
    private boolean scrolling;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new g(this, getContext(), adapter));
    }

    public void setMenuCreator(c creator) {
        this.i = creator;
    }

    public void setOnMenuItemClickListener(h listener) {
        this.j = listener;
    }

    public void setOnSwipeListener(i listener) {
        this.swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            scrolling = false;
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            j row = child instanceof j ? (j) child : null;
            if (g != null && g != row) {
                g.b();
            }
            g = row;
            downOffset = row != null ? row.getOffset() : 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping || startsSwipe(event)) {
                    g.setOffset(downOffset + (int) (downX - event.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    g.settle();
                    if (swipeListener != null) {
                        swipeListener.b(g.getPosition());
                    }
                    // The list itself sees a cancel, so the swipe is no row click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** A drag that goes sideways past the touch slop on a row, before any scroll, starts a swipe. */
    private boolean startsSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (swiping || scrolling || g == null) {
            return swiping;
        }
        if (dy > touchSlop && dy >= dx) {
            scrolling = true;
        } else if (dx > touchSlop) {
            swiping = true;
            if (swipeListener != null) {
                swipeListener.a(g.getPosition());
            }
        }
        return swiping;
    }
}
