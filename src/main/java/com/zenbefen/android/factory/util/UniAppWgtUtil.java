/*
 * Manages uni mini-program packages. Callers set the static launch fields before
 * getWgtPackageInfo, which asks the store through requestPackageInfo and then either reuses the
 * local file or downloads a new one. A package is current only when the md5 saved in SPUtils and
 * the md5 of the file on disk both equal the store's md5. download runs on a pooled thread, checks
 * the md5 and hands its outcome to the main thread through mainHandler, where the md5 and version
 * are saved and the listeners run.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constant.UniConstants;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ThreadPoolUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The mini-program's launch parameters and its wgt package: where it is kept, the store's package
 * info, and its download (stored with its md5 and version under "<appid>_app_md5"/"_app_version").
 */
public class UniAppWgtUtil {

    /**
     * These fields are launch state shared by the methods here. getWgtPackageInfo reads uniAppId,
     * formattedUniAppId and debugOrReleaseDir, so they must be set before it is called.
     */
    public static String uniAppId;
    public static String formattedUniAppId;
    public static String redirectPath;
    public static String arguments;
    public static String debug;
    /**
     * This value is appended verbatim after uni_version, so a non-empty value must begin with "&".
     */
    public static String debugQueryKV = "";
    public static String debugOrReleaseDir = UniConstants.UNI_RELEASE_DIR;

    public interface OnSuccessListener {
        void doSuccess(String data);
    }

    public interface OnErrorListener {
        void doError(String msg);
    }

    /**
     * Posts download outcomes and downloadApp's request onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The id the uni engine runs the app under: DCloud ids begin with "__UNI__".
     */
    public static String getFormatAppName(String appId) {
        // Null or empty ids and already prefixed ids pass through unchanged. "abc" becomes
        // "__UNI__abc", and applying it twice changes nothing.
        if (TextUtils.isEmpty(appId) || appId.startsWith("__UNI__")) {
            return appId;
        }
        return "__UNI__" + appId;
    }

    public static String getWgtPath(String formattedAppId, String dir) {
        // dir is joined without a separator, so it must carry its own trailing one.
        return FilePathUtil.getBaseAppPath() + "uniapp" + File.separator + dir + formattedAppId + ".wgt";
    }

