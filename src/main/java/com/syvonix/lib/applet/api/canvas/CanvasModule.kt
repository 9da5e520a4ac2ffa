/*
 * Routes applet canvas calls either to offscreen canvases held by FinCanvasManager or to 2D canvas
 * views found in the current page by tag. The offscreen canvas wins whenever the manager has one
 * for the id. The synchronous invoke draws, measures text, reads and writes pixel data and exports
 * data URLs, and returns JSON strings built with apiOk and apiFail. The callback-based invoke
 * creates offscreen canvases, writes temp image files and reports draw outcomes. A drawCanvas goes
 * through both entry points: the synchronous call draws and queues a DrawResult, and the later
 * callback call pops the oldest result to answer with.
 */
package com.syvonix.lib.applet.api.canvas

import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import android.util.Base64
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.canvas.FinCanvasManager
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.canvas.context.FontDelegate
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.containsAny
import com.syvonix.lib.applet.modules.ext.defaultIfEmptyProvided
import com.syvonix.lib.applet.modules.ext.hasNonNullValueKeys
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.isNullOrEmpty
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.page.components.canvas.ICanvasContext
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DView
import com.syvonix.lib.applet.utils.MainHandler
import java.io.File
import java.io.FileOutputStream
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles the four names from apis(). The host's activity is the context for the base class, the
 * canvas manager and text measurement.
 */
