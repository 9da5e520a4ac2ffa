/*
 * Handles the applet's shareAppMessage call: it checks the parameters, resolves a share image,
 * then hands everything to the main process. The image comes from a local or finfile path, with a
 * screenshot of the current page as the fallback. A network imageUrl skips loading, and the share
 * goes ahead with no bitmap. shareToHost wraps the data in a ShareMessageInvoker, whose
 * ShareMessageCallback later calls back into getHost and recordShareEvent, so this object anchors
 * the whole share.
 */
package com.syvonix.lib.applet.api.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.page.PageBase;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils;
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.ext.StringExtKt;
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback;
import com.syvonix.lib.applet.modules.imageloader.ImageLoader;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.utils.StreamLoadUtil;

import org.json.JSONObject;

public class ShareAppMessageApi extends BaseApi {

    private final Host host;

    public ShareAppMessageApi(Host host) {
        super(host.getActivity());
        this.host = host;
    }

    @Override
    public String[] apis() {
        // Only this one event name is registered, and invoke checks it again before doing any
        // work.
        return new String[]{"shareAppMessage"};
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Package-private so ShareMessageCallback and ShareMessageInvoker can reach the activity and
     * the task through the same host.
     */
    Host getHost() {
        return host;
    }

    @Override
    public void invoke(final String event, final JSONObject params, final ICallback callback) {
        // Any other event is ignored, and its callback is never called.
        if ("shareAppMessage".equals(event)) {
            share(event, params, callback);
        }
    }

    private void share(final String event, final JSONObject params, final ICallback callback) {
        FLog.d("ShareAppMessageModule", String.format("invoke event:%s", event));
        // Null or empty params fail at once, before any image work.
        if (params == null || params.length() == 0) {
            callback.onFail();
            return;
        }
        // A true isCheck ends the call through cancelAsFail and shares nothing; a missing key
        // reads as false.
        boolean isCheck = params.optBoolean("isCheck");
        if (isCheck) {
            CallbackHandlerKt.cancelAsFail(callback);
            return;
        }

        final FinAppInfo appInfo = host.getFinAppInfo();

        String imageUrl = params.optString("imageUrl");
        Bitmap bitmap = null;

        // A network URL is not downloaded here, so the share proceeds with a null bitmap. Any
        // other value, including an empty one, goes through loadBitmap.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            shareToHost(appInfo, params, bitmap, callback);
        } else {
            loadBitmap(imageUrl, new FinSimpleCallback<Bitmap>() {
                @Override
                public void onSuccess(final Bitmap result) {
                    shareToHost(appInfo, params, result, callback);
                }

                @Override
                public void onError(int statusCode, String error) {
                    // Failure is posted to the UI thread, while onSuccess continues directly on
                    // whichever thread loadBitmap reported from.
                    host.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            });
        }
    }

    /**
     * Hands the share to the main process; the invoker receives the MainProcessChannel and makes
     * the actual IPC call.
     */
    private void shareToHost(final FinAppInfo appInfo, final JSONObject params, final Bitmap bitmap, final ICallback callback){
        host.callMainProcess("shareAppMessage", new ShareMessageInvoker(this, appInfo, params, callback, bitmap));
    }

    /**
     * ShareMessageCallback calls this only after a successful share. Null strings become empty,
     * and the timestamp is taken when the result arrives.
     */
    void recordShareEvent(FinAppInfo finAppInfo){
        CommonKt.getEventRecorder().recordAppletShare(
                StringExtKt.nullToEmpty(finAppInfo.getAppId()),
                StringExtKt.nullToEmpty(finAppInfo.getAppVersion()),
                finAppInfo.getSequence(),
                finAppInfo.isGrayVersion(),
                StringExtKt.nullToEmpty(finAppInfo.getFrameworkVersion()),
                StringExtKt.nullToEmpty(finAppInfo.getGroupId()),
                host.getStoreConfig().getApiServer(),
                System.currentTimeMillis(),
                finAppInfo.getFrom()
        );
    }

    /**
     * 根据path加载分享图片，加载失败时使用当前页面截图
     */
    @SuppressLint("CheckResult")
    private void loadBitmap(String path, final FinCallback<Bitmap> callback) {
        // The screenshot is taken up front, before the path is inspected, so it is captured even
        // when the path loads fine; a null page gives a null fallback.
        Bitmap fallback = toBitmap(host.getPage$sbwh());
        // An empty path uses the screenshot directly. If there is no screenshot either, the error
        // is -1 with an empty message, the same code every branch uses.
        if (TextUtils.isEmpty(path)) {
            if (fallback == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(fallback);
            }

            return;
        }
        Context context = getContext();
        if (URLUtil.isNetworkUrl(path)) {
            ImageLoader.Companion.get(context).load(path, new BitmapCallback() {
                @Override
                public void onLoadFailure() {
                    if (fallback == null) {
                        callback.onError(-1, "");
                    } else {
                        callback.onSuccess(fallback);
                    }
                }

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    callback.onSuccess(bitmap);
                }
            });
        } else if (path.startsWith("finfile://")) {
            // finfile paths are converted to a file path by the dir provider and decoded
            // synchronously; a file that can't be decoded falls back to the screenshot.
            Bitmap bitmap = BitmapFactory.decodeFile(AbsAppletDirProvider.convertFinFilePath(context, host.getAppConfig(), path));
            if (bitmap == null) {
                bitmap = fallback;
            }

            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        } else {
            // Other paths are relative to the applet's source folder, so a leading slash is
            // dropped before they are joined: /img/a.png becomes img/a.png appended to the source
            // path.
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (AppletCacheUtils.isCacheEnabled(host.getAppId())) {
                StreamLoadUtil.prepareFile(host, path);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(host.getAppConfig().getMiniAppSourcePath(context) + path);
            if (bitmap == null) {
                bitmap = fallback;
            }

            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        }
    }

    /**
     * A null page yields null, which loadBitmap treats as having no fallback.
     */
    private Bitmap toBitmap(PageBase page) {
        if (page == null) {
            return null;
        }
        return page.captureScreenshot(false);
    }
}
