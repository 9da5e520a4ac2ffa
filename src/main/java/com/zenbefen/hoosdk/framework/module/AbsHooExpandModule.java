/*
 * Contract of the host methods. Three return text at once: the request header, system info and
 * host info. getUserInfo, getMobile and navigateTo answer later through a Weex JSCallback, and
 * createShortCut returns nothing.
 */
package com.zenbefen.hoosdk.framework.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

/** The host methods every HooApp may call; the host's module answers them. */
public abstract class AbsHooExpandModule extends HooModule {
    public abstract String getRequestHeader();

    public abstract String getAppSystemInfo();

    public abstract void getUserInfo(JSONObject data, JSCallback callback);

    public abstract void getMobile(JSCallback callback);

    public abstract String getHostInfo(JSONObject context);

    public abstract void createShortCut(String context);

    public abstract void navigateTo(JSONObject data, JSCallback callback);
}
