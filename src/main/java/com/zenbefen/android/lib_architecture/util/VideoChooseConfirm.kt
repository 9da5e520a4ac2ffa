/*
 * Confirm listener that launches CommonMethods.confirmChooseVideo in a GlobalScope coroutine on
 * confirm; onCancel does nothing.
 */
package com.zenbefen.android.lib_architecture.util

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import w7.PermissionDialogs

class VideoChooseConfirm : PermissionDialogs.ConfirmListener {
    override fun confirm() {
        GlobalScope.launch {
            CommonMethods.confirmChooseVideo()
        }
    }

    override fun onCancel() {
    }
}
