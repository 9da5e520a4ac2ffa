/*
 * Receives the outcome of the main-process share. On success it first records a share event.
 * Success, error and cancel all end by bringing the applet's task back to the front.
 */
package com.syvonix.lib.applet.api.config;

import com.syvonix.lib.applet.ipc.IpcCallbacks;

class ShareMessageCallback extends IpcCallbacks.ResultCallback {
    public final ShareMessageInvoker invoker;

    public ShareMessageCallback(ShareMessageInvoker invoker) {
        this.invoker = invoker;
    }

    private void bringAppToFront() {
        ShareAppMessageApi host = invoker.api;
        host.getHost().moveTaskToFront();
    }

    @Override
    public void onSuccess(String result) {
        invoker.api.recordShareEvent(invoker.appInfo);
        bringAppToFront();
    }

    @Override
    public void onError(int code, String error) {
        bringAppToFront();
    }

    @Override
    public void onCancel() {
        bringAppToFront();
    }
}
