// Stand-in for WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.SendAuth (WeChat SDK, not served): the sign-in
// (authorization) request.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() { return 1; }
    }
}
