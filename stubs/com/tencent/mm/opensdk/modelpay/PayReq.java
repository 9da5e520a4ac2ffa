// Stand-in for WeChat OpenSDK's com.tencent.mm.opensdk.modelpay.PayReq (WeChat SDK, not served): a WeChat Pay order
// handed to WeChat (which this host does not have: see WXAPIFactory).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() { return 5; }
}
