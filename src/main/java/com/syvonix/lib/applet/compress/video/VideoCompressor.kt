/*
 * Re-encodes a video's picture track and copies its first audio track into an MP4 file. compress
 * wraps a config in a Task. start runs transcode on the AsyncTask thread pool and reports through
 * the listeners set beforehand, while isSuccessful calls doInBackground directly and blocks its
 * caller without any listener. transcode opens the source twice, once for video and once for
 * audio. It pumps the video through decoder and encoder in one loop, writing the encoded samples
 * to the muxer, and then appends every audio sample. A failure deletes the partial output.
 */
package com.syvonix.lib.applet.compress.video

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.AsyncTask
import com.syvonix.lib.applet.modules.log.FLog
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/**
 * Re-encodes a video's picture as H.264 at the config's bit rate, frame rate and scale through the
 * platform's codecs and copies its sound as it is. [Task.start] runs it in the background, [Task.isSuccessful] on the
 * calling thread.
 */
object VideoCompressor {
    private const val TAG = "VideoCompressor"
    /**
     * The 10 ms wait that each dequeue call passing it allows, so one loop pass never blocks long
     * on a buffer that isn't ready.
     */
    private const val TIMEOUT_US = 10_000L

    /**
     * Keeps the application context, so a running task holds on to no activity; nothing runs until
     * start or isSuccessful is called.
     */
    @JvmStatic
    fun compress(context: Context, config: VideoCompressConfig): Task = Task(context.applicationContext, config)

    @Suppress("DEPRECATION")
    class Task internal constructor(private val context: Context, private val config: VideoCompressConfig) :
        AsyncTask<Unit, Unit, Throwable?>() {
        // All listeners are optional. Set them before start: onPreExecute runs on start's thread,
        // while onPostExecute and onCancelled run on the main thread.
        private var success: ((File) -> Unit)? = null
        private var error: ((Throwable) -> Unit)? = null
        private var cancel: (() -> Unit)? = null
        private var complete: (() -> Unit)? = null
        private var start: (() -> Unit)? = null

        /** Run on the calling thread before the compression starts. */
        fun onStart(action: () -> Unit) = apply { start = action }

        fun onSuccess(action: (File) -> Unit) = apply { success = action }
        fun onError(action: (Throwable) -> Unit) = apply { error = action }
        fun onCancel(action: () -> Unit) = apply { cancel = action }
        fun onComplete(action: () -> Unit) = apply { complete = action }

        // An AsyncTask runs only once, so a second start throws IllegalStateException.
        // THREAD_POOL_EXECUTOR lets several tasks run side by side instead of queuing.
        fun start(): Task = apply { executeOnExecutor(THREAD_POOL_EXECUTOR) }

        /** Compresses on this thread: whether the output was written. */
        fun isSuccessful(): Boolean = doInBackground() == null

        override fun onPreExecute() {
            start?.invoke()
        }

        // Returns the failure instead of throwing it, so onPostExecute can choose between success
        // and error; null means the output was fully written.
        override fun doInBackground(vararg params: Unit?): Throwable? = try {
            transcode(context, config)
            null
        } catch (t: Throwable) {
            FLog.e(TAG, "compress ${config.srcPath ?: config.srcUri} failed: $t")
            // Removes the partly written file, so a failed run leaves nothing at dstPath.
            File(config.dstPath).delete()
            t
        }

        // complete runs after success or error, never in their place.
        override fun onPostExecute(result: Throwable?) {
            if (result == null) success?.invoke(File(config.dstPath)) else error?.invoke(result)
            complete?.invoke()
        }

        // A cancelled task skips onPostExecute, so complete has to be called here as well.
        override fun onCancelled() {
            cancel?.invoke()
            complete?.invoke()
        }
    }

    /**
     * A content uri wins over srcPath. With neither set, srcPath!! throws, and doInBackground
     * reports that as the error.
     */
    private fun openSource(context: Context, config: VideoCompressConfig): MediaExtractor = MediaExtractor().apply {
        val uri = config.srcUri
        if (uri != null) setDataSource(context, uri, null) else setDataSource(config.srcPath!!)
    }

