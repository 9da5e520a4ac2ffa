/*
 * Wraps the base audio player as one shared instance that drives the floating window in
 * FloatViewManager: resumeFloat binds the change listener and shows the window, and releaseFloat
 * hides and removes it.
 */
package app.audiofloat

import android.content.Context
import com.zenbefen.android.lib_hogeview.view.audio.BaseAudioPlayer

class FloatAudioPlayer(context: Context) : BaseAudioPlayer(context) {
    /**
     * Set true once the change listener is bound; releaseFloat clears it so the next resumeFloat
     * binds again.
     */
    private var floatDetached = false

    fun releaseFloat() {
        hideFloat()
        FloatViewManager.removeFloat()
        floatDetached = false
    }

    fun resumeFloat() {
        if (!floatDetached) {
            FloatViewManager.bindChangeListener()
            floatDetached = true
        }
        FloatViewManager.showFloat()
    }

    fun setFloatSpeed(speed: Int) {
        FloatViewManager.updateSpeed(speed)
    }


    fun hideFloat() {
        FloatViewManager.hideFloat()
    }

    companion object factory{
        private var instance: FloatAudioPlayer? = null

        /**
         * Used as FloatAudioPlayer[context]; only the context of the first call builds the
         * instance, and later contexts are ignored.
         */
        operator fun get(context: Context): FloatAudioPlayer {
            if (instance == null) {
                synchronized(FloatAudioPlayer::class.java) {
                    if (instance == null) {
                        instance = FloatAudioPlayer(context)
                    }
                }
            }
            return instance!!
        }
    }
}
