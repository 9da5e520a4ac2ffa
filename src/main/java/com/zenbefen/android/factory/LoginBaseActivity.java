/*
 * Subclasses fill in initView, setListener and changeThirdPlatState, which do nothing here, and
 * must supply registerAction and forgetPwdAction. onCreate registers the screen with the event bus
 * and copies the base handler, and getModuleData adds the description from the module's attrs.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.util.EventTrackNameUtil;

import java.util.HashMap;

/**
 * The base of the login screens: the module's description under the third-party platforms, the
 * progress shown while a login request runs, and the way back once a login succeeded (the login
 * screens listen on the event bus for "login_success").
 */
public abstract class LoginBaseActivity extends BaseSimpleActivity {
    /** The line above the third-party platforms, and the description shown when there are none. */
    protected View mLoginLine;
    protected TextView mLoginDecscription;
    protected String decscription;
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handler points at the base class's mHandler, so both names post to the same handler.
        handler = mHandler;
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // A missing attrs/decscription value gives an empty string.
        decscription = ConfigureUtils.getMultiValue(module_data, "attrs/decscription", "");
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    protected abstract void registerAction();

    protected abstract void forgetPwdAction();

    protected void changeThirdPlatState(boolean show) {
    }

    protected void showLoginProgress() {
        // The dialog is not cancelable, so the user cannot close it while the request runs;
        // hideLoginProgress closes it.
        DialogUtil.showProgress(mContext, "登录中...", false);
    }

    protected void hideLoginProgress() {
        DialogUtil.dismissProgress();
    }

    /** A toast that stays longer (duration) and sits yOffset above its place; here shown as a plain toast. */
    public void showToast(CharSequence text, int duration, int yOffset) {
        showToast(text, duration);
    }

    /** A login went through: the screen leaves. */
    protected void loginSuccessBack() {
        // The progress is closed before leaving so it does not outlive the screen.
        hideLoginProgress();
        goBack();
    }

    public EventTrackNameUtil.EventTrackPageTag getEventTrackingPageTag() {
        // Statistics file every login screen under the login page tag unless a subclass overrides
        // this.
        return EventTrackNameUtil.EventTrackPageTag.login;
    }

    public HashMap<String, Object> getPageStartParams() {
        // A fresh empty map is returned on each call, so callers may add to it.
        return new HashMap<>();
    }

    public HashMap<String, Object> getPageDurationParams() {
        return new HashMap<>();
    }
}
