/*
 * Shows the floating audio player over the given activity only when floating is enabled and the
 * play state is not -1, 4 or 0. It then resumes that activity's float player and passes the play
 * state to setFloatSpeed.
 */
package com.zenbefen.android.mod_flutter

import android.app.Activity
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayManager
import app.audiofloat.FloatAudioPlayer
import app.audiofloat.FloatViewManager

internal class ShowAudioFloatAction(private val currentActivity: Activity) : () -> Unit {

    override fun invoke() {
        val audioPlayManager = AudioPlayManager
        // isFloatEnabled is checked first, so the play state is read only when floating is on.
        if (audioPlayManager.isFloatEnabled()
                && audioPlayManager.getPlayState() != -1
                && audioPlayManager.getPlayState() != 4
                && audioPlayManager.getPlayState() != 0
        ) {
            FloatViewManager.showAudioFloat(currentActivity)
            FloatAudioPlayer.factory[currentActivity].resumeFloat()
            FloatAudioPlayer.factory[currentActivity].setFloatSpeed(audioPlayManager.getPlayState())
        }
    }
}