    /**
     * The index of the first track whose MIME type starts with kind, for example "video/avc" for
     * "video/", or -1 when no track matches.
     */
    private fun trackOf(extractor: MediaExtractor, kind: String): Int =
        (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(kind) == true
        } ?: -1

    /**
     * Each extractor keeps its own read position, so the audio one stays at the start while the
     * video is pumped through the codecs.
     */
    private fun transcode(context: Context, config: VideoCompressConfig) {
        val video = openSource(context, config)
        val audio = openSource(context, config)
        val videoTrack = trackOf(video, "video/")
        require(videoTrack >= 0) { "no video track" }
        video.selectTrack(videoTrack)
        val inFormat = video.getTrackFormat(videoTrack)
        val width = inFormat.getInteger(MediaFormat.KEY_WIDTH)
        val height = inFormat.getInteger(MediaFormat.KEY_HEIGHT)
        // Even sizes, as YUV 4:2:0 needs.
        val outWidth = (width * config.scale / 2).roundToInt().coerceAtLeast(1) * 2
        // Worked example: 1920x1080 at scale 0.5 halves to 480 and 270, giving 960x540. At scale
        // 0.33, 1080*0.33/2 = 178.2 rounds to 178, giving 356. coerceAtLeast(1) stops a tiny scale
        // from giving a size of 0.
        val outHeight = (height * config.scale / 2).roundToInt().coerceAtLeast(1) * 2
        // A positive config value is used as it is. -1 takes the source's frame rate if its format
        // has one, and 30 otherwise.
        val fps = if (config.fps > 0) config.fps else inFormat.intOr(MediaFormat.KEY_FRAME_RATE, VideoCompressConfig.DEFAULT_FPS)
        val outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight).apply {
            // Chosen the same way as fps: a positive config value, else the source's bit rate,
            // else 1,500,000.
            setInteger(MediaFormat.KEY_BIT_RATE,
                if (config.bitRate > 0) config.bitRate else inFormat.intOr(MediaFormat.KEY_BIT_RATE, VideoCompressConfig.DEFAULT_BIT_RATE))
            setInteger(MediaFormat.KEY_FRAME_RATE, fps)
            // Asks for one key frame per second of output.
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
        }
        val decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!)
        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        val muxer = MediaMuxer(config.dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            decoder.configure(inFormat, null, null, 0)
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            decoder.start()
            encoder.start()
            // The muxer starts at the encoder's first format change, and tracks can only be added
            // before that, so the audio track is added up front.
            val audioTrack = trackOf(audio, "audio/")
            val audioOut = if (audioTrack >= 0) {
                audio.selectTrack(audioTrack)
                muxer.addTrack(audio.getTrackFormat(audioTrack))
            } else -1
            var videoOut = -1
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var decodeDone = false
            // Pictures closer than one frame of the output rate to the last kept one are dropped.
            var nextFrameUs = Long.MIN_VALUE
            var encodeDone = false
            // Each pass feeds at most one sample to the decoder, passes at most one picture to the
            // encoder and drains at most one encoded buffer. The loop ends only when the encoder
            // reports end of stream.
            while (!encodeDone) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = video.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        // A negative size means the source has no more samples, so the decoder
                        // gets an empty end-of-stream buffer.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, video.sampleTime, 0)
                            video.advance()
                        }
                    }
                }
                if (!decodeDone) {
                    val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index >= 0) {
                        // Each kept picture goes to the encoder as it is, or scaled (both YUV 4:2:0).
                        val frame = decoder.getOutputBuffer(index)!!
                        val eos = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        // Example: at fps 15 the step is 1,000,000 / 15 = 66,666 µs. From a 30 fps
                        // source the pictures at 0, 66,666 and 133,332 µs are kept and those
                        // between them are dropped. The end-of-stream buffer always passes, so the
                        // encoder gets the flag.
                        if (eos || info.presentationTimeUs >= nextFrameUs) {
                            nextFrameUs = info.presentationTimeUs + 1_000_000L / fps
                            // Waits with no timeout, since the decoder's buffer stays held until
                            // the picture is copied.
                            val encoderIn = encoder.dequeueInputBuffer(-1)
                            val buffer = encoder.getInputBuffer(encoderIn)!!
                            buffer.clear()
                            // Scales only when the size changes and the buffer has data; an empty
                            // end-of-stream buffer takes the copy branch with size 0.
                            val size = if (info.size > 0 && (outWidth != width || outHeight != height)) {
                                frame.position(info.offset)
                                scaleYuv420(frame, width, height, buffer, outWidth, outHeight)
                                buffer.position()
                            } else {
                                // The copy is cut to the encoder buffer's room, and the limit and
                                // position select only the picture's bytes.
                                minOf(info.size, buffer.remaining()).also {
                                    frame.limit(info.offset + it).position(info.offset)
                                    buffer.put(frame)
                                }
                            }
                            encoder.queueInputBuffer(encoderIn, 0, size, info.presentationTimeUs,
                                if (eos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        }
                        // The buffer goes back to the decoder whether the picture was kept or
                        // dropped, or the decoder would run out of output buffers.
                        decoder.releaseOutputBuffer(index, false)
                        decodeDone = eos
                    }
                }
                val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // The video track is added and the muxer started only when the encoder reports its
                // actual output format.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoOut = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                } else if (index >= 0) {
                    // Codec-config and empty buffers are skipped, and only the picture samples are
                    // written.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                        muxer.writeSampleData(videoOut, encoder.getOutputBuffer(index)!!, info)
                    }
                    encodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    encoder.releaseOutputBuffer(index, false)
                }
            }
            if (audioOut >= 0) {
                val buffer = ByteBuffer.allocate(256 * 1024)
                while (true) {
                    val size = audio.readSampleData(buffer, 0)
                    if (size < 0) break
                    // Each audio sample keeps its source timestamp and flags and is written
                    // unchanged.
                    info.set(0, size, audio.sampleTime, audio.sampleFlags)
                    muxer.writeSampleData(audioOut, buffer, info)
                    audio.advance()
                }
            }
            muxer.stop()
        } finally {
            // Runs whether transcode succeeds or throws, so every codec, the muxer and both
            // extractors are freed.
            decoder.release()
            encoder.release()
            muxer.release()
            video.release()
            audio.release()
        }
    }

    private fun MediaFormat.intOr(key: String, default: Int): Int = if (containsKey(key)) getInteger(key) else default

    /** Nearest-neighbour scaling of a planar YUV 4:2:0 picture from [src]'s position into [dst]. */
    private fun scaleYuv420(src: ByteBuffer, width: Int, height: Int, dst: ByteBuffer, outWidth: Int, outHeight: Int) {
        // Reads with absolute gets from src's position and writes with relative puts, so dst's
        // position ends at the byte count, which the caller uses as the size.
        val base = src.position()
        fun plane(offset: Int, w: Int, h: Int, outW: Int, outH: Int) {
            for (y in 0 until outH) {
                // Nearest neighbour through integer division: shrinking a width of 1920 to 960,
                // output x 10 reads source x 10*1920/960 = 20, so every second pixel is taken;
                // rows work the same way.
                val row = base + offset + y * h / outH * w
                for (x in 0 until outW) dst.put(src.get(row + x * w / outW))
            }
        }
        // The luma plane comes first, then the two quarter-size chroma planes at width*height and
        // width*height*5/4. For 1920x1080 these start at 2,073,600 and 2,592,000.
        plane(0, width, height, outWidth, outHeight)
        plane(width * height, width / 2, height / 2, outWidth / 2, outHeight / 2)
        plane(width * height * 5 / 4, width / 2, height / 2, outWidth / 2, outHeight / 2)
    }
}
