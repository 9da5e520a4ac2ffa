/*
 * Handles the menuButtonList event, which reports a click on a registered "more" menu item. The
 * request may name a one-shot callback held in MenuCallbackStore, and may carry an icon that is
 * first loaded as a bitmap. The click, the app info as JSON and the bitmap then go either to a
 * capsule handler in this process or to the main process over IPC. The static accessors let
 * MenuImageCallback and its tasks reach the activity, the host and the dispatch method from
 * outside the instance.
 */
package com.syvonix.lib.applet.api.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.URLUtil;

import kotlin.Unit;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.IpcCallbacks;
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback;
import com.syvonix.lib.applet.modules.imageloader.ImageLoader;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.page.view.moremenu.MenuCallbackStore;
import com.syvonix.lib.applet.page.PageBase;
import com.syvonix.lib.applet.rest.model.WechatLoginInfo;
import com.syvonix.lib.applet.sdk.api.CapsuleHandler;
import com.syvonix.lib.applet.sdk.api.IAppletHandler;
import com.syvonix.lib.applet.utils.ReflectionUtils;
import com.syvonix.lib.applet.utils.StreamLoadUtil;

import kotlin.jvm.functions.Function5;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreMenuApi extends BaseApi {
    private final Activity activity;
    private final Host host;
    public MoreMenuApi(Host host) {
        super(host.getActivity());
        this.activity = host.getActivity();
        this.host = host;
    }

    /**
     * Static entry that MenuImageSuccessTask uses to reach the private dispatch method once the
     * icon bitmap is ready.
     */
    public static void forwardMenuItemClick(MoreMenuApi menuApi, FinAppInfo finAppInfo, JSONObject param, Bitmap bitmap,
                                            ICallback callback,
                                            Function5<String, String, String, String, Bitmap, Unit> menuCallback) {
        menuApi.dispatchMenuItemClick(finAppInfo, param, bitmap, callback, menuCallback);
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        // Only menuButtonList is handled; any other event returns without calling the callback.
        if ("menuButtonList".equals(event)) {
            handleMenuButtonList(event, param, callback);
        }
    }

    public static Activity getHostActivity(MoreMenuApi menuApi) {
        return menuApi.activity;
    }

    private void handleMenuButtonList(String event, JSONObject param, ICallback callback) {

        FLog.d("MoreMenuModule", String.format("invoke event:%s", event));
        // A null or empty parameter object fails at once.
        if (param == null || param.length() == 0) {
            callback.onFail();
            return;
        }
        FinAppInfo finAppInfo = host.getFinAppInfo();

        Function5<String, String, String, String, Bitmap, Unit> menuCallback = null;

        String menuButtonListCallbackId = param.optString("miniProgramTypeMenuDataCallbackId");
        // The callback id is removed from both the parameters and the store. Each stored callback
        // is therefore used at most once, and the id is not left in the parameters passed on.
        if (!menuButtonListCallbackId.isEmpty()) {
            param.remove("miniProgramTypeMenuDataCallbackId");
            menuCallback = (Function5<String, String, String, String, Bitmap, Unit>) MenuCallbackStore.getCallbacks().get(menuButtonListCallbackId);
            MenuCallbackStore.getCallbacks().remove(menuButtonListCallbackId);
        }
        String imageUrl = param.optString("imageUrl");
        // A network URL is dispatched straight away with no bitmap. Any other value, including an
        // empty one, goes through loadMenuImage, whose result arrives through MenuImageCallback on
        // the UI thread.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            dispatchMenuItemClick(finAppInfo, param, null, callback, menuCallback);
        } else {

            loadMenuImage(imageUrl, new MenuImageCallback(this, finAppInfo, param, callback, menuCallback));
        }


    }

    private void dispatchMenuItemClick(final FinAppInfo finAppInfo,
                                       final JSONObject param,
                                       final Bitmap bitmap,
                                       final ICallback callback,
                                       final Function5<String, String, String, String, Bitmap, Unit> menuCallback) {
        // A missing menuId or path becomes an empty string through optString.
        final String appId = finAppInfo.getAppId();
        final String menuId = param.optString("menuId");
        final String path = param.optString("path");
        final JSONObject finAppInfoJson = buildAppInfoJson(finAppInfo);
        if (finAppInfoJson == null) {
            callback.onFail();
            return;
        }

        // A capsule handler in this process that provides the menu items handles the click directly
        final CapsuleHandler capsuleHandler = FinAppProcessClient.INSTANCE.getCapsuleHandler();
        // The handler is used only when it is non-null and overrides getRegisteredMoreMenuItems.
        // Its result callbacks complete the caller's callback.
        final boolean serviceAlive = ReflectionUtils.INSTANCE.isMethodOverridden(capsuleHandler, "getRegisteredMoreMenuItems");
        // With a stored menuCallback, the request succeeds with no data before that callback runs,
        // and the capsule handler is not called. Otherwise the handler's success, failure and
        // cancel results are passed through to the caller.
        if (capsuleHandler != null && serviceAlive) {
            if (menuCallback != null) {
                callback.onSuccess(null);
                menuCallback.invoke(appId, path, menuId, finAppInfoJson.toString(), bitmap);
                return;
            }
            capsuleHandler.onRegisteredMoreMenuItemClicked(host.getActivity(), appId, path, menuId, finAppInfoJson.toString(), bitmap, new IAppletHandler.IAppletCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure() {
                    callback.onFail();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });

            return;
        }

        // When no overriding capsule handler is present, the click goes to the main process. The
        // caller's callback succeeds with no data as soon as the IPC call is made, without waiting
        // for its result. The result callbacks only bring this task back to the front, as the
        // menuCallback path also does after invoking its callback.
        host.callMainProcess("onRegisteredMoreMenuItemClicked", it -> {
            try {
                if (menuCallback != null) {
                    callback.onSuccess(null);
                    menuCallback.invoke(appId, path, menuId, finAppInfoJson.toString(), bitmap);
                    getHost(MoreMenuApi.this).moveTaskToFront();
                    return null;
                }
                it.onRegisteredMoreMenuItemClicked(appId, path, menuId, finAppInfoJson.toString(), bitmap, new IpcCallbacks.ResultCallback() {
                    private void bringToFront() {
                        getHost(MoreMenuApi.this).moveTaskToFront();
                    }

                    @Override
                    public void onSuccess(String result) {
                        bringToFront();
                    }

                    @Override
                    public void onError(int code, String error) {
                        bringToFront();
                    }

                    @Override
                    public void onCancel() {
                        bringToFront();
                    }
                });
                callback.onSuccess(null);
            } catch (RemoteException e) {
                // A failed IPC call fails the request.
                callback.onFail();
            }
            return null;
        });
    }

    /**
     * Builds the app description sent with every click. The login info sub-object is always
     * present, and is an empty object when the app info has none. Returns null if a JSON put
     * fails, which makes the dispatch fail.
     */
    private JSONObject buildAppInfoJson(final FinAppInfo finAppInfo) {
        final JSONObject ret = new JSONObject();
        try {
            ret.put("appTitle", finAppInfo.getAppTitle());
            ret.put("appAvatar", finAppInfo.getAppAvatar());
            ret.put("appId", finAppInfo.getAppId());
            ret.put("appType", finAppInfo.getAppType());
            ret.put("userId", finAppInfo.getUserId());
            ret.put("cryptInfo", finAppInfo.getCryptInfo());
            final JSONObject weChatInfoJson = new JSONObject();
            if (finAppInfo.getWechatLoginInfo() != null) {
                final WechatLoginInfo wechatLoginInfo = finAppInfo.getWechatLoginInfo();
                weChatInfoJson.put("phoneUrl", wechatLoginInfo.getPhoneUrl());
                weChatInfoJson.put("profileUrl", wechatLoginInfo.getProfileUrl());
                weChatInfoJson.put("wechatOriginId", wechatLoginInfo.getWechatOriginId());
            }
            ret.put("wechatLoginInfo", weChatInfoJson);
            return ret;
        } catch (JSONException ignored) {
            return null;
        }
    }

    private void loadMenuImage(String source, final FinCallback<Bitmap> callback) {
        // Taken before any branch so that every failure path can use it.
        final Bitmap fallback = resolveDefaultIcon(host.getPage$sbwh());
        if (TextUtils.isEmpty(source)) {
            if (fallback == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(fallback);
            }
            return;
        }

        if (URLUtil.isNetworkUrl(source)) {
            ImageLoader.Companion.get(activity).load(source, new BitmapCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    callback.onSuccess(bitmap);
                }

                @Override
                public void onLoadFailure() {
                    if (fallback == null) {
                        callback.onError(-1, "");
                    } else {
                        callback.onSuccess(fallback);
                    }
                }
            });
        } else if (source.startsWith("finfile://")) {
            final String path = AbsAppletDirProvider.convertFinFilePath(activity, host.getAppConfig(), source);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            bitmap = bitmap == null ? fallback : bitmap;
            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        } else {
            // Other sources are taken as relative to the mini-app source path, so "/img/icon.png"
            // becomes "img/icon.png" and is appended to that path.
            if (source.startsWith("/")) {
                source = source.substring(1);
            }
            // For a stream-loaded app, the file is prepared through StreamLoadUtil before it is
            // decoded.
            if (AppletCacheUtils.isStreamLoad(host.getAppId())) {
                StreamLoadUtil.prepareFile(host, source);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(host.getAppConfig().getMiniAppSourcePath(activity) + source);
            bitmap = bitmap == null ? fallback : bitmap;
            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        }
    }

    /**
     * Returns a page screenshot as the default icon, or null when there is no page.
     */
    private Bitmap resolveDefaultIcon(final PageBase pageBase) {
        if (pageBase == null) {
            return null;
        }
        return pageBase.captureScreenshot(false);
    }

    /**
     * Static accessor that the IPC lambda and result callbacks use to reach the host.
     */
    public static Host getHost(MoreMenuApi menuApi) {
        return menuApi.host;
    }

    @Override
    public String[] apis() {
        return new String[]{"menuButtonList"};
    }
}
