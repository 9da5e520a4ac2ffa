/*
 * Gives the factory's fragments their shared setup: onCreate reads the arguments (sign, id,
 * index), opens the local database, the preferences and the request helper, and then looks up the
 * module's settings and API paths by sign. initBaseViews makes the loading and failure views.
 * showProgressView, showLoadingFailureContainer and showContentView switch those views against the
 * content, and all of them go through setContentVisibility. setContentVisibility records in
 * mHiddenContent what it hid, so that showContentView brings back only that. mHandler delivers its
 * messages to handleMessage on the main thread, and onDestroy drops whatever is still queued.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * The base of the factory fragments: its arguments ("sign" names its module), the module's
 * settings and API paths, the request helper, the local database and the loading/failure views.
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach. initBaseViews, showToast(int, int) and getAppLogoId check it for null, so
     * they do nothing before the fragment is attached.
     */
    protected Context mContext;
    /**
     * Null when the host context is not an Activity (see onAttach).
     */
    protected Activity mActivity;
    /**
     * The fragment's arguments as given. When the fragment was created without any, this is null
     * and sign, id and index keep their default values.
     */
    protected Bundle bundle;
    protected String sign;
    protected String id;
    /** The tab a tabbed module screen opens on ("index" in its arguments). */
    protected int index;
    /**
     * The module's settings as ConfigureUtils gives them. getModuleData looks them up by sign
     * unless they were set before onCreate. The "api" entry of this map feeds api_data.
     */
    protected Map<String, String> module_data;
    /**
     * The module's "api" setting turned into a map. It is null whenever module_data is null.
     */
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected SharedPreferenceService mSharedPreferenceService;
    protected DataRequestUtil mDataRequestUtil;
    protected LayoutInflater mLayoutInflater;
    /**
     * The fragment's root view. findViewById and initBaseViews() both work on it, so it must be
     * set before either is called.
     */
    protected View mContentView;
    /** The content's children that the loading or failure view hid. */
    private final java.util.List<View> mHiddenContent = new java.util.ArrayList<>();
    /**
     * The loading overlay. initBaseViews makes it only once, so later calls leave it, and its
     * place in the view tree, as they are.
     */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whatever thread sends the
     * message.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    /**
     * Runs before onCreate in the fragment lifecycle, so mContext is already set when onCreate
     * builds the inflater and the helpers.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A context that is not an Activity leaves mActivity null, so code that uses mActivity
        // must check it.
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(mContext);
        bundle = getArguments();
        if (bundle != null) {
            sign = bundle.getString("sign");
            id = bundle.getString("id");
            // getInt gives 0 when no index was passed.
            index = bundle.getInt("index");
        }
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        // Runs last, after sign has been read from the arguments, because the module lookup is
        // keyed by sign.
        getModuleData();
    }

    protected void getModuleData() {
        // a fragment built with its module's data keeps it (and takes its sign from it)
        if (module_data == null) {
            module_data = ConfigureUtils.getModuleData(sign);
        } else if (sign == null) {
            sign = module_data.get("uniqueid");
        }
        // When neither the arguments nor a preset module_data name a module, both maps stay null.
        // Every call replaces api_data with a fresh map.
        api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
    }

    /**
     * Does nothing here. mHandler hands every message to this method, so an override receives
     * those messages on the main thread.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Runs on the main thread for each EventBean posted on a bus this fragment is registered with.
     * The body is empty here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    public void showToast(CharSequence text) {
        CustomToast.showToast(mContext, text);
    }

    public void showToast(CharSequence text, int duration) {
        CustomToast.showToast(mContext, text);
    }

    public void showToast(int resId) {
        showToast(resId, 0);
    }

    /**
     * Without a context nothing is shown, so a call made after detach is dropped rather than
     * failing.
     */
    public void showToast(int resId, int duration) {
        if (mContext != null) CustomToast.showToast(mContext, mContext.getString(resId));
    }

    public void initBaseViews() {
        initBaseViews(mContentView);
    }

    /** Makes the loading and failure views and puts them in the content (over it when it is a FrameLayout). */
    public void initBaseViews(View contentView) {
        // No view can be made without a context. The method just returns and can be called again
        // once the fragment is attached.
        if (mContext == null) return;
        // A content view that is not a ViewGroup can't hold the overlays. They are still made but
        // stay outside the view tree, and setContentVisibility then shows or hides the content as
        // a whole.
        ViewGroup host = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
        if (mRequestLayout == null) {
            FrameLayout loading = new FrameLayout(mContext);
            loading.setBackgroundColor(Color.WHITE);
            // an overlay: hidden till a screen shows it (showProgressView, or its own setVisibility)
            loading.setVisibility(View.GONE);
            // The spinner is centred in the overlay, and the overlay fills the content.
            loading.addView(new ProgressBar(mContext), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mRequestLayout = loading;
            // Added after the existing children, so a FrameLayout draws it above them.
            if (host != null) host.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mLoadingFailureLayout == null) {
            TextView failure = new TextView(mContext);
            failure.setText("加载失败，点击重试");
            failure.setGravity(Gravity.CENTER);
            failure.setBackgroundColor(Color.WHITE);
            failure.setVisibility(View.GONE);
            mLoadingFailureLayout = failure;
            // Added last, so it lies above the loading overlay when both are shown.
            if (host != null) host.addView(failure, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows the loading overlay, hides the failure view and hides the content behind them.
     */
    public void showProgressView(boolean failure, View content) {
        Util.setVisibility(mRequestLayout, View.VISIBLE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        setContentVisibility(content, View.GONE);
    }

    /** The failure view in place of the content. */
    public void showLoadingFailureContainer(boolean failure, View content) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
        setContentVisibility(content, View.GONE);
    }

    /**
     * With failure set, the failure view takes the content's place. Otherwise the content comes
     * back and the failure view hides. The loading overlay hides either way.
     */
    public void showContentView(boolean failure, View content) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, failure ? View.VISIBLE : View.GONE);
        // no content named: what the loading or failure view hid comes back
        if (content == null && !failure) {
            for (View hidden : mHiddenContent) hidden.setVisibility(View.VISIBLE);
            mHiddenContent.clear();
        }
        // The named content follows. When it holds the overlays, only the children hidden earlier
        // are brought back.
        setContentVisibility(content, failure ? View.GONE : View.VISIBLE);
    }

    /** Shows or hides the content; when the content holds the loading and failure views, its other children. */
    private void setContentVisibility(View content, int visibility) {
        // This is the plain path: there is no content, the overlays are not made yet, or they live
        // in another parent. In each case the whole content view is switched.
        if (content == null || mLoadingFailureLayout == null || mLoadingFailureLayout.getParent() != content) {
            Util.setVisibility(content, visibility);
            return;
        }
        ViewGroup host = (ViewGroup) content;
        // Example: children A (visible) and B (gone) sit beside the two overlays. Hiding records A
        // and sets A and B gone. Showing restores only A, because B was never recorded, so a view
        // the screen hid itself stays hidden.
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            // The callers switch the overlays; this loop never touches them.
            if (child == mRequestLayout || child == mLoadingFailureLayout) continue;
            // When showing, a child this method did not record as hidden is left as it is.
            if (visibility == View.VISIBLE && !mHiddenContent.remove(child)) continue;
            // Only children that are visible at hiding time are recorded, so hiding twice records
            // each child once.
            if (visibility != View.VISIBLE && child.getVisibility() == View.VISIBLE) mHiddenContent.add(child);
            child.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroy() {
        // Queued messages and posts are dropped, so they don't reach handleMessage after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Takes this fragment off EventUtil's bus before the fragment itself is torn down.
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    public void left2Right() {
    }

    public void right2Left() {
    }

    /** A view of the fragment's content, by id. */
    public View findViewById(int id) {
        // Null before mContentView is set.
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    /** A turn of a view from one angle to another (about its centre), kept where it ends. */
    protected android.view.animation.RotateAnimation getRotateAnim(float from, float to) {
        // The pivot is at half the view's width and height, which is its centre. Fill-after keeps
        // the end angle, so getRotateAnim(0, 180) leaves the view turned half round once its 200
        // ms are over.
        android.view.animation.RotateAnimation rotate = new android.view.animation.RotateAnimation(from, to,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        return rotate;
    }

    /** Turns the request-loading image round and round while a request runs. */
    public void startRequestLoadingAnimation(android.widget.ImageView loading) {
        // A null image is ignored.
        if (loading == null) return;
        // One full turn per second, repeated without end at an even speed (linear interpolation).
        // It runs until the view's animation is cleared or replaced.
        android.view.animation.RotateAnimation rotate = new android.view.animation.RotateAnimation(0f, 360f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(android.view.animation.Animation.INFINITE);
        rotate.setInterpolator(new android.view.animation.LinearInterpolator());
        loading.startAnimation(rotate);
    }

    /** The app's own icon, shown where a module has no logo of its own. */
    protected int getAppLogoId() {
        // Returns 0, which means no resource, when the fragment is not attached.
        return mContext == null ? 0 : mContext.getApplicationInfo().icon;
    }
}
