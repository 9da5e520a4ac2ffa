/*
 * Host hook: each event carries its name, the sending app's id, a payload and a reply channel.
 */
package com.zenbefen.hoosdk.framework;

/** Receives the events a running HooApp sends to the host. */
public interface HooEventCallback {
    void onHooEventReceive(String event, String appId, Object data, HooJsCallback callback);
}
