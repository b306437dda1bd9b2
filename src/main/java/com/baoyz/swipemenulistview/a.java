package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A row's menu: its items in the order they were added.
 */
public class a {

    final Context context;
    final List<d> items = new ArrayList<d>();

    public a(Context context) {
        this.context = context;
    }

    public void a(d item) {
        items.add(item);
    }
}
