// Stand-in for io.rong.imkit.RongIM (RongCloud IMKit, not served). No IM service is reachable here:
// connect answers RC_NET_UNAVAILABLE (on the main thread, as the SDK calls back) and nobody is signed in.
package io.rong.imkit;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Application application, String appKey, boolean enablePush, boolean enableRemotePush) {
        IMCenter.init(application, appKey, enablePush);
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IMCenter.getInstance().notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            if (callback != null) callback.onError(RongIMClient.ConnectionErrorCode.RC_NET_UNAVAILABLE);
        });
    }

    public void disconnect() {
        IMCenter.getInstance().notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    public void logout() {
        IMCenter.getInstance().notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }
}
