package app.picker

import android.app.Activity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import io.reactivex.Scheduler

/**
 * Builds a pick/capture request for the media picker (PictureSelector). This host has no media
 * picker or camera, so every request ends as cancelled.
 */
class ImagePicker private constructor(private val activity: Activity?) {
    private var count = 1
    private var limit = 1
    private var frontCamera = false
    private var capture = false

    fun camera(scheduler: Scheduler): ImagePicker {
        capture = true
        return this
    }

    fun useFrontCamera(front: Boolean): ImagePicker {
        frontCamera = front
        return this
    }

    fun observeOn(scheduler: Scheduler): ImagePicker = this

    fun subscribeOn(engine: PickerEngine): ImagePicker = this

    fun count(count: Int): ImagePicker {
        this.count = count
        return this
    }

    fun video(count: Int): ImagePicker {
        this.count = count
        return this
    }

    fun videoLimit(limit: Int): ImagePicker {
        this.limit = limit
        return this
    }

    fun limit(limit: Int): ImagePicker {
        this.limit = limit
        return this
    }

    fun subscribe(callback: OnResultCallbackListener<LocalMedia>) {
        callback.onCancel()
    }

    fun subscribe(callback: PhotoCallback) {
        callback.next(null)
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
