/*
 * Turns the JSON result of a chooseImage call into a list of local image files for the feedback
 * screen. onSuccess reads the tempFiles array, resolves each path through the current app config
 * and flags files over the size limit. Subclasses get the list through onImagesChosen, or
 * notifyFail when nothing usable came back. Every fail path reaches notifyFail with a non-null
 * JSON object, while cancel and activity-start requests are ignored.
 */
package com.syvonix.lib.applet.modules.feedback.image

import android.content.Context
import android.content.Intent

import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.log.FLog

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

abstract class ChooseImageCallback(private val context: Context, requestCode: Int) :
    ICallback {

    override fun startActivity(intent: Intent) {
        // ignore
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // ignore
    }

    override fun getEvent(): Event {
        return Event("chooseImage", JSONObject().toString())
    }

    override fun onFail() {
        notifyFail(JSONObject())
    }

    override fun onFail(result: JSONObject?) {
        notifyFail(result ?: JSONObject())
    }

    abstract fun onImagesChosen(files: List<ImageChooseFile>, overChoose: Boolean)

    abstract fun notifyFail(result: JSONObject?)

    override fun onCancel() {
        // ignore
    }

    override fun onCancel(result: JSONObject?) {
        // ignore
    }

    override fun onSuccess(result: JSONObject?) {
        FLog.d(
            "ChooseImageCallBack",
            "result = $result"
        )
        // A missing result or tempFiles key counts as failure, and notifyFail gets an empty
        // object.
        if (result == null || !result.has("tempFiles")) {
            onFail()
            return
        }
        val tempFiles = result.optJSONArray("tempFiles") ?: JSONArray()
        val isOverChoose = result.optBoolean("isOverChoose", false)
        val length = tempFiles.length()
        val files = ArrayList<ImageChooseFile>()
        for (i in 0 until length) {
            val item = tempFiles.optJSONObject(i)
            if (item != null && item.has("path")) {
                val localPath = FinAppEnv.finContext?.appConfig
                    ?.getLocalFileAbsolutePath(context, item.optString("path"))
                // Entries with no path, or with a path that cannot be resolved, are skipped
                // without notice.
                if (localPath.isNullOrEmpty()) {
                    // ignore
                } else {
                    val file = File(localPath)
                    // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, so a 12 MB file is kept
                    // but marked isOver true.
                    if (file.length() > 1024 * 1024 * 10) {
                        files.add(ImageChooseFile(file, true))
                    } else {
                        files.add(ImageChooseFile(file, false))
                    }
                }
            }
        }
        // If every entry was skipped, the call fails instead of passing an empty list.
        if (files.isEmpty()) {
            onFail()
        } else {
            onImagesChosen(files, isOverChoose)
        }
    }

}
