package com.dormefen.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dormefen.R;

/**
 * Gives each row a single delete item, which the click handler expects at index 0.
 */
class SwipeMenuCreatorImpl implements com.baoyz.swipemenulistview.c {
    final MainActivity activity;

    SwipeMenuCreatorImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.baoyz.swipemenulistview.a menu) {
        com.baoyz.swipemenulistview.d deleteItem = new com.baoyz.swipemenulistview.d(activity.getApplicationContext());
        deleteItem.a(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // Item width of 90; the icon follows the red background.
        deleteItem.b(90);
        deleteItem.a(R.drawable.ic_delete);
        menu.a(deleteItem);
    }
}
