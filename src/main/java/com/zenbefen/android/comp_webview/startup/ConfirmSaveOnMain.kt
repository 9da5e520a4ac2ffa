/*
 * Saves a base64 image through CommonMethods.saveBase64Image and replies to the page with a JSON
 * flag, for example {"success":"1"} on success and {"success":"0"} on failure.
 */
package com.zenbefen.android.comp_webview.startup

import android.content.Context
import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction
import com.zenbefen.android.lib_architecture.util.CommonMethods

suspend fun confirmSaveOnMain(
    data: String,
    context: Context,
    callback: CallBackFunction
) {

    // The permission check is repeated here, so a caller that skips confirmSave gets a failed
    // answer rather than a save attempt.
    if (CommonMethods.checkStoragePermission()) {
        //有存储权限，执行存储功能
        CommonMethods.saveBase64Image(
            data,
            context
        ) { success ->
            //返回结果
            callback.onCallBack(
                "{\"success\":\"${if (success) 1 else 0}\"}"
            )
        }

    } else {
        //没有存储权限，直接返回结果
        callback.onCallBack("{\"success\":\"0\"}")
    }


}
