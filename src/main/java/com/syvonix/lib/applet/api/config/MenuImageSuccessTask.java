/*
 * Runnable posted on the UI thread with the loaded menu icon. It passes the bitmap and the request
 * state held by MenuImageCallback to MoreMenuApi, which dispatches the menu item click.
 */
package com.syvonix.lib.applet.api.config;

import android.graphics.Bitmap;

final class MenuImageSuccessTask implements Runnable {
    public final MenuImageCallback imageCallback;
    public final Bitmap bitmap;

    public MenuImageSuccessTask(MenuImageCallback imageCallback, Bitmap bitmap) {
        this.imageCallback = imageCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MoreMenuApi.forwardMenuItemClick(imageCallback.menuApi, imageCallback.info,
                imageCallback.object, bitmap, imageCallback.callback,
                imageCallback.menuCallback);
    }
}
