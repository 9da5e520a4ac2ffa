/*
 * Holds the rows of a ListView in one shared list that subclasses read when they build rows;
 * appendData and clearData change it and tell the list to redraw, while count, item and id are
 * read straight from it.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A ListView adapter over one list of items: pages are added with {@link #appendData} and the list
 * emptied with {@link #clearData}; subclasses make the rows in getView.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DataListAdapter extends BaseAdapter {

    protected ArrayList items = new ArrayList();

    public void appendData(ArrayList list) {
        // A null page is ignored without a redraw, but an empty page still calls
        // notifyDataSetChanged.
        if (list == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
