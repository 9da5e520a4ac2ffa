/*
 * A boolean callback that shows either a saved-to-album toast or a save-failure toast. It posts to
 * the activity's UI thread, so it can be invoked from a background thread.
 */
package com.zenbefen.android.comp_webview.startup

import android.app.Activity
import app.util.ToastUtils2
import com.zenbefen.android.lib_base.R

internal class SaveResultCallback(
    private val mActivity: Activity
) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        mActivity.runOnUiThread {
            showSaveResultToast(result)
        }
    }

    companion object {
        private fun showSaveResultToast(result: Boolean) {
            ToastUtils2.showToast(if (result) R.string.hmas_successfully_saved_to_album else R.string.hmas_save_failure)
        }
    }
}
