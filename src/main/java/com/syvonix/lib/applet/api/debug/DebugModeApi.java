/*
 * Handles an applet's "setEnableDebug" request. It reads the requested flag and refuses the change
 * when the host app's config pins the debug mode. Otherwise it switches WebView remote debugging
 * and stores the flag per app id. When the stored value actually changes, it shows a toast and
 * closes the running applet after a delay. All state comes from the Host given to the constructor.
 */
package com.syvonix.lib.applet.api.debug;

import android.text.TextUtils;
import android.widget.Toast;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.debug.config.DebugConfig;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.IFinAppAidlServer;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.utils.MainHandler;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class DebugModeApi extends BaseApi {

    /**
     * Supplies the app id, applet type, app config, activity and AIDL access used below.
     */
    private final Host host;

    public DebugModeApi(Host host) {
        super(host.getActivity());
        this.host = host;
    }

    @Override
    public void invoke(String apiName, JSONObject param, ICallback callback) {
        // optBoolean yields false when the key is absent or not a boolean, so a missing field
        // counts as a request to disable.
        boolean enableDebug = param.optBoolean("enableDebug");
        applyEnableDebug(apiName, enableDebug, callback);
    }

    private void applyEnableDebug(String apiName, boolean enableDebug, final ICallback callback) {
        String appId = host.getAppId();
        // Only release-type applets are blocked by forbiddenRelease, while the next two modes
        // block any applet. All three checks return before anything is changed, so a refusal
        // leaves WebView and the stored config untouched.
        if (TextUtils.equals(host.getFinAppInfo().getAppType(), "release")
                && host.getFinAppConfig().getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeForbiddenRelease) {
            callback.onFail(CallbackHandlerKt.apiFail(apiName, "App has set release forbidden, could not change"));
            return;
        }

        if (host.getFinAppConfig().getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeEnable) {
            callback.onFail(CallbackHandlerKt.apiFail(apiName, "App has set force enable, could not change"));
            return;
        }

        if (host.getFinAppConfig().getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeForbidden) {
            callback.onFail(CallbackHandlerKt.apiFail(apiName, "App has set force forbidden, could not change"));
            return;
        }
        // This runs before the comparison below, so WebView debugging is applied even when the
        // stored flag already matches.
        MainHandler.runOnUiThread(() -> android.webkit.WebView.setWebContentsDebuggingEnabled(enableDebug));

        DebugConfig debugConfig = new DebugConfig(getContext(), appId);
        //如果调试模式和之前状态相同，不做处理
        if (enableDebug == debugConfig.isEnableDebug()) {
            callback.onSuccess(CallbackHandlerKt.apiOk(apiName));
            return;
        } else {
            //不同，则需要提示有变化
            debugConfig.setEnableDebug(enableDebug);
            if (enableDebug) {
                Toast.makeText(getContext(), getContext().getString(R.string.fin_applet_debug_mode, getContext().getString(R.string.fin_applet_debug_mode_enable)), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.fin_applet_debug_mode, getContext().getString(R.string.fin_applet_debug_mode_disable)), Toast.LENGTH_SHORT).show();
            }
        }
        // Reached only when the flag changed. After 1500 ms the host asks the AIDL server for
        // "finishRunningApplet", and the lambda finishes the host activity.
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟一段时间后关闭当前小程序页面
                host.invokeAidlServerApi("finishRunningApplet", new Function1<IFinAppAidlServer, Object>() {
                    @Override
                    public Object invoke(IFinAppAidlServer server) {
                        host.getActivity().finish();
                        return null;
                    }
                });
            }
        }, 1500);
    }

    @Override
    public String[] apis() {
        // The single API name routed to this handler's invoke.
        return new String[]{"setEnableDebug"};
    }
}
