// Stand-in for androidx.recyclerview.widget.PagerSnapHelper (AndroidX, not served): when a scroll of the list comes to
// rest, the item nearest the list's centre is brought into place, one page at a time.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper {
    private RecyclerView recyclerView;
    private boolean snapping;
    private final RecyclerView.OnScrollListener snapOnIdle = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            // the snap's own scroll comes to rest too: it is not snapped again
            if (newState != RecyclerView.SCROLL_STATE_IDLE || snapping) return;
            View snap = findSnapView(rv.getLayoutManager());
            if (snap != null) {
                int position = rv.getChildAdapterPosition(snap);
                if (position >= 0) {
                    snapping = true;
                    try {
                        // Jumps to put the item at the list's start, where AndroidX smoothly
                        // scrolls the item's centre to the list's centre.
                        rv.scrollToPosition(position);
                    } finally {
                        snapping = false;
                    }
                }
            }
        }
    };

    /**
     * Sets no fling listener, so flings don't snap; AndroidX also throws if a fling listener is
     * already set.
     */
    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) return;
        if (recyclerView != null) recyclerView.removeOnScrollListener(snapOnIdle);
        recyclerView = rv;
        if (rv != null) rv.addOnScrollListener(snapOnIdle);
    }

    /** The child whose centre is nearest the list's centre. */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (recyclerView == null) return null;
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
        int center = horizontal ? recyclerView.getWidth() / 2 : recyclerView.getHeight() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }
}
