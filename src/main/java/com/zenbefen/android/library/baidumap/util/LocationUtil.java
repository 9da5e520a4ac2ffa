package com.zenbefen.android.library.baidumap.util;

import android.app.AlertDialog;
import android.content.Context;

import com.zenbefen.android.factory.util.permission.Permission;
import com.zenbefen.android.factory.util.permission.PermissionBaseUtil;
import com.zenbefen.thirdlibrary.easypermissions.EasyPermissions;

/**
 * Location helpers of the map screens.
 */
public class LocationUtil {

    /**
     * Goes on at once when location may be used; otherwise first tells the user why it is asked for,
     * and goes on only when they agree.
     */
    public static void checkLocationPermissionDialog(Context context, PermissionBaseUtil.PermissionCallbck callback) {
        if (EasyPermissions.hasPermissions(context, Permission.Group.LOCATION)) {
            callback.confirm();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("位置权限")
                .setMessage("需要获取您的位置信息，以便为您提供附近的站点和线路")
                .setPositiveButton("确定", (d, w) -> callback.confirm())
                .setNegativeButton("取消", (d, w) -> callback.cancle())
                .show();
    }
}
