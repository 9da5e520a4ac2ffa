/*
 * Chains the app's explanation dialog to the system permission request and reduces the outcome to
 * one all-granted flag. In showPermissionRationale, confirm starts the request through
 * PermissionUtils, and cancel answers false without asking the system. requestPermissions wraps
 * this in a status stream that always opens with PENDING.
 */
package app.permission

import android.content.Context
import app.privacy.PermissionDialogs
import com.blankj.utilcode.util.PermissionUtils

/**
 * Asks for permissions the way the app does: first its explanation dialog (PermissionDialogs),
 * then the system request; the callback hears whether all were granted.
 */
object PermissionRequester {
    /**
     * Whether every asked permission was granted.
     */
    fun interface PermissionGrantCallback {
        fun onPermissionResult(allGranted: Boolean)
    }

    @JvmStatic
    fun showPermissionRationale(context: Context?, permissions: Array<String>, callback: PermissionGrantCallback) {
        // Without a context no dialog can be shown, so the callback answers false at once, on the
        // caller's thread.
        if (context == null) {
            callback.onPermissionResult(false)
            return
        }
        PermissionDialogs.showPermissionTip(context, permissions, object : PermissionDialogs.PermissionCallback {
            override fun confirm() {
                // Only the all-granted flag is passed on; the granted and denied lists that
                // PermissionUtils reports are dropped.
                PermissionUtils.permission(*permissions)
                    .callback { isAllGranted, _, _, _ -> callback.onPermissionResult(isAllGranted) }
                    .request()
            }

            override fun onCancel() {
                callback.onPermissionResult(false)
            }
        })
    }

    /**
     * The text that tells the user which permissions to turn on in the settings.
     */
    @JvmStatic
    fun permissionDeniedMessage(context: Context?, permissions: Array<String>): String =
        if (context == null) "" else PermissionDialogs.getNoPermissionTip(context, permissions)

    /** Where a request stands: PENDING until the user has answered, then GRANTED or DENIED. */
    enum class AssignStatus { PENDING, GRANTED, DENIED }

    /** Hears each change of a request's status. */
    fun interface ResultCallback {
        fun onAssign(assignStatus: AssignStatus)
    }

    /** Asks for [permissions] the app's way (explanation, then the system request). */
    @JvmStatic
    fun requestPermissions(context: Context?, permissions: Array<String>, callback: ResultCallback) {
        // PENDING goes out synchronously before any dialog; with a null context it is followed
        // immediately by DENIED.
        callback.onAssign(AssignStatus.PENDING)
        showPermissionRationale(context, permissions) { allGranted ->
            callback.onAssign(if (allGranted) AssignStatus.GRANTED else AssignStatus.DENIED)
        }
    }
}
