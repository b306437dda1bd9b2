/*
 * Builds the swipe menu for each phrase row. The menu has a single delete item with an icon on a
 * solid color background, 90 wide. Because it is the only item, a tap on it reaches
 * MenuItemClickHandler as index 0, which deletes the row.
 */
package com.dormefen.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dormefen.R;

class SwipeMenuCreatorImpl implements SwipeMenuCreator {
    final MainActivity activity;

    SwipeMenuCreatorImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(90);
        deleteItem.setIcon(R.drawable.ic_delete);
        menu.addMenuItem(deleteItem);
    }
}
