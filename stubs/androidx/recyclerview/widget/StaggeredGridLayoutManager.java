// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (AndroidX, not served): laid
// out as a grid of its span count.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private int spanCount;
    private int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = Math.max(1, spanCount);
        this.orientation = orientation;
    }

    @Override
    int orientation() {
        return orientation;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Does nothing in this stub, unlike the library, where the chosen gap strategy is stored and a
     * new layout is requested.
     */
    public void setGapStrategy(int strategy) {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private boolean fullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return fullSpan;
        }

        /** The span (column) the item sits in: items fill the spans in order. */
        public int getSpanIndex() {
            return spanIndex;
        }

        int spanIndex;
    }
}
