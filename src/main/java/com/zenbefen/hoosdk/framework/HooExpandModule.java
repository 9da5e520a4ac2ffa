/*
 * Default answers: empty JSON objects for the request header, system info and user info, and an
 * empty mobile string. createShortCut does nothing, and navigateTo replies "{}" only when a
 * callback is given. getHostInfo is the one method that reports real values, the SDK's ids and
 * version.
 */
package com.zenbefen.hoosdk.framework;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.zenbefen.hoosdk.framework.module.AbsHooExpandModule;

/**
 * Base of the host's expand module (HooSDK.mBaseModule): answers nothing the host does not
 * override, and describes the host SDK in getHostInfo.
 */
public class HooExpandModule extends AbsHooExpandModule {
    @Override
    public String getRequestHeader() {
        return "{}";
    }

    @Override
    public String getAppSystemInfo() {
        return "{}";
    }

    @Override
    public void getUserInfo(JSONObject data, JSCallback callback) {
        callback.invoke("{}");
    }

    @Override
    public void getMobile(JSCallback callback) {
        callback.invoke("");
    }

    @Override
    public String getHostInfo(JSONObject context) {
        HooSDK sdk = HooSDK.getInstance();
        // fastjson's default serialization leaves out keys whose value is null, so an unset id is
        // absent from the text rather than written as null.
        JSONObject info = new JSONObject();
        info.put("appId", sdk.getAppId());
        info.put("appVersion", sdk.getAppVersion());
        info.put("hooAppId", sdk.getHooAppId());
        return info.toJSONString();
    }

    @Override
    public void createShortCut(String context) {
    }

    @Override
    public void navigateTo(JSONObject data, JSCallback callback) {
        if (callback != null) {
            callback.invoke("{}");
        }
    }
}
