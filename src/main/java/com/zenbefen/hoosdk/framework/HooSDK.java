/*
 * Sets up and drives embedded DCUniMPSDK mini-programs from one shared instance. initialize stores
 * the application context and credentials, fetches remote app configuration asynchronously,
 * registers Weex extension modules and starts DCUniMPSDK; it must run before any open call, since
 * mContext is set only there. openHooApp reads the hoo app id and open options from a schema, then
 * either reuses a wgt path saved in preferences or starts HooAppWelcomeActivity.
 * releaseHooAppWithPath unpacks the wgt when needed and hands off to ReleaseCallback, which calls
 * updateRunAppVersion and openWgtInternal; openWgtInternal keeps the IUniMP handle that the event,
 * show, hide and close methods use.
 */
package com.zenbefen.hoosdk.framework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.hoonet.framework.NetworkCallback;
import com.zenbefen.hoosdk.framework.module.AbsHooExpandModule;
import com.zenbefen.hoosdk.framework.module.HooModule;
import com.zenbefen.hoosdk.model.HooAppInfoResult;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appnet.AppInfoManager;

import com.zenbefen.hoosdk.config.HooConfigure;

import com.zenbefen.hoosdk.config.ApiConfig;
import com.zenbefen.hoosdk.config.FileConstants;

import calendar.CalendarEvent;
import calendar.CalendarProvider;
import com.zenbefen.hoonet.framework.RequestInterceptor;
import com.zenbefen.hoonet.framework.ResponseInterceptor;

import app.http.Mapper;

import app.log.Logger2;
import app.storage.PreferenceReader;
import com.zenbefen.hoosdk.util.ResponseUtils;
import com.zenbefen.hoosdk.util.SchemaUtil;
import com.zenbefen.hoosdk.util.WgtLoader;

public final class HooSDK {
    private static final String TAG = "";
    /**
     * Returns the single instance held by SingletonHolder, so every caller shares the
     * configuration, context and IUniMP handle stored here.
     */
    public static HooSDK getInstance() {
        return SingletonHolder.getInstance();
    }
    // Class Module 继承自baseModule
    public Class<? extends HooExpandModule> mBaseModule;
    private Context mContext;
    private final HooConfigure mHooConfigure = new HooConfigure();
    private IUniMP mIUniMP;
    /**
     * Starts false; openWgtInternal posts true after a successful open when its open flag is set.
     */
    private final MutableLiveData<Boolean> mFinishLiveData = new MutableLiveData<>(false);
    /**
     * Null until the app info request returns code 200 and its decoded result parses as JSON; it
     * is filled asynchronously, so it can still be null right after initialize returns.
     */
    public JSONObject mHooAppConfigs;
    private AbsHooExpandModule mAbsHooExpandModule;
    private boolean mUserPrivacy = false;
    private HooSDK() {
    }

    /**
     * Builds a new list on every call holding four objects in a fixed order: calendar provider,
     * request interceptor, calendar event, response interceptor.
     */
    public List<?> getInterceptors(){
        List<Object> objectList = new ArrayList<>();
        objectList.add(new CalendarProvider());
        objectList.add(new RequestInterceptor());
        objectList.add(new CalendarEvent());
        objectList.add(new ResponseInterceptor());
        return objectList;

    }

    public void initialize(Context context, String appId, String appSecret) {
        initialize(context, appId, appSecret, new HooSdkInitConfig.Builder().build());
    }

