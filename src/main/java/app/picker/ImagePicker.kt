/*
 * Collects picker options through chained setters, then launches PictureSelector on subscribe,
 * which reads them once. The gallery form picks images or videos, between limit and count items;
 * the camera form takes one photo. Results pass through deliver, which moves them onto the
 * scheduler given to camera or observeOn, or runs them in place when none was set. The camera form
 * turns the first photo into a fastjson object with its path and its Base64 data.
 */
package app.picker

import android.app.Activity
import app.util.FileUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import io.reactivex.Scheduler

/**
 * Builds a pick/capture request for the media picker (PictureSelector): [count] pictures (or videos)
 * at most and [limit] at least, or one photo from the camera. The answer is handed over on the
 * scheduler given to observeOn/camera.
 */
class ImagePicker private constructor(private val activity: Activity?) {
    /**
     * Maximum number of items selected; limit is the minimum. Both start at 1, so by default
     * exactly one item is picked.
     */
    private var count = 1
    private var limit = 1
    private var frontCamera = false
    private var capture = false
    private var video = false
    /**
     * Set by camera or observeOn, and the later call wins. Null means results are handed over on
     * the picker's own callback thread.
     */
    private var scheduler: Scheduler? = null

    fun camera(scheduler: Scheduler): ImagePicker {
        capture = true
        this.scheduler = scheduler
        return this
    }

    fun useFrontCamera(front: Boolean): ImagePicker {
        frontCamera = front
        return this
    }

    fun observeOn(scheduler: Scheduler): ImagePicker {
        this.scheduler = scheduler
        return this
    }

    fun subscribeOn(engine: PickerEngine): ImagePicker = this

    fun count(count: Int): ImagePicker {
        this.count = count
        return this
    }

    /**
     * Switches the gallery to videos and sets the maximum; nothing on this builder switches back
     * to images.
     */
    fun video(count: Int): ImagePicker {
        this.count = count
        video = true
        return this
    }

    /**
     * Writes the same field as limit: the minimum selection, for images and videos alike.
     */
    fun videoLimit(limit: Int): ImagePicker {
        this.limit = limit
        return this
    }

    fun limit(limit: Int): ImagePicker {
        this.limit = limit
        return this
    }

    fun subscribe(callback: OnResultCallbackListener<LocalMedia>) {
        // With no activity, the cancel callback runs at once on the caller's thread, bypassing the
        // scheduler.
        if (activity == null) return callback.onCancel()
        PictureSelector.create(activity)
            .openGallery(if (video) PictureMimeType.ofVideo() else PictureMimeType.ofImage())
            .maxSelectNum(count)
            .minSelectNum(limit)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) = deliver { callback.onResult(result) }
                override fun onCancel() = deliver { callback.onCancel() }
            })
    }

    fun subscribe(callback: PhotoCallback) {
        // With no activity, null is delivered at once, as for a cancelled capture, bypassing the
        // scheduler.
        if (activity == null) return callback.next(null)
        PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())
            .isCameraAroundState(frontCamera)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) = deliver {
                    // An empty or missing result gives an empty path, which is still passed to
                    // fileToBase64 and returned under imagePath.
                    val path = result?.firstOrNull()?.realPath ?: ""
                    callback.next(com.alibaba.fastjson.JSONObject().apply {
                        put("imagePath", path)
                        put("imageData", FileUtils.fileToBase64(path))
                    })
                }
                override fun onCancel() = deliver { callback.next(null) }
            })
    }

    private fun deliver(block: () -> Unit) {
        val on = scheduler
        // scheduleDirect runs the block once on the scheduler; without a scheduler the block runs
        // synchronously inside the picker's callback.
        if (on == null) block() else on.scheduleDirect(block)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity?): ImagePicker = ImagePicker(activity)
    }
}

/**
 * The picker's image engine.
 */
class PickerEngine private constructor() {
    companion object {
        @JvmStatic
        fun create(): PickerEngine = PickerEngine()
    }
}

/**
 * Result of a camera capture: the photo's data, null when nothing was taken.
 */
abstract class PhotoCallback {
    abstract fun next(jsonObject: com.alibaba.fastjson.JSONObject?)
}
