/*
 * Sets up and launches uni-app mini programs through the DCloud uniMP SDK. initUniApp registers
 * custom modules and components, initializes the SDK, connects the AIDL client and, after a random
 * delay, fetches host domains and downloads the required apps. startUniApp makes sure the SDK is
 * initialized, then stores the request in static fields of UniAppWgtUtil via initData. If the
 * cached wgt is missing or its MD5 differs, it opens the download activity; otherwise it calls
 * releaseWgtAndStart, which unpacks the package when needed and ends in openUniMP. openUniMP keeps
 * the returned IUniMP handle, which sendUniMPEvent and closeCurrentApp use later.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.UniMPStyle1Activity;
import com.zenbefen.android.factory.constant.UniConstants;
import com.zenbefen.android.factory.extension.component.HGUniAudioPlayer;
import com.zenbefen.android.factory.extension.component.HGUniVideoPlayer;
import com.zenbefen.android.factory.extension.module.HGRongCloudIMModule;
import com.zenbefen.android.factory.extension.module.HGUniAudioPlayerModule;
import com.zenbefen.android.factory.extension.module.HGUniMPModule;
import com.zenbefen.android.factory.modunimp.R;
import com.zenbefen.android.factory.service.UniAidlClient;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.thirdlib.ThirdLibInitialize;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.factory.views.floattigerview.TigerFloatViewUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;
import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.file.FileHelper;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.internal.sdk.SDK;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UniAppInitUtil implements ThirdLibInitialize {

    public static final String TAG = "UniAppInitUtil";
    /**
     * Handle of the mini program most recently opened by openUniMP; null until then.
     */
    private static IUniMP iUniMP;
    /**
     * Per-app directory under the SD base path, created on first use in initData and kept for the
     * rest of the process.
     */
    public static String uniImagePath;

    @Override
    public void init(Context application) {
        LogUtil.i("ThirdLibInitialize-UniAppInitUtil init");
        // No listener is passed, so nothing is launched after initialization; initialization is
        // only started here and its callback arrives later.
        initUniApp(application, null);
        SDK.setAgreePrivacy(application, true);//免隐私协议弹窗
    }

    /**
     * 初始化uniapp
     */
    public static void initUniApp(final Context context, final UniAppWgtUtil.OnSuccessListener listener) {

        // Registration failures are only printed, so SDK initialization below still goes ahead.
        try {
            UniSDKEngine.registerModule("HGUniMPModule", HGUniMPModule.class);//自定义扩展API
            UniSDKEngine.registerModule("audioPlayer", HGUniAudioPlayerModule.class);
            UniSDKEngine.registerModule("HGRongCloudIMModule", HGRongCloudIMModule.class);
            UniSDKEngine.registerComponent("videoPlayer", HGUniVideoPlayer.class);//自定义扩展组件
            UniSDKEngine.registerComponent("audioPlayer", HGUniAudioPlayer.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setEnableBackground(false)
                .setCapsule(true)//在小程序界面上显示胶囊按钮
                .build();
        // Initialization finishes asynchronously, and all follow-up work, including the caller's
        // listener, happens inside onInitFinished. On failure, only the error log line runs.
        DCUniMPSDK.getInstance().initialize(context, config, new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean isSuccess) {
                if (isSuccess) {
                    UniAidlClient.getInstance().connect(context);
                    final long time = System.currentTimeMillis();
                    // The delay is new Random().nextInt(5) * 1000, that is 0, 1000, 2000, 3000 or
                    // 4000 ms. Hosts and necessary apps are fetched only if GLOBAL_DOMAINS is
                    // still empty at that moment; otherwise the task only logs.
                    ThreadPoolUtil.executeScheduledThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "延迟下载小程序：" + (System.currentTimeMillis() - time) + "ms");
                            if (TextUtils.isEmpty(UniConstants.GLOBAL_DOMAINS)) {
                                UniAppWgtUtil.getUniAppHosts(context, new UniAppWgtUtil.OnSuccessListener() {
                                    @Override
                                    public void doSuccess(String data) {
                                        downloadNecessaryApp();
                                    }
                                });
                            }
                        }
                    }, new Random().nextInt(5) * 1000);

                    // The listener runs right after scheduling, without waiting for the delayed
                    // download; startUniApp relies on this to call itself again once the SDK is
                    // ready.
                    if (listener != null) {
                        listener.doSuccess(null);
                    }
                } else {
                    LogUtil.e(TAG, "Init UniMPSdk failed.");
                }
            }
        });
    }

    /**
     * 下载必选小程序
     */
    private static void downloadNecessaryApp() {

        // UNIAPP_NECESSARY_APP holds one app id or a comma-separated list, and spaces are stripped
        // from the shared value itself before splitting.
        if (TextUtils.isEmpty(ThirdPlatVariable.UNIAPP_NECESSARY_APP)) {
            return;
        }

        ThirdPlatVariable.UNIAPP_NECESSARY_APP = ThirdPlatVariable.UNIAPP_NECESSARY_APP.replace(" ", "");
        if (ThirdPlatVariable.UNIAPP_NECESSARY_APP.contains(",")) {
            String[] appids = ThirdPlatVariable.UNIAPP_NECESSARY_APP.split(",");
            // Each id in a list gets its own random 0 to 4000 ms delay, while a single id is
            // downloaded at once on the calling thread. For "a, b" the value becomes "a,b" and two
            // delayed downloads are scheduled.
            for (final String appid : appids) {
                ThreadPoolUtil.executeScheduledThread(new Runnable() {
                    @Override
                    public void run() {
                        UniAppWgtUtil.downloadApp(appid);
                    }
                }, new Random().nextInt(5) * 1000);
            }
        } else {
            UniAppWgtUtil.downloadApp(ThirdPlatVariable.UNIAPP_NECESSARY_APP);
        }
    }

    /**
     * 初始化数据
     */
    private static void initData(Context context, String uniAppId, String redirectPath, String arguments, String debug) {
        // These static fields are the shared request state that releaseWgtAndStart and openUniMP
        // read later, so initData must run before either of them.
        UniAppWgtUtil.uniAppId = uniAppId;
        UniAppWgtUtil.formattedUniAppId = UniAppWgtUtil.getFormatAppName(UniAppWgtUtil.uniAppId);
        UniAppWgtUtil.redirectPath = redirectPath;
        UniAppWgtUtil.arguments = arguments;
        UniAppWgtUtil.debug = debug;//0:正式版本 1:体验版本
        // Only the exact string "1" selects the trial build; any other value, including null,
        // selects the release/ directory.
        UniAppWgtUtil.debugQueryKV = TextUtils.equals(debug, "1") ? "&debug=1" : "";
        UniAppWgtUtil.debugOrReleaseDir = TextUtils.equals(debug, "1") ? "debug/" : "release/";

        // Computed only while empty, so the directory name comes from the first app id started in
        // this process.
        if (TextUtils.isEmpty(uniImagePath)) {
            uniImagePath = FilePathUtil.getBaseSDPath() + File.separator + "hogeapp_" + Util.getProgramName(context)
                    + File.separator + "uniapp" + File.separator + UniAppWgtUtil.formattedUniAppId + File.separator;

            File file = new File(uniImagePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // The host fetch starts without a callback here and does not hold up the launch.
        if (TextUtils.isEmpty(UniConstants.GLOBAL_DOMAINS)) {
            UniAppWgtUtil.getUniAppHosts(context, null);
        }
    }

    /**
     * 启动小程序
     */
    public static void startUniApp(final Context context, final String uniAppId, final String redirectPath, final String arguments, final String debug) {

        // Re-enters with the same arguments from the init callback; that callback calls the
        // listener only on successful initialization, so a failed init ends the launch here.
        if (!DCUniMPSDK.getInstance().isInitialize()) {//如果还没初始化，则先初始化再通过回调打开
            initUniApp(context, new UniAppWgtUtil.OnSuccessListener() {
                @Override
                public void doSuccess(String data) {
                    startUniApp(context, uniAppId, redirectPath, arguments, debug);
                }
            });
            return;
        }

        initData(context, uniAppId, redirectPath, arguments, debug);

        final String wgtSavePath = UniAppWgtUtil.getWgtPath(UniAppWgtUtil.formattedUniAppId, UniAppWgtUtil.debugOrReleaseDir);

        // Trial builds delete any cached wgt, so the existence check below fails and a fresh copy
        // is fetched through the download activity.
        if (TextUtils.equals(debug, "1")) {
            LogUtil.d("uniapp", "↓↓↓该小程序是体验版本↓↓↓");
            FileHelper.deleteFile(new File(wgtSavePath));
        } else {
            LogUtil.d("uniapp", "↓↓↓该小程序是正式版本↓↓↓");
        }

        // The MD5 stored under "<uniAppId>_app_md5" must match the hash of the file on disk for
        // the cache to be used.
        String localMd5 = SPUtils.getInstance().getString(String.format("%s_%s", uniAppId, "app_md5"));
        File file = new File(wgtSavePath);
        LogUtil.d("uniapp", "启动小程序：wgtSavePath： " + wgtSavePath + "file.exists(): " + file.exists() + "UniAppWgtUtil.getMD5(file): " + UniAppWgtUtil.getMD5(file));
        if (!file.exists() || !TextUtils.equals(localMd5, UniAppWgtUtil.getMD5(file))) {//如果本地没缓存或者缓存md5不一致，则开启下载小程序的activity
            goUniDownloadActivity(context, uniAppId, redirectPath, arguments, debug);
            return;
        }
        // The cached package is opened without a listener while the update check below runs
        // alongside it. Its listener treats a message containing the success text as no update
        // needed and logs anything else as an update error.
        releaseWgtAndStart(context, null);//如果缓存md5一致，开启小程序
        UniAppWgtUtil.getWgtPackageInfo(context, true, new UniAppWgtUtil.OnErrorListener() {//开启的同时判断是否更新
            @Override
            public void doError(String msg) {
                if (msg.contains("请求成功")) {
                    LogUtil.d("uniapp", "小程序无需更新：" + msg);
                } else {
                    LogUtil.d("uniapp", "小程序异步更新出错：" + msg);
                }
            }
        });
    }

    /**
     * 启动下载activity
     */
    private static void goUniDownloadActivity(Context context, String uniAppId, String redirectPath, String arguments, String debug) {
        Intent intent = new Intent(context, UniMPStyle1Activity.class);
        intent.putExtra("uni_app_id", uniAppId);
        intent.putExtra("uni_redirect_path", redirectPath);
        intent.putExtra("uni_arguments", arguments);
        intent.putExtra("flag", debug);//flag的值: 0:正式版本 1:体验版本
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // no-animation transition is applied only when the context is an Activity.
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
        }
    }

    /**
     * 释放wgt并启动小程序
     */
    public static void releaseWgtAndStart(final Context mContext, final UniAppWgtUtil.OnErrorListener errorListener) {

        // Reads the path and request fields that initData stored, so it depends on an earlier
        // startUniApp for the same app.
        final String wgtSavePath = UniAppWgtUtil.getWgtPath(UniAppWgtUtil.formattedUniAppId, UniAppWgtUtil.debugOrReleaseDir);
        LogUtil.d("uniapp", "小程序wgt路径>>>>>>" + wgtSavePath);
        LogUtil.d("uniapp", "小程序page路由>>>>>>" + UniAppWgtUtil.redirectPath);
        LogUtil.d("uniapp", "小程序参数>>>>>>" + UniAppWgtUtil.arguments);

        UniMPReleaseConfiguration configuration = new UniMPReleaseConfiguration();
        configuration.wgtPath = wgtSavePath;

        // Unpacking is skipped when the SDK already holds this app and the stored version equals
        // the last opened one. Otherwise the wgt is released first and opened only when the
        // callback reports code 1 with the SDK still initialized.
        if (DCUniMPSDK.getInstance().isExistsApp(UniAppWgtUtil.formattedUniAppId) && !checkCacheVersion(UniAppWgtUtil.uniAppId)) {
            LogUtil.d(TAG, "open directly");
            try {
                openUniMP(mContext, errorListener);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "error : " + e.getMessage());
            }
        } else {
            DCUniMPSDK.getInstance().releaseWgtToRunPath(UniAppWgtUtil.formattedUniAppId, configuration, new IUniMPReleaseCallBack() {
                @Override
                public void onCallBack(int code, Object pArgs) {
                    LogUtil.d("uniapp", "releaseWgtToRunPath>>>>>> code = " + code);
                    LogUtil.d("uniapp", "releaseWgtToRunPath>>>>>> isInitialize = " + DCUniMPSDK.getInstance().isInitialize());
                    if (code == 1 && DCUniMPSDK.getInstance().isInitialize()) {//释放成功且sdk已初始化，则打开小程序
                        openUniMP(mContext, errorListener);
                    } else {
                        // On failure, the code is shown to the user and the wgt file is deleted,
                        // so the next startUniApp finds no cache and goes to the download
                        // activity.
                        ToastUtil.showToast(mContext, String.format("小程序打开失败，错误码:%d", code));
                        FileHelper.deleteFile(new File(wgtSavePath));
                    }
                }
            });
        }
        // The download activity is finished right after the open or release request is made, not
        // after the release callback.
        if (mContext instanceof UniMPStyle1Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 打开小程序
     */
    private static void openUniMP(final Context mContext, UniAppWgtUtil.OnErrorListener errorListener) {
        try {
            // Recording the opened version here lets checkCacheVersion skip the next release when
            // no newer version has been stored.
            updateRunAppVersion(UniAppWgtUtil.uniAppId);

            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();


            // Builds the start path as path?key=value&... and then strips the last '&'. With
            // redirectPath "pages/a" and arguments {"id":"7"}, the result is "pages/a?id=7"; a '?'
            // is added only when the path does not begin with one.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(UniAppWgtUtil.redirectPath)) {
                builder.append(UniAppWgtUtil.redirectPath);
                if (!UniAppWgtUtil.redirectPath.startsWith("?")) {
                    builder.append("?");
                }
            }
            // Arguments that are empty or "{}" append a lone '&', so "pages/a" becomes "pages/a?"
            // after trimming, and with no path the redirect path becomes an empty string.
            if (!TextUtils.isEmpty(UniAppWgtUtil.arguments) && !TextUtils.equals("{}", UniAppWgtUtil.arguments)) {
                Map<String, String> map = JsonUtil.jsonToMap(UniAppWgtUtil.arguments);
                if (map != null && map.size() > 0) {
                    Set<Map.Entry<String, String>> entries = map.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        if (!TextUtils.isEmpty(UniAppWgtUtil.redirectPath)) {//redirectPath不为空，则在尾部连接字符串
                            builder.append(entry.getKey());
                            builder.append("=");
                            builder.append(entry.getValue());
                            builder.append("&");
                        } else {//redirectPath为空，则将参数传到extraData中
                            configuration.extraData.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } else {
                builder.append("&");
            }
            String openRedirectPath = builder.toString();
            // With no trailing '&' (no path, with any arguments placed in extraData),
            // configuration.redirectPath is left unset.
            if (!TextUtils.isEmpty(openRedirectPath) && openRedirectPath.endsWith("&")) {
                configuration.redirectPath = openRedirectPath.substring(0, openRedirectPath.length() - 1);
            }
            configuration.extraData.put("darkmode", "light");//默认浅色

            LogUtil.d("uniapp", "releaseWgtToRunPath>>>>>> formattedUniAppId = " + UniAppWgtUtil.formattedUniAppId);
            iUniMP = DCUniMPSDK.getInstance().openUniMP(mContext, UniAppWgtUtil.formattedUniAppId, configuration);
            // The close callback clears the floating view's open flag so that it shows no mini
            // program is open.
            DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
                @Override
                public void onClose(String s) {
                    TigerFloatViewUtil.isOpenUniApp = false;
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while preparing or opening reach the listener, and the
            // message passed may be null.
            if (errorListener != null) {
                errorListener.doError(e.getMessage());
            }
            LogUtil.d("uniapp", "releaseWgtToRunPath>>>>>> Exception = " + e.getMessage());
        }
    }

    /**
     * 检测缓存内的小程序版本信息
     *
     * @return true:缓存信息已失效，需要更新缓存 false:缓存信息不用更新
     */
    private static boolean checkCacheVersion(String uniAppId) {
        // Versions are compared as integers after removing dots, so "1.2.3" and "1.2.2" become 123
        // and 122 and give true, while equal strings give false.
        String localVersion = SPUtils.getInstance().getString(String.format("%s_%s", uniAppId, "app_version"));
        String runVersion = SPUtils.getInstance().getString(String.format("%s_%s", uniAppId, "run_app_version"));
        String localLastVersion = localVersion.replace(".", "");
        String runLastVersion = runVersion.replace(".", "");

        LogUtil.d("uniapp", "checkCacheVersion() hooAppId : " + uniAppId + "  localLastVersion : " + localLastVersion);
        LogUtil.d("uniapp", "checkCacheVersion() hooAppId : " + uniAppId + "  runLastVersion : " + runLastVersion);

        return ConvertUtils.toInt(localLastVersion) != ConvertUtils.toInt(runLastVersion);
    }

    /***
     * 更新运行版本缓存信息
     */
    private static void updateRunAppVersion(String uniAppId) {
        String localVersion = SPUtils.getInstance().getString(String.format("%s_%s", uniAppId, "app_version"));
        // An empty stored version leaves the previous run version in place.
        if (!TextUtils.isEmpty(localVersion)) {
            SPUtils.getInstance().put(String.format("%s_%s", uniAppId, "run_app_version"), localVersion);
        }

        LogUtil.d("uniapp", "updateRunAppVersion() hooAppId : " + uniAppId + "  localLastVersion : " + localVersion);
    }


    /**
     * 原生向小程序uni端发送事件
     */
    public static void sendUniMPEvent(Object object) {
        try {
            LogUtil.d("uniapp", "sendUniMPEvent>>>>>>" + object);
            // Any exception, including one from a null handle before the first openUniMP, is
            // printed and swallowed.
            iUniMP.sendUniMPEvent("arguments", object);//自定义事件key为arguments
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭小程序
     */
    public static void closeCurrentApp() {
        // Closes the app behind the handle kept from the most recent openUniMP call.
        iUniMP.closeUniMP();
    }

}
