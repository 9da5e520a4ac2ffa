/*
 * Serves a RecyclerView from two lists, data items first and footers after, so position p maps to
 * items while p < items.size() and to footers beyond that. Each item supplies a view type, which
 * doubles as the layout resource inflated in onCreateViewHolder, and a holder factory.
 * getItemViewType records that factory per type the first time the type is seen; RecyclerView asks
 * for the type before creating a holder, so the factory is present by then. Click listeners are
 * looked up by the item's runtime class on every bind. The inner Selection tracks one item and
 * drops it lazily once the item is in neither list.
 */
package com.syvonix.mop.plugins.maps.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvonix.lib.applet.modules.log.FLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends RecyclerView.Adapter<BaseViewHolder2<?>> {
    private final List<AdapterItem<?>> items;
    private final List<AdapterItem<?>> footers;
    /**
     * Keyed by view type and filled in getItemViewType, so items sharing a type share the factory
     * of the first such item seen.
     */
    private final SparseArray<ViewHolderCreator<?>> holderCreators;
    /**
     * Keyed by exact runtime class, so a listener registered for a superclass does not match
     * subclass items.
     */
    private final Map<Class<? extends AdapterItem<?>>, OnItemClickListener<?>> clickListeners;
    private final Selection selection;

    public AdapterItem<?> getItem(int position) {
        // With 3 items and 1 footer, position 3 gives footer 0 and position 4 or more gives null.
        if (position < items.size()) {
            return items.get(position);
        } else if (position < items.size() + footers.size()) {
            return footers.get(position - items.size());
        } else {
            return null;
        }
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Returns the adapter position: a data index unchanged, a footer index offset by the data
     * count, or -1 when in neither list; matching uses equals.
     */
    public int indexOfItem(AdapterItem<?> item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            return index;
        }

        int footerIndex = footers.indexOf(item);
        if (footerIndex >= 0) {
            return items.size() + footerIndex;
        }

        return -1;
    }

    public interface OnItemClickListener<T extends AdapterItem<?>> {
        void onClick2(MultiTypeAdapter adapter, View view, T item, int position);
    }

    public interface ItemFilter {
        boolean matches(AdapterItem<?> item);
    }

    public MultiTypeAdapter() {
        items = new ArrayList<>();
        footers = new ArrayList<>();
        holderCreators = new SparseArray<>();
        clickListeners = new HashMap<>();
        selection = new Selection();
    }

    /**
     * Notify the list that the footer's data changed.
     */
    public void refreshFooter() {
        // Footers always follow the data items, so the first footer position is items.size().
        if (this.footers.size() == 0) {
            return;
        }
        if (this.footers.size() == 1) {
            this.notifyItemChanged(this.items.size());
        } else {
            this.notifyItemRangeChanged(this.items.size(), this.footers.size());
        }
    }

    @Override
    public BaseViewHolder2<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        FLog.d("AnyAdapter", "onCreateViewHolder viewType=(0X" + Integer.toHexString(viewType) + ")");
        // The view type is passed to inflate as a layout resource id, so getViewType must return
        // one.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ViewHolderCreator creator = (ViewHolderCreator) this.holderCreators.get(viewType);
        return creator.create(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        AdapterItem<?> item = this.getItem(position);
        //noinspection unchecked
        holder.bind(holder.itemView.getContext(), this, (AdapterItem) item, position);

        // Set or cleared on each bind, because a recycled holder still carries the listener from
        // its previous item.
        OnItemClickListener<?> listener = this.clickListeners.get(item.getClass());
        if (listener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener(position, listener));
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @SuppressWarnings("unchecked")
    public <I extends AdapterItem<?>> void setClickListener(Class<? extends AdapterItem<?>> delegateClass,
                                                            MultiTypeAdapter.OnItemClickListener<I> listener) {
        this.clickListeners.put(delegateClass, listener);
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem<?> item = this.getItem(position);
        int viewType = item.getViewType();
        // Registers only on the first sight of a type, so later factories for the same type are
        // ignored.
        if (this.holderCreators.indexOfKey(viewType) < 0) {
            this.holderCreators.put(viewType, item.getHolderFactory());
        }

        return item.getViewType();
    }

    public void addFooter(AdapterItem<?> item) {
        this.footers.add(item);
    }

    public void addItems(List<? extends AdapterItem<?>> items) {
        // New items go after the old ones but before the footers: with 5 items and a footer,
        // adding 3 inserts positions 5 to 7 and the footer moves to 8.
        int oldSize = this.items.size();
        this.items.addAll(items);
        this.notifyItemRangeInserted(oldSize, items.size());
    }

    public void clearItems() {
        // The selection is cleared only when it points at a data item, so a selected footer
        // survives clearing.
        AdapterItem<?> current = this.selection.selected;
        if (current != null && this.items.contains(current)) {
            this.getSelection().clearSelection();
        }

        int oldSize = this.items.size();
        this.items.clear();
        this.notifyItemRangeRemoved(0, oldSize);
    }

    public <Data, Delegate extends AdapterItem<Data>> void addMappedItems(List<Data> items, MultiTypeAdapter.ItemFactory<Data, Delegate> factory) {
        List<Delegate> mapped = new ArrayList<>();

        for (Data o : items) {
            mapped.add(factory.create(o));
        }

        this.addItems(mapped);
    }

    public Selection getSelection() {
        return this.selection;
    }

    public boolean hasItem(AdapterItem<?> item) {
        // Membership in either list counts, and contains compares with equals.
        return this.getItemCount() > 0 && (this.items.contains(item) || this.footers.contains(item));
    }

    @Override
    public int getItemCount() {
        return this.items.size() + this.footers.size();
    }

    @Override
    public long getItemId(int position) {
        AdapterItem<?> item = this.getItem(position);
        return item.getViewType();
    }

    /**
     * Captures the position at bind time and looks the item up again on click; if that position is
     * now past the end, getItem returns null and the click is ignored.
     */
    public class ItemClickListener<T extends AdapterItem<?>> implements View.OnClickListener {
        private int position;
        private OnItemClickListener<T> listener;

        public ItemClickListener(int position, OnItemClickListener<T> listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            AdapterItem<?> item = MultiTypeAdapter.this.getItem(this.position);
            if (item != null) {
                OnItemClickListener<T> listener = this.listener;
                T data = (T) item;
                listener.onClick2(MultiTypeAdapter.this, v, data, this.position);
            }

        }
    }

    public interface ItemFactory<Data, Delegate extends AdapterItem<Data>> {
        Delegate create(Data data);
    }

    /**
     * Holds at most one selected item by reference. Queries first call validateSelection, which
     * nulls the selection when the item is in neither list; clearSelection sends no change
     * notification.
     */
    public class Selection {
        public AdapterItem<?> selected;

        private void validateSelection() {
            AdapterItem<?> selected = this.selected;
            if (selected != null) {
                if (!MultiTypeAdapter.this.hasItem(selected)) {
                    this.selected = null;
                }

            }
        }

        public void selectPosition(int position) {
            // Out-of-range positions are ignored and the selection stays as it is.
            if (position >= 0 && position < MultiTypeAdapter.this.getItemCount()) {
                this.select(MultiTypeAdapter.this.getItem(position));
            }
        }

        /**
         * Notifies both the previous and the new position so each row rebinds and can redraw its
         * selected state.
         */
        public void select(AdapterItem<?> item) {
            if (this.selected != null) {
                int prevIndex = MultiTypeAdapter.this.indexOfItem(this.selected);
                MultiTypeAdapter.this.notifyItemChanged(prevIndex);
            }

            this.selected = item;
            int index = MultiTypeAdapter.this.indexOfItem(item);
            MultiTypeAdapter.this.notifyItemChanged(index);
        }

        public int getSelectedPosition() {
            this.validateSelection();
            return this.selected == null ? -1 : MultiTypeAdapter.this.indexOfItem(this.selected);
        }

        /**
         * Scans data items and then footers in position order, selects the first match and returns
         * its position; with no match it returns -1 and leaves the selection unchanged.
         */
        public int selectFirstMatching(ItemFilter filter) {
            int count = MultiTypeAdapter.this.getItemCount();
            int selectedIndex = -1;
            AdapterItem<?> selectedItem = null;

            for (int i = 0; i < count; ++i) {
                AdapterItem<?> item = MultiTypeAdapter.this.getItem(i);
                if (filter.matches(item)) {
                    selectedIndex = i;
                    selectedItem = item;
                    break;
                }
            }

            if (selectedItem != null) {
                this.select(selectedItem);
            }

            return selectedIndex;
        }

        public boolean isSelected(AdapterItem<?> item) {
            this.validateSelection();
            return this.selected == item;
        }

        public boolean hasSelection() {
            this.validateSelection();
            return this.selected != null;
        }

        public AdapterItem<?> getSelected() {
            this.validateSelection();
            return this.selected;
        }

        public void clearSelection() {
            this.selected = null;
        }
    }
}
