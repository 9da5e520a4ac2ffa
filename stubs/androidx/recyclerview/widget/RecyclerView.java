// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX, not served): lays out one view
// per adapter item (no recycling) in the order and arrangement its LayoutManager says: a list
// (vertical or horizontal) or a grid of spans; item decorations give their offsets.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every item view in one pass and positions it through the View's own scroll offset rather
 * than by moving children. Adapter notifications, decoration changes and adapter or layout-manager
 * swaps only set a dirty flag and request layout; the next call to ensureHolders (from measure,
 * scroll or position lookups) rebinds every item. onMeasure computes one rectangle per item into
 * rects from the span count, span sizes, decoration offsets and margins. onLayout then applies
 * those rectangles, measuring again at the given size if they are stale. LayoutManager, Adapter
 * and ViewHolder only forward to this view or carry fields it fills.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private boolean dirty = true;
    private ItemAnimator itemAnimator;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDirty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            markDirty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            markDirty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            markDirty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            markDirty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            markDirty();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void markDirty() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        markDirty();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The flag is ignored here and the call is just setAdapter, which drops every existing view;
     * in RecyclerView, passing false keeps the old views for the new adapter.
     */
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        setAdapter(adapter);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) layout.recyclerView = this;
        if (layout != null && isAttachedToWindow()) layout.onAttachedToWindow(this);
        markDirty();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layout != null) layout.onAttachedToWindow(this);
    }

    private OnFlingListener onFlingListener;

    /**
     * The listener is only stored: this stub never calls onFling, unlike RecyclerView, which
     * offers flings to it.
     */
    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    public OnFlingListener getOnFlingListener() {
        return onFlingListener;
    }

    public int getMinFlingVelocity() {
        return android.view.ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        markDirty();
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) decorations.add(decor);
        else decorations.add(index, decor);
        markDirty();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        decorations.remove(decor);
        markDirty();
    }

    public void removeItemDecorationAt(int index) {
        decorations.remove(index);
        markDirty();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return decorations.get(index);
    }

    public int getItemDecorationCount() {
        return decorations.size();
    }

    public void invalidateItemDecorations() {
        markDirty();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    /**
     * Does nothing in this stub; RecyclerView keeps the flag and uses it to skip full layouts on
     * content changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored here, since no views are cached or recycled; RecyclerView resizes its cache of
     * detached views.
     */
    public void setItemViewCacheSize(int size) {
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    /**
     * Null until set in this stub, whereas RecyclerView starts with a DefaultItemAnimator.
     */
    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    /**
     * The pool is ignored in this stub; RecyclerView shares it for reusing views.
     */
    public void setRecycledViewPool(RecycledViewPool pool) {
    }

    /**
     * Hands out a new, unused pool on every call, unlike RecyclerView, which returns the same pool
     * it recycles into.
     */
    public RecycledViewPool getRecycledViewPool() {
        return new RecycledViewPool();
    }

    /**
     * Always false here, even during onMeasure or onLayout; RecyclerView returns true while it
     * lays out.
     */
    public boolean isComputingLayout() {
        return false;
    }

    /**
     * Always idle in this stub; RecyclerView reports dragging and settling while a drag or fling
     * runs.
     */
    public int getScrollState() {
        return SCROLL_STATE_IDLE;
    }

    private int scrollPosition;

    int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Puts the item's leading edge at the padding edge, clamped at 0, by View scrolling;
     * RecyclerView hands the request to its LayoutManager, which scrolls only as far as needed to
     * show the item.
     */
    public void scrollToPosition(int position) {
        scrollPosition = position;
        ensureHolders();
        if (position < 0 || position >= holders.size()) {
            dispatchScrolled();
            return;
        }
        View v = holders.get(position).itemView;
        if (isVertical()) scrollTo(0, Math.max(0, v.getTop() - getPaddingTop()));
        else scrollTo(Math.max(0, v.getLeft() - getPaddingLeft()), 0);
        dispatchScrolled();
    }

    /**
     * Jumps at once with no animation or settling state, unlike RecyclerView, which animates
     * through its LayoutManager.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    /** Scrolls by the given distance and fires the scroll callbacks of a user's drag that then comes to rest. */
    @Override
    public void scrollBy(int x, int y) {
        // RecyclerView's scrollBy reports onScrolled without changing the scroll state; here each
        // listener gets DRAGGING, then onScrolled, then everyone gets IDLE.
        super.scrollBy(isVertical() ? 0 : x, isVertical() ? y : 0);
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrollStateChanged(this, SCROLL_STATE_DRAGGING);
            l.onScrolled(this, x, y);
        }
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrollStateChanged(this, SCROLL_STATE_IDLE);
        }
    }

    /**
     * Jumps at once in this stub; RecyclerView animates and reports the settling state.
     */
    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    private void dispatchScrolled() {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, 0, 0);
            l.onScrollStateChanged(this, SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (!isVertical()) return false;
        int range = contentExtent() - (getHeight() - getPaddingTop() - getPaddingBottom());
        return direction < 0 ? getScrollY() > 0 : getScrollY() < range;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (isVertical()) return false;
        int range = contentExtent() - (getWidth() - getPaddingLeft() - getPaddingRight());
        return direction < 0 ? getScrollX() > 0 : getScrollX() < range;
    }

    private int contentExtent() {
        int max = 0;
        for (ViewHolder h : holders) {
            max = Math.max(max, isVertical() ? h.itemView.getBottom() : h.itemView.getRight());
        }
        return max;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : holders) if (h.itemView == child) return h;
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.position;
    }

    /**
     * Always the adapter position here; in RecyclerView the two can differ while adapter updates
     * wait for the next layout.
     */
    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        ensureHolders();
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public ViewHolder findContainingViewHolder(View view) {
        while (view != null) {
            ViewHolder h = getChildViewHolder(view);
            if (h != null) return h;
            if (!(view.getParent() instanceof View)) return null;
            view = (View) view.getParent();
        }
        return null;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return c;
        }
        return null;
    }

    public void getDecoratedBoundsWithMargins(View view, Rect outBounds) {
        Rect insets = new Rect();
        ViewHolder h = getChildViewHolder(view);
        if (h != null) insets.set(h.decorInsets);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int lm = 0, tm = 0, rm = 0, bm = 0;
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            lm = m.leftMargin; tm = m.topMargin; rm = m.rightMargin; bm = m.bottomMargin;
        }
        outBounds.set(view.getLeft() - insets.left - lm, view.getTop() - insets.top - tm,
                view.getRight() + insets.right + rm, view.getBottom() + insets.bottom + bm);
    }

    boolean isVertical() {
        return layout == null || layout.orientation() == VERTICAL;
    }

    @SuppressWarnings("unchecked")
    private void ensureHolders() {
        if (!dirty) return;
        dirty = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        state.itemCount = count;
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = null;
            for (int j = 0; j < old.size(); j++) {
                if (old.get(j).viewType == type) {
                    holder = old.remove(j);
                    break;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
            }
            holder.position = i;
            holder.owner = this;
            holder.adapter = adapter;
            // Every notification rebinds all items with an empty payload list; RecyclerView
            // rebinds only the changed range and passes the payloads given to notifyItemChanged.
            adapter.onBindViewHolder(holder, i, new ArrayList<>());
            if (holder.itemView.getParent() instanceof ViewGroup && holder.itemView.getParent() != this) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp == null) lp = generateDefaultLayoutParams();
            addViewInLayout(holder.itemView, -1, lp, true);
            holders.add(holder);
            // Called for every item on each rebuild, and onViewDetachedFromWindow is never called;
            // RecyclerView calls them as views enter and leave the window.
            adapter.onViewAttachedToWindow(holder);
        }
        for (ViewHolder gone : old) adapter.onViewRecycled(gone);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private int spanCount() {
        return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount()
                : layout instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) layout).getSpanCount() : 1;
    }

    private int spanSize(int position) {
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layout).getSpanSizeLookup();
            return Math.max(1, Math.min(spanCount(), lookup.getSpanSize(position)));
        }
        return 1;
    }

    private int[] rects; // left, top, right, bottom per item, before scrolling

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        ensureHolders();
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        boolean vertical = isVertical();
        int spans = spanCount();
        int avail = vertical ? (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : width - getPaddingLeft() - getPaddingRight())
                : (heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : height - getPaddingTop() - getPaddingBottom());
        rects = new int[holders.size() * 4];
        int line = 0, lineExtent = 0, spanUsed = 0, maxCross = 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder h = holders.get(i);
            View child = h.itemView;
            Rect insets = h.decorInsets;
            insets.setEmpty();
            for (ItemDecoration d : decorations) {
                Rect r = new Rect();
                d.getItemOffsets(r, child, this, state);
                insets.left += r.left; insets.top += r.top; insets.right += r.right; insets.bottom += r.bottom;
            }
            int size = spanSize(i);
            if (spanUsed + size > spans) {
                line += lineExtent;
                lineExtent = 0;
                spanUsed = 0;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int lm = 0, tm = 0, rm = 0, bm = 0;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) lp;
                lm = m.leftMargin; tm = m.topMargin; rm = m.rightMargin; bm = m.bottomMargin;
            }
            int cell = spans > 1 ? avail * size / spans : avail;
            int cellStart = spans > 1 ? avail * spanUsed / spans : 0;
            if (vertical) {
                int used = insets.left + insets.right + lm + rm;
                int cw = Math.max(0, cell - used);
                int ws = spans > 1 || lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(cw, widthMode == MeasureSpec.UNSPECIFIED && spans == 1 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY)
                        : lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(cw, widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
                // as in RecyclerView.LayoutManager.getChildMeasureSpec: a match_parent item takes the list's own height and mode
                int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : lp.height == LayoutParams.MATCH_PARENT && heightMode != MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom() - insets.top - insets.bottom - tm - bm), heightMode)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(ws, hs);
                int l = getPaddingLeft() + cellStart + insets.left + lm;
                int t = getPaddingTop() + line + insets.top + tm;
                rects[i * 4] = l; rects[i * 4 + 1] = t; rects[i * 4 + 2] = l + child.getMeasuredWidth(); rects[i * 4 + 3] = t + child.getMeasuredHeight();
                lineExtent = Math.max(lineExtent, child.getMeasuredHeight() + insets.top + insets.bottom + tm + bm);
                maxCross = Math.max(maxCross, cellStart + child.getMeasuredWidth() + used);
            } else {
                int used = insets.top + insets.bottom + tm + bm;
                int ch = Math.max(0, cell - used);
                int hs = spans > 1 || lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(ch, heightMode == MeasureSpec.UNSPECIFIED && spans == 1 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY)
                        : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(ch, heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
                int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : lp.width == LayoutParams.MATCH_PARENT && widthMode != MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight() - insets.left - insets.right - lm - rm), widthMode)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(ws, hs);
                int l = getPaddingLeft() + line + insets.left + lm;
                int t = getPaddingTop() + cellStart + insets.top + tm;
                rects[i * 4] = l; rects[i * 4 + 1] = t; rects[i * 4 + 2] = l + child.getMeasuredWidth(); rects[i * 4 + 3] = t + child.getMeasuredHeight();
                lineExtent = Math.max(lineExtent, child.getMeasuredWidth() + insets.left + insets.right + lm + rm);
                maxCross = Math.max(maxCross, cellStart + child.getMeasuredHeight() + used);
            }
            spanUsed += size;
        }
        int extent = line + lineExtent;
        int w, hgt;
        if (vertical) {
            w = widthMode == MeasureSpec.EXACTLY ? width : Math.min(widthMode == MeasureSpec.AT_MOST ? width : Integer.MAX_VALUE, maxCross + getPaddingLeft() + getPaddingRight());
            int want = extent + getPaddingTop() + getPaddingBottom();
            hgt = heightMode == MeasureSpec.EXACTLY ? height : heightMode == MeasureSpec.AT_MOST ? Math.min(height, want) : want;
        } else {
            int want = extent + getPaddingLeft() + getPaddingRight();
            w = widthMode == MeasureSpec.EXACTLY ? width : widthMode == MeasureSpec.AT_MOST ? Math.min(width, want) : want;
            hgt = heightMode == MeasureSpec.EXACTLY ? height : Math.min(heightMode == MeasureSpec.AT_MOST ? height : Integer.MAX_VALUE, maxCross + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(Math.max(w, getSuggestedMinimumWidth()), Math.max(hgt, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dirty || rects == null || rects.length != holders.size() * 4) {
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).itemView.layout(rects[i * 4], rects[i * 4 + 1], rects[i * 4 + 2], rects[i * 4 + 3]);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) d.onDraw(c, this, state);
    }

    @Override
    public void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        for (ItemDecoration d : decorations) d.onDrawOver(c, this, state);
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }

        public boolean isPreLayout() {
            return false;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType = INVALID_TYPE;
        RecyclerView owner;
        Adapter<?> adapter;
        final Rect decorInsets = new Rect();
        private boolean recyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * All position getters return the same field; in RecyclerView adapter, layout and binding
         * positions can differ while updates are pending.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getBindingAdapterPosition() {
            return position;
        }

        public final int getAbsoluteAdapterPosition() {
            return position;
        }

        public final int getPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }

        /**
         * Asks the adapter on every call even without stable IDs; RecyclerView returns the ID
         * recorded at binding, and only when the adapter has stable IDs.
         */
        public final long getItemId() {
            return adapter == null || position < 0 ? NO_ID : adapter.getItemId(position);
        }

        public final Adapter<? extends ViewHolder> getBindingAdapter() {
            return adapter;
        }

        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return recyclable;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();
        private boolean stableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        /**
         * A duplicate registration is silently skipped here, while RecyclerView's adapter throws
         * IllegalStateException.
         */
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        /**
         * Removing an observer that is not registered does nothing here; RecyclerView's adapter
         * throws IllegalStateException.
         */
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            stableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return stableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.viewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onViewRecycled(VH holder) {
        }


        public final boolean hasObservers() {
            return !observers.isEmpty();
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int orientation() {
            return VERTICAL;
        }

        public boolean canScrollVertically() {
            return orientation() == VERTICAL;
        }

        public boolean canScrollHorizontally() {
            return orientation() == HORIZONTAL;
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public View findViewByPosition(int position) {
            ViewHolder h = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }

        public int getPosition(View view) {
            return recyclerView == null ? NO_POSITION : recyclerView.getChildAdapterPosition(view);
        }

        public int getItemViewType(View view) {
            ViewHolder h = recyclerView == null ? null : recyclerView.getChildViewHolder(view);
            return h == null ? INVALID_TYPE : h.getItemViewType();
        }

        public void getDecoratedBoundsWithMargins(View view, Rect outBounds) {
            if (recyclerView != null) recyclerView.getDecoratedBoundsWithMargins(view, outBounds);
        }

        /**
         * Ignored: isAutoMeasureEnabled below always returns true, while a plain RecyclerView
         * LayoutManager returns false until it is enabled.
         */
        public void setAutoMeasureEnabled(boolean enabled) {
        }

        public boolean isAutoMeasureEnabled() {
            return true;
        }

        public void scrollToPosition(int position) {
            if (recyclerView != null) recyclerView.scrollToPosition(position);
        }

        public void requestLayout() {
            if (recyclerView != null) recyclerView.requestLayout();
        }

        public void onAttachedToWindow(RecyclerView view) {
        }
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, parent);
        }

        @Deprecated
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public static class RecycledViewPool {
        public void setMaxRecycledViews(int viewType, int max) {
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
