/*
 * Receives playback events from a player; IjkVideoPlayer delivers each one on its event thread.
 */
package video.player

interface PlaybackCallback {
    fun onCompletion()
    fun onError(what: Int, extra: String)
    fun onInfo(what: Int, extra: String)
    fun onPrepared()
    fun onSeekComplete()
    fun onVideoSizeChanged(width: Int, height: Int)
    fun setBufferProgress(progress: Int)
}
