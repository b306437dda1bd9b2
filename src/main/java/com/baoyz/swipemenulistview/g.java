package com.baoyz.swipemenulistview;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * Adapter that forwards menu creation and menu-item clicks to the hosting list view's listeners,
 * skipping any that are unset.
 */
class g extends b {

    final SwipeMenuListView a;

    g(SwipeMenuListView menuListView, Context context, ListAdapter adapter) {
        super(context, adapter);
        this.a = menuListView;
    }

    @Override
    public void a(a menu) {
        if (this.a.i != null) {
            this.a.i.a(menu);
        }
    }

    @Override
    public void a(j layout, a menu, int index) {
        if (this.a.j != null) {
            // The layout's own position is passed, not the adapter index, so the listener sees the
            // row the menu belongs to.
            this.a.j.a(layout.getPosition(), menu, index);
        }

        // Runs after the item listener has been notified.
        if (this.a.g != null) {
            this.a.g.b();
        }
    }
}
