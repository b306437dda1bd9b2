/*
 * Wraps any ListAdapter so that each row it returns is a SwipeMenuLayout holding the wrapped row
 * view over a swipe menu. getView reuses a recycled SwipeMenuLayout when it is given one: it shuts
 * the menu and has the wrapped adapter rebind into the layout's content view. Otherwise it builds
 * a new menu through createMenu and a new layout around the wrapped adapter's view. So createMenu
 * runs once per new layout, not once per position, and a recycled row keeps the menu it was built
 * with. The remaining methods delegate to the wrapped adapter. createMenu and onItemClick are
 * hooks that do nothing here.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that every row is a {@link SwipeMenuLayout}: the wrapped row view plus a
 * menu that {@link #createMenu(SwipeMenu)} fills.
 */
public class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Fills a new row's menu. */
    public void createMenu(SwipeMenu menu) {
    }

    /** A tap on item index of the menu of layout. */
    public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled row may still be slid open from its earlier position, so it is shut
            // before it is shown again.
            layout.closeMenu();
            // The returned view is ignored, so the wrapped adapter must bind into the view it is
            // given for the row to show the new data.
            adapter.getView(position, layout.content, parent);
        } else {
            SwipeMenu menu = new SwipeMenu();
            createMenu(menu);
            layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu, this);
        }
        // Set on every call, so a click on a recycled row reports its current position.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
