// Stand-in for io.rong.imkit.IMCenter (RongCloud IMKit, not served): init and connection status listeners.
// No IM service is reachable here: the status stays UNCONNECTED and listeners hear NETWORK_UNAVAILABLE on a connect.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private final List<RongIMClient.ConnectionStatusListener> listeners = new ArrayList<>();
    private String appKey;

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, boolean enablePush) {
        INSTANCE.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void addConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        listeners.remove(listener);
    }

    void notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        for (RongIMClient.ConnectionStatusListener l : new ArrayList<>(listeners)) l.onChanged(status);
    }
}
