/*
 * Four layers fill this frame: the list column (an optional header, the RecyclerView and the
 * footer), the empty view, the failure text and a spinner, and show makes exactly one of them
 * visible. The loading flag is the single guard on requests. startRefresh and loadMore set it,
 * while stopRefresh and every show method except showLoading clear it, so loadMore asks the
 * listener only once until the loader answers. The loader must answer with showData, showEmpty,
 * showFailure or stopRefresh; until it does, no more pages are requested.
 */
package com.zenbefen.android.factory.views.smartrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;

/**
 * A list with pull-to-refresh and load-more: it asks its {@link SmartRecyclerDataLoadListener} for
 * the first page on {@link #startRefresh()} and for the next page when the list is dragged up at
 * its end while loading more is enabled; it shows the list, an empty view, a failure view (tap to
 * retry) or a loading view.
 */
public class SmartRecyclerViewLayout extends FrameLayout implements SmartRecyclerListener {
    /**
     * The column that holds the header, list and footer; it is shown and hidden as one.
     */
    private final LinearLayout listLayout;
    private final RecyclerView recyclerView;
    private final LinearLayout emptyLayout;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private final TextView failureLayout;
    private final FrameLayout requestLayout;
    /**
     * Shows the load-more text, and a tap on it loads the next page.
     */
    private final TextView footer;
    /**
     * Kept so that removeHeaderView and SimpleDecoration know whether a header sits above the
     * list.
     */
    private View headerView;
    private SmartRecyclerDataLoadListener loadListener;
    private SmartRecycleMoveListener moveListener;
    private boolean pullLoadEnable = true;
    private boolean pullRefreshEnable = true;
    /**
     * True from a request until the loader answers; while true, loadMore does nothing.
     */
    private boolean loading;
    private String refreshTime;
    /**
     * 0 or less means no cap.
     */
    private int maxHeight;

    public SmartRecyclerViewLayout(Context context) {
        this(context, null);
    }

