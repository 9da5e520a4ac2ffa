package com.zenbefen.android.lib_base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * ArrayList that reports add, remove, clear and set calls to ListChangeListener instances as index
 * ranges, matching the shape of adapter range notifications.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    /**
     * The listeners for this list
     */
    private final List<ListChangeListener> mListeners;

    public ObservableArrayList() {
        mListeners = new ArrayList<>();
    }

    /**
     * Adds the item and notifies listeners of the insertion.
     *
     * @param item The item.
     * @return true (as per the general contract of {@link Collection#add}).
     */
    @Override
    public boolean add(T item) {
        super.add(item);
        // The new item sits at the end, so after adding to a list of 3 the size is 4 and the
        // reported insertion is position 3 with count 1.
        notifyItemRangeInserted(size() - 1, 1);
        return true;
    }

    /**
     * Adds all items and notifies listeners of the insertion.
     *
     * @param collection The collection to add all the elements from.
     * @return true if this collection changed.
     */
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // The size is captured before adding, so the inserted range begins at the old end; adding
        // 2 items to 5 reports offset 5 and count 2.
        int oldSize = size();
        boolean ret = super.addAll(collection);
        // An empty collection leaves the list unchanged, and listeners are then not called.
        if (ret) {
            notifyItemRangeInserted(oldSize, size() - oldSize);
        }
        return ret;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        int oldSize = size();
        boolean ret = super.addAll(index, collection);
        if (ret) {
            notifyItemRangeInserted(index, size() - oldSize);
        }
        return ret;
    }

    /**
     * Removes all items and notifies listeners of the removal.
     */
    @Override
    public void clear() {
        // The size has to be read before clearing, because afterwards it is 0; an already empty
        // list sends no notification.
        int range = size();
        super.clear();
        if (range != 0) {
            notifyItemRangeRemoved(0, range);
        }
    }

    /**
     * Adds a listener to be notified of changes.
     *
     * @param listener the listener to add
     */
    public void addListener(ListChangeListener listener) {
        if (mListeners != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Notifies listeners that a range of items has been inserted.
     *
     * @param positionStart the position in the list where items were inserted
     * @param itemCount     the number of items that have been inserted
     */
    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (mListeners != null) {
            for (ListChangeListener listener : mListeners) {
                listener.onItemRangeInserted(this, positionStart, itemCount);
            }
        }
    }

    /**
     * Notifies listeners that a range of items has been removed.
     *
     * @param positionStart the position in the list where items have been removed
     * @param itemCount     the number of items that have been removed
     */
    public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (mListeners != null) {
            for (ListChangeListener listener : mListeners) {
                listener.onItemRangeRemoved(this, positionStart, itemCount);
            }
        }
    }

    @Override
    public T remove(int index) {
        T result = super.remove(index);
        // The notification is sent after removal, so listeners already see the shortened list.
        notifyItemRangeRemoved(index, 1);
        return result;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        // Reports toIndex minus fromIndex items starting at fromIndex; removing range 2 to 5
        // reports offset 2 and count 3.
        notifyItemRangeRemoved(fromIndex, toIndex - fromIndex);
    }

    @Override
    public T set(int index, T object) {
        T result = super.set(index, object);
        if (mListeners != null) {
            for (ListChangeListener listener : mListeners) {
                // Replacement is reported as a change, not a removal followed by an insertion, so
                // listeners can update one item in place.
                listener.onItemChanged(this, index, 1);
            }
        }
        return result;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        notifyItemRangeInserted(index, 1);
    }

    @Override
    public boolean remove(Object object) {
        int idx = this.indexOf(object);
        if (idx >= 0) {
            // Delegates to remove(int) so that exactly one removal notification is sent, and only
            // the first equal element is removed.
            this.remove(idx);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeIf(Predicate<? super T> filter) {
        boolean ret = false;
        // From the end, so that each removal is reported through remove(int) at its own index.
        for (int i = size() - 1; i >= 0; i--) {
            if (filter.test(get(i))) {
                remove(i);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return removeIf(collection::contains);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return removeIf(item -> !collection.contains(item));
    }

    /**
     * A listener interface to receive notification when the data in an
     * {@code ArrayList} changes.
     */
    public interface ListChangeListener {

        /**
         * Called when a range of items is removed from the watched collection.
         *
         * @param watchedCollection the list being watched
         * @param offset            the starting position of the change
         * @param count             the number of items changed
         */
        void onItemRangeRemoved(ArrayList watchedCollection, int offset, int count);

        /**
         * Called when a range of items is added to the watched collection.
         *
         * @param watchedCollection the list being watched
         * @param offset            the starting position of the inserted items
         * @param count             the number of items inserted
         */
        void onItemRangeInserted(ArrayList watchedCollection, int offset, int count);

        /**
         * Called when a range of items is changed in the watched collection.
         *
         * @param watchedCollection the list being watched
         * @param offset            the starting position of the changed items
         * @param count             the number of items changed
         */
        void onItemChanged(ArrayList watchedCollection, int offset, int count);

    }
}
