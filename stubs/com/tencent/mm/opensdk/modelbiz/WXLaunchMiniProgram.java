// Stand-in for WeChat OpenSDK's com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram (WeChat SDK, not served):
// the request that opens a WeChat mini program.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public static final int MINIPROGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public int getType() { return 19; }
    }
}
