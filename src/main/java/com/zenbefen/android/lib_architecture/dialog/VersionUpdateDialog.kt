/*
 * Shows details of an available app version and lets the user open its download link.
 * getBindingVariables binds the VersionResult to the layout variable BR.newVersion. Confirm opens
 * download_url in a viewer chosen by ACTION_VIEW, and both buttons dismiss. versionResult must be
 * assigned before anything reads it.
 */
package com.zenbefen.android.lib_architecture.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.base.BaseMvvmDialogFragment
import com.zenbefen.android.lib_architecture.databinding.DialogVersionUpdateBinding
import com.zenbefen.android.lib_architecture.model.VersionResult
import com.zenbefen.android.lib_architecture.BR

/**
 * versionResult must be set before the dialog is shown; it is kept in the arguments, so the dialog
 * the fragment manager recreates after rotation or process restore shows the same version.
 */
class VersionUpdateDialog : BaseMvvmDialogFragment<DialogVersionUpdateBinding>() {

    /**
     * The setter replaces the whole arguments bundle with one holding only this value. The getter
     * throws if the setter was never called.
     */
    var versionResult: VersionResult
        get() = requireArguments().getSerializable("versionResult") as VersionResult
        set(value) { arguments = Bundle().apply { putSerializable("versionResult", value) } }

    override fun getLayoutId(): Int {
        return R.layout.dialog_version_update
    }

    /**
     * Reads versionResult, so it throws if the dialog was shown before versionResult was assigned.
     */
    override fun getBindingVariables(): Map<Int, Any> {
        return mapOf(
            BR.newVersion to versionResult
        )
    }

    override fun initData() {
        binding.close.setOnClickListener(::onCloseClick)
        binding.confirm.setOnClickListener(::onConfirmClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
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

    fun onConfirmClick(view: View?) {
        // A null download_url skips opening the link, and the click only dismisses.
        versionResult.download_url?.let {
            openDownloadUrl(it)
        }
        dismiss()
    }

    fun openDownloadUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // startActivity throws ActivityNotFoundException when no installed app handles the parsed
        // URI, for example a URL without a scheme.
        startActivity(intent)
    }

}
