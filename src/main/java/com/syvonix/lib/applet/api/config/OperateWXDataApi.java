/*
 * Answers the operateWXData call for a single sub-API, webapi_getuserinfo, named in data.api_name.
 * The flow is asynchronous. It first asks AppletScopeManager for the scope.userInfo permission. If
 * that is granted, it fetches user info from the main process over IPC and returns it in a fixed
 * response shape with placeholder values. Other sub-API names, and requests without data.api_name,
 * fail.
 */
package com.syvonix.lib.applet.api.config;

import android.os.RemoteException;

import kotlin.Unit;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.IpcCallbacks;
import com.syvonix.lib.applet.ipc.MainProcessChannel;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager;
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest;
import com.syvonix.lib.applet.modules.log.FLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateWXDataApi extends BaseApi {
    private final Host host;

    public OperateWXDataApi(Host host) {
        super(host.getActivity());
        this.host = host;
    }

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        try {
            // getJSONObject and getString throw JSONException when data or api_name is missing,
            // and the outer catch turns that into a failure.
            String apiName = param.getJSONObject("data").getString("api_name");
            if ("webapi_getuserinfo".equals(apiName) ) {
                final AppletScopeManager manager = new AppletScopeManager(getContext(), host.getAppId());
                final ScopeRequest request = new ScopeRequest();
                request.addScope("scope.userInfo");
                request.setAlwaysRequest(true);
                manager.requestScope(host, request, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean allow) {
                        // The user's choice is reported to the manager before either branch runs.
                        manager.authResultCallback("scope.userInfo", allow);
                        if (allow) {
                            // Runs with the main-process channel once callMainProcess provides it.
                            // The caller's callback is completed from the IPC result, not from
                            // this function's return.
                            final Function1<MainProcessChannel, Unit> ipcChannelCallback = new Function1<MainProcessChannel, Unit>() {
                                @Override
                                public Unit invoke(MainProcessChannel channel) {
                                    try {

                                        channel.getUserInfo(new IpcCallbacks.ResultCallback() {
                                            @Override
                                            public void onSuccess(String result) {
                                                final Map<String, Object> map;
                                                // A null or empty result, or a null from Gson,
                                                // leaves an empty map, so the response still carries
                                                // the default fields.
                                                if (result == null || result.isEmpty()) {
                                                    map = null;
                                                } else {
                                                    map = new Gson().fromJson(result, new TypeToken<Map<String, Object>>(){}.getType());
                                                }
                                                Map<String, Object> tmpMap;
                                                if (map == null) {
                                                    tmpMap = new HashMap<>();
                                                } else {
                                                    tmpMap = map;
                                                }
                                                try {
                                                    JSONObject root = new JSONObject();
                                                    JSONObject dataObj = new JSONObject();
                                                    JSONObject userInfoObj = new JSONObject();

                                                    // nickName and avatarUrl are copied first.
                                                    // org.json's put removes a key when the value is
                                                    // null, so these keys are absent when the main
                                                    // process did not send them.
                                                    userInfoObj.put("nickName",tmpMap.get("nickName"));
                                                    userInfoObj.put("avatarUrl",tmpMap.get("avatarUrl"));
                                                    userInfoObj.put("gender","0");
                                                    userInfoObj.put("city","");
                                                    userInfoObj.put("province","");
                                                    userInfoObj.put("country","");
                                                    userInfoObj.put("language","zh-CN");

                                                    // Values reported by the main process override the defaults above
                                                    for (Object key : tmpMap.keySet()) {
                                                        // Keys come from a JSON object, so the cast to
                                                        // String holds. Gson turns JSON numbers into Double,
                                                        // so a reported gender of 1 replaces "0" with 1.0.
                                                        userInfoObj.put((String) key, tmpMap.get(key));
                                                    }

                                                    dataObj.put("userInfo",userInfoObj);
                                                    // The signature, encryptedData, rawData and iv
                                                    // fields are always empty strings.
                                                    dataObj.put("signature","");
                                                    dataObj.put("encryptedData","");
                                                    dataObj.put("rawData","");
                                                    dataObj.put("iv","");

                                                    root.put("data", dataObj);
                                                    callback.onSuccess(root);

                                                } catch (JSONException e) {
                                                    callback.onFail();
                                                }
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                callback.onFail();
                                            }

                                            @Override
                                            public void onCancel() {
                                                callback.onCancel();
                                            }
                                        });
                                    } catch (RemoteException e) {
                                        //Call ipc callback failed
                                        callback.onFail();
                                    }
                                    return null;
                                }
                            };
                            // Asks the host to run the channel callback under the name
                            // getUserInfo; the response is sent from the IPC result callbacks.
                            getHost(OperateWXDataApi.this).callMainProcess("getUserInfo", ipcChannelCallback);
                        } else {
                            //Auth is denied
                            CallbackHandlerKt.authDeny(callback, event);
                        }
                        return null;
                    }
                });
            } else {
                // Any other sub-API name fails without details.
                callback.onFail();
            }
        } catch (JSONException e) {
            // Malformed request data is logged with its exception before the request fails.
            FLog.e("OperateWXData", null, e);
            callback.onFail();
        }
    }

    /**
     * Static accessor that the nested callbacks use to reach the host.
     */
    public static Host getHost(OperateWXDataApi operateWXDataApi) {
        return operateWXDataApi.host;
    }

    @Override
    public String[] apis() {
        return new String[]{"operateWXData"};
    }
}
