/*
 * Runs the touch handling for swipe menus. A down event records the point, the row under it and
 * that row's offset, and shuts any other row that was left open. The first move past the touch
 * slop decides whether the gesture is a vertical scroll or a horizontal swipe, and that choice
 * holds until the next down. While swiping, the list takes over the events and drags the row's
 * offset with the finger. On up or cancel the row snaps open or shut, and the list gets a cancel
 * so the gesture does not count as a row click.
 */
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
    SwipeMenuLayout touchView;
    /**
     * Package access so SwipeMenuListAdapter can read it, along with the click listener below.
     */
    SwipeMenuCreator menuCreator;
    OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener swipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row's offset at the down event, so dragging a row that is already open continues from
     * where it is.
     */
    private int downOffset;
    /**
     * At most one of swiping and scrolling becomes true in a gesture, and each down resets both.
     */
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
        // Every adapter is wrapped, so getAdapter returns the wrapper; counts and items still come
        // from the caller's adapter.
        super.setAdapter(new SwipeMenuListAdapter(this, getContext(), adapter));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            scrolling = false;
            // pointToPosition gives -1 when no row is under the touch. The child index is then out
            // of range, getChildAt returns null and row is null.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            SwipeMenuLayout row = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // Touching a different row shuts the previous one, so only one row stays open at a
            // time.
            if (touchView != null && touchView != row) {
                touchView.closeMenu();
            }
            touchView = row;
            downOffset = row != null ? row.getOffset() : 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(event)) {
            // Once a swipe starts, the list keeps the rest of the gesture from the rows.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // touchView is not null here, because startsSwipe never sets swiping without a
                // touched row.
                if (swiping || startsSwipe(event)) {
                    // With downOffset 0, downX 300 and the finger at 220, the offset becomes 80.
                    // Moving right of the start gives a negative value, which setOffset clamps to
                    // 0.
                    touchView.setOffset(downOffset + (int) (downX - event.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touchView.settle();
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchView.getPosition());
                    }
                    // The list itself sees a cancel, so the swipe is no row click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    // A copy is changed and recycled, so the caller's event stays as it was.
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
        // The choice is made once per gesture, and with no row under the down point it can only
        // come out as no swipe.
        if (swiping || scrolling || touchView == null) {
            return swiping;
        }
        // Vertical wins ties: with a slop of 8, dx 20 and dy 20 mean a scroll, while dx 20 and dy
        // 5 mean a swipe.
        if (dy > touchSlop && dy >= dx) {
            scrolling = true;
        } else if (dx > touchSlop) {
            swiping = true;
            if (swipeListener != null) {
                swipeListener.onSwipeStart(touchView.getPosition());
            }
        }
        return swiping;
    }
}
