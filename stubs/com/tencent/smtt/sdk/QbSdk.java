// Stand-in for Tencent X5 (TBS) QbSdk (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * The X5 core is never installed on this host: its version is 0 and it cannot be loaded, so every caller
 * falls back to the system WebView.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static boolean canLoadX5(Context context) {
        return false;
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    /**
     * Both callbacks run at once on the caller's thread and report no X5 core, where the SDK first
     * prepares the core in the background and calls back later.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    private static TbsListener tbsListener;

    public static void disableSensitiveApi() {
    }

    public static void reset(Context context) {
    }

    public static void setDownloadWithoutWifi(boolean withoutWifi) {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    /** No core can be installed here: the install reports failure (any code but 200) to the listener. */
    public static void installLocalTbsCore(Context context, int version, String apkPath) {
        if (tbsListener != null) {
            tbsListener.onInstallFinish(-1);
        }
    }
}