    /**
     * The boolean is passed down through the deprecated overloads and ends up as the config's
     * enableBackground value.
     */
    @Deprecated
    public void initialize(Context context, String appId, String appSecret, boolean isVertical) {
        initialize(context, appId, appSecret, isVertical, null);
    }
    /**
     * An empty appId or appSecret throws HooSdkException before any state is changed; a null
     * config is replaced with one from a bare builder.
     */
    public void initialize(Context context, String appId, String appSecret, HooSdkInitConfig config) {
        if (TextUtils.isEmpty(appId)) {
            throw new HooSdkException("appId is empty!!");
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new HooSdkException("appSecret is empty!!");
        }
        if(config == null){
            config = new HooSdkInitConfig.Builder().build();
        }
        // Overwrites the static ApiConfig.BASE_URL, so every later reader of that field sees the
        // new base URL.
        if (!TextUtils.isEmpty(config.getHooBaseUrl())) {
            ApiConfig.BASE_URL = config.getHooBaseUrl();
        }

        mContext = context.getApplicationContext();
        mHooConfigure.setAppId(appId);
        mHooConfigure.setAppSecret(appSecret);

        // 异步获取配置信息
        AppInfoManager.getInstance().fetchAppInfo(appId, new NetworkCallback<HooAppInfoResult>(){

            @Override
            public void onSuccess(HooAppInfoResult data) {
                // Only code 200 counts as success; the result is decoded by ResponseUtils before
                // parsing, and a parse failure is logged and leaves mHooAppConfigs unchanged.
                if (data != null && data.getCode() == 200) {
                    String json = ResponseUtils.decode(data.getResult());
                    try {
                        Logger2.info("", "");
                        mHooAppConfigs = JSON.parseObject(json);
                    } catch (Exception e) {
                        Logger2.error("", e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable HooAppInfoResult data) {
                // A failed fetch is only logged; initialization carries on without the remote
                // configuration.
                Logger2.info("", data+"");
            }

            @Override
            @NonNull
            public Mapper<String, HooAppInfoResult> getMapper() {
                return null;
            }
        });

        WgtLoader.init();
        // Modules are registered in the map's key order; an exception from any registration ends
        // the loop and is swallowed, so the modules after it stay unregistered.
        if (config.getExtendModules() != null && !config.getExtendModules().isEmpty()) {
            Set<String> moduleNames = config.getExtendModules().keySet();
            try {
                for (String moduleName : moduleNames) {
                    WXSDKEngine.registerModule(moduleName, (Class) config.getExtendModules().get(moduleName));
                }
            } catch (Exception e) {
                //extend module 注册异常
            }
        }
        // DCUniMPSDK is set up only when it reports not yet initialized, so on repeat calls the
        // earlier OAID, background and capsule settings stay in effect.
        if (!DCUniMPSDK.getInstance().isInitialize()) {
            DCSDKInitConfig.Builder builder = new DCSDKInitConfig.Builder();
            if (!TextUtils.isEmpty(config.getCustomOAID())) {
                builder.setCustomOAID(config.getCustomOAID());
            }
            DCSDKInitConfig dcSDKInitConfig = builder
                    .setEnableBackground(config.isEnableBackground())
                    .setCapsule(config.isCapsule())
                    .build();

            DCUniMPSDK.getInstance().initialize(context, dcSDKInitConfig, new IDCUniMPPreInitCallback() {
                @Override
                public void onInitFinished(boolean result) {

                }
            });
        }
    }

    /**
     * Example: a schema with a redirect path yields an open configure holding that path plus the
     * schema's extra data; without one, only extra data is set. The configure is stored before
     * tryToOpenCacheWgt because openWgtInternal reads it later.
     */
    public void openHooApp(String schema) {
        HooSDK hooSDK = getInstance();
        mHooConfigure.setHooAppId(SchemaUtil.getHooAppId(schema));
        HooOpenConfigure configure = new HooOpenConfigure();
        if (SchemaUtil.hasRedirectPath(schema)) {
            configure.setRedirectPath(SchemaUtil.getRedirectPath(schema));
            hooSDK.setHooOpenConfigure(configure);
            configure.setExtraData(SchemaUtil.getExtraData(schema));
        } else {
            configure.setExtraData(SchemaUtil.getExtraData(schema));
        }
        hooSDK.setHooOpenConfigure(configure);
        if (!tryToOpenCacheWgt()) {
            goToWelcome();
        }
    }

    private void openHooApp(String appId, HooOpenConfigure openCfg) {
        HooSDK hooSDK = getInstance();
        mHooConfigure.setHooAppId(appId);
        hooSDK.setHooOpenConfigure(openCfg);
        if (!tryToOpenCacheWgt()) {
            goToWelcome();
        }
    }

    /**
     * Reads the path that openWgtInternal recorded under file_save_ plus the hoo app id; it passes
     * open as false, so no finish signal is posted for this route, and it clears WgtLoader's
     * loading flag.
     */
    private boolean tryToOpenCacheWgt() {
        Logger2.debug("", "");
        HooSDK hooSdk = HooSDK.getInstance();
        String savePath = PreferenceReader.INSTANCE.getString("file_save_" + hooSdk.getHooAppId(), "");
        File file = new File(savePath);
        if (!TextUtils.isEmpty(savePath) && file.exists()){
            hooSdk.releaseHooAppWithPath(savePath, false);
            WgtLoader.setLoading(false);
            return true;
        }
        return false;
    }

    /**
     * Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK; mContext
     * is null until initialize has run.
     */
    private void goToWelcome() {
        Intent intent = new Intent(mContext, HooAppWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Delegates with open set to true, so a successful open posts true to the finish LiveData.
     */
    public void releaseHooAppWithPath(String appId) {
        releaseHooAppWithPath(appId, true);
    }

    /**
     * The app id comes from the stored hoo app id, not from appPath; a null id becomes the text
     * null through string concatenation.
     */
    public void releaseHooAppWithPath(String appPath, boolean open) {
        Logger2.debug("", "openHooAppWithPath");
        UniMPReleaseConfiguration config = new UniMPReleaseConfiguration();
        config.wgtPath = appPath;

        String appId = mHooConfigure.getHooAppId() + "";
        // Unpacking is skipped only when DCUniMPSDK already holds this app and checkCacheVersion
        // finds the stored versions equal; otherwise the wgt at appPath is released and
        // ReleaseCallback opens it afterwards.
        if (DCUniMPSDK.getInstance().isExistsApp(appId) && !checkCacheVersion()) {
            Logger2.debug("", "open directly");
            openWgtInternal(appId, open);
            return;
        }
        DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, config, new ReleaseCallback(this,appId,open));

    }

    /**
     * Returns true when the downloaded wgt version differs from the last run version. Dots are
     * stripped before parsing: 1.2.3 and 1.2.2 become 123 and 122, so it returns true and a fresh
     * release follows; a missing key counts as 0. Any character other than digits and dots makes
     * Integer.parseInt throw NumberFormatException.
     */
    private boolean checkCacheVersion() {

        String hooAppId = HooSDK.getInstance().getHooAppId() + "";

        String wgtVersion = PreferenceReader.INSTANCE.getString("wgt_version_" + hooAppId, "0");
        String unRunVersion = PreferenceReader.INSTANCE.getString("run_version_" + hooAppId, "0");
        wgtVersion = wgtVersion.replace(".", "");
        unRunVersion = unRunVersion.replace(".", "");

        int i = Integer.parseInt(wgtVersion);
        int j = Integer.parseInt(unRunVersion);

        return i != j;
    }

    @Deprecated
    public void initialize(Context context, String appId, String appSecret, boolean isVertical,
                           Map<String, Class<? extends HooModule>> customModule) {
        initialize(context, appId, appSecret, isVertical, customModule, "");
    }

    @Deprecated
    public void initialize(Context context, String appId, String appSecret, boolean enableBackground,
                           Map<String, Class<? extends HooModule>> customModule, String customOAID) {
        initialize(context, appId, appSecret,
                new HooSdkInitConfig.Builder()
                        .setCustomOAID(customOAID)
                        .setExpandModules(customModule)
                        .setEnableBackground(enableBackground)
                        .build());
    }

    private UniMPOpenConfiguration generateUniOpenCfg(HooOpenConfigure hooOpenConfigure) {
        UniMPOpenConfiguration uniOpenCfg = new UniMPOpenConfiguration();
        uniOpenCfg.extraData = hooOpenConfigure.getExtraData();
        uniOpenCfg.redirectPath = hooOpenConfigure.getRedirectPath();
        uniOpenCfg.arguments = hooOpenConfigure.getArguments();
        return uniOpenCfg;
    }

    /**
     * Returns false without sending when no mini-program has been opened or it is no longer
     * running.
     */
    public boolean sendHooEvent(String event, Object data) {
        if (mIUniMP != null && mIUniMP.isRunning()) {
            return mIUniMP.sendUniMPEvent(event, data);
        }
        return false;
    }

    /**
     * hide, show and close act on the handle from the last openWgtInternal and return false if
     * nothing has been opened yet.
     */
    public boolean hide() {
        if (mIUniMP != null) {
            Logger2.log("");
            return mIUniMP.hideUniMP();
        }
        return false;
    }

    public boolean show() {
        if (mIUniMP != null) {
            Logger2.log("");
            return mIUniMP.showUniMP();
        }
        return false;
    }

    public boolean close() {
        if (mIUniMP != null) {
            Logger2.log("");
            return mIUniMP.closeUniMP();
        }
        return false;
    }

    public MutableLiveData<Boolean> getFinishLiveData() {
        return mFinishLiveData;
    }

    /**
     * Opens with the stored open configure when one is set, then records the wgt file path under
     * the file_save_ key that tryToOpenCacheWgt reads on the next open. Any exception returns
     * early, so neither the path nor the finish signal is written; postValue allows the signal to
     * be sent from any thread.
     */
    final void openWgtInternal(String appId, boolean open) {
        HooOpenConfigure configure = mHooConfigure.getOpenConfigure();
        try {
            Logger2.debug("", "openWgtInternal ---- 开始启动");
            if (configure != null) {
                mIUniMP = DCUniMPSDK.getInstance().openUniMP(mContext, appId, generateUniOpenCfg(configure));
            } else {
                mIUniMP = DCUniMPSDK.getInstance().openUniMP(mContext, appId);
            }
            HooSDK hooSDK = getInstance();

            PreferenceReader.INSTANCE.putString("file_save_" + hooSDK.getHooAppId(), FileConstants.wgtDir + SchemaUtil.getWgtFileName(appId));
        } catch (Exception e) {
            return;
        }
        if (open) {
            getInstance().getFinishLiveData().postValue(true);
        }
    }


    public void setUserPrivacy(boolean isContains) {
        mUserPrivacy = isContains;
    }

    public boolean isUserPrivacy() {
        return mUserPrivacy;
    }

    public void registerComponent(String componentName,Class<? extends HooComponent> clazz)
            throws WXException {
        WXSDKEngine.registerComponent(componentName,clazz);
    }

    public void setHooOpenConfigure(HooOpenConfigure openConfigure) {
        mHooConfigure.setOpenConfigure(openConfigure);
    }

    @Deprecated
    public void initialize(Context context, String appId, String appSecret,
                           Map<String, Class<? extends HooModule>> customModule) {
        initialize(context, appId, appSecret, false, customModule);
    }

    public String getAppId() {
        return mHooConfigure.getAppId();
    }

    public String getAppVersion() {
        return mHooConfigure.getAppVersion();
    }

    public String getAppSecret() {
        return mHooConfigure.getAppSecret();
    }

    public void setAbsHooExpandModule(AbsHooExpandModule expandModule) {
        this.mAbsHooExpandModule = expandModule;
    }

    public AbsHooExpandModule getAbsHooExpandModule() {
        return mAbsHooExpandModule;
    }

    /**
     * Copies the wgt version to the run version after a release, so checkCacheVersion returns
     * false until a newer wgt version is stored; an empty wgt version leaves the run version
     * untouched.
     */
    final void updateRunAppVersion(){
        PreferenceReader instance = PreferenceReader.INSTANCE;
        HooSDK hooSDK = getInstance();
        String hooAppId = hooSDK.getHooAppId() + "";
        String wgtVersion = instance.getString("wgt_version_" + hooAppId, "");
        if (!TextUtils.isEmpty(wgtVersion))
            instance.putString("run_version_" + hooAppId, wgtVersion);
    }

    /**
     * Adapts DCUniMPSDK events to HooEventCallback, wrapping the JS callback so a reply passed to
     * HooJsCallback.invoke goes straight back to the mini-program.
     */
    public void setOnHooEventCallback(final HooEventCallback callback){
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
            @Override
            public void onUniMPEventReceive(String event, String appId, Object data, final DCUniMPJSCallback jsCallback) {
                callback.onHooEventReceive(event, appId, data, new HooJsCallback() {
                    @Override
                    public void invoke(Object data) {
                        jsCallback.invoke(data);
                    }
                });
            }
        });
    }

    public Context getApplicationContext(){
        return mContext;
    }

    public String getHooAppId(){
        return mHooConfigure.getHooAppId();
    }

    /**
     * The instance is created when the JVM first initializes this holder class, which happens on
     * the first getInstance call.
     */
    public static class SingletonHolder {
        public static final HooSDK instance = new HooSDK();
        public static HooSDK getInstance() {
            return instance;
        }
    }

}