    public SmartRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With a wrap-content height the footer sits right under the last row.
        listLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 20, 0, 20);
        footer.setVisibility(GONE);
        // A tap takes the same path as scrolling to the end, so the same guards apply.
        footer.setOnClickListener(v -> loadMore());
        listLayout.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(listLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyLayout.addView(emptyImage);
        emptyText = new TextView(context);
        emptyText.setText("暂无数据");
        emptyText.setGravity(Gravity.CENTER);
        emptyLayout.addView(emptyText);
        emptyLayout.setVisibility(GONE);
        addView(emptyLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        failureLayout = new TextView(context);
        failureLayout.setText("加载失败，点击重试");
        failureLayout.setGravity(Gravity.CENTER);
        failureLayout.setVisibility(GONE);
        // Retrying from the failure view is a full refresh of the first page.
        failureLayout.setOnClickListener(v -> startRefresh());
        addView(failureLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        requestLayout = new FrameLayout(context);
        // The spinner is centred in the frame.
        requestLayout.addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        requestLayout.setVisibility(GONE);
        addView(requestLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // This fires only while scrolling down (dy above 0) with no room left below, so
                // reaching the end asks for the next page; scrolling up never does.
                if (dy > 0 && !rv.canScrollVertically(1)) loadMore();
            }
        });
    }

    private void loadMore() {
        // All three must hold: loading more is enabled, no request is running and a listener is
        // set. A second trigger while a page loads is dropped.
        if (!pullLoadEnable || loading || loadListener == null) return;
        loading = true;
        footer.setText("加载中…");
        // With isRefresh false the listener loads the next page and answers with a show call,
        // which clears loading.
        loadListener.onLoadMore(this, false);
    }

    @Override
    public void startRefresh() {
        // Not guarded by loading: a refresh always asks the listener, and it blocks loadMore until
        // the loader answers.
        loading = true;
        // The spinner replaces the list only when there is nothing to show; existing rows stay
        // visible while the first page reloads.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) showLoading();
        // Without a listener, loading stays true, so loadMore does nothing until stopRefresh or a
        // show call.
        if (loadListener != null) loadListener.onLoadMore(this, true);
    }

    @Override
    public void autoRefresh() {
        startRefresh();
    }

    public void onRefresh() {
        // Unlike startRefresh and autoRefresh, this method obeys setPullRefreshEnable.
        if (pullRefreshEnable) startRefresh();
    }

    @Override
    public void stopRefresh() {
        // Clears the guard without changing which layer is shown.
        loading = false;
    }

    @Override
    public void showData(boolean showFooter) {
        loading = false;
        show(listLayout);
        // The footer follows pullLoadEnable alone, and its text is reset from the loading text to
        // the pull-up text.
        footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        footer.setText("上拉加载更多");
    }

    @Override
    public void showEmpty() {
        loading = false;
        show(emptyLayout);
    }

    @Override
    public void showFailure() {
        loading = false;
        show(failureLayout);
    }

    @Override
    public void showLoading() {
        // Leaves loading as it is, unlike the other show methods.
        show(requestLayout);
    }

    public void showSuccess() {
        showData(false);
    }

    private void show(View which) {
        // After each call exactly one of the four layers is visible; passing any other view, such
        // as null, hides all four.
        listLayout.setVisibility(which == listLayout ? VISIBLE : GONE);
        emptyLayout.setVisibility(which == emptyLayout ? VISIBLE : GONE);
        failureLayout.setVisibility(which == failureLayout ? VISIBLE : GONE);
        requestLayout.setVisibility(which == requestLayout ? VISIBLE : GONE);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // The footer appears only while the list layer is shown; enabling loading more while the
        // empty view shows leaves it hidden until showData.
        footer.setVisibility(enable && listLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
        // The text is emptied here, and showData sets it again.
        if (!enable) footer.setText("");
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter's item count decides whether startRefresh shows the spinner.
        recyclerView.setAdapter(adapter);
    }

    /**
     * This also fulfils RecyclerListener.getAdapter for RecyclerViewLayout, so loaders reach the
     * adapter through it.
     */
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Replaces the default vertical LinearLayoutManager; GridSpacingItemDecoration reads spans
        // only from a GridLayoutManager.
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns the same list as getRecyclerView under another name.
     */
    public RecyclerView getListView() {
        return recyclerView;
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    /**
     * Returns the column that holds the header, list and footer, not the RecyclerView.
     */
    public View getxRefreshRecycleView() {
        return listLayout;
    }

    /** Hears how far the list is pulled down (0 when it is not). */
    public void setSmartRecycleMoveListener(SmartRecycleMoveListener listener) {
        moveListener = listener;
    }

    @Override
    public void setSmartRecycleDataLoadListener(SmartRecyclerDataLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public void setListLoadCall(SmartRecyclerDataLoadListener listener) {
        // Both setters write the same field, so the last call wins.
        loadListener = listener;
    }

    @Override
    public void setHeaderView(View header) {
        // Only one header at a time: any previous header is removed first.
        removeHeaderView();
        headerView = header;
        // A view can have only one parent, so it is detached from any former parent before being
        // added.
        if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
        // Index 0 puts it above the RecyclerView, outside the adapter's positions;
        // SimpleDecoration shifts rows by one for it.
        listLayout.addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void removeHeaderView() {
        if (headerView != null) listLayout.removeView(headerView);
        // Null afterwards even when no header was set, so getHeaderView reports none.
        headerView = null;
    }

    @Override
    public void setViewBackGround(int color) {
        setBackgroundColor(color);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    @Override
    public void setEmpty_tip(String tip) {
        // Does the same as setEmptyText.
        emptyText.setText(tip);
    }

    public void setEmptyTextColor(int color) {
        emptyText.setTextColor(color);
    }

    public void setEmptyHeadImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    @Override
    public void hideEmptyImg() {
        // Only the picture hides; the empty text stays.
        emptyImage.setVisibility(GONE);
    }

    public void setEmptyLayoutBackgroundColor(int color) {
        emptyLayout.setBackgroundColor(color);
    }

    public View getmFailureLayout() {
        return failureLayout;
    }

    public View getmRequestLayout() {
        return requestLayout;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setWrapContentLayoutParam() {
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Caps the list's height; longer content scrolls inside it. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // This calls View's requestLayout method, not the field of the same name; it runs
        // onMeasure again so the new cap applies at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap turns the height spec into AT_MOST, so the frame can be shorter than the cap but
        // never taller. Example with cap 600: a parent offer of 900 or UNSPECIFIED becomes AT_MOST
        // 600, and an offer of 400 becomes AT_MOST 400.
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight),
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDividerPadding(int padding) {
        // Each call adds another decoration, so the padding goes under every row, the last one
        // included, and two calls add it twice.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = padding;
            }
        });
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.removeOnScrollListener(listener);
    }

    public void setBackgroundColorDefault() {
        setBackgroundColor(Color.WHITE);
    }
}
