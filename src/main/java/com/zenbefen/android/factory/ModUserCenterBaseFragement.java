/*
 * Runs the shared life cycle of the user-centre styles and fetches the signed-in member's details.
 * onCreate builds the settings helper for this module's sign and reads the check-in switch.
 * onCreateView has the style build its views before the base class builds the page. Each onResume
 * first lets the style reset its views. If a user token is set, it then asks the member service
 * and hands a parsed UserBean to setUserData. Invalid answers, parse failures and network errors
 * leave the views in their reset state.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

/**
 * The user centre styles' page: a style builds its views (initViews), resets them whenever the
 * page shows (setOnResume) and is handed the signed-in member's details once the member service
 * answers (setUserData).
 */
public abstract class ModUserCenterBaseFragement extends BaseSimpleFragment {
    protected UserBean dataBean;
    protected UserSettingUtil settingUtil;
    /** Whether the style shows the daily check-in (attrs/show_checkin, on by default). */
    protected boolean show_checkin;

    abstract void initViews(LayoutInflater inflater);

    abstract void setUserData(UserBean dataBean);

    abstract void setOnResume();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingUtil = new UserSettingUtil(mContext, sign);
        show_checkin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/show_checkin", "1"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style's views are built before super.onCreateView runs, so they already exist when
        // the base class assembles the page.
        initViews(inflater);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void setListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset runs on every resume, before and independent of the request, so a signed-out
        // user still sees the page reset.
        setOnResume();
        // With an empty token no request is made, so setUserData is never called for a signed-out
        // user.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) getUserInfo();
    }

    /** Asks the member service for the signed-in member's details. */
    private void getUserInfo() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/member_info");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An answer that fails validation is dropped without calling setUserData.
                if (!ValidateHelper.isValidData(mContext, response, false)) return;
                try {
                    UserBean bean = JSON.parseObject(response, UserBean.class);
                    // The answer can arrive after the fragment has left its activity; isDetached
                    // keeps it from touching views that are gone.
                    if (bean != null && !isDetached()) setUserData(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            // Network errors are ignored, so the page keeps whatever setOnResume showed.
            @Override
            public void errorResponse(String error) {
            }
        });
    }
}
