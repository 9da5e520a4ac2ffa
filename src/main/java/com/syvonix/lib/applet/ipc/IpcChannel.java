/*
 * Declares the two calls the applet side makes on the server: a call by method name answered
 * through IpcCallbacks, and ending a running applet by id.
 */
package com.syvonix.lib.applet.ipc;

/**
 * The server side's calls as the API handlers name them; IFinAppAidlServer is the one
 * implementation, so a Function1&lt;IpcChannel, ?&gt; runs where an IFinAppAidlServer call is asked.
 */
public interface IpcChannel {
    /** Calls the host app's main-process call handler by [method] name. */
    void call(String method, String params, IpcCallbacks callback) throws android.os.RemoteException;

    void finishRunningApplet(String appId) throws android.os.RemoteException;
}
