/*
 * Shows one shared dialog that explains a permission or privacy request and reports the user's
 * choice through PermissionDialogCallback. requestPermissions maps the requested array to a
 * PermissionAction and picks a tip string. It then passes through showPermissionDialog,
 * showApplyDialog and showDialogOnUiThread, which add the title and button labels and post
 * showPrivacyDialog to the Activity's UI thread. The object keeps one currentDialog and one
 * back-key flag for the whole process, so a new request is dropped while a dialog is showing.
 * getPermissionTip reuses the same mapping to pick a denial message.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.TextView
import app.util.StringResources
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.util.permissino.PermissionAction
import java.util.Arrays

object PermissionDialog {
    /**
     * Most recent dialog built by showPrivacyDialog. Both buttons dismiss this field rather than
     * their own dialog, and showDialogOnUiThread checks it to refuse overlapping dialogs.
     */
    private var currentDialog: AlertDialog? = null
    //第一次收到的back键抬起事件只忽略一次
    private var ignoreNextBack = true

    /**
     * Builds, shows, sizes and wires the dialog, so it has to run on the UI thread;
     * showDialogOnUiThread posts it there. height is a multiple of a tenth of one screen side.
     */
    fun showPrivacyDialog(
        context: Context,
        height: Float,
        confirmText: String?,
        cancelText: String?,
        title: String?,
        content: String?,
        callback: PermissionDialogCallback?
    ) {
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_privacy_base_policy, null, false)
        currentDialog = AlertDialog.Builder(context, R.style.privacy_dialog_style).setView(dialogView).create()

        // Taps outside do nothing, so the only ways out are the two buttons and the back key.
        currentDialog?.setCanceledOnTouchOutside(false);

        // Returns true for the back key, so the dialog's own back handling does not run after this
        // listener; other keys still go on to it.
        currentDialog?.setOnKeyListener { di, i, event ->
            if (i == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // The flag belongs to the object and is only ever set to false, so only the first
                // back key-up of the whole process is swallowed. Each later one, in any dialog,
                // cancels.
                if (ignoreNextBack) {
                    ignoreNextBack = false
                } else {
                    callback?.cancel()
                    di.dismiss()
                }
            }

            return@setOnKeyListener i == KeyEvent.KEYCODE_BACK
        }

        currentDialog?.show()
        val dialogWindow = currentDialog?.window

        dialogWindow?.let {
            // A transparent window lets only the inflated layout's own background show.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = dialogWindow.attributes
            val screen: DisplayMetrics = context.resources.displayMetrics
            val ori = context.resources.configuration.orientation
            // Integer division happens before the float multiply. A 1080x2400 portrait screen with
            // height 3f gives 2400/10*3 = 720 px high and 1080/10*8 = 864 px wide. The same screen
            // in landscape (2400x1080) takes height from widthPixels and width from heightPixels,
            // giving the same 720 and 864.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                layoutParams.height = (screen.widthPixels / 10 * height).toInt()
                layoutParams.width = screen.heightPixels / 10 * 8
            } else { //竖屏
                layoutParams.height = (screen.heightPixels / 10 * height).toInt()
                layoutParams.width = screen.widthPixels / 10 * 8
            }

            dialogWindow.attributes = layoutParams
        }


        val privacyTitle = dialogView.findViewById<TextView>(R.id.privacy_title)
        val privacyContent = dialogView.findViewById<TextView>(R.id.privacy_content)
        val privacyTxtCancel = dialogView.findViewById<TextView>(R.id.privacy_txt_cancel)
        val privacyTxtCommit = dialogView.findViewById<TextView>(R.id.privacy_txt_commit)

        // An empty or null confirmText keeps the layout's own text, while an empty cancelText
        // falls back to hmas_cancel.
        if (!TextUtils.isEmpty(confirmText)) privacyTxtCommit.text = confirmText
        if (!TextUtils.isEmpty(cancelText)) privacyTxtCancel.text = cancelText else privacyTxtCancel.text =
            StringResources.getString(R.string.hmas_cancel)

        privacyTitle.text = title
        privacyContent.text = content

        privacyContent.movementMethod = LinkMovementMethod.getInstance()

        // Both buttons report to the callback first and then dismiss; with a null callback they
        // only close the dialog.
        privacyTxtCommit.setOnClickListener {
            callback?.confirm()
            currentDialog?.dismiss()
        }

        privacyTxtCancel.setOnClickListener {
            callback?.cancel()
            currentDialog?.dismiss()
        }
    }

    /**
     * Shows the explanation dialog at 3 tenths of the screen for a recognised set. For an
     * unrecognised set it calls confirm() at once and shows nothing, but with a null callback it
     * goes on to show a dialog with an empty tip.
     */
    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        permissionCallbck: PermissionDialogCallback?
    ) {
        var tip = ""
        val permissionName = resolvePermissionAction(permissions)
        when (permissionName) {
            PermissionAction.storage -> tip = context.getString(R.string.hmas_apply_storage_permissions_tip)
            PermissionAction.camera -> tip = context.getString(R.string.hmas_apply_camera_permissions_tip)
            PermissionAction.audio -> tip = context.getString(R.string.hmas_apply_audio_permissions_tip)
            PermissionAction.camera_audio -> tip = context.getString(R.string.hmas_apply_camera_audio_permissions_tip)
            PermissionAction.calendar -> tip = context.getString(R.string.hmas_apply_calendar_permissions_tip)
            PermissionAction.phone -> tip = context.getString(R.string.hmas_apply_phone_state_permissions_tip)
            PermissionAction.short_cut -> tip = context.getString(R.string.hmas_apply_shortcut_permissions_tip)
            PermissionAction.location -> tip = context.getString(R.string.hmas_apply_location_permissions_tip)
            PermissionAction.contacts -> tip = context.getString(R.string.hmas_apply_address_permissions_tip)
            else -> {
                if (permissionCallbck != null) {
                    permissionCallbck.confirm()
                    return
                }
            }
        }
        showPermissionDialog(context, tip, 3f, permissionName.toString(), permissionCallbck)
    }

    /**
     * Arrays.equals compares length and each element in order, so order matters. [READ_CALENDAR,
     * WRITE_CALENDAR] and its reverse are both listed, but [ACCESS_FINE_LOCATION,
     * ACCESS_COARSE_LOCATION] ends as unknown. Branches are tried top to bottom, the first match
     * wins, and the version-dependent PermissionUtils arrays change what matches on each API
     * level.
     */
    private fun resolvePermissionAction(permissions: Array<String>): PermissionAction {
        return if (Arrays.equals(permissions, PermissionUtils.locationPermissions) ||
            Arrays.equals(
                permissions,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            )
        ) {
            PermissionAction.location
        } else if (Arrays.equals(permissions, PermissionUtils.writeStoragePermissions) ||
            Arrays.equals(
                permissions,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        ) {
            PermissionAction.storage
        } else if (Arrays.equals(permissions, PermissionUtils.getImagePermissions())) {
            PermissionAction.storage
        } else if (Arrays.equals(permissions, PermissionUtils.getVideoPermissions())) {
            PermissionAction.storage
        } else if (Arrays.equals(permissions, PermissionUtils.getCameraStoragePermissions()) ||
            Arrays.equals(
                permissions, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) ||
            Arrays.equals(permissions, arrayOf(Manifest.permission.CAMERA))
        ) {
            PermissionAction.camera
        } else if (Arrays.equals(permissions, PermissionUtils.getAudioPermissions())) {
            PermissionAction.audio
        } else if (Arrays.equals(permissions, PermissionUtils.getCameraAudioPermissions())) {
            PermissionAction.camera_audio
        } else if (Arrays.equals(
                permissions, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            ) ||
            Arrays.equals(
                permissions, arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            )
        ) {
            PermissionAction.calendar
        } else if (Arrays.equals(permissions, arrayOf(Manifest.permission.READ_PHONE_STATE)) ||
            Arrays.equals(permissions, PermissionUtils.phonePermissions)
        ) {
            PermissionAction.phone
        } else if (Arrays.equals(
                permissions,
                arrayOf("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT")
            )
        ) {
            PermissionAction.short_cut
        } else if (Arrays.equals(permissions, arrayOf(Manifest.permission.READ_CONTACTS))) {
            PermissionAction.contacts
        } else PermissionAction.unknown
    }

    /**
     * 获取权限对应的提示
     */
    fun getPermissionTip(c: Context, permissions: Array<String>): String {
        var tip = ""
        // phone, short_cut and contacts return an empty string, while camera_audio and unknown
        // share the generic check tip.
        when (resolvePermissionAction(permissions)) {
            PermissionAction.location -> tip = c.resources.getString(R.string.hmas_no_permission_location_tip)
            PermissionAction.storage -> tip = c.resources.getString(R.string.hmas_no_permission_storage_tip)
            PermissionAction.camera -> tip = c.resources.getString(R.string.hmas_no_permission_camera_tip)
            PermissionAction.audio -> tip = c.resources.getString(R.string.hmas_no_permission_audio_tip)
            PermissionAction.calendar -> tip = c.resources.getString(R.string.hmas_no_permission_calendar_tip)
            PermissionAction.phone, PermissionAction.short_cut, PermissionAction.contacts -> {}
            else -> tip = c.resources.getString(R.string.hmas_no_permission_check_tip)
        }

        return tip
    }

    /**
     * 展示权限的dialog
     */
    fun showPermissionDialog(
        mContext: Context,
        tip: String,
        height: Float,
        permissionName: String,
        dialogCallback: PermissionDialogCallback?
    ) {
        val title = mContext.getString(R.string.hmas_permission_apply)

        showApplyDialog(mContext, title, tip, height, permissionName, dialogCallback)
    }


    /**
     * 应用程序申请权限dialog
     */
    fun showApplyDialog(
        mContext: Context,
        title: String,
        content: String,
        height: Float,
        permissionName: String,
        callback: PermissionDialogCallback?
    ) {
        showDialogOnUiThread(
            mContext,
            title,
            content,
            StringResources.getString(R.string.hmas_agree),
            StringResources.getString(R.string.hmas_cancel),
            height,
            permissionName,
            callback
        )
    }

    private fun showDialogOnUiThread(
        mContext: Context,
        title: String,
        content: String,
        doneString: String?,
        cancelString: String?,
        height: Float,
        permissionName: String,
        callback: PermissionDialogCallback?
    ) {
        // A request made while a dialog is showing is dropped without touching its callback, so
        // that caller gets neither confirm() nor cancel().
        if (currentDialog != null && currentDialog!!.isShowing) {
            return
        }
        // A non-Activity Context makes the cast throw. The result becomes null and the request
        // ends silently, again with no callback.
        val activity = try {
            mContext as Activity
        } catch (e: Exception) {
            null
        }
        if (activity == null) return

        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it.
        activity.runOnUiThread {
            showPrivacyDialog(mContext, height, doneString, cancelString, title, content, callback)
        }
    }

    /**
     * confirm() runs on the agree button, and also directly from requestPermissions for
     * unrecognised sets. cancel() runs on the cancel button and on back key-ups after the first.
     */
    interface PermissionDialogCallback {
        /* 确认权限申请 */
        fun confirm()

        /** 取消，依旧保持没有权限的状态  */
        fun cancel()
    }
}