    public static String getMD5(File file) {
        // A missing file or a directory gives "", which never equals a non-empty md5, so the
        // package counts as out of date.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is hashed in 8 KB chunks rather than loaded whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte give the 32-character md5 text. Any read
                // failure also returns "".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds the uni engine version and the trial flag to a store request.
     */
    public static String getUrlWithParams(String url) {
        // For example, "h/info?a=1" gets "&uni_version=", the engine version and then
        // debugQueryKV. A URL without "?" gets "?" instead.
        return url + (url.contains("?") ? "&" : "?") + "uni_version=" + UniConstants.UNI_VERSION + debugQueryKV;
    }

    /**
     * Fetches the domains the mini-programs may reach into UniConstants.GLOBAL_DOMAINS.
     */
    public static void getUniAppHosts(Context context, final OnSuccessListener listener) {
        DataRequestUtil.getInstance(context).request(getUrlWithParams(UniConstants.getHosts()), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A missing "result" object or a parse failure leaves GLOBAL_DOMAINS as it
                    // was. Either way, the listener receives the current value.
                    JSONObject result = new JSONObject(response).optJSONObject("result");
                    if (result != null) {
                        UniConstants.GLOBAL_DOMAINS = result.toString();
                    }
                } catch (Exception e) {
                    LogUtil.e("uniapp", "getUniAppHosts: " + e.getMessage());
                }
                if (listener != null) {
                    listener.doSuccess(UniConstants.GLOBAL_DOMAINS);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                // A network failure is only logged, and the listener is not called.
                LogUtil.e("uniapp", "getUniAppHosts: " + msg);
            }
        });
    }

    /**
     * Asks the store for the current package of uniAppId. An unchanged package is reported to
     * errorListener as "请求成功..."; a new one is downloaded and, unless isUpdateOnly, started.
     */
    public static void getWgtPackageInfo(final Context context, final boolean isUpdateOnly, final OnErrorListener errorListener) {
        // The static fields are read once here, so later changes to them do not affect this
        // request's callbacks.
        final String appId = uniAppId;
        final String savePath = getWgtPath(formattedUniAppId, debugOrReleaseDir);
        requestPackageInfo(context, appId, new PackageCallback() {
            @Override
            public void onInfo(String url, String md5, String version) {
                String localMd5 = SPUtils.getInstance().getString(String.format("%s_%s", appId, UniConstants.UNI_APP_MD5));
                // Both checks are needed: the saved md5 shows that a download finished, and the
                // file's md5 shows the file still matches on disk.
                if (TextUtils.equals(localMd5, md5) && TextUtils.equals(md5, getMD5(new File(savePath)))) {
                    if (isUpdateOnly) {
                        // The up-to-date case goes through the error listener with a success text,
                        // so callers must read the message rather than treat every doError as a
                        // failure.
                        doError(errorListener, "请求成功，小程序已是最新版本");
                    } else {
                        UniAppInitUtil.releaseWgtAndStart(context, errorListener);
                    }
                    return;
                }
                // After a good download, an update-only call ends quietly; otherwise the package
                // is released and started. Failures go to errorListener.
                download(appId, url, md5, version, savePath, new OnSuccessListener() {
                    @Override
                    public void doSuccess(String data) {
                        if (!isUpdateOnly) {
                            UniAppInitUtil.releaseWgtAndStart(context, errorListener);
                        }
                    }
                }, errorListener);
            }

            @Override
            public void onError(String msg) {
                doError(errorListener, msg);
            }
        });
    }

    /**
     * Downloads the released package of appid ahead of its first opening.
     */
    public static void downloadApp(final String appid) {
        if (TextUtils.isEmpty(appid)) {
            return;
        }
        // Always uses the release directory and the prefixed id, whatever the static launch fields
        // hold.
        final String savePath = getWgtPath(getFormatAppName(appid), UniConstants.UNI_RELEASE_DIR);
        // The store request is issued from the main thread, whichever thread calls downloadApp.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestPackageInfo(BaseApplication.getInstance(), appid, new PackageCallback() {
                    @Override
                    public void onInfo(String url, String md5, String version) {
                        String localMd5 = SPUtils.getInstance().getString(String.format("%s_%s", appid, UniConstants.UNI_APP_MD5));
                        if (!TextUtils.equals(localMd5, md5) || !TextUtils.equals(md5, getMD5(new File(savePath)))) {
                            // With no listeners this is a silent prefetch: doError ignores the
                            // null listener, so failures are dropped.
                            download(appid, url, md5, version, savePath, null, null);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtil.e("uniapp", "downloadApp " + appid + ": " + msg);
                    }
                });
            }
        });
    }

    private interface PackageCallback {
        void onInfo(String url, String md5, String version);

        void onError(String msg);
    }

    private static void requestPackageInfo(Context context, String appId, final PackageCallback callback) {
        String url = getUrlWithParams(String.format("%s?application_key=%s", UniConstants.getAppInfo(), appId));
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject result = obj.optJSONObject("result");
                    // Anything other than error_code 200 with a result object goes to onError with
                    // the server's error_message, which may be empty.
                    if (obj.optInt("error_code") != 200 || result == null) {
                        callback.onError(obj.optString("error_message"));
                        return;
                    }
                    // Missing fields arrive as empty strings, and an empty md5 makes download skip
                    // its check.
                    callback.onInfo(result.optString("package_url"), result.optString("md5"), result.optString("version"));
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                callback.onError(msg);
            }
        });
    }

    private static void download(final String appId, final String url, final String md5, final String version, final String savePath,
                                 final OnSuccessListener listener, final OnErrorListener errorListener) {
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                File file = new File(savePath);
                // A new OkHttpClient is used for each download, and try-with-resources closes the
                // response on every path.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        error = "小程序下载失败:" + response.code();
                    } else {
                        // The target folder is created first. The whole body is read into memory
                        // and then written out.
                        file.getParentFile().mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(response.body().bytes());
                        }
                        // A mismatching md5 deletes the file, so a corrupt package is not left at
                        // savePath.
                        if (!TextUtils.isEmpty(md5) && !TextUtils.equals(md5, getMD5(file))) {
                            file.delete();
                            error = "小程序校验失败";
                        }
                    }
                } catch (Exception e) {
                    error = "小程序下载失败:" + e.getMessage();
                }
                // The error is copied into a final local so the main-thread Runnable can read it.
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null) {
                            doError(errorListener, msg);
                            return;
                        }
                        // The md5 and version are saved only after a checked write with no error,
                        // so the next comparison treats this file as current.
                        SPUtils.getInstance().put(String.format("%s_%s", appId, UniConstants.UNI_APP_MD5), md5);
                        SPUtils.getInstance().put(String.format("%s_%s", appId, UniConstants.UNI_APP_VERSION), version);
                        if (listener != null) {
                            listener.doSuccess(savePath);
                        }
                    }
                });
            }
        });
    }

    private static void doError(OnErrorListener errorListener, String msg) {
        if (errorListener != null) {
            errorListener.doError(msg);
        }
    }
}
