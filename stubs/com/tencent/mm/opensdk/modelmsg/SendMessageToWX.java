// Stand-in for WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.SendMessageToWX (WeChat SDK, not served): the
// share request; scene 0 is a chat, 1 the moments timeline.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() { return 2; }
    }
}
