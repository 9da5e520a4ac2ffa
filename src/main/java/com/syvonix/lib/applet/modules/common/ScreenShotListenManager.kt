/*
 * Runs a single, lazily created watcher that registers a ContentObserver on the external images in
 * the media store. On each change it looks up the newest image's path and passes it to the
 * listener when the path contains "screenshot", ignoring case, and differs from the last one
 * reported. startListening and stopListening each act only when they change the state, so repeated
 * calls are harmless.
 */
package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new images and tells the listener of each one whose path names a
 * screenshot.
 */
class ScreenShotListenManager private constructor(private val context: Context) {

    interface ScreenShotListener {
        fun onShot(imagePath: String)
    }

    /**
     * Can be changed or cleared while listening, and each change is passed to whichever listener
     * is set at that moment.
     */
    private var listener: ScreenShotListener? = null

    /**
     * The media store often reports several changes for one new file, and this path keeps that
     * file from being reported more than once.
     */
    private var lastPath: String? = null

    /**
     * The Handler on the main looper makes onChange, and so the listener, run on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val path = latestImagePath() ?: return
            // For example, ".../Pictures/Screenshots/Screenshot_01.png" matches because the check
            // ignores case.
            if (path != lastPath && path.contains("screenshot", true)) {
                lastPath = path
                listener?.onShot(path)
            }
        }
    }

    private var listening = false

    fun setListener(listener: ScreenShotListener?) {
        this.listener = listener
    }

    fun startListening() {
        if (listening) return
        listening = true
        // Passing true also delivers changes for URIs beneath the images collection.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer
        )
    }

    fun stopListening() {
        if (!listening) return
        listening = false
        context.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Sorted by DATE_ADDED, newest first, so the first row is the latest image. An empty result or
     * a failed query gives null, and that change is skipped.
     */
    private fun latestImagePath(): String? = try {
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns.DATA), null, null,
            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: Exception) {
        null
    }

    companion object {
        @Volatile
        private var instance: ScreenShotListenManager? = null

        fun getInstance(context: Context): ScreenShotListenManager =
            instance ?: synchronized(this) {
                // The application context is kept so the singleton does not hold on to an
                // activity.
                instance ?: ScreenShotListenManager(context.applicationContext).also { instance = it }
            }
    }
}
