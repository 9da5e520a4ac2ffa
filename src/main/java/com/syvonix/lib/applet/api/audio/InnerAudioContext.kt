/*
 * Plays one audio source per context for a mini-app's inner audio API using Android's MediaPlayer,
 * and reports each state change to the service JS bridge as an onInnerAudio message tagged with
 * the context id. The constructor sets the player listeners, prepares the initial source
 * asynchronously when there is one, and subscribes to the host lifecycle. After that, play, pause,
 * seek, stop and destroy drive the player, while the prepared, completion, error and seek
 * callbacks update the shared flags and send events. Playback begins only through resumeIfNeeded,
 * which either re-prepares the source or starts the player, directly or once audio focus is
 * granted. While playing, a main-handler timer sends time updates and fires the stop-time
 * callback.
 */
package com.syvonix.lib.applet.api.audio

import android.app.Activity
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.webkit.URLUtil
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.StreamLoadUtil
import org.json.JSONObject

/**
 * Constructor values are the initial playback settings; play overwrites them on each call. A null
 * audioPolicy means the music stream, no focus request and no speaker check.
 */
class InnerAudioContext(
    private val audioPolicy: InnerAudioApi?,
    private val activity: Activity,
    private val host: Host,
    val contextId: String,
    private var src: String,
    private var startTime: Double,
    private var autoplay: Boolean,
    private var obeyMuteSwitch: Boolean,
    private var looping: Boolean,
    private var volume: Float,
    private var playbackRate: Float,
    private var stopTime: Long?,
    private var stopTimeCallback: StopTimeCallback?
) {

    /**
     * Invoked from each time update whose position in seconds has reached stopTime, so it can fire
     * on every tick after that point.
     */
    fun interface StopTimeCallback {
        fun onStopTime()
    }

    private val isGame = host.finAppInfo.isGame

    private val mediaPlayer = MediaPlayer()

    /**
     * State flags read by play, pause, seek, stop and the player callbacks. resetState clears them
     * all before a fresh prepare.
     */
    private var prepared = false
    private var playing = false
    private var paused = false
    private var stopped = false
    private var destroyed = false
    private var bufferedPercent = 0
    private var completed = false
    private var error = false

    /**
     * Only one timer chain exists at a time; a null value both marks the timer as stopped and
     * stops the runnable from posting itself again.
     */
    private var progressRunnable: Runnable? = null
    /**
     * Stream type last applied to the player, or null before any source is set; applyAudioMode
     * treats null the same as voice call.
     */
    private var streamType: Int? = null
    /**
     * True while a source is being re-prepared. It suppresses onCanplay, onSeeking and onSeeked
     * for the internal seeks made during that prepare.
     */
    private var preparing = false
    /**
     * Resume position in milliseconds saved by prepareSource. pendingSeekSec holds a deferred seek
     * in seconds. onPrepared applies the first one that is positive, else startTime.
     */
    private var pendingSeekMs: Int? = null
    private var pendingSeekSec: Double? = null

    private val audioManager: AudioManager by lazy { activity.getSystemService(Activity.AUDIO_SERVICE) as AudioManager }
    private var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * Games get one time update per second, other apps one every 500 ms.
     */
    private val progressIntervalMs: Long = if (isGame) 1000L else 500L
    private val lifecycleObserver = object : LifecycleObserverAdapter() {

        // Remembers whether the player was actually producing sound when the host stopped, so
        // onStart resumes only audio that the lifecycle paused, not audio the app paused itself.
        private var resumeOnStart = false

        override fun onStart() {
            if (playing && paused && resumeOnStart) {
                resumeIfNeeded()
                resumeOnStart = false
            }
        }

        override fun onStop() {
            if (playing) {
                resumeOnStart = false
                try {
                    resumeOnStart = mediaPlayer.isPlaying
                } catch (e: Throwable) {
                }
            }
            // Called with checkSrc false so a blank src produces no onError event during a
            // lifecycle stop.
            pause(false)
        }

    }

    init {
        setupMediaListeners()
        host.lifecycleRegistry.addObserver(lifecycleObserver)
    }

    private fun resumeIfNeeded() {
        // These two booleans are equal when the applied stream matches the policy. For example,
        // with the speaker off (voice call wanted) and STREAM_MUSIC applied, they are false and
        // true, so the source is re-prepared on the right stream instead of started.
        val isStreamTypeMusic = audioPolicy == null || audioPolicy.isSpeakerOn()
        val isStreamTypeVoiceCall = streamType == AudioManager.STREAM_MUSIC
        if (isStreamTypeMusic != isStreamTypeVoiceCall) {
            // prepareSource resumes from the saved position once prepared; onPrepared then calls
            // back here, where the stream now matches.
            prepareSource()
            return
        }

        try {
            if (!mediaPlayer.isPlaying) {
                FLog.d(TAG, "start")
                // Mixing with other audio skips focus entirely. Otherwise startPlayback runs only
                // if requestFocus is granted at once.
                if (audioPolicy == null || audioPolicy.isMixWithOther()) {
                    startPlayback()
                } else {
                    requestFocus()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stopping first guarantees a fresh runnable and removes any earlier chain, so repeated starts
     * never stack extra ticks.
     */
    private fun startProgressTimer() {
        stopProgressTimer()
        if (progressRunnable == null) {
            progressRunnable = object : Runnable {
                override fun run() {
                    // Ticks continue while paused or buffering but send no onTimeUpdate until the
                    // player is actually playing.
                    if (mediaPlayer.isPlaying) {
                        notifyTimeUpdate()
                    }
                    // Reads the field instead of this, so once stopProgressTimer nulls it, a tick
                    // already running does not post again.
                    progressRunnable?.also {
                        MainHandler.getHandler().postDelayed(it, progressIntervalMs)
                    }
                }
            }
        }
        progressRunnable?.also {
            MainHandler.getHandler().postDelayed(it, progressIntervalMs)
        }
    }

    private fun stopProgressTimer() {
        progressRunnable?.also {
            MainHandler.getHandler().removeCallbacks(it)
        }
        progressRunnable = null
    }

    private fun prepareSource() {
        // Read before reset, because reset moves the player to the idle state where the position
        // is lost.
        val resumePositionMs = mediaPlayer.currentPosition
        pendingSeekMs = resumePositionMs
        mediaPlayer.reset()
        applyAudioAttributes()
        try {
            mediaPlayer.setDataSource(src)
            mediaPlayer.prepareAsync()
            // Set only after prepareAsync succeeds. If it throws, the catch reports the error and
            // no prepare is pending.
            preparing = true
        } catch (e: Exception) {
            pendingSeekMs = null
            resetVolumeStream()
            notifyError(-1, "Failed to set, the src is invalid.")
        }
    }

    /**
     * Times are in seconds: a 200000 ms duration with bufferedPercent 40 gives duration 200.0 and
     * buffered 80.0. Negative values, such as an unknown duration, become 0.
     */
    private fun buildStateJson(): JSONObject {
        val duration = mediaPlayer.duration.coerceAtLeast(0) / 1000F
        val currentTime = mediaPlayer.currentPosition.coerceAtLeast(0) / 1000F
        // Derived from the player, not the paused flag, so buffering or an unstarted player also
        // reports paused as true.
        val paused = !mediaPlayer.isPlaying
        val buffered = duration * (bufferedPercent / 100F)
        return JSONObject().apply {
            put("duration", duration)
            put("currentTime", currentTime)
            put("paused", paused)
            put("buffered", buffered)
        }
    }

    /**
     * The listeners are attached before any data source is set, so every later prepare, including
     * ones started by play and prepareSource, reports through them.
     */
    private fun setupMediaListeners() {
        try {
            mediaPlayer.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    FLog.d(TAG, "onInfo $mp, $what, $extra")
                    when (what) {
                        MediaPlayer.MEDIA_INFO_BUFFERING_START -> notifyWaiting()
                    }
                    return true
                }
            })

            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    FLog.d(TAG, "OnPrepared $mp")
                    prepared = true
                    // A re-prepare started by prepareSource resumes the same audio silently
                    // instead of announcing it again.
                    if (!preparing) {
                        notifyCanplay()
                    }

                    val pendingSeek = pendingSeekMs
                    pendingSeekMs = null
                    // pendingSeekMs takes priority: a saved 12500 ms resume point becomes
                    // seek(12.5 s). Only when it is absent or 0 are pendingSeekSec and then
                    // startTime tried.
                    if (pendingSeek != null && pendingSeek > 0) {
                        seek(false, pendingSeek / 1000.0, false)
                    } else {
                        val pendingSeekSeconds = pendingSeekSec
                        pendingSeekSec = null
                        if (pendingSeekSeconds != null && pendingSeekSeconds > 0) {
                            seek(false, pendingSeekSeconds, false)
                        } else {
                            if (startTime > 0) {
                                seek(false, startTime, false)
                            }
                        }
                    }

                    // The paused flag blocks autoplay here, so a pause made while the source was
                    // still preparing is respected.
                    if ((autoplay || obeyMuteSwitch) && !paused) {
                        resumeIfNeeded()
                    }

                    // Cleared in a posted task instead of inline, so preparing stays set until the
                    // main handler reaches that task.
                    MainHandler.getHandler().post(object : Runnable {
                        override fun run() {
                            preparing = false
                        }
                    })
                }
            })

            mediaPlayer.setOnBufferingUpdateListener(object : MediaPlayer.OnBufferingUpdateListener {
                override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
                    FLog.d(TAG, "OnBufferingUpdate $mp, $percent")
                    // Only the latest percentage is kept; it is read when a state JSON is built.
                    if (bufferedPercent != percent) {
                        bufferedPercent = percent
                    }
                }

            })

            mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    FLog.d(TAG, "onCompletion $mp")
                    // The completed flag makes the next play re-prepare, or for games, restart the
                    // already prepared player.
                    completed = true
                    stopProgressTimer()
                    abandonFocus()
                    resetVolumeStream()
                    notifyEnded()
                }
            })

            mediaPlayer.setOnSeekCompleteListener(object : MediaPlayer.OnSeekCompleteListener {
                override fun onSeekComplete(mp: MediaPlayer?) {
                    FLog.d(TAG, "onSeekComplete $mp")
                    if (!preparing) {
                        notifySeeked()
                    }
                }
            })

            mediaPlayer.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    FLog.e(TAG, "onError $mp, $what, $extra")
                    error = true
                    stopProgressTimer()
                    abandonFocus()
                    resetVolumeStream()

                    // extra is checked first and holds the specific cause; only when it is
                    // unrecognised does the general what code pick the message.
                    when (extra) {
                        MediaPlayer.MEDIA_ERROR_IO ->
                            notifyError(10003, "MEDIA_ERROR_IO")
                        MediaPlayer.MEDIA_ERROR_MALFORMED ->
                            notifyError(10004, "MEDIA_ERROR_MALFORMED")
                        MediaPlayer.MEDIA_ERROR_UNSUPPORTED ->
                            notifyError(10004, "MEDIA_ERROR_UNSUPPORTED")
                        MediaPlayer.MEDIA_ERROR_TIMED_OUT ->
                            notifyError(10001, "MEDIA_ERROR_TIMED_OUT")
                        else -> {
                            when (what) {
                                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> notifyError(
                                    10001,
                                    "MEDIA_ERROR_SERVER_DIED"
                                )
                                MediaPlayer.MEDIA_ERROR_UNKNOWN -> notifyError(
                                    10001,
                                    "MEDIA_ERROR_UNKNOWN"
                                )
                                else -> notifyError(-1, "ERROR_UNKNOWN")
                            }
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener after it.
                    return true
                }
            })
            mediaPlayer.isLooping = looping
            mediaPlayer.setVolume(volume, volume)

            // With an empty src, no data source is set and the player stays idle until play
            // supplies one.
            if (src.isNotEmpty()) {
                // For local files of the mini-app package with stream loading enabled, src is
                // swapped for the stream-loaded file path. Network URLs and paths outside the
                // package path keep the given src. play passes its src to the player unchanged.
                val miniAppSourcePath = host.appConfig.getMiniAppSourcePath(activity)
                if (AppletCacheUtils.isStreamLoadEnabled(host.appId) && !URLUtil.isNetworkUrl(src)) {
                    if (src.contains(miniAppSourcePath)) {
                        this.src = StreamLoadUtil.getStreamLoadedAppletResPath(host, src).absolutePath
                    }
                }

                applyAudioAttributes()
                mediaPlayer.setDataSource(src)
                mediaPlayer.prepareAsync()

                // Sent only on this constructor path, after prepareAsync has been called without
                // throwing.
                notifyWaiting()
            }
        } catch (e: Exception) {
        }
    }

    private fun notifyCanplay() {
        // Carries the state JSON so the page learns the duration as soon as the source can play.
        sendEvent("onCanplay", buildStateJson())
    }

    private fun notifyEnded() {
        sendEvent("onEnded")
    }

    private fun notifyPause() {
        sendEvent("onPause")
    }

    private fun notifyPlay() {
        sendEvent("onPlay")
    }

    private fun notifySeeked() {
        sendEvent("onSeeked")
    }

    private fun notifySeeking() {
        sendEvent("onSeeking")
    }

    private fun notifyStop() {
        sendEvent("onStop")
    }

    private fun notifyTimeUpdate() {
        // Seconds as a Float. With stopTime 30, a position of 30.2 fires the callback.
        val position = mediaPlayer.currentPosition.coerceAtLeast(0) / 1000F
        sendEvent("onTimeUpdate", buildStateJson())
        // Position is read before the event is sent, and the callback runs after the event.
        stopTime?.takeIf { position >= it }?.let {
            stopTimeCallback?.onStopTime()
        }
    }

    private fun notifyWaiting() {
        sendEvent("onWaiting")
    }

    private fun requestFocus() {
        // Drops any earlier request so at most one focus request or legacy listener is held.
        abandonFocus()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Transient gain requested with music-stream attributes; the change listener only
            // logs, so a later focus loss does not pause playback.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build()
                )
                .setOnAudioFocusChangeListener(AudioFocusRequestLogger, MainHandler.getHandler())
                .build()
            // Only an immediate grant starts playback. On a failed or delayed result the player
            // stays silent and no event is sent.
            when (audioManager.requestAudioFocus(audioFocusRequest!!)) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    FLog.d(TAG, "requestAudioFocus:AUDIOFOCUS_REQUEST_FAILED")
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    FLog.d(TAG, "requestAudioFocus:AUDIOFOCUS_REQUEST_GRANTED")
                    startPlayback()
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    FLog.d(TAG, "requestAudioFocus:AUDIOFOCUS_REQUEST_DELAYED")
                }
            }
        } else {
            focusChangeListener = LegacyAudioFocusLogger
            // Pre-O path, using the same transient gain on STREAM_MUSIC. The listener is kept so
            // abandonFocus can release it.
            when (audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    FLog.d(TAG, "requestAudioFocus:AUDIOFOCUS_REQUEST_FAILED")
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    FLog.d(TAG, "requestAudioFocus:AUDIOFOCUS_REQUEST_GRANTED")
                    startPlayback()
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    FLog.d(TAG, "requestAudioFocus:AUDIOFOCUS_REQUEST_DELAYED")
                }
            }
        }
    }

    private fun resetState() {
        playing = false
        paused = false
        stopped = false
        completed = false
        error = false
        bufferedPercent = 0
        // Leaves the player itself untouched; callers reset or reuse it after this.
        prepared = false

        pendingSeekMs = null
        pendingSeekSec = null
        preparing = false
    }

    private fun applyAudioAttributes() {
        // Speaker on or no policy selects STREAM_MUSIC; a policy with the speaker off routes
        // through STREAM_VOICE_CALL. The choice is stored for applyAudioMode, resetVolumeStream
        // and the check in resumeIfNeeded.
        val streamType = if (audioPolicy == null || audioPolicy.isSpeakerOn()) {
            AudioManager.STREAM_MUSIC
        } else {
            AudioManager.STREAM_VOICE_CALL
        }
        mediaPlayer.setAudioAttributes(
            AudioAttributes.Builder().setLegacyStreamType(streamType).build()
        )
        this.streamType = streamType
    }

    private fun applyAudioMode() {
        // The voice-call stream needs communication mode, and the hardware volume keys then follow
        // that stream.
        if (streamType != AudioManager.STREAM_MUSIC) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            activity.volumeControlStream = AudioManager.STREAM_VOICE_CALL
        } else {
            audioManager.mode = AudioManager.MODE_NORMAL
            activity.volumeControlStream = AudioManager.STREAM_MUSIC
        }
    }

    private fun startPlayback() {
        try {
            applyAudioMode()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later the speed is set on each start, so a playbackRate changed by play
                // takes effect on the next resume. start is skipped if the player is already
                // playing after that.
                mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(playbackRate)
                if (!mediaPlayer.isPlaying) {
                    mediaPlayer.start()
                }
            } else {
                mediaPlayer.start()
            }
            // The flags and onPlay are set only if nothing above threw; a failed start leaves the
            // state unchanged and sends no event.
            playing = true
            paused = false
            error = false
            notifyPlay()
            startProgressTimer()
        } catch (e: Exception) {
        }
    }

    private fun notifyError(code: Int, message: String) {
        sendEvent(
            "onError",
            JSONObject()
                .put("errCode", code)
                .put("errMsg", message)
        )
    }

    /**
     * Produces, for example, {"method":"onPause","innerAudioContextId":"<id>"} on the onInnerAudio
     * channel. data is included only when given.
     */
    private fun sendEvent(name: String, data: JSONObject? = null) {
        host.sendToServiceJSBridge(
            "onInnerAudio",
            JSONObject().put("method", name).apply {
                if (data != null) {
                    put("data", data)
                }
            }.put("innerAudioContextId", contextId).toString()
        )
    }

    private fun resetVolumeStream() {
        // Hardware volume keys always go back to the music stream, but the audio mode is restored
        // only if this context switched it to communication mode.
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
        if (streamType == AudioManager.STREAM_VOICE_CALL) {
            audioManager.mode = AudioManager.MODE_NORMAL
        }
    }

    /**
     * Pre-O focus listener; it only logs focus changes and never pauses or resumes playback.
     */
    private object LegacyAudioFocusLogger :
        AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_LOSS_TRANSIENT")
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_LOSS")
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_GAIN")
                }
            }
        }
    }

    /**
     * Listener for the O and later AudioFocusRequest; like the legacy one, it only logs focus
     * changes.
     */
    private object AudioFocusRequestLogger :
        AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_LOSS_TRANSIENT")
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_LOSS")
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    FLog.d(TAG, "requestAudioFocus focusChange:AUDIOFOCUS_GAIN")
                }
            }
        }
    }

    /**
     * A no-op when no request or listener is held. Both fields are cleared so the next
     * requestFocus starts clean.
     */
    private fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.also {
                audioManager.abandonAudioFocusRequest(it)
            }
            audioFocusRequest = null
        } else {
            focusChangeListener?.also {
                audioManager.abandonAudioFocus(it)
            }
            focusChangeListener = null
        }
    }


    /* deliver actions */
    fun play(
        src: String,
        autoplay: Boolean,
        obeyMuteSwitch: Boolean,
        startTime: Double,
        looping: Boolean,
        volume: Float,
        playbackRate: Float,
        stopTime: Long?
    ) {
        try {
            if (destroyed) {
                FLog.d(TAG, "play, destroyed")
                return
            }
            val oldSrc = this.src
            val oldStartTime = this.startTime
            this.autoplay = autoplay
            this.obeyMuteSwitch = obeyMuteSwitch
            this.src = src
            this.startTime = startTime
            this.looping = looping
            this.volume = volume
            this.playbackRate = playbackRate
            this.stopTime = stopTime
            // A stale deferred seek would otherwise override the new startTime when onPrepared
            // runs.
            if (startTime != oldStartTime) {
                pendingSeekSec = null
            }

            mediaPlayer.isLooping = looping
            mediaPlayer.setVolume(volume, volume)

            when {
                // A new source or a stopped, completed or failed player needs a fresh prepare; the
                // inner when only rejects a blank src and logs the reason.
                src != oldSrc || stopped || completed || error -> {
                    when {
                        src.isBlank() -> {
                            FLog.d(TAG, "play(change src, empty src)")
                            notifyError(-1, "Failed to set, the src is invalid.")
                            return
                        }
                        src != oldSrc -> {
                            FLog.d(TAG, "play(change src)")
                        }
                        stopped -> {
                            FLog.d(TAG, "play, previous state:stopped")
                        }
                        completed -> {
                            FLog.d(TAG, "play, previous state:completion")
                        }
                        error -> {
                            FLog.d(TAG, "play, previous state:error")
                        }
                    }

                    if (isGame) {
                        // Games replay a finished clip on the still prepared player instead of
                        // reloading it. After completion, start plays from the beginning, and
                        // startTime only adds a seek. Without autoplay nothing happens.
                        if (src == oldSrc && !stopped && !error && completed) {
                            if (autoplay) {
                                resetState()
                                prepared = true
                                notifyWaiting()
                                notifyCanplay()
                                if (startTime > 0) {
                                    seek(false, startTime, false)
                                }
                                FLog.d(TAG, "play")
                                resumeIfNeeded()
                            }
                            return
                        }
                    }

                    // Full reload: flags cleared, player reset to idle, stream reapplied and an
                    // async prepare started. onPrepared then seeks and resumes.
                    resetState()
                    mediaPlayer.reset()
                    applyAudioAttributes()
                    try {
                        mediaPlayer.setDataSource(src)
                        mediaPlayer.prepareAsync()
                        notifyWaiting()
                    } catch (e: Exception) {
                        resetVolumeStream()
                        notifyError(-1, "Failed to set, the src is invalid.")
                        return
                    }
                }
                // Reached only when src is unchanged and the player is in a playable state, so a
                // blank src means nothing was ever loaded.
                autoplay && src.isBlank() -> {
                    FLog.d(TAG, "play(empty src)")
                    notifyError(-1, "Failed to set, the src is invalid.")
                }
                else -> {
                    // Clearing paused lets onPrepared resume by itself if preparation is still
                    // running.
                    paused = false
                    if (prepared && startTime != oldStartTime) {
                        FLog.d(
                            TAG,
                            "play(prepared), startTime changed, current:$startTime old:$oldStartTime, seekTo ${startTime}s..."
                        )
                        seek(false, startTime, false)
                    }
                    // If the player is not prepared yet, the resume happens in onPrepared instead.
                    if ((autoplay || obeyMuteSwitch) && prepared) {
                        FLog.d(TAG, "play")
                        resumeIfNeeded()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun stop() {
        // A blank src means nothing was loaded; that is reported as an error and the player is
        // left untouched.
        if (src.isBlank()) {
            notifyError(-1, "stop audio fail")
            return
        }
        stopProgressTimer()
        abandonFocus()
        // The player is reset after stop, so the next play prepares again through the stopped
        // branch.
        if (!stopped && !destroyed) {
            stopped = true
            resetVolumeStream()
            try {
                if (playing) {
                    FLog.d(TAG, "stop")
                    try {
                        mediaPlayer.stop()
                    } catch (e: Exception) {
                    }
                    // onStop and the final time update are sent only if playback had started,
                    // before reset clears the position.
                    notifyStop()
                    notifyTimeUpdate()
                }
            } catch (e: Exception) {
            }
            mediaPlayer.reset()
        }
    }

    fun pause(checkSrc: Boolean) {
        if (checkSrc && src.isBlank()) {
            notifyError(-1, "pause audio fail")
            return
        }
        stopProgressTimer()
        abandonFocus()
        // paused is set even when the player is not running, so a pending prepare will not
        // autoplay afterwards.
        if (!paused && !stopped && !destroyed) {
            paused = true
            resetVolumeStream()
            try {
                // The pause event and time update are sent only when sound was actually playing.
                if (mediaPlayer.isPlaying) {
                    FLog.d(TAG, "pause")
                    try {
                        mediaPlayer.pause()
                    } catch (e: Exception) {
                    }
                    notifyPause()
                    notifyTimeUpdate()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * position is in seconds. deferUntilPrepared stores it as pendingSeekSec until onPrepared;
     * internal calls pass false for both flags.
     */
    fun seek(checkSrc: Boolean, position: Double, deferUntilPrepared: Boolean) {
        if (checkSrc && src.isBlank()) {
            notifyError(-1, "seek audio fail")
            return
        }
        // Stopped or destroyed players ignore seeks; after stop the player is idle until play
        // prepares it again.
        if (!stopped && !destroyed) {
            if (deferUntilPrepared && !prepared) {
                pendingSeekSec = position
                return
            }
            FLog.d(TAG, "seekTo ${position}s")
            try {
                // Seconds become whole milliseconds, for example 12.345 becomes 12345.
                mediaPlayer.seekTo((position * 1000).toInt())
                if (!preparing) {
                    notifySeeking()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun destroy() {
        FLog.d(TAG, "destroy")
        stopProgressTimer()
        abandonFocus()
        resetVolumeStream()
        // destroyed is set before release so that later play, seek and pause calls return early
        // instead of touching the released player.
        destroyed = true
        try {
            // Wrapped because stop throws in states such as idle, for example after a stop or
            // before any source was set.
            mediaPlayer.stop()
        } catch (e: Exception) {
        }
        // Frees the native player, so this context cannot play again.
        mediaPlayer.release()
    }

    companion object {
        private const val TAG = "InnerAudioContext"
    }

}
