/*
 * Works in two steps that share maxCount. chooseImage stores the limit and starts the picker
 * through the callback. The host must then pass its activity result to onActivityResult, with a
 * callback that takes the answer. Results with any other request code are left alone, and the
 * copying runs on the calling thread.
 */
package com.syvonix.lib.applet.modules.feedback.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinContext
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Picks images from the album for the feedback form: the system picker is started, the chosen
 * images are copied into the applet's temp folder and answered as chooseImage answers
 * ({"tempFiles":[{"path":"finfile://temp/..","size":..}],"isOverChoose":..}).
 */
internal class ImageHandler(
    private val activity: Activity,
    private val finContext: FinContext,
    private val appConfig: AppConfig
) {

    /**
     * Stays 1 until chooseImage sets it; onActivityResult uses it to cut the picks.
     */
    private var maxCount = 1

    /** Starts the picker for up to args.count images (the callback starts it). */
    fun chooseImage(event: String, args: JSONObject, callback: ICallback) {
        // A count of 0 or less is raised to 1. Multiple selection is asked of the picker only when
        // more than one image is allowed.
        maxCount = args.optInt("count", 1).coerceAtLeast(1)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
        FLog.d(TAG, "$event count=$maxCount")
        callback.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // Results for other requests return with no callback call, so the host can hand every
        // result here.
        if (requestCode != REQUEST_CODE) return
        // A cancelled picker, or a result without data, ends as onCancel rather than as an empty
        // success.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel()
            return
        }
        val uris = ArrayList<Uri>()
        val clip = data.clipData
        // Several picks arrive as clipData and a single pick as data; clip items without a uri are
        // skipped.
        if (clip != null) {
            for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
        } else {
            data.data?.let { uris.add(it) }
        }
        val dir = AppletTempDirProvider.createByAppConfig(activity, appConfig).getDirForWrite()
        val tempFiles = JSONArray()
        // Only the first maxCount are copied: picking 5 with a count of 3 copies 3 and sets
        // isOverChoose to true.
        uris.take(maxCount).forEachIndexed { index, uri ->
            try {
                // The index keeps names apart within one pick, where the millisecond may repeat.
                val target = File(dir, "feedback_${System.currentTimeMillis()}_$index.img")
                activity.contentResolver.openInputStream(uri)?.use { input ->
                    target.outputStream().use { input.copyTo(it) }
                } ?: return@forEachIndexed
                tempFiles.put(JSONObject().put("path", "finfile://temp/${target.name}").put("size", target.length()))
            } catch (e: Exception) {
                FLog.e(TAG, "copy $uri", e)
            }
        }
        // Success is sent even when no image could be copied, with an empty tempFiles.
        callback.onSuccess(JSONObject().put("tempFiles", tempFiles).put("isOverChoose", uris.size > maxCount))
    }

    companion object {
        private const val TAG = "ImageHandler"
        private const val REQUEST_CODE = 0x1f0b
    }
}
