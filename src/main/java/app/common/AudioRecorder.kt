/*
 * Records microphone audio as AAC in ADTS framing into one fixed cache file, through one
 * process-wide instance. start releases any recording in progress before opening a new one, and
 * stop finishes the recording and reports the file path. Both report failures as "error" through
 * the single callback, and each recording writes over the previous one's file.
 */
package app.common

import android.content.Context
import android.media.MediaRecorder
import java.io.File

/**
 * One recording at a time into the app's cache (recording.aac); the callback hears "start",
 * "error" and the file path when stopped.
 */
class AudioRecorder private constructor(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var callback: ((String) -> Unit)? = null
    val file: File get() = File(context.cacheDir, "recording.aac")

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    fun start() {
        // Because of this release, a second start drops the unfinished recording without reporting
        // its path.
        release()
        try {
            recorder = MediaRecorder(context).apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            callback?.invoke("start")
        } catch (e: Exception) {
            // A failure in any setup step leaves no recorder, so a following stop returns at once
            // without a callback.
            recorder = null
            callback?.invoke("error")
        }
    }

    fun stop() {
        val r = recorder ?: return
        // The field is cleared before stop so that a failing stop or a repeated call never touches
        // the same recorder twice; release runs in finally either way.
        recorder = null
        try {
            r.stop()
            callback?.invoke(file.absolutePath)
        } catch (e: Exception) {
            callback?.invoke("error")
        } finally {
            r.release()
        }
    }

    fun release() {
        recorder?.let {
            try {
                it.release()
            } catch (ignored: Exception) {
            }
        }
        recorder = null
    }

    companion object {
        @Volatile
        private var instance: AudioRecorder? = null

        @JvmStatic
        fun getInstance(context: Context): AudioRecorder =
            instance ?: synchronized(this) {
                // The second null check inside the lock keeps two racing callers from making two
                // recorders; the first caller's context is the one kept.
                instance ?: AudioRecorder(context.applicationContext ?: context).also { instance = it }
            }
    }
}
