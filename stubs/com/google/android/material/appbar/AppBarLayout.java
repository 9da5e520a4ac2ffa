// Stand-in for com.google.android.material.appbar.AppBarLayout (Material, not served): a vertical
// bar whose children carry scroll flags; offset listeners hear the offset it is set to.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<BaseOnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @SuppressWarnings({"rawtypes"})
    public void addOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @SuppressWarnings({"rawtypes"})
    public void removeOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    /** Collapses the bar by -verticalOffset pixels (0 = expanded) and tells the listeners. */
    @SuppressWarnings("unchecked")
    public void setOffset(int verticalOffset) {
        int offset = Math.max(-getTotalScrollRange(), Math.min(0, verticalOffset));
        for (BaseOnOffsetChangedListener l : new ArrayList<>(listeners)) l.onOffsetChanged(this, offset);
    }

    public void setExpanded(boolean expanded) {
        // The bar jumps to its new offset at once, unlike Material, whose setExpanded animates by
        // default.
        setOffset(expanded ? 0 : -getTotalScrollRange());
    }

    public int getTotalScrollRange() {
        // This is the bar's whole height, whatever the children's scroll flags, unlike Material,
        // which sums only the children marked to scroll.
        return getHeight();
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public interface BaseOnOffsetChangedListener<T extends AppBarLayout> {
        void onOffsetChanged(T appBarLayout, int verticalOffset);
    }

    public interface OnOffsetChangedListener extends BaseOnOffsetChangedListener<AppBarLayout> {
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_NO_SCROLL = 0;
        public static final int SCROLL_FLAG_SCROLL = 1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 4;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 8;
        public static final int SCROLL_FLAG_SNAP = 16;

        private int scrollFlags = SCROLL_FLAG_SCROLL;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public void setScrollFlags(int flags) {
            scrollFlags = flags;
        }

        public int getScrollFlags() {
            return scrollFlags;
        }
    }

    /** The default behavior of an AppBarLayout in a CoordinatorLayout: moves the bar by an offset. */
    public static class Behavior extends androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<AppBarLayout> {
        private final AppBarLayout appBar;
        private int offset;

        public Behavior(AppBarLayout appBar) {
            this.appBar = appBar;
        }

        public boolean setTopAndBottomOffset(int offset) {
            this.offset = offset;
            // Nothing is moved here; the offset is only reported to the listeners, clamped to the
            // scroll range, where Material offsets the bar itself.
            appBar.setOffset(offset);
            return true;
        }

        public int getTopAndBottomOffset() {
            return offset;
        }
    }
}
