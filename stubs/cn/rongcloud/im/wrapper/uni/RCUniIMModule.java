// Stand-in for cn.rongcloud.im.wrapper.uni.RCUniIMModule (RongCloud's uni-app IM plug-in, not served): the JS
// bridge of the IM SDK. No IM service is reachable here: every call is answered with code 30002 (not available).
package cn.rongcloud.im.wrapper.uni;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class RCUniIMModule extends UniModule {
    public void invokeMethod(JSONObject data, UniJSCallback callback) {
        if (callback == null) return;
        JSONObject result = new JSONObject();
        result.put("name", data == null ? null : data.getString("name"));
        result.put("code", 30002);
        result.put("message", "IM service not available");
        callback.invoke(result);
    }
}