class CanvasModule(private val host: Host):
        SyncApi(host.activity) {
    /**
     * Event names the host dispatches here, followed by the values of the method field used by
     * drawCanvasSync and invokeCanvasApi.
     */
    companion object {
        private const val API_DRAW_CANVAS = "drawCanvas"
        private const val API_DRAW_CANVAS_SYNC = "drawCanvasSync"
        private const val API_INVOKE_CANVAS_API = "invokeCanvasApi"
        private const val API_CANVAS_METHOD = "canvasMethod"

        private const val CANVAS_METHOD_MEASURE_TEXT = "measureText"
        private const val TO_DATA_URL = "toDataURL"
        private const val GET_IMAGE_DATA = "getImageData"
        private const val PUT_IMAGE_DATA = "putImageData"

        private const val CREATE_OFFSCREEN_CANVAS = "createOffscreenCanvas"
        private const val CANVAS_TO_TEMP_FILE_PATH = "canvasToTempFilePath"

        private const val TAG = "CanvasModule"
    }

    /**
     * Outcome of one synchronous drawCanvas, held until the callback-based drawCanvas polls it;
     * errMsg stays empty on success.
     */
    class DrawResult(val success: Boolean, val errMsg: String = "") {
        companion object {
            fun success() = DrawResult(true)
            fun failure(errMsg: String) = DrawResult(false, errMsg)
        }

        /**
         * Equality and hash cover both fields, so two failures are equal only when their messages
         * match as well.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DrawResult) return false

            if (success != other.success) return false
            if (errMsg != other.errMsg) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (success) 1 else 0
            // For success true and an empty errMsg this gives 31 * 1 + 0 = 31, since an empty
            // string hashes to 0.
            result = 31 * result + errMsg.hashCode()
            return result
        }

        override fun toString(): String {
            return "DrawResult(success=$success, errMsg=$errMsg)"
        }
    }


    /**
     * Created on first use from the activity; the routing helper and all offscreen branches look
     * canvases up here by canvasId.
     */
    private val finCanvasManager by lazy { FinCanvasManager.getInstance(host.activity) }
    /**
     * Temp directory of the applet: offscreen canvasToTempFilePath writes its files here, and the
     * page path takes its write directory from it.
     */
    private val tempDirProvider  by lazy { AppletTempDirProvider.createByAppConfig(context, host.appConfig) }
    /**
     * FIFO hand-off between the two drawCanvas calls. Each synchronous drawCanvas offers one entry
     * and each callback drawCanvas polls one, so results match up only when the calls come in
     * pairs and in order.
     */
    private val drawResults: Queue<DrawResult> by lazy { LinkedList<DrawResult>() }

    /**
     * Synchronous entry point. It returns null for unknown events, for drawCanvas and for
     * unrecognised drawCanvasSync methods, and a JSON string otherwise.
     */
    override fun invoke(event: String?, param: JSONObject?): String? {
        FLog.d(TAG, "invoke event=$event param=$param")
        var ret: String? = null
        when (event) {
            API_DRAW_CANVAS -> {
                if (param == null) {
                    // The null return still queues a failure so that the matching callback call
                    // reports it.
                    return null.also {
                        drawResults.offer(DrawResult.failure("param is null"))
                    }
                }
                val canvasId = param.optString("canvasId")
                // An empty param object also queues a failure and returns null, as in the null
                // case.
                if (param.isNullOrEmpty()) {
                    return null.also {
                        drawResults.offer(DrawResult.failure("canvasId is null"))
                    }
                }
                /*
                 * 优先通过离屏canvas绘制
                 */
                val offscreenCanvas = finCanvasManager.getCanvas(canvasId)
                // An offscreen canvas consumes the whole param object. Its draw returns an error
                // message, and a null or empty message counts as success.
                if (offscreenCanvas != null) {
                    val message = offscreenCanvas.canvasContext.draw(param)
                    if (message.isNullOrEmpty()) {
                        drawResults.offer(DrawResult.success())
                    } else {
                        drawResults.offer(DrawResult.failure(message))
                    }
                } else {
                    // Page canvases need the actions array; without it a failure is queued and
                    // nothing is drawn.
                    val actions = param.optJSONArray("actions") ?: return null.also {
                        drawResults.offer(DrawResult.failure("actions is null"))
                    }
                    // Success is queued whatever drawActions did, including when no page view
                    // carries this tag, since drawActions returns nothing to check.
                    drawActions(canvasId, actions, param.optBoolean("reserve", false))
                    drawResults.offer(DrawResult.success())
                }
            }

            API_CANVAS_METHOD -> {
                // Blocks for up to three seconds waiting on the page's JS bridge, as done in
                // notifyPageCanvasMethod.
                ret = notifyPageCanvasMethod(param)
            }

            API_DRAW_CANVAS_SYNC -> {
                param ?: return null
                // optString yields an empty string rather than null for a missing canvasId, so the
                // lookups below then run with an empty id.
                val canvasId = param.optString("canvasId") ?: return null

                // Unknown methods fall into the empty else branch, and the call returns null.
                when (val method = param.optString("method").nullToEmpty()) {
                    CANVAS_METHOD_MEASURE_TEXT -> {
                        param.optJSONObject("data")?.let { data ->
                            val typoStr = data.optString("font")
                            val text = data.optString("text")
                            // With a font string the width comes from a fresh Paint and needs no
                            // canvas. Otherwise the offscreen canvas context measures the text,
                            // and failing that the page canvas context.
                            ret = if (typoStr.hasText()) {
                                //指定了字体时直接用Paint测量文字
                                val paint = Paint()
                                // parse reads the font string, and toFont resolves it against the
                                // activity into the typeface and text size applied to the Paint.
                                val delegate = FontDelegate.parse(typoStr)
                                val typo = delegate.toFont(context)
                                paint.typeface = typo.typeface
                                paint.textSize = typo.textSize
                                val width =
                                        paint.measureText(text)
                                apiOk(API_DRAW_CANVAS_SYNC).put("data", JSONObject().apply {
                                    put("method", method)
                                    put("width", width)
                                }).toString()
                            } else {
                                //离屏canvas
                                withCanvasOrElse(canvasId, {
                                    apiOk(API_DRAW_CANVAS_SYNC).put("data", JSONObject().apply {
                                        put("method", method)
                                        put("width", it.canvasContext.measureText(text).width)
                                    }).toString()
                                }) {
                                    //是页面中创建的canvas
                                    val width = withCanvasContext<Canvas2DContext, Float?>(canvasId) {
                                        it.measureText(text)
                                    }
                                    apiOk(API_DRAW_CANVAS_SYNC).put("data", JSONObject().apply {
                                        put("method", method)
                                        put("width", width)
                                    }).toString()
                                }
                            }
                        } ?: return apiFail(API_DRAW_CANVAS_SYNC).toString()
                    }
                    GET_IMAGE_DATA -> {
                        FLog.d(TAG, "getImageData param=$param data=${param.opt("data")}")
                        param.optJSONObject("data")?.let { data ->
                            ret = withCanvasOrElse(canvasId, {
                                var result: String?
                                try {
                                    // Offscreen reads default each missing coordinate and size to
                                    // 0, and any Throwable becomes a failure string that carries
                                    // the method name.
                                    val x = data.optInt("x", 0)
                                    val y = data.optInt("y", 0)
                                    val width = data.optInt("width", 0)
                                    val height = data.optInt("height", 0)
                                    val imageData = it.canvasContext.getImageData(x, y, width, height)
                                    val buffer = imageData.toByteBuffer()
                                    // rewind sets the position back to 0, so the copy takes bytes
                                    // 0 until limit whatever position toByteBuffer left.
                                    buffer.rewind()
                                    val byteArray = ByteArray(buffer.limit())
                                    buffer.get(byteArray)
                                    // NO_WRAP keeps the base64 text on one line, without line
                                    // breaks.
                                    result = Base64.encodeToString(byteArray, Base64.NO_WRAP)
                                    result = apiOk(API_DRAW_CANVAS_SYNC).put("data", JSONObject().apply {
                                        put("data", result)
                                        put("width", imageData.width)
                                        put("height", imageData.height)
                                    }).toString()

                                }catch (t: Throwable) {
                                    result = apiFailString(API_DRAW_CANVAS_SYNC, "$method - ${t.message}")
                                }
                                result
                            }, {
                                var result: String
                                val x = data.optInt("x", 0)
                                val y = data.optInt("y", 0)
                                // Page canvases need width and height with non-null values, while
                                // x and y still default to 0.
                                if (data.hasNonNullValueKeys("width", "height")) {
                                    val width = data.optInt("width")
                                    val height = data.optInt("height")
                                    // Page views are touched on the main thread: the task runs
                                    // there and the caller blocks on get until it finishes. This
                                    // branch therefore needs a caller other than the main thread,
                                    // where the posted task could not start while get waits.
                                    val task = FutureTask<Canvas2DContext.ImageData> {
                                        // The !! turns a missing page canvas into an exception
                                        // inside the task. get rethrows it as ExecutionException,
                                        // and the catch below reports it with its cause.
                                        withCanvasContext(canvasId) { ctx: Canvas2DContext ->
                                            ctx.getImageData(x, y, width, height)
                                        }!!
                                    }
                                    MainHandler.getHandler().post(task)
                                    val imageData = try {
                                        task.get()
                                    } catch (e: ExecutionException) {
                                        // Returns from this fallback lambda only, handing the
                                        // failure string to ret.
                                        return@withCanvasOrElse apiFail(API_DRAW_CANVAS_SYNC, "$method - ${e.cause}").toString()
                                    }
                                    // Page ImageData exposes its pixels as a byte array directly,
                                    // unlike the buffer copy in the offscreen path.
                                    val base64Data = Base64.encodeToString(imageData.bytes, Base64.NO_WRAP)
                                    result = apiOk(API_DRAW_CANVAS_SYNC).put("data", JSONObject().apply {
                                        put("data", base64Data)
                                        put("width", imageData.width)
                                        put("height", imageData.height)
                                    }).toString()
                                } else {
                                    result = apiFailString(API_DRAW_CANVAS_SYNC, "$method - No width or height")
                                }
                                result
                            })
                        } ?: return apiFail(API_DRAW_CANVAS_SYNC).toString()
                    }

                    PUT_IMAGE_DATA -> {
                        param.optJSONObject("data")?.let { data ->
                            data.optJSONObject("imgData")?.apply {
                                // width and height describe the incoming pixel block. A missing
                                // imgData or data object fails the call.
                                val width = optInt("width")
                                val height = optInt("height")
                                // Base64.DEFAULT is 0, so OR-ing it leaves NO_WRAP as the only
                                // flag.
                                val bytes = Base64.decode(optString("data"), Base64.NO_WRAP or Base64.DEFAULT)

                                ret = withCanvasOrElse(canvasId, {
                                    // The offscreen path replays the call as a one-action draw
                                    // batch whose data array holds the original data object, with
                                    // reserve set to true. The message returned by draw is not
                                    // checked, so the reply is ok whenever draw returns.
                                    it.canvasContext.draw(JSONObject()
                                        .put("actions", JSONArray().put(JSONObject().apply {
                                            put("method", PUT_IMAGE_DATA)
                                            put("data", JSONArray().put(data))
                                        })).put("reserve", true))
                                    apiOk(API_DRAW_CANVAS_SYNC).toString()

                                }, {
                                    val x = data.optDouble("x").orDefault(0.0).toFloat()
                                    val y = data.optDouble("y").orDefault(0.0).toFloat()
                                    val dirtyX = data.optInt("dirtyX", 0)
                                    val dirtyY = data.optInt("dirtyY", 0)
                                    // Missing dirty values cover the rest of the block: for width
                                    // 100 and dirtyX 10, dirtyWidth defaults to 90.
                                    val dirtyWidth = data.optInt("dirtyWidth", width - dirtyX)
                                    val dirtyHeight = data.optInt("dirtyHeight", height - dirtyY)

                                    // Posted without waiting, so ok is returned before the pixels
                                    // are written, and also when no page view carries the tag.
                                    MainHandler.getHandler().post {
                                        withCanvasContext<Canvas2DContext, Unit?>(canvasId) {
                                            it.putImageData(
                                                bytes, width, height, x, y, dirtyX, dirtyY, dirtyWidth, dirtyHeight
                                            )
                                        }
                                    }
                                    apiOk(API_DRAW_CANVAS_SYNC).toString()
                                })
                            } ?: return apiFail(API_DRAW_CANVAS_SYNC).toString()
                        } ?: return apiFail(API_DRAW_CANVAS_SYNC).toString()
                    }

                    TO_DATA_URL -> {
                        // toDataURL reads a data array: index 0 is the MIME type and index 1 the
                        // quality.
                        val data = param.optJSONArray("data") ?: return apiFail(API_DRAW_CANVAS_SYNC).put("method", method).toString()
                        val typeStr = data.optString(0, "image/png")
                        // Only JPEG and WebP take a quality. JPEG is picked only for exactly
                        // image/jpg or image/jpeg; any other string accepted by containsAny
                        // compresses as WebP.
                        val (quality, type, encodeType)  = if (typeStr.containsAny("image/jpg", "image/jpeg", "image/webp")) {
                            var quality = data.optDouble(1, 0.92).toFloat()
                            // Out-of-range qualities fall back to 0.92, which becomes 92 after
                            // scaling by 100 and truncating.
                            if (quality < 0 || quality > 1) {
                                quality = 0.92f
                            }
                            val type = when(typeStr) {
                                "image/jpg", "image/jpeg" -> Bitmap.CompressFormat.JPEG
                                else -> Bitmap.CompressFormat.WEBP
                            }
                            Triple((quality * 100).toInt(), type, typeStr)
                        }else {
                            // Every other type string, including an unknown one, becomes PNG at
                            // quality 100 and reports image/png.
                            Triple(100, Bitmap.CompressFormat.PNG, "image/png")
                        }

                        ret =
                                withCanvasOrElse(canvasId, {
                                    // Reads the whole offscreen canvas at its logical size,
                                    // truncated to whole pixels. Page canvases get a failure in
                                    // this method.
                                    val imageData = it.canvasContext.getImageData(
                                        0, 0, it.logicSize.width.toInt(), it.logicSize.height.toInt(),
                                    )
                                    // The bitmap is compressed into a temp file in the default
                                    // temp directory, read back as base64, then deleted. The MIME
                                    // prefix echoes the requested type string, so image/jpg stays
                                    // image/jpg.
                                    val tempFile = File.createTempFile("temp", "")
                                    val bitmap = imageData.bitmap
                                    bitmap.compress(type, quality, FileOutputStream(tempFile))
                                    val encodeData = Base64.encodeToString(tempFile.readBytes(), Base64.NO_WRAP)
                                    tempFile.delete()

                                    apiOk(API_DRAW_CANVAS_SYNC).put("method", method).put("data", "data:$encodeType;base64,$encodeData").toString()
                                }, {
                                    apiFail(API_DRAW_CANVAS_SYNC).put("method", method).toString()
                                })
                    }
                    else -> {
                    }
                }
            }
            else -> return null
        }
        return ret
    }

    /**
     * Callback entry point. A null event or params returns without calling the callback, and
     * unknown events or methods are ignored the same way.
     */
    override fun invoke(event: String?, params: JSONObject?, callback: ICallback?) {
        FLog.d(TAG, "invoke(async) event=$event params=$params")
        event ?: return
        params ?: return
        when (event) {
            API_DRAW_CANVAS -> {
                // Takes the oldest queued result; an empty queue yields null and reports a plain
                // failure.
                val res = drawResults.poll()
                if (res?.success == true) {
                    callback?.onSuccess(apiOk(event))
                } else {
                    callback?.onFail(res?.let { apiFail(event, it.errMsg) } ?: apiFail(event))
                }
            }

            API_INVOKE_CANVAS_API -> {
                when(params.optString("method")) {
                    CREATE_OFFSCREEN_CANVAS -> {
                        // Non-positive sizes are clamped to 1, so each side has at least one
                        // pixel. An empty id then fails before any canvas is created.
                        var width = params.optInt("width")
                        var height = params.optInt("height")
                        val canvasId = params.optString("canvasId")
                        if (width <= 0) {
                            width = 1
                        }
                        if (height <= 0) {
                            height = 1
                        }
                        if (TextUtils.isEmpty(canvasId)) {
                            callback?.onFail(apiFail(event, "canvasId is null or empty"))
                            return
                        }
                        finCanvasManager.createCanvas(canvasId, width, height)
                        callback?.onSuccess(apiOk(event))
                    }
                    CANVAS_TO_TEMP_FILE_PATH -> {
                        withCanvasOrElse(params.optString("canvasId"), { canvasTarget ->
                            val x = params.optDouble("x", 0.0).orDefault(0.0).toFloat()
                            val y = params.optDouble("y", 0.0).orDefault(0.0).toFloat()
                            // Defaults cover the area to the right of x and below y: for a logical
                            // width of 300 and x 50, width defaults to 250. An explicit 0 also
                            // means the default.
                            val defaultWidth = (canvasTarget.logicSize.width - x).toDouble()
                            val defaultHeight = (canvasTarget.logicSize.height - y).toDouble()
                            var width = params.optDouble("width", defaultWidth).orDefault(defaultWidth).toFloat()
                            if (width == 0f) {
                                width = defaultWidth.toFloat()
                            }
                            var height = params.optDouble("height", defaultHeight).orDefault(defaultHeight).toFloat()
                            if (height == 0f) {
                                height = defaultHeight.toFloat()
                            }
                            // Output size defaults to the logical size times the canvas density,
                            // so width 250 at densityX 2.0 gives destWidth 500. An explicit 0
                            // again means the default.
                            val defaultDestWidth = (canvasTarget.densityX * width).toDouble()
                            val defaultDestHeight = (canvasTarget.densityY * height).toDouble()
                            var destWidth = params.optDouble("destWidth", defaultDestWidth).orDefault(defaultDestWidth).roundToInt()
                            if (destWidth == 0) {
                                destWidth = defaultDestWidth.roundToInt()
                            }
                            var destHeight = params.optDouble("destHeight", defaultDestHeight).orDefault(defaultDestHeight).roundToInt()
                            if (destHeight == 0) {
                                destHeight = defaultDestHeight.roundToInt()
                            }
                            val fileType = params.optString("fileType", "png")
                            // A quality of 1.0 becomes 100 when handed to compress; PNG output
                            // ignores it.
                            val quality = params.optDouble("quality", 1.0).toFloat()
                            val imageData = canvasTarget.canvasContext.getImageData(x.toInt(), y.toInt(), width.toInt(), height.toInt())
                            // Only jpg and jpeg give JPEG, and every other fileType writes PNG.
                            // Files in the applet temp dir are named by the current millisecond.
                            val (compressFormat, tempFile) = when (fileType) {
                                "jpg", "jpeg" -> Pair(
                                    Bitmap.CompressFormat.JPEG,
                                    tempDirProvider.getFileCompat("tmp_${System.currentTimeMillis()}.jpg")
                                )
                                else -> Pair(
                                    Bitmap.CompressFormat.PNG,
                                    tempDirProvider.getFileCompat("tmp_${System.currentTimeMillis()}.png")
                                )
                            }
                            // The cropped bitmap is scaled to the destination size before
                            // compressing. The reply exposes the file by name under the finfile
                            // scheme, not by its absolute path.
                            Bitmap.createScaledBitmap(imageData.bitmap, destWidth, destHeight, true)
                                .compress(compressFormat, (quality * 100).toInt(),
                                    FileOutputStream(tempFile)
                                )
                            FLog.d(TAG, "canvasToTempFilePath tempFile=${tempFile.absolutePath}")
                            callback?.onSuccess(apiOk(event).apply {
                                put("tempFilePath", "finfile://${tempFile.name}")
                            })
                        }) {
                            withCanvasContext(params.optString("canvasId")) { c: Canvas2DContext ->
                                val tempDir = tempDirProvider.getDirForWrite()
                                // The page path defaults width and height to the view's dp size
                                // minus x and y. It passes -1 for a missing destWidth or
                                // destHeight and leaves both to Canvas2DContext.
                                val x = params.optDouble("x").orDefault(0.0).toFloat()
                                val y = params.optDouble("y").orDefault(0.0).toFloat()
                                val width = params.optDouble("width").orDefault(c.getICanvas().widthDp - x).toFloat()
                                val height = params.optDouble("height").orDefault(c.getICanvas().heightDp - y).toFloat()
                                val destWidth = params.optDouble("destWidth").orDefault(-1).roundToInt()
                                val destHeight = params.optDouble("destHeight").orDefault(-1).roundToInt()
                                val fileType = params.optString("fileType", "png")
                                val quality = params.optDouble("quality", 1.0).toFloat()
                                // Results arrive through the two lambdas, and an error with an
                                // empty message is reported with its class name. When
                                // withCanvasContext yields null, as it does with no page view for
                                // the id, the elvis after the block reports canvas not found.
                                c.canvasToTempFilePath(
                                    tempDir,
                                    x, y, width, height, destWidth, destHeight, fileType, quality, {
                                        callback?.onSuccess(apiOk(event).apply {
                                            put("tempFilePath", "finfile://${it.name}")
                                        })
                                    }, { error ->
                                        callback?.onFail(apiFail(event, error.message.defaultIfEmptyProvided {
                                            "Unknown error(${error.javaClass.name})"
                                        }))
                                    }
                                )
                            } ?: callback?.onFail(apiFail(event, "canvas not found"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only these four events reach this module; the sub-methods are dispatched inside invoke by
     * the method field.
     */
    override fun apis(): Array<String> = arrayOf(
        API_DRAW_CANVAS,
        API_DRAW_CANVAS_SYNC,
        API_INVOKE_CANVAS_API,
        API_CANVAS_METHOD,
    )

    /**
     * Finds the page view whose tag equals canvasId in the current page. It returns null when
     * there is no current page, no pageCore or no matching view, and otherwise whatever l returns.
     */
    private fun <T> withPageCanvas(canvasId: String, l: (ICanvas) -> T): T? {
        return host.currentPage()?.pageCore?.findViewWithTag<Canvas2DView?>(canvasId)?.let {
            return l(it)
        }
    }

    /**
     * Offscreen canvases from FinCanvasManager take precedence; orElse runs only when the manager
     * has none for this id.
     */
    private fun <T> withCanvasOrElse(canvasId: String, l: (CanvasTarget) -> T, orElse: () -> T): T {
        val target = finCanvasManager.getCanvas(canvasId)
        return if (target != null) {
            l(target)
        }else {
            orElse()
        }
    }

    /**
     * Callers name the context type in the lambda's parameter, which fixes C for the cast.
     */
    private fun <C: ICanvasContext, T> withCanvasContext(canvasId: String, l: (C) -> T): T? {
        return withPageCanvas(canvasId) { l(it.canvasContext as C) }
    }

    /**
     * Hands the actions to the page canvas context; with no matching page view nothing happens.
     */
    private fun drawActions(canvasId: String, actions: JSONArray, reserve: Boolean) {
        withCanvasContext(canvasId) { ctx: Canvas2DContext ->
            ctx.newDrawEvent(actions, reserve)
        }
    }

    /**
     * Sends params to the page's JS bridge and blocks the current thread until the reply callback
     * counts the latch down or three seconds pass.
     */
    private fun notifyPageCanvasMethod(params: JSONObject?): String {
        var ret: String? = null
        val thread = Thread.currentThread()
        FLog.d(TAG, "notifyPageCanvasMethod start-" + thread.name)
        val host = host
        val pageCore = host.currentPage()?.pageCore
        // Without a current page there is no bridge to ask, so the call fails at once.
        if (pageCore == null) {
            return apiFail(API_CANVAS_METHOD).toString()
        }
        val latch = CountDownLatch(1)

        pageCore.pageWebView.sendToPageJSBridge("custom_event_canvasMethod", params.toString(), pageCore.pageWebView.viewId) { value: String? ->
            var data: Any?
            FLog.d(TAG, "notifyPageCanvasMethod(${params?.optString("method")}) ValueCallback-${Thread.currentThread().name} value.size=${value?.length} value=$value")
            // A reply that parses as a JSON object is nested as an object; anything else is passed
            // on as the raw value.
            try {
                data = JSONObject(value.nullToEmpty())
            } catch (t: Exception) {
                data = value
                FLog.d(TAG, "notifyPageCanvasMethod ValueCallback value is not json object. $t")
            }
            ret = apiOk(API_CANVAS_METHOD).put("data", data)
                .toString()
            latch.countDown()
        }
        // On timeout ret is still null and a failure is returned. A reply that arrives later only
        // sets ret, which is no longer read.
        latch.await(3000L, TimeUnit.MILLISECONDS)
        FLog.d(TAG, "notifyPageCanvasMethod result: $ret")
        return ret ?: apiFail(API_CANVAS_METHOD).toString()
    }
}
