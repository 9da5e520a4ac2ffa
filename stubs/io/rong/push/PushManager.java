// Stand-in for io.rong.push.PushManager (RongCloud Push, not served): takes the device token to report.
// No push server is reachable: the report answers the listener with a failed result.
package io.rong.push;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType pushType, String token) {
        PushEventListener listener = RongPushClient.getPushEventListener();
        if (listener != null) listener.onTokenReportResult(pushType, -1, pushType, token);
    }
}
