/*
 * Lists the coarse and fine location permissions and checks them together; hasPermissions is true
 * when every permission is granted, and also for an empty array, since all() holds when there is
 * nothing to check.
 */
package com.zenbefen.android.mod_home.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * The location permissions and whether they are all granted.
 */
object LocationPermissions {
    fun getLocationPermissions(): Array<String> = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }
}
