/*
 * Adapts the older RecyclerDataLoadListener to the base layout's load listener. Every load request
 * from the base is passed on with this layout as the RecyclerListener, so the loader can reach the
 * adapter and report results back through the same object.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

/**
 * The refreshable list of the older screens: the same list as {@link SmartRecyclerViewLayout},
 * asking a {@link RecyclerDataLoadListener} for its pages.
 */
public class RecyclerViewLayout extends SmartRecyclerViewLayout implements RecyclerListener {

    public RecyclerViewLayout(Context context) {
        super(context);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListLoadCall(final RecyclerDataLoadListener listener) {
        // A null listener clears the base listener, so no more loads are requested.
        setSmartRecycleDataLoadListener(listener == null ? null : (layout, isRefresh) -> listener.onLoadMore(this, isRefresh));
    }

    /** Loads the first page now, whether or not pulling to refresh is enabled; anim shows the refresh header. */
    public void onRefresh(boolean anim) {
        // Goes to startRefresh directly; the base's no-argument onRefresh checks pullRefreshEnable
        // first.
        startRefresh();
    }
}
