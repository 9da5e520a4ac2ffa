/*
 * Every callback has an empty default body, so a listener overrides only the events it needs,
 * whether player state changes or user actions such as more, share, like and back.
 */
package video.player

/**
 * Playback state reported by BaseVideoPlayer to the screen that shows it.
 */
interface PlayerListener {
    fun onPreparing() {}
    fun onPlaying() {}
    fun onComplete() {}
    fun onError(code: Int, msg: String?) {}
    fun onClosed(isFinish: Boolean) {}
    fun onStatePlaying() {}
    fun onStatePaused() {}
    fun onStateCompleted() {}
    fun onFullScreenChanged(isFull: Boolean) {}
    fun onMore() {}
    fun onShare() {}
    fun onLike() {}
    fun onBack(isFullScreen: Boolean) {}
}
