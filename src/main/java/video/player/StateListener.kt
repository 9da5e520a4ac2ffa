/*
 * Single callback reporting whether playback is running.
 */
package video.player

interface StateListener {
    fun onStateChanged(isPlaying: Boolean)
}
