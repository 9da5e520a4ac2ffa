/*
 * Supplies the permission arrays the app asks for, chosen by API level, plus checks for granted
 * permissions and notification state and a way into the notification settings. The media and
 * camera getters return different arrays below R, from R, and from TIRAMISU. PermissionDialog
 * compares incoming arrays against these element by element, so the order of elements here
 * matters. Every property and getter builds a new array on each call.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zenbefen.android.lib_base.base.BaseApplication

object PermissionUtils {

    /**
     * 判断权限是否申请了
     * @param permissions 权限组
     */
    fun hasPermissions(c: Context, permissions: Array<String>): Boolean {
        // Below API M permissions are granted at install, so this returns true. An empty array
        // also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        for (permission in permissions) {
            // Stops at the first permission not granted, so true means every entry is granted.
            if (ContextCompat.checkSelfPermission(c, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun getAudioPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun getCameraAudioPermissions(): Array<String> {
        // From TIRAMISU camera and audio need no storage permission. R to below TIRAMISU add
        // READ_EXTERNAL_STORAGE, and older levels add WRITE_EXTERNAL_STORAGE;
        // getCameraStoragePermissions follows the same split.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun getCameraStoragePermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun getImagePermissions(): Array<String> {
        // Images (and videos below) use READ_MEDIA_IMAGES or READ_MEDIA_VIDEO from TIRAMISU,
        // READ_EXTERNAL_STORAGE from R, and WRITE_EXTERNAL_STORAGE before that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun getVideoPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun openNotificationSettings(activity: Activity) {
        // From API O this opens the app's own notification settings. Older levels get the app
        // details screen, addressed by a package URI built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                .also { activity.startActivity(it) }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .apply {
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                .also { activity.startActivity(it) }
        }
    }

    /**
     * Uses the application instance from BaseApplication, not a passed Context.
     */
    val isNotificationEnabled: Boolean
        get() =
            NotificationManagerCompat.from(BaseApplication.getInstance()).areNotificationsEnabled()

    val writeStoragePermissions: Array<String>
        get() =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val phoneStatePermissions: Array<String>
        get() =
            arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * The order, COARSE then FINE, is what PermissionDialog's location match expects.
     */
    val locationPermissions: Array<String>
        get() =
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    val cameraPermissions: Array<String>
        get() =
            arrayOf(Manifest.permission.CAMERA)

    /**
     * Holds CALL_PHONE, not READ_PHONE_STATE; PermissionDialog treats either one alone as phone.
     */
    val phonePermissions: Array<String>
        get() =
            arrayOf(Manifest.permission.CALL_PHONE)

    val calendarPermissions: Array<String>
        get() =
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
}
