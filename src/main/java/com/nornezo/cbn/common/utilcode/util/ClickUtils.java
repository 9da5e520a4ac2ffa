/*
 * Debounced click listeners for views and adapter items that share one static timestamp, so a
 * click accepted by any listener suppresses clicks on every other listener during its window.
 * Subclasses implement onDebouncingClick; onClick and onItemClick are final so the check cannot be
 * skipped.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.view.View;

import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.listener.OnItemClickListener;

/**
 * 防抖点击：同一时间窗口内只响应第一次点击
 */
public final class ClickUtils {
    private static final long DEBOUNCING_DEFAULT_VALUE = 1000;
    private static long lastClick;

    private ClickUtils() {
    }

    private static boolean pass(long duration) {
        long now = android.os.SystemClock.elapsedRealtime();
        // A rejected click leaves lastClick unchanged, and the 0 check lets the very first click
        // pass. With duration 1000, clicks at 5000, 5600 and 6000 ms pass, fail and pass, since
        // 6000 - 5000 is not below 1000.
        if (now - lastClick < duration && lastClick != 0) return false;
        lastClick = now;
        return true;
    }

    public abstract static class OnDebouncingClickListener implements View.OnClickListener {
        private final long duration;

        public OnDebouncingClickListener() {
            this(DEBOUNCING_DEFAULT_VALUE);
        }

        public OnDebouncingClickListener(long duration) {
            this.duration = duration;
        }

        public abstract void onDebouncingClick(View v);

        @Override
        public final void onClick(View v) {
            if (pass(duration)) onDebouncingClick(v);
        }
    }

    public abstract static class OnDebouncingItemClickListener implements OnItemClickListener {
        private final long duration;

        public OnDebouncingItemClickListener() {
            this(DEBOUNCING_DEFAULT_VALUE);
        }

        public OnDebouncingItemClickListener(long duration) {
            this.duration = duration;
        }

        public abstract void onDebouncingClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

        @Override
        public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            if (pass(duration)) onDebouncingClick(adapter, view, position);
        }
    }
}
