// Stand-in for blankj utilcode's com.blankj.utilcode.util.AppUtils (AndroidUtilCode is an AAR, not served):
// facts about the running app.
package com.blankj.utilcode.util;

import android.app.Application;

public final class AppUtils {
    private AppUtils() {}

    public static String getAppPackageName() {
        Application app = com.zenbefen.android.lib_base.base.BaseApplication.getApplication();
        return app == null ? "" : app.getPackageName();
    }
}
