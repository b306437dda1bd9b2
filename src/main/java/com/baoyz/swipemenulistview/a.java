package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * A row's menu: its items in the order they were added.
 */
public class a {

    final List<d> items = new ArrayList<d>();

    public void a(d item) {
        items.add(item);
    }
}
