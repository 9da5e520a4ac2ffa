/*
 * Lays out a factory screen around a HogeActionBar. setContentView wraps the given content in a
 * new root FrameLayout, either in a column below the bar or with the bar floating on top, and then
 * sets the bar's back view and title from the module's settings. The bar's menu clicks come to
 * onMenuClick, where the back menu calls goBack. initBaseViews adds the loading and failure
 * overlays to that root, so setContentView must run first. The show methods then switch overlays
 * and content, and loadDataPost hides the loading overlay as each request ends.
 */
package com.zenbefen.android.factory.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * A factory screen with the title bar above its content: {@link #setContentView(int, boolean)}
 * puts the content below the bar, or under it when the bar is to float over the content. The
 * bar's menus reach {@link #onMenuClick}; its back menu leaves the screen. {@link #initBaseViews}
 * gives the loading (mRequestLayout) and failure (mLoadingFailureLayout) views over the content.
 */
public class BaseSimpleActivity extends BaseActivity implements HogeActionBar.OnMenuClickListener {
    /**
     * Made in onCreate. A subclass must call super.onCreate before setContentView, or the bar is
     * null when the layout needs it.
     */
    protected HogeActionBar actionBar;
    /**
     * The content as last passed to setContentView. initBaseViews() passes it on.
     */
    protected View mContentView;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected int barHeight;
    /** The status bar tint of screens that colour it (none by default). */
    protected com.readystatesoftware.systembartint.SystemBarTintManager tintManager;
    /** Set by screens that show the module's own status bar strip. */
    protected boolean moduleBatteryBar;
    /** The screen's root, which holds the title bar and the content. */
    protected FrameLayout screenRoot;
    /**
     * The root made by the latest setContentView. initBaseViews puts the overlays here and does
     * nothing while this is null.
     */
    private FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is this activity, so every menu of the bar reaches onMenuClick.
        actionBar = new HogeActionBar(this);
        actionBar.setOnMenuClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's own root layout params are dropped.
        // setContentView(View, boolean) then gives the content its own.
        setContentView(getLayoutInflater().inflate(layoutResID, null), true);
    }

    public void setContentView(int layoutResID, boolean belowActionBar) {
        setContentView(getLayoutInflater().inflate(layoutResID, null), belowActionBar);
    }

    @Override
    public void setContentView(View view) {
        // A plain setContentView puts the content below the bar.
        setContentView(view, true);
    }

    public void setContentView(View view, boolean belowActionBar) {
        mContentView = view;
        rootLayout = new FrameLayout(this);
        screenRoot = rootLayout;
        if (belowActionBar) {
            // Below the bar, a vertical column gives the bar its own height and lets the weighted
            // content take the rest. For example, a 48 px bar in a 1000 px high root leaves the
            // content 952 px.
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getActionBarHeight()));
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            rootLayout.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Over the content, the bar is added after it, so the FrameLayout draws the bar on top
            // at the top edge.
            rootLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getActionBarHeight()));
        }
        // The root, not the content, becomes the window's view.
        super.setContentView(rootLayout);
        // Runs on every setContentView call, after the views are in the window.
        initActionBar();
    }

    /** Sets the back menu and the module's title; screens add their own menus after calling this. */
    protected void initActionBar() {
        TextView back = new TextView(this);
        back.setText("\u2039");
        back.setTextSize(28);
        back.setTextColor(0xFF333333);
        back.setGravity(Gravity.CENTER);
        actionBar.setBackView(back);
        // The title is chosen with the last source winning. The module's attrs/navBarTitle comes
        // first, then the module's name if that is empty, and a non-empty "title" argument
        // overrides both. For example, an empty navBarTitle, name "News" and title argument
        // "Sports" give "Sports". With none of them, the bar keeps its title.
        String title = ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", "");
        if (TextUtils.isEmpty(title) && module_data != null) title = module_data.get("name");
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("title"))) title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) actionBar.setTitle(title);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the back menu is handled here; other ids are ignored.
        if (mid == HogeActionBar.BACK) goBack();
    }

    /** The action bar's progress bar, hidden until an upload reports progress. */
    protected void initActionBarProgressBar() {
        // Does nothing before onCreate has made the bar.
        if (actionBar != null) actionBar.hideProgress();
    }

    public void initBaseViews() {
        initBaseViews(mContentView);
    }

    public void initBaseViews(View contentView) {
        // The overlays go into the root after the bar and the content, so when shown they cover
        // the whole screen, bar included.
        FrameLayout host = rootLayout;
        // Before setContentView there is no root. Nothing is made, and a later call will make the
        // overlays.
        if (host == null) return;
        // Each overlay is made only once, so repeated calls don't stack them.
        if (mRequestLayout == null) {
            FrameLayout loading = new FrameLayout(this);
            loading.setBackgroundColor(Color.WHITE);
            // an overlay: hidden till a screen shows it (showProgressView, or its own setVisibility)
            loading.setVisibility(View.GONE);
            ProgressBar bar = new ProgressBar(this);
            loading.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mRequestLayout = loading;
            host.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mLoadingFailureLayout == null) {
            TextView failure = new TextView(this);
            failure.setText("加载失败，点击重试");
            failure.setGravity(Gravity.CENTER);
            failure.setBackgroundColor(Color.WHITE);
            failure.setVisibility(View.GONE);
            mLoadingFailureLayout = failure;
            host.addView(failure, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The content is hidden as a whole here, because the overlays sit in the root and not inside
     * the content.
     */
    public void showProgressView(boolean failure, View content) {
        if (mRequestLayout != null) mRequestLayout.setVisibility(View.VISIBLE);
        if (mLoadingFailureLayout != null) mLoadingFailureLayout.setVisibility(View.GONE);
        if (content != null) content.setVisibility(View.GONE);
    }

    /**
     * With failure true the failure view takes the content's place; with false the content shows.
     * The loading overlay hides either way.
     */
    public void showContentView(boolean failure, View content) {
        if (mRequestLayout != null) mRequestLayout.setVisibility(View.GONE);
        if (mLoadingFailureLayout != null) mLoadingFailureLayout.setVisibility(failure ? View.VISIBLE : View.GONE);
        if (content != null) content.setVisibility(failure ? View.GONE : View.VISIBLE);
    }

    /** The failure view in place of the content (a tap on it retries where the screen says so). */
    public void showLoadingFailureContainer(boolean failure, View content) {
        if (mRequestLayout != null) mRequestLayout.setVisibility(View.GONE);
        if (mLoadingFailureLayout != null) mLoadingFailureLayout.setVisibility(View.VISIBLE);
        if (content != null) content.setVisibility(View.GONE);
    }

    /**
     * Switches only the failure view; the loading overlay and the content keep their state.
     */
    public void showLoadingFailureLayout(boolean show) {
        if (mLoadingFailureLayout != null) mLoadingFailureLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether the screen lays its content out around a display cutout (notch) by itself. */
    protected boolean notchAuto() {
        return false;
    }

    /** Posts each parameter map to the url; every answer goes to the handler as a message "what" with the answer text. */
    protected void loadDataPost(String url, final android.os.Handler handler, final int what, java.util.List<java.util.HashMap<String, Object>> paramsList) {
        // A null list sends nothing and leaves the loading overlay as it is. An empty list does
        // the same.
        if (paramsList == null) return;
        // One post per map. Three maps make three requests and, if all three succeed, three
        // messages with the same what.
        for (java.util.HashMap<String, Object> params : paramsList) {
            mDataRequestUtil.post(url, response -> {
                // Every request hides the loading overlay when it ends, so the overlay goes at the
                // first answer even while other requests still run.
                if (mRequestLayout != null) mRequestLayout.setVisibility(View.GONE);
                handler.obtainMessage(what, response).sendToTarget();
            }, error -> {
                if (mRequestLayout != null) mRequestLayout.setVisibility(View.GONE);
                // A failed request shows its error as a toast and sends the handler no message.
                showToast(error, 0);
            }, params);
        }
    }
}
