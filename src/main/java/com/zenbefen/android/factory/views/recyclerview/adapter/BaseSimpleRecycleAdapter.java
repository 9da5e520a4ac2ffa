/*
 * The framework's create, bind and type calls are routed to the three-argument hooks and to
 * getAdapterItemViewType, which subclasses override; the count always comes from items.
 * appendData, setData and clearData change items and redraw the whole list with
 * notifyDataSetChanged. selectedPosition is only stored here, and rows read it when they bind.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items that subclasses create and bind rows for; pages are added
 * with {@link #appendData} and the list emptied with {@link #clearData}.
 */
public abstract class BaseSimpleRecycleAdapter<VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    /**
     * A raw list, so any item type fits; getItem casts on the way out.
     */
    protected ArrayList items = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    protected int selectedPosition = -1;

    public BaseSimpleRecycleAdapter(Context context) {
        this.mContext = context;
    }

    /** The row holder of a subclass that creates rows this way; subclasses may create them in onCreateViewHolder(parent, viewType) instead. */
    public VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // If a subclass overrides neither this nor the two-argument onCreateViewHolder, null
        // reaches the framework and row creation fails.
        return null;
    }

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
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

    /** The position of the row shown as selected (the playing one, ...); -1 for none. */
    public void setSelected(int position) {
        selectedPosition = position;
        // Redraws every row, so both the old and the new selected row update.
        notifyDataSetChanged();
    }

    public int getAdapterItemCount() {
        return items == null ? 0 : items.size();
    }

    public ArrayList getItems() {
        return items;
    }

    public void appendData(List list) {
        if (list == null) return;
        // items is protected and may have been set to null; it is recreated before adding.
        if (items == null) items = new ArrayList<>();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List list) {
        // Copies the given list, so later changes to the caller's list do not show until setData
        // or appendData is called again.
        items = list == null ? new ArrayList<>() : new ArrayList(list);
        notifyDataSetChanged();
    }

    /** The item at a position, as the type the caller reads it as. */
    @SuppressWarnings("unchecked")
    public <E> E getItem(int position) {
        // Out-of-range positions give null. The cast is unchecked, so reading an item as the wrong
        // type fails with ClassCastException at the caller's assignment.
        return items == null || position < 0 || position >= items.size() ? null : (E) items.get(position);
    }

    public boolean isEmpty() {
        return getAdapterItemCount() == 0;
    }

    public void clearData() {
        if (items != null) items.clear();
        notifyDataSetChanged();
    }

    /** Adapter position of the first item: these lists have no header row above their items. */
    public int getStart() {
        // A subclass with rows above its items overrides this, and isHeader and isFooter shift
        // with it.
        return 0;
    }

    public boolean isHeader(int position) {
        return position < getStart();
    }

    public boolean isFooter(int position) {
        // Example: with 10 items and start 0, positions 10 and above count as footer.
        return position >= getStart() + items.size();
    }
}
