package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that every row is a {@link j}: the wrapped row view plus a menu that
 * {@link #a(a)} fills.
 */
public class b implements WrapperListAdapter {

    private final ListAdapter adapter;

    public b(Context context, ListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Fills a new row's menu. */
    public void a(a menu) {
    }

    /** A tap on item index of the menu of layout. */
    public void a(j layout, a menu, int index) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        j layout;
        if (convertView instanceof j) {
            layout = (j) convertView;
            layout.b();
            adapter.getView(position, layout.content, parent);
        } else {
            a menu = new a();
            a(menu);
            layout = new j(adapter.getView(position, null, parent), menu, this);
        }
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
