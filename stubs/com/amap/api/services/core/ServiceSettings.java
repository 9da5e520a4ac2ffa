// Stand-in for com.amap.api.services.core.ServiceSettings (AMap search SDK, not served): the privacy flags.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    /**
     * These flags are only stored and never read, so searches here run without consent, which the
     * real SDK refuses.
     */
    private static boolean privacyContains, privacyShow, privacyAgree;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }
}
