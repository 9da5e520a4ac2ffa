/*
 * Confirm listener that, on confirm, launches a GlobalScope coroutine calling
 * CommonMethods.confirmChooseImage with the stored count; cancelling does nothing.
 */
package com.zenbefen.android.lib_architecture.util

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import w7.PermissionDialogs

class ImageChooseConfirm(
    private val count: Int
) : PermissionDialogs.ConfirmListener {
    override fun confirm() {
        GlobalScope.launch {
            CommonMethods.confirmChooseImage(count)
        }
    }

    override fun onCancel() {
    }
}
