// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX, not served).
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup lookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // A span count below 1 becomes 1 here, where AndroidX throws IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return lookup;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.lookup = lookup == null ? new DefaultSpanSizeLookup() : lookup;
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        public int getSpanIndex(int position, int spanCount) {
            int index = 0;
            for (int i = 0; i < position; i++) {
                int size = getSpanSize(i);
                index += size;
                if (index == spanCount) index = 0;
                else if (index > spanCount) index = size;
            }
            int size = getSpanSize(position);
            return index + size > spanCount ? 0 : index;
        }

        public int getSpanGroupIndex(int position, int spanCount) {
            int group = 0, index = 0;
            for (int i = 0; i <= position; i++) {
                int size = getSpanSize(i);
                if (index + size > spanCount) {
                    group++;
                    index = 0;
                }
                index += size;
            }
            return group;
        }

        /**
         * Does nothing here, so span indices are always recounted from position 0.
         */
        public void setSpanIndexCacheEnabled(boolean enabled) {
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    /**
     * This class lacks AndroidX's getSpanIndex and getSpanSize.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
