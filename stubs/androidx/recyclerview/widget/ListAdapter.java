// Stand-in for androidx.recyclerview.widget.ListAdapter (AndroidX, not served): an adapter over the list last
// submitted; a new list is told to the view as removed/inserted rows, rows the callback finds the same are kept.
package androidx.recyclerview.widget;

import java.util.Collections;
import java.util.List;

public abstract class ListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private List<T> current = Collections.emptyList();

    protected ListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /**
     * Compares items by index and, on any difference, calls notifyDataSetChanged at once; AndroidX
     * diffs on a background thread and posts item-level updates.
     */
    public void submitList(List<T> list) {
        if (list == current) return;
        List<T> old = current;
        current = list == null ? Collections.<T>emptyList() : list;
        if (old.size() == current.size()) {
            boolean same = true;
            for (int i = 0; i < old.size() && same; i++) {
                same = diffCallback.areItemsTheSame(old.get(i), current.get(i))
                        && diffCallback.areContentsTheSame(old.get(i), current.get(i));
            }
            if (same) return;
        }
        notifyDataSetChanged();
    }

    public List<T> getCurrentList() {
        return Collections.unmodifiableList(current);
    }

    protected T getItem(int position) {
        return current.get(position);
    }

    @Override
    public int getItemCount() {
        return current.size();
    }
}
