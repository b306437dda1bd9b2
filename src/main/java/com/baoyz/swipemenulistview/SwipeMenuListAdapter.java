/*
 * Fills SwipeMenuAdapter's hooks from the list view's creator, item click listener and touched
 * row, which it reads at call time.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.widget.ListAdapter;

class SwipeMenuListAdapter extends SwipeMenuAdapter {

    final SwipeMenuListView listView;

    SwipeMenuListAdapter(SwipeMenuListView menuListView, Context context, ListAdapter adapter) {
        super(context, adapter);
        this.listView = menuListView;
    }

    @Override
    public void createMenu(SwipeMenu menu) {
        // With no creator set, rows get an empty menu and nothing to uncover.
        if (this.listView.menuCreator != null) {
            this.listView.menuCreator.create(menu);
        }
    }

    @Override
    public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        if (this.listView.onMenuItemClickListener != null) {
            this.listView.onMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
        }

        // The touched row is shut after the click, whether or not a listener is set.
        if (this.listView.touchView != null) {
            this.listView.touchView.closeMenu();
        }
    }
}
