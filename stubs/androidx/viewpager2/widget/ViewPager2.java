// Stand-in for androidx.viewpager2.widget.ViewPager2 (AndroidX, not served): shows the adapter's item
// at the current position; setCurrentItem switches it and tells the page callbacks.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages change only through setCurrentItem here, with no touch handling; ViewPager2 also pages on
 * swipe unless user input is disabled.
 */
public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    private RecyclerView.Adapter adapter;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> holders = new ArrayList<>();
    private int current;
    private int orientation = ORIENTATION_HORIZONTAL;
    private boolean userInputEnabled = true;
    /** Callbacks registered after setAdapter, before the first layout: ViewPager2 tells them the page then. */
    private final List<OnPageChangeCallback> untold = new ArrayList<>();
    private boolean laidOut;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            populate();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populate();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        current = 0;
        untold.clear();
        laidOut = false;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            // Passes null; ViewPager2 gives the adapter its internal RecyclerView.
            adapter.onAttachedToRecyclerView(null);
        }
        populate();
        if (adapter != null && adapter.getItemCount() > 0) {
            for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageSelected(current);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void populate() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            RecyclerView.ViewHolder h = holders.remove(holders.size() - 1);
            removeView(h.itemView);
        }
        // Every item gets its own holder, rebound on each change; ViewPager2 recycles holders and
        // binds only the pages it lays out.
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder h;
            if (i < holders.size()) {
                h = holders.get(i);
            } else {
                h = adapter.createViewHolder(this, adapter.getItemViewType(i));
                holders.add(h);
                h.itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addView(h.itemView);
            }
            adapter.bindViewHolder(h, i);
        }
        if (current >= count) current = Math.max(0, count - 1);
        showCurrent();
    }

    @SuppressWarnings("unchecked")
    private void showCurrent() {
        for (int i = 0; i < holders.size(); i++) {
            View v = holders.get(i).itemView;
            boolean shown = i == current;
            v.setVisibility(shown ? VISIBLE : GONE);
            // Called each time a page becomes current, though its view stays attached;
            // RecyclerView calls it only when the view is attached to the window.
            if (shown) adapter.onViewAttachedToWindow(holders.get(i));
        }
        requestLayout();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) return;
        item = Math.max(0, Math.min(item, count - 1));
        if (item == current) return;
        current = item;
        // smoothScroll is ignored, so the page switches at once with a single onPageScrolled at
        // offset 0; ViewPager2 animates a smooth switch and reports each step.
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
        showCurrent();
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
            c.onPageScrolled(item, 0f, 0);
            c.onPageSelected(item);
        }
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrollStateChanged(SCROLL_STATE_IDLE);
    }

    public int getCurrentItem() {
        return current;
    }

    public int getScrollState() {
        // Always idle here; ViewPager2 returns its actual scroll state.
        return SCROLL_STATE_IDLE;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
        if (!laidOut && adapter != null && adapter.getItemCount() > 0) untold.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
        untold.remove(callback);
    }

    public void setOrientation(int orientation) {
        // Stored only; pages sit in one place either way, while ViewPager2 lays them out along
        // this axis.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    private int offscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private PageTransformer pageTransformer;

    public void setOffscreenPageLimit(int limit) {
        // Any value is stored and none is used; ViewPager2 rejects values below 1 other than
        // OFFSCREEN_PAGE_LIMIT_DEFAULT.
        offscreenPageLimit = limit;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    /** The transformer sees each page at its offset from the current one (0 for the page shown). */
    public void setPageTransformer(PageTransformer transformer) {
        pageTransformer = transformer;
        requestTransform();
    }

    public void requestTransform() {
        if (pageTransformer == null) return;
        for (int i = 0; i < holders.size(); i++) {
            pageTransformer.transformPage(holders.get(i).itemView, i - current);
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            c.measure(widthMeasureSpec, heightMeasureSpec);
            w = Math.max(w, c.getMeasuredWidth());
            h = Math.max(h, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) c.layout(0, 0, r - l, b - t);
        }
        requestTransform();
        if (!laidOut) {
            laidOut = true;
            for (OnPageChangeCallback c : new ArrayList<>(untold)) c.onPageSelected(current);
            untold.clear();
        }
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
