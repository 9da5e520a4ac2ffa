/*
 * A FrameLayout stacking a list and four state views: empty, failure, loading and sign-in. show
 * keeps exactly one of them visible. Loading is driven through DataLoadListener.onLoadMore: true
 * for the first page from startRefresh or a retry tap, false for the next page from scrolling to
 * the end or tapping the footer. The screen answers through the DataListView calls (showData,
 * showEmpty, showFailure, stopRefresh). Those calls clear the loading flag that blocks repeated
 * page requests.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The pull-to-refresh list of the older screens, over a ListView: it asks its
 * {@link DataLoadListener} for the first page on refresh and for the next page when the list
 * reaches its end (or its footer is tapped) while loading more is enabled; it shows the list, an
 * empty view, a failure view (tap to retry), a loading view or a sign-in prompt.
 */
public class ListViewLayout extends FrameLayout implements DataListView {

    /** Opens sign-in from the prompt a list shows to signed-out users. */
    public interface ILogin {
        void goLogin();
    }

    /** The list itself, with the footer that loads the next page. */
    public static class XListView extends ListView {
        private final TextView footer;
        /**
         * When false, the footer is hidden and loadMore returns at once.
         */
        private boolean pullLoadEnable = true;
        private boolean pullRefreshEnable = true;

        public XListView(Context context) {
            super(context);
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 20, 0, 20);
            footer.setText("上拉加载更多");
            // Added as a footer that cannot be selected; it also counts in the scroll total used
            // to detect the end.
            addFooterView(footer, null, false);
        }

        /** Space kept above and below the rows. */
        public void init(int top, int bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
            // Rows scroll through the top and bottom padding instead of being clipped at it.
            setClipToPadding(false);
        }

        public void setPullLoadEnable(boolean enable) {
            pullLoadEnable = enable;
            footer.setVisibility(enable ? VISIBLE : GONE);
        }

        public boolean isPullLoadEnable() {
            return pullLoadEnable;
        }

        public void setPullRefreshEnable(boolean enable) {
            pullRefreshEnable = enable;
        }

        public boolean isPullRefreshEnable() {
            return pullRefreshEnable;
        }

