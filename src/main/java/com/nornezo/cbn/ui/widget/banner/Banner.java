/*
 * Shows one page at a time out of the pages built from a RecyclerView adapter, and can flip to the
 * next page on a timer. setAdapter creates and binds a view holder for each item up front and puts
 * them all in one inner container, with only the current one visible. setCurrentItem then only
 * toggles visibility, refreshes the indicator and notifies the listener. The timer is a task on a
 * main-thread Handler that start schedules and stop cancels, and addBannerLifecycleObserver ties
 * those two calls to a host's start, stop and destroy.
 */
package com.nornezo.cbn.ui.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.ui.widget.banner.adapter.BannerAdapter;
import com.nornezo.cbn.ui.widget.banner.indicator.Indicator;
import com.nornezo.cbn.ui.widget.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：显示当前页，自动轮播时每 loopTime 毫秒翻到下一页（跟随宿主生命周期开始/停止）
 */
public class Banner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends FrameLayout {
    private BA adapter;
    private Indicator indicator;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pages = new ArrayList<>();
    private final FrameLayout pageContainer;
    /**
     * Bound to the main looper, so the loop task changes views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoLoop = true;
    private long loopTime = 3000;
    private int current;
    /**
     * Reposts itself after each flip, so one start keeps the loop going until stop removes it;
     * once the adapter is gone or has fewer than two real items it flips nothing and stops
     * posting.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealCount() > 1) {
                // Wraps back to the first page: with 3 real items and current 2, (2 + 1) % 3 gives
                // 0.
                setCurrentItem((current + 1) % adapter.getRealCount());
                handler.postDelayed(this, loopTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The raw RecyclerView.Adapter lets the wildcard-typed adapter create and bind holders of its
     * own holder type without a cast the compiler could check.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Banner setAdapter(BA adapter) {
        this.adapter = adapter;
        // Drops the previous adapter's pages and resets the index before building, so a new
        // adapter never shows a stale page or position.
        pageContainer.removeAllViews();
        pages.clear();
        current = 0;
        if (adapter != null) {
            RecyclerView.Adapter raw = adapter;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = raw.createViewHolder(pageContainer, raw.getItemViewType(i));
                raw.bindViewHolder(holder, i);
                // Only the first page starts visible, matching current = 0.
                holder.itemView.setVisibility(i == 0 ? VISIBLE : GONE);
                pageContainer.addView(holder.itemView);
                pages.add(holder);
            }
        }
        updateIndicator();
        return this;
    }

    public BA getAdapter() {
        return adapter;
    }

    public Banner addBannerLifecycleObserver(LifecycleOwner owner) {
        if (owner != null) {
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onStart(LifecycleOwner o) {
                    start();
                }

                @Override
                public void onStop(LifecycleOwner o) {
                    stop();
                }

                @Override
                public void onDestroy(LifecycleOwner o) {
                    stop();
                }
            });
        }
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        // The old indicator's view is removed first, so two indicators never sit in the layout at
        // once.
        if (this.indicator != null) removeView(this.indicator.getIndicatorView());
        this.indicator = indicator;
        if (indicator != null) {
            // Added after the page container, so the FrameLayout draws it over the pages, at the
            // bottom centre.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            addView(indicator.getIndicatorView(), lp);
        }
        updateIndicator();
        return this;
    }

    public Banner isAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        return this;
    }

    /**
     * Takes effect at the next post; a flip already posted keeps the delay it was posted with.
     */
    public Banner setLoopTime(long loopTime) {
        this.loopTime = loopTime;
        return this;
    }

    /** The listener replaces the one set before, so a banner bound again keeps only its latest listener. */
    public Banner addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.clear();
        listeners.add(listener);
        return this;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int position) {
        // Out-of-range and unchanged positions are ignored, so the listener only hears real page
        // changes.
        if (position < 0 || position >= pages.size() || position == current) return;
        for (int i = 0; i < pages.size(); i++) pages.get(i).itemView.setVisibility(i == position ? VISIBLE : GONE);
        current = position;
        updateIndicator();
        // Iterates over a copy, so a listener that replaces itself during the callback does not
        // disturb this loop.
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(position);
    }

    public void start() {
        // Cancels any pending flip first, so repeated start calls, one per onStart, never queue
        // two loops.
        handler.removeCallbacks(loopTask);
        if (autoLoop) handler.postDelayed(loopTask, loopTime);
    }

    public void stop() {
        handler.removeCallbacks(loopTask);
    }

    private void updateIndicator() {
        // Reports a count of 0 while no adapter is set.
        if (indicator != null) indicator.onPageChanged(adapter == null ? 0 : adapter.getRealCount(), current);
    }
}
