package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu item: its background, its width in pixels and its icon.
 */
public class d {

    final Context context;
    Drawable background;
    int width;
    Drawable icon;

    public d(Context context) {
        this.context = context;
    }

    public void a(Drawable background) {
        this.background = background;
    }

    public void b(int width) {
        this.width = width;
    }

    public void a(int iconResource) {
        this.icon = context.getDrawable(iconResource);
    }
}