        /**
         * Package-private so the outer layout can set the footer's text and click.
         */
        TextView getFooter() {
            return footer;
        }
    }

    private final XListView listView;
    private final LinearLayout emptyLayout;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private final TextView failureLayout;
    private final FrameLayout requestLayout;
    private final TextView loginLayout;
    private View headerView;
    private DataListAdapter adapter;
    private DataLoadListener loadListener;
    private ILogin loginListener;
    /**
     * True from a page request until the screen reports a result, so scrolling at the end asks for
     * one page at a time.
     */
    private boolean loading;
    private String refreshTime;
    /** A list of local results (a search): it shows no time of its last refresh. */
    private boolean local;
    private final TextView refreshTimeView;

    public ListViewLayout(Context context, AttributeSet attrs) {
        // From XML: no header, no padding, pull refresh on and no module data. Only the id is read
        // from the attributes.
        this(context, null, 0, 0, true, null);
        // from a layout: keep the id it is looked up by
        if (attrs != null) {
            // Reads android:id itself, since the attributes are not passed to the chained
            // constructor.
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.id});
            setId(a.getResourceId(0, NO_ID));
            a.recycle();
        }
    }

    public ListViewLayout(Context context, View header, int paddingTop, int paddingBottom, boolean pullRefresh,
                          Map<String, String> moduleData) {
        super(context);
        listView = new XListView(context);
        listView.init(paddingTop, paddingBottom);
        listView.setPullRefreshEnable(pullRefresh);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last visible row reaches the total, which includes the header and
                // footer rows. With first 5, visible 8 and total 13, 5 + 8 ≥ 13 triggers. It also
                // needs a non-empty adapter, so an empty list never pages.
                if (total > 0 && first + visible >= total && adapter != null && adapter.getCount() > 0) loadMore();
            }
        });
        listView.getFooter().setOnClickListener(v -> loadMore());
        refreshTimeView = new TextView(context);
        refreshTimeView.setGravity(Gravity.CENTER);
        refreshTimeView.setTextColor(0xff999999);
        refreshTimeView.setVisibility(GONE);
        // Added first, so the refresh time always sits above any custom header.
        listView.addHeaderView(refreshTimeView, null, false);
        if (header != null) setHeaderView(header);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyLayout.addView(emptyImage);
        emptyText = new TextView(context);
        emptyText.setText("暂无数据");
        emptyText.setGravity(Gravity.CENTER);
        emptyLayout.addView(emptyText);
        // Tapping the empty or failure view reloads the first page.
        emptyLayout.setOnClickListener(v -> startRefresh());
        addView(emptyLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        failureLayout = new TextView(context);
        failureLayout.setText("加载失败，点击重试");
        failureLayout.setGravity(Gravity.CENTER);
        failureLayout.setOnClickListener(v -> startRefresh());
        addView(failureLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        requestLayout = new FrameLayout(context);
        requestLayout.addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(requestLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loginLayout = new TextView(context);
        loginLayout.setText("登录后查看");
        loginLayout.setGravity(Gravity.CENTER);
        loginLayout.setOnClickListener(v -> {
            if (loginListener != null) loginListener.goLogin();
        });
        addView(loginLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts on the list, not on a loading or empty view.
        show(listView);
    }

    private void show(View view) {
        for (View v : new View[]{listView, emptyLayout, failureLayout, requestLayout, loginLayout}) {
            v.setVisibility(v == view ? VISIBLE : GONE);
        }
    }

    /** Scrolls the list to the item at position. */
    public void setSelection(int position) {
        getListView().setSelection(position);
    }

    public XListView getListView() {
        return listView;
    }

    public void setListLoadCall(DataLoadListener listener) {
        loadListener = listener;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public void setHeaderView(View header) {
        // Only one custom header at a time: setting another removes the previous one.
        if (headerView != null) listView.removeHeaderView(headerView);
        headerView = header;
        listView.addHeaderView(header);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Loads the first page. */
    public void startRefresh() {
        loading = true;
        // The loading view covers the list only when there is nothing shown yet; on a refresh
        // existing rows stay visible.
        if (adapter == null || adapter.getCount() == 0) show(requestLayout);
        // The refresh flag true asks for the first page.
        if (loadListener != null) loadListener.onLoadMore(this, true);
    }

    private void loadMore() {
        // Skips while a request is running, when paging is off or when no listener is set.
        if (loading || !listView.isPullLoadEnable() || loadListener == null) return;
        loading = true;
        listView.getFooter().setText("加载中...");
        loadListener.onLoadMore(this, false);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    @Override
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    /** Shows when the list was last refreshed. */
    @Override
    public void updateRefreshTime() {
        if (refreshTime == null) return;
        try {
            // The time is read as milliseconds since the epoch; text that is not a number is shown
            // as it is.
            String shown = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(refreshTime)));
            refreshTimeView.setText("最后更新：" + shown);
        } catch (NumberFormatException e) {
            refreshTimeView.setText("最后更新：" + refreshTime);
        }
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    @Override
    public void showData(boolean showFooter) {
        loading = false;
        show(listView);
        listView.getFooter().setText("上拉加载更多");
        // Resets the footer from "加载中..." and shows it only while paging is enabled.
        listView.getFooter().setVisibility(listView.isPullLoadEnable() ? VISIBLE : GONE);
    }

    public void showData() {
        showData(false);
    }

    public void showEmpty() {
        loading = false;
        show(emptyLayout);
    }

    @Override
    public void showFailure() {
        loading = false;
        show(failureLayout);
    }

    public void showLoading() {
        // Shows the loading view without setting the loading flag, so paging is not blocked by
        // this call.
        show(requestLayout);
    }

    public void showLoginLayout() {
        loading = false;
        show(loginLayout);
    }

    public void LoginBtnLisent(ILogin login) {
        loginListener = login;
    }

    /** Shows the refresh header at the given height while the screen loads its first page. */
    @Override
    public void showRefreshProgress(int height) {
        refreshTimeView.setVisibility(VISIBLE);
        refreshTimeView.setMinHeight(height);
        // Blocks paging until stopRefresh or a show call ends the refresh.
        loading = true;
    }

    @Override
    public void stopRefresh() {
        loading = false;
        // The time row stays only if a time was ever set.
        refreshTimeView.setVisibility(refreshTime == null ? GONE : VISIBLE);
    }

    public void setLocal(boolean local) {
        this.local = local;
        // Hides the time row immediately. A later stopRefresh with a set time can show it again.
        if (local) refreshTimeView.setVisibility(GONE);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyTextColor(String color) {
        // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot read.
        emptyText.setTextColor(Color.parseColor(color));
    }

    public void setEmptyHeadImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    /** Space between rows. */
    public void setDividerPadding(int padding) {
        // Implemented as the divider height, so the gap is the divider drawn between rows.
        listView.setDividerHeight(padding);
    }

    public View getmFailureLayout() {
        return failureLayout;
    }

    public View getmRequestLayout() {
        return requestLayout;
    }
}
