/*
 * Two location helpers for the map screens: a permission gate and a one-shot locate. getLocation
 * builds a fresh LocationClient on each call, starts it, and tears it down on the first answer, so
 * overlapping calls each use their own client. Fixes are written into the shared static fields of
 * Variable, which other code reads.
 */
package com.zenbefen.android.library.baidumap.util;

import android.app.AlertDialog;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbefen.android.factory.util.permission.Permission;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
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
        // When the location group is already granted, no dialog is shown and confirm runs
        // synchronously, before this method returns.
        if (EasyPermissions.hasPermissions(context, Permission.Group.LOCATION)) {
            callback.confirm();
            return;
        }
        // Both buttons only report the user's choice through the callback; the dialog itself
        // requests no permission.
        new AlertDialog.Builder(context)
                .setTitle("位置权限")
                .setMessage("需要获取您的位置信息，以便为您提供附近的站点和线路")
                .setPositiveButton("确定", (d, w) -> callback.confirm())
                .setNegativeButton("取消", (d, w) -> callback.cancle())
                .show();
    }

    public static void getLocation(Context context, CurrentLocationListener listener) {
        // Shorthand that always saves the fix into Variable.
        getLocation(context, true, listener);
    }

    /**
     * Locates once (bd09ll, with the address). A GPS or network fix is kept in Variable (LAT, LNG and
     * the province, city and district names when saveToVariable) and handed to the listener; any
     * other answer, or no location client, is a failure.
     */
    public static void getLocation(Context context, final boolean saveToVariable, final CurrentLocationListener listener) {
        final LocationClient client;
        try {
            // Building the client can throw; in that case failure is reported at once and nothing
            // is started.
            client = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            if (listener != null) listener.onReceiveLocationFail();
            return;
        }
        LocationClientOption option = new LocationClientOption();
        // Coordinates come in bd09ll, the system the Baidu map uses, so a fix can be placed on the
        // map without converting it.
        option.setCoorType("bd09ll");
        // The address lookup is needed for the province, city and district names read below.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping on the first callback makes this a single fix, so no
                // later updates reach the listener.
                client.unRegisterLocationListener(this);
                client.stop();
                // Only GPS and network fixes count; any other location type goes to
                // onReceiveLocationFail. For example, a GPS fix at 39.9, 116.4 stores LAT "39.9"
                // and LNG "116.4".
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    if (saveToVariable) {
                        Variable.LAT = String.valueOf(location.getLatitude());
                        Variable.LNG = String.valueOf(location.getLongitude());
                        // Null names become empty strings, so after a saved fix these fields are
                        // never null.
                        Variable.LOCATION_PROVINCE_NAME = location.getProvince() == null ? "" : location.getProvince();
                        Variable.LOCATION_CITY_NAME = location.getCity() == null ? "" : location.getCity();
                        Variable.LOCATION_DISTRICT_NAME = location.getDistrict() == null ? "" : location.getDistrict();
                    }
                    if (listener != null) listener.onReceiveLocationSuccess(location);
                } else if (listener != null) {
                    listener.onReceiveLocationFail();
                }
            }
        });
        // The request starts only here, after the listener is registered, so the first answer
        // cannot be missed.
        client.start();
    }
}
