/*
 * Maps request codes to rationale text: codes 8 and 9 each have their own text, and every other
 * code gets a general one.
 */
package com.zenbefen.android.util.rom;

import android.content.Context;

/**
 * The rationale shown when the app asks for a permission, by request code.
 */
public class PermissionConstant {
    public static String getPermissionText(Context context, int requestCode) {
        switch (requestCode) {
            case 8:
                return "需要获取您的位置信息，以便为您提供附近的站点和线路";
            case 9:
                return "需要访问您的日历，以便添加提醒";
            default:
                return "需要获取相关权限，以便正常使用该功能";
        }
    }
}
