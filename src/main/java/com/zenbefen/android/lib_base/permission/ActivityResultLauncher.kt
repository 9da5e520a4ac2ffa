/*
 * Starts another activity for a result and turns the returned ActivityResult into one of two
 * callbacks, chosen by its result code.
 */
package com.zenbefen.android.lib_base.permission

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

class ActivityResultLauncher :
    BaseLauncher<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) {

    var onError: (result: Int) -> Unit = {}
    var onSuccess: (result: Intent?) -> Unit = {}

    override fun onActivityResult(result: ActivityResult?) {
        // A null result also fails this test, so onError then receives 0.
        if (result?.resultCode != Activity.RESULT_OK) {
            onError(result?.resultCode ?: 0)
        } else {
            onSuccess(result.data)
        }
    }
}
