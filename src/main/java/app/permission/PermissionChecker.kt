/*
 * Maps each kind of access to the permission names it needs, choosing by API level. From Android
 * 13 (TIRAMISU), media access uses the per-type READ_MEDIA_* permissions; below it, the
 * external-storage permissions. hasPermissions checks a whole array at once, so callers pair it
 * with one of these lists.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * The permissions each kind of access needs on this Android version, and whether they are granted.
 */
object PermissionChecker {
    @JvmStatic
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        // With no context nothing can be checked, so the answer is false rather than an exception.
        if (context == null) return false
        // all() is true on an empty array, so asking about no permissions reports them as granted.
        return permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }

    @JvmStatic
    fun imagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun videoPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun audioPermissions(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun cameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    @JvmStatic
    fun cameraAudioPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    fun callPermissions(): Array<String> = arrayOf(Manifest.permission.CALL_PHONE)

    @JvmStatic
    fun phonePermissions(): Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)

    @JvmStatic
    fun locationPermissions(): Array<String> =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
