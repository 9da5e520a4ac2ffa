/*
 * Keeps a list of audio player contexts, each keyed by a string id, and applies play, pause, seek,
 * stop and destroy to the context with a given id. A call for an unknown id does nothing. create
 * replaces any context that has the same id, so after create a lookup by that id finds only the
 * new one. The list has no locking.
 */
package com.syvonix.lib.applet.api.audio

import com.syvonix.lib.applet.main.host.Host

internal class InnerAudioContextManager(private val contextCallbacks: InnerAudioApi? = null, private val host: Host) {

    /**
     * Built on first use, so a manager that is never called allocates no list.
     */
    private val innerAudioContexts by lazy {
        mutableListOf<InnerAudioContext>()
    }

    fun pause(id: String) {
        innerAudioContexts.find { it.contextId == id }?.pause(true)
    }

    /**
     * Unlike release, this stops the context before destroying it and also takes it out of the
     * list, so findById returns null for this id afterwards.
     */
    fun destroy(id: String) {
        innerAudioContexts.find { it.contextId == id }?.let {
            it.stop()
            it.destroy()
            innerAudioContexts.remove(it)
        }
    }

    /**
     * Unlike destroy, stop stops playback but keeps the context in the list.
     */
    fun stop(id: String) {
        innerAudioContexts.find { it.contextId == id }?.stop()
    }

    /**
     * playMillisTime and playCompleteCallback are handed to the new context unchanged. VoiceApi
     * passes the voice duration and a callback that destroys the context.
     */
    fun create(id: String, src: String, startTime: Double, autoplay: Boolean, loop: Boolean, volume: Float, playbackRate: Float, playMillisTime: Long? = null, playCompleteCallback: InnerAudioContext.StopTimeCallback? = null) {
        // Removing entries with this id first leaves one context per id, so find returns the new
        // one. Removed entries are stopped and destroyed first.
        innerAudioContexts.filter { it.contextId == id }.forEach { it.stop(); it.destroy() }
        innerAudioContexts.removeAll { it.contextId == id }
        innerAudioContexts.add(InnerAudioContext(contextCallbacks, host.activity, host, id, src, startTime, false, autoplay, loop, volume, playbackRate, playMillisTime, playCompleteCallback))
    }

    fun setSource(id: String, src: String, autoplay: Boolean, loop: Boolean, seekSec: Double, obeyMuteSwitch: Boolean, volume: Float, playbackRate: Float, duration: Long? = null) {
        // Calls play again on the existing context with the new source, so it does nothing unless
        // create has already run for this id.
        innerAudioContexts.find { it.contextId == id }?.play(src, autoplay, false, seekSec, loop, volume, playbackRate, duration)
    }

    fun seek(id: String,  position: Double) {
        val ctx = innerAudioContexts.find { it.contextId == id }
        ctx?.seek(true, position, true)
    }

    /** An explicit play() ([isPlayMethod]) starts the player even without autoplay. */
    fun play(id: String, src: String, isPlayMethod: Boolean, autoplay: Boolean, startTime: Double, loop: Boolean, volume: Float, playbackRate: Float) {
        innerAudioContexts.find { it.contextId == id }?.play(src, autoplay, isPlayMethod, startTime, loop, volume, playbackRate, null)
    }

    /**
     * Destroys every context but neither stops nor removes them, so findById can still return a
     * destroyed context afterwards.
     */
    fun release() {
        innerAudioContexts.forEach { it.destroy() }
    }

    fun findById(id: String): InnerAudioContext? {
        return innerAudioContexts.find { it.contextId == id }
    }

}
