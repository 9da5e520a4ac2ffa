/*
 * A loader receives this through SmartRecyclerDataLoadListener.onLoadMore and calls it to show
 * each page's outcome: switching between the data, empty, failure and loading views, stopping the
 * refresh, and turning pull gestures on or off.
 */
package com.zenbefen.android.factory.views.smartrefresh.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a page loader may do with the smart list that asked it for data.
 */
public interface SmartRecyclerListener {
    void setPullLoadEnable(boolean enable);

    void setPullRefreshEnable(boolean enable);

    void showData(boolean showFooter);

    void showEmpty();

    void showFailure();

    void showLoading();

    void stopRefresh();

    void startRefresh();

    void autoRefresh();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    RecyclerView getRecyclerView();

    void setSmartRecycleDataLoadListener(SmartRecyclerDataLoadListener listener);

    void setListLoadCall(SmartRecyclerDataLoadListener listener);

    void setHeaderView(View header);

    View getHeaderView();

    void removeHeaderView();

    void setViewBackGround(int color);

    void setEmpty_tip(String tip);

    void hideEmptyImg();

    /**
     * These four share their signatures with View's own methods, so a View subclass implementing
     * the interface already has them from View.
     */
    void setBackgroundColor(int color);

    void setBackgroundResource(int resId);

    void setVisibility(int visibility);

    void setPadding(int left, int top, int right, int bottom);
}
