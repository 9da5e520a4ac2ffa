/*
 * Holds rows in the items list and sends RecyclerView's callbacks to hooks that subclasses
 * override. The two-argument onCreateViewHolder and onBindViewHolder call their three-argument
 * forms with isItem true, the view type comes from getAdapterItemViewType, and the count comes
 * from getAdapterItemCount. Subclasses supply holders through getViewHolder and binding through
 * the three-argument onBindViewHolder. Every change to items or to the selected position ends in
 * notifyDataSetChanged, so the whole list redraws rather than single rows.
 */
package com.zenbefen.android.factory.views.smartrefresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items that subclasses create and bind rows for; pages are added
 * with {@link #appendData} and the list emptied with {@link #clearData}.
 */
public abstract class BaseSimpleSmartRecyclerAdapter<T, VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected android.view.LayoutInflater inflater;
    /**
     * Protected, so a subclass may assign null; every read below checks for that and counts a null
     * list as empty.
     */
    protected ArrayList<T> items = new ArrayList<>();
    /** The position shown as chosen (the playing episode, the picked tab, the row last opened). */
    protected int selected = 0;

    public BaseSimpleSmartRecyclerAdapter(Context context) {
        this.mContext = context;
        this.inflater = android.view.LayoutInflater.from(context);
    }

    /** A row's holder; by default the one {@link #getViewHolder} makes for an empty row. */
    public VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The default wraps a bare FrameLayout and hands it to getViewHolder, so the holder comes
        // from whatever getViewHolder a subclass supplies.
        return getViewHolder(new android.widget.FrameLayout(mContext));
    }

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    /** The base's own binding of any row (subclasses call it with the plain holder); it binds nothing. */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
    }

    public VH getViewHolder(View view) {
        return null;
    }

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    public int getAdapterItemCount() {
        // Feeds getItemCount, isFooter and isEmpty, so all three agree on the item count.
        return items == null ? 0 : items.size();
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getItems() {
        return items;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void appendData(List list) {
        // A null page is ignored and triggers no redraw; items are appended after the existing
        // ones, not merged or deduplicated.
        if (list == null) return;
        if (items == null) items = new ArrayList<>();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends a page given as a plain list, as the module's JSON parsers hand it over. */
    public void appendData(ArrayList<? extends T> list) {
        if (list == null) return;
        if (items == null) items = new ArrayList<>();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    /** Marks one position as chosen and redraws the rows so the mark moves. */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /** Adapter position of the first item: these lists have no header row above their items. */
    public int getStart() {
        return 0;
    }

    public boolean isHeader(int position) {
        return position < getStart();
    }

    public boolean isFooter(int position) {
        // With no header, positions from the item count upward count as footer: with 3 items,
        // isFooter(3) is true and isFooter(2) is false.
        return position >= getStart() + getAdapterItemCount();
    }

    public void setData(List<? extends T> list) {
        // Copies the caller's list, so later changes to that list don't reach the adapter; null
        // gives an empty list rather than null.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** The item at a position, as the type the caller reads it as. */
    @SuppressWarnings("unchecked")
    public <E> E getItem(int position) {
        // Out of range or a null list gives null rather than an exception; the unchecked cast is
        // only tested where the caller assigns the result, so a wrong E fails there with
        // ClassCastException.
        return items == null || position < 0 || position >= items.size() ? null : (E) items.get(position);
    }

    public boolean isEmpty() {
        return getAdapterItemCount() == 0;
    }

    public void clearData() {
        // Redraws even when items was null, so the list always refreshes to its empty state.
        if (items != null) items.clear();
        notifyDataSetChanged();
    }
}
