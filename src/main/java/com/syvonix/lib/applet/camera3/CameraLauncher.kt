/*
 * Collects camera settings through chained setters and opens EasyCameraActivity for a result. Each
 * setter writes into a CameraConfig made from the activity and returns the launcher. Depending on
 * EasyCameraActivity.c(), start either launches at once or hands launch to EasyCameraActivity
 * inside a d_2 whose a() calls it.
 */
package com.syvonix.lib.applet.camera3

import android.app.Activity
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui.EasyCameraActivity
import com.syvonix.lib.applet.main.buildEasyCameraIntent
import com.syvonix.lib.applet.media.capture.camera.config.CameraConfig

internal class CameraLauncher(private val activity: Activity) {

    private val config: CameraConfig = CameraConfig.from(activity)

    fun setStoredDirPath(storedDirPath: String): CameraLauncher {
        config.storedDirPath = storedDirPath
        return this
    }

    fun setCaptureType(captureType: String): CameraLauncher {
        config.captureType = captureType
        return this
    }

    fun setMaxCount(maxCount: Int): CameraLauncher {
        config.maxCount = maxCount
        return this
    }

    fun setVideoEnabled(videoEnabled: Boolean): CameraLauncher {
        config.videoEnabled = videoEnabled
        return this
    }


    fun start(appId: String, requestCode: Int) {
        if (EasyCameraActivity.c()) {
            EasyCameraActivity.a(object : EasyCameraActivity.d_2 {
                override fun a() {
                    launch(appId, requestCode)
                }
            })
        } else {
            EasyCameraActivity.a(NoOpCallback)
            launch(appId, requestCode)
        }

    }

    /**
     * Attaches the config before starting, so every setting chained before start is applied; the
     * result comes back to the activity under requestCode.
     */
    private fun launch(appId: String, requestCode: Int) {
        config.attach(activity)
        activity.startActivityForResult(buildEasyCameraIntent(activity, appId), requestCode)
    }

}
