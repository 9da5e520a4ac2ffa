/*
 * Points the user to a system settings screen for the PermissionAction the dialog was built with.
 * The action is stored in the fragment arguments and read back on each access. initView picks the
 * icon, title and brief for that action, and the go-to-open button opens the matching settings.
 * Only notification is handled, so any other action keeps the layout's own content and leaves that
 * button inert.
 */
package com.zenbefen.android.lib_architecture.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.base.BaseMvvmDialogFragment
import com.zenbefen.android.lib_architecture.databinding.DialogPermissionGuideBinding
import com.zenbefen.android.lib_base.util.permissino.PermissionAction
import app.permission.PermissionUtils as PermissionHelper

/**
 * Because every constructor parameter has a default, Kotlin also generates the no-argument
 * constructor the fragment manager uses when it recreates the dialog.
 */
class PermissionGuideDialog(
        permissionAction: PermissionAction = PermissionAction.unknown
) : BaseMvvmDialogFragment<DialogPermissionGuideBinding>() {

    // Kept in the arguments, so the dialog the fragment manager recreates after rotation or process
    // restore guides to the same permission.
    init { arguments = Bundle().apply { putSerializable("permissionAction", permissionAction) } }
    /**
     * Reads the arguments on every access. It throws if the arguments were cleared, or if the key
     * holds no value and the cast fails.
     */
    private val permissionAction: PermissionAction
        get() = requireArguments().getSerializable("permissionAction") as PermissionAction

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_guide
    }

    override fun initData() {
        binding.hbtGotoOpen.setOnClickListener(::onGotoOpenClick)
        binding.hivPermissionClose.setOnClickListener(::onCloseClick)
    }

    override fun initView() {
        when(permissionAction) {
            PermissionAction.notification -> {
                binding.hivPermissionIcon.setImageResource(R.drawable.dialog_notification_permission_icon)
                binding.htvPermissionTitle.text = resources.getText(com.zenbefen.android.lib_base.R.string.hmas_dialog_notification_permission_title)
                binding.htvPermissionBrief.text = resources.getText(com.zenbefen.android.lib_base.R.string.hmas_dialog_notification_permission_brife)
            }
            else -> {}
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The title flag and animation are requested before super.onCreateView, while the dialog's
        // content is not yet set.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.let {
                it.setWindowAnimations(R.style.AdvertisementAnimate)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun onCloseClick(view: View?) {
        dismiss()
    }

    fun onGotoOpenClick(view: View?) {
        // For an unhandled action the click neither opens settings nor dismisses, so only the
        // close icon closes the dialog.
        when(permissionAction) {
            PermissionAction.notification -> {
                // requireActivity throws if the fragment is no longer attached to an activity.
                PermissionHelper.openNotificationSettings(requireActivity())
                dismiss()
            }
            else -> {}
        }
    }

}
