/*
 * Draws one row as the wrapped content view over a strip of menu buttons pinned to the right edge.
 * The constructor turns each SwipeMenuItem into an ImageView, in list order, and adds up their
 * widths into menuWidth. setOffset moves the content left by a clamped amount and shows the strip
 * only while the content is moved. settle snaps to fully open or fully shut.
 */
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row: the wrapped adapter's view over its menu, which shows on the right as the content slides
 * left.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * SwipeMenuAdapter rebinds recycled rows into this view.
     */
    final View content;
    private final LinearLayout menuView;
    /**
     * The sum of the item widths, fixed once the constructor finishes; it caps how far the content
     * can slide.
     */
    private int menuWidth;
    private int offset;
    private int position;

    SwipeMenuLayout(View content, final SwipeMenu menu, final SwipeMenuAdapter adapter) {
        super(content.getContext());
        this.content = content;
        menuView = new LinearLayout(getContext());
        for (int index = 0; index < menu.items.size(); index++) {
            SwipeMenuItem item = menu.items.get(index);
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(item.background);
            itemView.setImageDrawable(item.icon);
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            final int itemIndex = index;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.onItemClick(SwipeMenuLayout.this, menu, itemIndex);
                }
            });
            // An item whose width was never set gets 0 here and adds nothing to menuWidth.
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            menuWidth += item.width;
        }
        // Kept hidden while the row is shut.
        menuView.setVisibility(INVISIBLE);
        // The menu is added before the content, so the FrameLayout draws the content over it and
        // the menu only shows where the content has moved off.
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getOffset() {
        return offset;
    }

    /** Slides the content left by offset pixels, between shut and the whole menu shown. */
    void setOffset(int offset) {
        // With menuWidth 200, an offset of 250 becomes 200 and an offset of -30 becomes 0.
        this.offset = Math.max(0, Math.min(menuWidth, offset));
        content.setTranslationX(-this.offset);
        menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
    }

    /** Snaps open when past half the menu, else shut. */
    void settle() {
        // With menuWidth 200, an offset of 101 snaps open to 200, while 100 is not past the half
        // and snaps shut to 0.
        setOffset(offset > menuWidth / 2 ? menuWidth : 0);
    }

    public void closeMenu() {
        setOffset(0);
    }
}
