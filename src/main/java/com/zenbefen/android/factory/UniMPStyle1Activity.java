/*
 * Shows a loading screen while the basic info of a uni mini-program is fetched by its application
 * key. onCreate inflates the layout and binds the views, including a label with the device token.
 * It then makes the page full screen and starts getWgtInfoPackage. A successful reply fills in the
 * icon and name and hands over to UniAppWgtUtil.getWgtPackageInfo. Any failure, whether from the
 * network, the parser, the server code or the package step, ends in showError, which swaps the
 * loading view for an error hint.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.UniBaseBean;
import com.zenbefen.android.factory.bean.UniInfoBean;
import com.zenbefen.android.factory.constant.UniConstants;
import com.zenbefen.android.factory.modunimp.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.UniAppWgtUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.view.LoadingView;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.json.CoreJsonUtil;

public class UniMPStyle1Activity extends AppCompatActivity {
    /**
     * Milliseconds that finish() waits before the activity really finishes.
     */
    public static final long FINISH_DELAY = 500;

    private Context mContext;
    private ImageView icon;
    private TextView name;
    private LoadingView tv_uni_loading;
    private TextView errorHint;
    private TextView tv_uni_devicetoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_loading_uni_app);
        // Must run before getWgtInfoPackage, because the request callbacks write into the views
        // bound here.
        initView();
        SystemBarTintUtil.fullScreen(this);
        SystemBarTintUtil.StatusBarLightMode(this);
        getWgtInfoPackage();
    }

    private void initView() {

        icon = findViewById(R.id.iv_uni_icon);
        name = findViewById(R.id.tv_uni_name);
        tv_uni_loading = findViewById(R.id.tv_uni_loading);
        errorHint = findViewById(R.id.tv_uni_error_hint);
        tv_uni_devicetoken = findViewById(R.id.tv_uni_devicetoken);
        // The device token stays on screen while loading. It is hidden once basic info arrives and
        // shown again on any error.
        tv_uni_devicetoken.setText("当前设备号\n" + Util.getDeviceToken(BaseApplication.getInstance()));
    }

    public void getWgtInfoPackage() {
        // The basic-info endpoint gets application_key set to UniAppWgtUtil.uniAppId, and
        // getUrlWithParams then adds its own parameters.
        String url = UniAppWgtUtil.getUrlWithParams(String.format("%s?application_key=%s", UniConstants.getAppBasic(), UniAppWgtUtil.uniAppId));
        LogUtil.d("uniapp", "获取小程序基本信息BasicInfo>>>>>" + url);
        DataRequestUtil.getInstance(mContext).request(url, 0, Util.getXYAppHeaders(true), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                UniBaseBean<UniInfoBean> infoBeanUniBaseBean = (UniBaseBean<UniInfoBean>) CoreJsonUtil.getJsonByTypeReference(response, new TypeReference<UniBaseBean<UniInfoBean>>() {
                });
                // There are three outcomes. A null parse shows data_parse_error. Code 200 with a
                // result shows the info and fetches the package. Any other code shows the server's
                // error_message. Code 200 with a null result matches neither branch, so the
                // loading view stays up.
                if (infoBeanUniBaseBean != null) {
                    if (infoBeanUniBaseBean.getError_code() == 200 && infoBeanUniBaseBean.getResult() != null) {
                        showError(null, false);
                        showBasicInfo(infoBeanUniBaseBean.getResult().getIcon(), infoBeanUniBaseBean.getResult().getName());
                        // Errors from the package step come back through doError and use the same
                        // error view as the basic-info request.
                        UniAppWgtUtil.getWgtPackageInfo(mContext, false, new UniAppWgtUtil.OnErrorListener() {
                            @Override
                            public void doError(String msg) {
                                showError(msg, true);
                            }
                        });

                    } else if (infoBeanUniBaseBean.getError_code() != 200) {
                        showError(infoBeanUniBaseBean.getError_message(), true);
                    }
                } else {
                    showError(Util.getString(R.string.data_parse_error), true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                showError(msg, true);
            }
        });
    }

    /**
     * With show false, only the hint's top icon changes to the loading plane and the device token
     * is hidden; the loading view is left as is. With show true, the loading view is hidden and
     * the hint and device token become visible.
     */
    private void showError(String msg, boolean show) {

        if (!show) {
            ThemeUtil.setDrawableTop(mContext, errorHint, R.drawable.icon_uni_loading_plane);
            Util.setVisibility(tv_uni_devicetoken, View.GONE);
        } else {
            // Covers both a missing message and the literal text "null", which a response can
            // carry. Either one becomes a generic retry message.
            if (TextUtils.isEmpty(msg) || TextUtils.equals("null", msg)) {
                msg = "数据异常，请稍后重试";
            }
            // A "授权失败" message gets the permission-denied icon and is replaced by a request to
            // contact the administrator for access.
            if (msg.equals("授权失败")) {
                ThemeUtil.setDrawableTop(mContext, errorHint, R.drawable.icon_uni_permission_denied);
                msg = "请联系管理员获取体验权限";
            } else {
                ThemeUtil.setDrawableTop(mContext, errorHint, R.drawable.icon_uni_error_hint);
            }
            this.errorHint.setText(msg);
            Util.setVisibility(tv_uni_loading, View.GONE);
            Util.setVisibility(errorHint, View.VISIBLE);
            Util.setVisibility(tv_uni_devicetoken, View.VISIBLE);
        }
    }

    private void showBasicInfo(String iconUrl, String resultName) {
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is loaded at 36dp by 36dp, and only when a URL is present. Otherwise the
            // layout's default image stays.
            ImageLoaderUtil.loadingImg(this, iconUrl, icon, Util.dip2px(36f), Util.dip2px(36f));
        }
        if (!TextUtils.isEmpty(resultName)) {
            name.setText(resultName);
        }
    }

    @Override
    public void finish() {
        // Real finishing is put off by FINISH_DELAY, 500 ms. Each call posts its own delayed
        // super.finish().
        Util.getHandler(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                UniMPStyle1Activity.super.finish();
            }
        }, FINISH_DELAY);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading view, then cancels the requests that DataRequestUtil holds for this
        // context.
        tv_uni_loading.destroyView();
        DataRequestUtil.getInstance(mContext).cancel(mContext);
    }
}
