/*
 * Delivers camera preview frames to the applet's JavaScript side through a dedicated looper
 * thread. pushFrame posts each raw frame as a Message to the Handler that startFrameThread
 * creates. In J2V8 mode the handler hands the bytes to the engine's shared buffer. Otherwise it
 * appends them to a temp file and queues a URL that describes the frame's byte range, and
 * takeFrame later polls that queue and sends one URL over the service JS bridge. stop posts a
 * sentinel message that closes the stream and quits the looper, then schedules deletion of the
 * temp file.
 */
package com.syvonix.lib.applet.camera4

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.StatFs
import com.syvonix.lib.applet.api.BaseApi2
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.service.j2v8.J2V8AsyncEngine
import com.syvonix.lib.applet.service.j2v8.J2V8Engine
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.LinkedBlockingDeque
import kotlin.concurrent.thread

class CameraFrameCache(
    private val host: Host,
    private val event: String
) {
    private val activity = host.activity
    private var running = false
    private var handler: Handler? = null
    @Volatile
    private var outputStream: FileOutputStream? = null
    private var cacheFile: File? = null
    private var availableBytes = 0L
    /**
     * Frame descriptors waiting for takeFrame: the temp-file URL, then width and height. Only
     * filled outside J2V8 mode.
     */
    private val frameQueue = LinkedBlockingDeque<Triple<String, Int, Int>>()
    /**
     * Largest frame dimensions the shared buffer was last sized for; pushFrame resizes only when a
     * frame exceeds either of them.
     */
    private var frameWidth = 0
    private var frameHeight = 0
    private var directMode = false
    /**
     * Incremented on every start, so a deletion scheduled by stop can tell whether a newer session
     * has begun since.
     */
    private var startCount = 0

    val isRunning: Boolean
        get() = running

    fun start() {
        if (running) {
            return
        }
        // The mode is fixed per session here, but the frame handler re-reads the engine config on
        // every message.
        directMode = host.getServiceRuntime().getEngineConfig().isJ2V8Enabled()
        startCount++
        if (!directMode) {
            // 暂存拿到的每一帧画面的二进制流
            val tempFile = FinFileResourceUtil.getTempFinFile(activity, host.appConfig, "cameraframe.tmp")
            // The stream below opens in append mode, so a leftover file would make the first
            // frame's offset non-zero and that frame would never be sent automatically.
            if (tempFile.exists()) {
                tempFile.delete()
            }
            outputStream = FileOutputStream(tempFile, true)
            cacheFile = tempFile
            // 获取可用磁盘空间，用于控制缓存的数据量
            availableBytes = StatFs(Environment.getDataDirectory().absolutePath).availableBytes
            frameQueue.clear()
        }
        startFrameThread()
    }

    private fun startFrameThread() {
        // 使用独立的线程接收画面数据
        thread {
            // Binds a message queue to this new thread; handler stays null until the assignment
            // below runs, so stop and pushFrame cannot reach the thread before then.
            Looper.prepare()
            val looper = Looper.myLooper()
            if (looper != null) {
                handler = object : Handler(looper) {
                    override fun handleMessage(msg: Message) {
                        // arg1 等于 -1 时，表示停止接收画面数据
                        if (msg.arg1 == -1) {
                            // J2V8 模式，删除 SharedBuffer
                            if (host.getServiceRuntime().getEngineConfig().isJ2V8Enabled()) {
                                (host.jsEngine as J2V8AsyncEngine).releaseSharedBuffer()
                            }
                            // 关闭数据流
                            outputStream?.run {
                                // Cleared before closing so that later messages skip writing to a
                                // closed stream.
                                outputStream = null
                                close()
                            }
                            // 释放 Handler
                            handler?.let {
                                handler = null
                                // Quitting the looper lets Looper.loop return, which ends the
                                // thread.
                                it.looper.quit()
                            }
                            return
                        }
                        val frame = msg.obj as? ByteArray
                        val deviceOrientation = msg.data.getInt("deviceOrientation")
                        val width = msg.data.getInt("width")
                        val height = msg.data.getInt("height")
                        // J2V8 模式，直接推送给 J2V8AsyncEngine
                        if (host.getServiceRuntime().getEngineConfig().isJ2V8Enabled()) {
                            if (frame != null) {
                                pushToEngine(frame, width, height)
                            }
                        } else {
                            // 非 J2V8 模式，使用临时文件缓存方式传递
                            // 当空间够用时（占用空间 < 可用空间的一半），写入缓冲文件
                            val currentUsed = cacheFile?.length() ?: 0L
                            // Example: with 8 GB available at start the file may grow to 4 GB;
                            // past that, every frame is dropped with an error and the file is not
                            // truncated.
                            if (currentUsed >= availableBytes / 2) {
                                // 临时空间满了，通知前端
                                val result = JSONObject()
                                result.put("errMsg", "$event:fail frame cache is up to limit")
                                sendToJSBridge(result)
                                return
                            }

                            if (frame != null) {
                                outputStream?.write(frame)
                                // Flushing first makes the file length include this frame, so the
                                // offset computed below is exact.
                                outputStream?.flush()
                                cacheFile?.let {
                                    // Offset of this frame within the file: two 1000-byte frames
                                    // give skip 0 and then skip 1000, each with length 1000.
                                    val skip = it.length() - frame.size
                                    val url = FinFileResourceUtil.createTempUrl(
                                        it,
                                        "skip" to skip.toString(),
                                        "length" to frame.size.toString(),
                                        "deviceOrientation" to deviceOrientation.toString(),
                                        "originWidth" to width.toString(),
                                        "originHeight" to height.toString(),
                                        "width" to width.toString(),
                                        "height" to height.toString(),
                                        "event" to event
                                    )
                                    frameQueue.put(Triple(url, width, height))
                                    // Only the first frame of a session is sent unrequested; later
                                    // frames wait in the queue for takeFrame calls.
                                    if (skip == 0L) {
                                        // 这是第一帧
                                        takeFrame(null)
                                    }
                                }
                            }
                        }
                    }
                }
                // Blocks here processing frames until the stop message quits the looper.
                Looper.loop()
            }
        }
    }

    fun stop() {
        handler?.let {
            val msg = it.obtainMessage()
            msg.arg1 = -1
            // The sentinel is queued behind any pending frames, so those frames are handled before
            // the stream closes.
            msg.sendToTarget()
        }
        running = false
        // 等待 1s 后删除缓存文件
        val stoppedCount = startCount
        MainHandler.getHandler().postDelayed({
            // If start ran again within the second, the counts differ and the file now used by the
            // new session is kept.
            if (startCount == stoppedCount) {
                cacheFile?.delete()
            }
        }, 1000)
    }

    private fun pushToEngine(frame: ByteArray, width: Int, height: Int) {
        // Hands the frame and its dimensions to the engine's shared buffer under the name
        // "camera".
        host.jsEngine.let {
            (it as J2V8AsyncEngine).pushSharedBuffer("camera", frame, width, height)
        }
    }

    fun takeFrame(callback: ICallback?) {
        thread {
            var i = 0
            // Waits up to ten 200 ms rounds (about 2 s) for a frame; if the queue is still empty
            // afterwards, no frame is sent.
            while (i < 10) {
                if (frameQueue.isEmpty()) {
                    Thread.sleep(200)
                }
                i++
            }
            // Takes the oldest queued frame; poll returns null when none arrived in time.
            val frame = frameQueue.poll()
            if (frame != null) {
                val result = JSONObject()
                result.put("url", frame.first)
                result.put("width", frame.second)
                result.put("height", frame.third)
                sendToJSBridge(result)
            }
            // Runs whether or not a frame was sent; only an ApiCallback that has not been invoked
            // yet receives the success result.
            activity.runOnUiThread {
                if (callback != null && callback is BaseApi2.ApiCallback) {
                    if (!callback.isInvoked) {
                        callback.onSuccess(apiOk("cameraFrameListenerRemove"))
                    }
                }
            }
        }
    }

    private fun sendToJSBridge(obj: JSONObject) {
        // Frame results and the cache-full error all go out on the same "cameraFrameListener"
        // channel.
        host.sendToServiceJSBridge("cameraFrameListener", obj.toString(), 0, null)
    }

    fun pushFrame(rawFrame: ByteArray, width: Int, height: Int) {
        // J2V8 模式，先确保共享内存够用，不够则重新设置
        if (directMode) {
            val engine = host.jsEngine as J2V8Engine
            // Four bytes per pixel: a 640×480 frame needs 1,228,800 bytes.
            val size = width * height * 4
            // The stored size follows the frame that triggered the resize, so going from 640×480
            // to 480×640 resizes again because height 640 exceeds 480.
            if (width > frameWidth || height > frameHeight) {
                engine.resizeSharedBuffer(size)
                frameWidth = width
                frameHeight = height
            }
        }
        // Frames that arrive before the looper thread has created its handler, or after stop has
        // cleared it, are dropped.
        handler?.let {
            val msg = it.obtainMessage()
            msg.obj = rawFrame
            val data = Bundle()
            data.putInt("width", width)
            data.putInt("height", height)
            // Orientation is sampled when the frame is pushed, not when the handler thread
            // processes it.
            data.putInt("deviceOrientation", activity.screenOrientation())
            msg.data = data
            msg.sendToTarget()
        }
    }
}
