// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX is not served): the orientation
// RecyclerView lays its items out in, and the visible range (every item is laid out).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int findFirstVisibleItemPosition() {
        return getItemCount() == 0 ? RecyclerView.NO_POSITION : Math.min(recyclerView.getScrollPosition(), getItemCount() - 1);
    }

    public int findLastVisibleItemPosition() {
        return getItemCount() - 1;
    }
}
