/*
 * Asks the launcher to pin a shortcut that opens a link inside this app, shown with the app's own
 * icon.
 */
package com.zenbefen.android.factory.util.shortcut.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Puts a shortcut on the launcher that opens a link in the app.
 */
public class ShortcutUtils {

    /**
     * Returns false without a name or link, or when the launcher can't pin; true means only that
     * the request was made, because the user still confirms it in the launcher.
     */
    public static boolean setShortCut(Activity activity, String name, String iconUrl, String outlink) {
        if (activity == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(outlink)) {
            return false;
        }
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outlink));
        // Tying the intent to this package makes the link open in this app and not in another one.
        intent.setPackage(activity.getPackageName());
        // The link doubles as the shortcut id, so pinning the same link again reuses that id.
        ShortcutInfo info = new ShortcutInfo.Builder(activity, outlink)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(activity, activity.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        return manager.requestPinShortcut(info, null);
    }
}
