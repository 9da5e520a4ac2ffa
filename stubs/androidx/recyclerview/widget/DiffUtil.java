// Stand-in for androidx.recyclerview.widget.DiffUtil (AndroidX, not served): the item callback a ListAdapter compares items with.
package androidx.recyclerview.widget;

/**
 * Only the item callback is here, without AndroidX's calculateDiff or getChangePayload.
 */
public class DiffUtil {
    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);
    }
}
