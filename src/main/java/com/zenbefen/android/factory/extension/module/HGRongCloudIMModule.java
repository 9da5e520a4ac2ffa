/*
 * Bridges a uni-app script module onto the RongCloud IM wrapper it extends. Script calls reach
 * invokeMethod. When the method name is "create", it first initializes the RongIM kit with the
 * given app key, then passes the same data on to the parent. Two test methods return a fixed
 * success object, one through a callback and one directly.
 */
package com.zenbefen.android.factory.extension.module;

import android.app.Application;

import cn.rongcloud.im.wrapper.uni.RCUniIMModule;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.util.CoreUtils;
import com.zenbefen.android.util.LogUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.rong.imkit.RongIM;

public class HGRongCloudIMModule extends RCUniIMModule {

    private static final String TAG = "HGRongCloudIMModule";

    private void init(String appKey) {
        RongIM.init((Application) CoreUtils.getContext(), appKey, true, true);
    }

    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", "success");
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject result = new JSONObject();
        result.put("code", "success");
        return result;
    }

    @Override
    @UniJSMethod
    public void invokeMethod(JSONObject data, UniJSCallback uniJSCallback) {
        String methodName = data.getString("name");
        JSONObject params = data.getJSONObject("params");
        // The kit is initialized before the parent sees the create call. params must be present
        // for a create call, because it is read outside the try block.
        if ("create".equals(methodName)) {
            init(params.getString("appKey"));
        }
        // Exceptions from the parent dispatch are logged here and not rethrown to the bridge.
        try {
            super.invokeMethod(data, uniJSCallback);
        } catch (Exception e) {
            LogUtil.e("hoge", "invokeMethodFailed:" + e);
        }
    }
}
