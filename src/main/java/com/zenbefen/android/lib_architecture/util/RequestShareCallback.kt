/*
 * Starts a share for a ShareModel through AccountManager from the given activity. When the share
 * completion lambda runs, it clears the share state first and then calls onSuccess.
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import com.zenbefen.android.lib_architecture.account.AccountManager
import com.zenbefen.android.lib_architecture.model.ShareModel

/**
 * 请求分享的回调
 */
internal class RequestShareCallback(
    private val activity: Activity,
    private val onFail: (Throwable) -> Unit,
    private val onSuccess: () -> Unit
) : Function1<ShareModel, Unit> {

    override fun invoke(shareModel: ShareModel) {
        requestShare(shareModel)
    }

    /**
     * 分享功能
     */
    private fun requestShare(shareModel: ShareModel) {
        try {
            AccountManager.share(activity, shareModel) {
                CommonMethods.clearShareState()
                onSuccess()
            }
        } catch (throwable: Throwable) {
            // Only throwables thrown while AccountManager.share itself runs are caught here and
            // passed to onFail.
            onFail(throwable)
        }
    }
}
