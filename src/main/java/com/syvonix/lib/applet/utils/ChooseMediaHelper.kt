/*
 * The three public entry points differ only in the MIME types they pass to show. show builds one
 * GET_CONTENT intent for openable content and launches it for a result.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

/**
 * Opens the system's picker for images, videos or both; the choice comes back to the activity's
 * onActivityResult under the request code.
 */
object ChooseMediaHelper {

    @JvmStatic
    fun showImage(activity: Activity, multiple: Boolean, requestCode: Int, onStart: (() -> Unit)?, onFail: () -> Unit) =
        show(activity, multiple, requestCode, arrayOf("image/*"), onStart, onFail)

    @JvmStatic
    fun showVideo(activity: Activity, multiple: Boolean, requestCode: Int, onStart: (() -> Unit)?, onFail: () -> Unit) =
        show(activity, multiple, requestCode, arrayOf("video/*"), onStart, onFail)

    @JvmStatic
    fun showMixed(activity: Activity, multiple: Boolean, requestCode: Int, onStart: (() -> Unit)?, onFail: () -> Unit) =
        show(activity, multiple, requestCode, arrayOf("image/*", "video/*"), onStart, onFail)

    private fun show(
        activity: Activity, multiple: Boolean, requestCode: Int, mimeTypes: Array<String>,
        onStart: (() -> Unit)?, onFail: () -> Unit
    ) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
            if (mimeTypes.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        }
        // onStart runs before the launch, so it has already run by the time onFail reports that no
        // app can handle the intent.
        onStart?.invoke()
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            onFail()
        }
    }
}
