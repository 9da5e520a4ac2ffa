// Stand-in for DCloud's io.dcloud.common.core.permission.PermissionControler: asks the system for
// the permissions through the activity.
package io.dcloud.common.core.permission;

import android.app.Activity;

public class PermissionControler {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
