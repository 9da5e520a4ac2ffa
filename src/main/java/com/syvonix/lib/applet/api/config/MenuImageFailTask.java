/*
 * Runnable posted on the UI thread when the menu icon cannot be loaded; it fails the request's
 * callback without details.
 */
package com.syvonix.lib.applet.api.config;

final class MenuImageFailTask implements Runnable {
    public final MenuImageCallback imageCallback;


    public MenuImageFailTask(MenuImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    @Override
    public void run() {
        imageCallback.callback.onFail();
    }


}
