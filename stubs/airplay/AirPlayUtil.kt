// Stand-in for the DLNA/AirPlay casting SDK's controller: a host without casting finds no device.
package airplay

import android.app.Activity

class AirPlayUtil internal constructor(val activity: Activity?, val showDialog: Boolean) {
    var isStarted = false
        private set

    /** Starts looking for devices; none are found here. */
    fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }

    fun release() {
        isStarted = false
    }

    /** Casts url to the chosen device: there is none, so nothing is cast. */
    fun play(url: String?): Boolean = false
}
