package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * A row's menu: its items in the order they were added.
 */
public class SwipeMenu {

    /**
     * Package-visible because SwipeMenuLayout reads it to build item views. Duplicates are kept.
     */
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
