// Stand-in for WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseReq (WeChat SDK, not served): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
