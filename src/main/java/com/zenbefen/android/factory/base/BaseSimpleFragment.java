/*
 * Builds the fragment's view from the title bar and the screen's own view, as isBelowActionBar
 * chooses: stacked, with the bar above, or layered, with the bar over the content. initActionBar
 * runs before the bar's hidden flag is read, so an override can hide the bar there. The bar's back
 * menu finishes the host activity through goBack.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * A factory fragment that is a whole screen: the title bar above the view that
 * {@link #getContentView} gives. The bar is left out when the screen hides it
 * (actionBar.setHide_actionBar(true)) or the fragment sits in a tab.
 */
public class BaseSimpleFragment extends BaseFragment implements HogeActionBar.OnMenuClickListener {
    protected HogeActionBar actionBar;
    protected int barHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance from mContext; onCreateView reuses this same bar each
        // time the view is rebuilt.
        actionBar = new HogeActionBar(mContext);
        actionBar.setOnMenuClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = getContentView(inflater);
        if (!isBelowActionBar()) {
            // the screen's view fills the fragment and the title bar lies over its top
            android.widget.FrameLayout over = new android.widget.FrameLayout(mContext);
            initActionBar();
            if (content != null) {
                // A view can have only one parent, and the same content view or bar may come back
                // when the view is rebuilt. Each is therefore detached from its old parent first,
                // since addView would otherwise throw IllegalStateException.
                if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
                over.addView(content, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Added after the content so that, as the later FrameLayout child, the bar is drawn
            // over it.
            if (!actionBar.isHide_actionBar()) {
                if (actionBar.getParent() instanceof ViewGroup) ((ViewGroup) actionBar.getParent()).removeView(actionBar);
                over.addView(actionBar, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getActionBarHeight()));
            }
            return over;
        }
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        initActionBar();
        // Read after initActionBar, so a subclass that hides the bar there gets a root holding the
        // content alone.
        if (!actionBar.isHide_actionBar()) {
            if (actionBar.getParent() instanceof ViewGroup) ((ViewGroup) actionBar.getParent()).removeView(actionBar);
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getActionBarHeight()));
        }
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            // Height 0 with weight 1 gives the content all the height below the bar, or the whole
            // root when the bar is hidden.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }

    /** True when the screen's view starts below the title bar; false when the bar lies over it. */
    protected boolean isBelowActionBar() {
        return true;
    }

    /** The screen's own view, below the title bar. */
    protected View getContentView(LayoutInflater inflater) {
        // By default returns mContentView; when that is null the fragment's view holds only the
        // bar.
        return mContentView;
    }

    protected void initActionBar() {
        TextView back = new TextView(mContext);
        back.setText("\u2039");
        back.setTextSize(28);
        back.setTextColor(0xFF333333);
        back.setGravity(Gravity.CENTER);
        actionBar.setBackView(back);
        // Takes the module's attrs/navBarTitle, or else its "name"; unlike the activity version, a
        // "title" in bundle is not consulted.
        String title = ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", "");
        if (TextUtils.isEmpty(title) && module_data != null) title = module_data.get("name");
        if (!TextUtils.isEmpty(title)) actionBar.setTitle(title);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == HogeActionBar.BACK) goBack();
    }

    public void goBack() {
        // Does nothing once the fragment is detached and getActivity() returns null.
        if (getActivity() != null) getActivity().finish();
    }

    public void left2Right() {
    }

    public void right2Left() {
    }

    /** The tab holding this fragment was shown again in its host (home tabs); subclasses refresh. */
    protected void dynamicChangeTab() {
    }

    public void setDynamicBundle(Bundle bundle) {
        // Only replaces the bundle and re-reads nothing, so a subclass must refresh itself.
        this.bundle = bundle;
    }
}
