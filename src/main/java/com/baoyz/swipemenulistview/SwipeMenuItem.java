/*
 * Holds what a menu item button is built from: background, width in pixels and icon.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu item: its background, its width in pixels and its icon.
 */
public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int width;
    Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The drawable is looked up at once through the item's context; only the resolved drawable is
     * kept.
     */
    public void setIcon(int iconResource) {
        this.icon = context.getDrawable(iconResource);
    }
}
