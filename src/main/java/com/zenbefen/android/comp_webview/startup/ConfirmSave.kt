/*
 * Reports a save failure to the page when storage permission is missing; otherwise it hands the
 * base64 image to confirmSaveOnMain on the main dispatcher, which saves it and replies.
 */
package com.zenbefen.android.comp_webview.startup

import android.content.Context
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.lib_architecture.util.CommonMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun confirmSave(
    data: String,
    context: Context, callback: CallBackFunction
) {
    // Without storage permission the page is answered with a failed save.
    if (!CommonMethods.checkStoragePermission()) {
        callback.onCallBack("{\"success\":\"0\"}")
        return
    }
    // The save runs on the main dispatcher, and confirmSaveOnMain checks permission again, so a
    // refusal there still answers success 0.
    withContext(Dispatchers.Main) {
        confirmSaveOnMain(data, context, callback)

    }
}
