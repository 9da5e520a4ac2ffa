/*
 * Lets an applet pick images or videos from the album or capture them with the camera, then
 * returns the results as JSON file entries. chooseMedia reads the request, stores count and
 * compression choices in fields, and starts the album picker, the camera, or a bottom sheet
 * offering both. The picked items come back through onActivityResult, which turns them into
 * FileInfo values and passes them to assembleResult on the UI thread. assembleResult copies or
 * compresses each item into the applet temp directory and reports to the callback. Because the
 * fields are shared, chooseMedia must run before the matching activity result arrives.
 */
package com.syvonix.lib.applet.api.audio

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.content.ContentResolver
import android.content.Intent
import android.view.MenuItem

import androidx.annotation.Nullable
import androidx.annotation.StringRes

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.camera3.CameraLauncher
import com.syvonix.lib.applet.camera.result.PhotoParser
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.compress.video.VideoCompressConfig
import com.syvonix.lib.applet.compress.video.VideoCompressor
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.ext.compressImageToTargetSize
import com.syvonix.lib.applet.modules.ext.ensureDirectory
import com.syvonix.lib.applet.modules.ext.extractFileExtension
import com.syvonix.lib.applet.modules.ext.fixImageOrientation
import com.syvonix.lib.applet.modules.ext.getExifRotation
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.utils.AsyncTasks
import com.syvonix.lib.applet.utils.ChooseMediaHelper
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.widget.LoadingDialog

import java.io.File
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one request's settings at a time: a new chooseMedia call overwrites compress and maxCount,
 * which the pending result handling then reads.
 */
class ChooseMediaApi(private val host: Host) : BaseApi(host.activity) {
    private val activity = host.activity
    /**
     * Only the camera path writes this; it keeps the last captured file.
     */
    private var selectedFile: FileInfo? = null
    private var compress = false
    /**
     * Set from the request's "count". assembleResult uses it to cut the result list; zero or less
     * keeps every item.
     */
    private var maxCount = 0
    private var loadingDialog: LoadingDialog? = null
    private val executor = Executors.newSingleThreadExecutor()

    private val contentResolver: ContentResolver by lazy { activity.contentResolver }
    /**
     * One retriever is reused for every video, so each call to setDataSource replaces the source
     * of the previous one.
     */
    private val retriever = MediaMetadataRetriever()
    /**
     * Lazy because it needs the host's app config. Both temp output files and the camera's storage
     * folder come from it, so all results share one directory.
     */
    private val tempDirProvider by lazy { AppletTempDirProvider.createByAppConfig(activity, host.appConfig) }

    /**
     * Any result other than RESULT_OK, including a user cancel, is reported through cancelAsFail
     * before the request code is checked.
     */
    override fun onActivityResult(requestCode: Int, result: Int, data: Intent?, callback: ICallback) {
        if (result != Activity.RESULT_OK) {
            callback.cancelAsFail()
            return
        }
        when (requestCode) {
            CHOOSE_CAMERA_REQUEST_CODE -> {
                val photo = PhotoParser.parse(data)
                if (photo == null) {
                    callback.onFail()
                    return
                }
                val file = File(photo.path)
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.getUriForFile(activity, file)
                } else {
                    Uri.fromFile(file)
                }

                selectedFile = FileInfo(uri, file.absolutePath)
                // Result assembly starts on the main thread (its loading dialog and task need it),
                // in arrival order.
                activity.runOnUiThread {
                    assembleResult(listOf(selectedFile), callback)
                }
            }
            // A multi-select pick arrives as clipData; a single pick arrives only in data.data.
            CHOOSE_ALBUM_REQUEST_CODE -> {
                if (data == null) {
                    callback.onFail()
                    return
                }
                val clipData = data.clipData

                val uriList = if (clipData == null) {
                    val uri = data.data
                    var path = FileUtils.getPathFromUri(activity, uri) ?: ""
                    // A path without a dot gets an extension from the Uri's type. The temp file
                    // names and the image compression step both rely on that suffix.
                    if (!path.contains('.')) {
                        path += "." + FileUtils.getUriExtension(activity, uri)
                    }

                    listOf(FileInfo(data.data, path))
                } else {
                    val fileList = ArrayList<FileInfo>(clipData.itemCount)
                    repeat(clipData.itemCount) {
                        val item = clipData.getItemAt(it)
                        val uri = item.uri
                        // An unresolved uri takes its last segment as the path, so the temp names
                        // of several such picks differ.
                        var path = FileUtils.getPathFromUri(activity, uri) ?: uri.lastPathSegment.orEmpty()
                        if (!path.contains('.')) {
                            path += "." + FileUtils.getUriExtension(activity, uri)
                        }
                        fileList.add(FileInfo(uri, path))
                    }
                    fileList
                }

                activity.runOnUiThread {
                    assembleResult(uriList, callback)
                }
            }
            else -> {
                callback.cancelAsFail()
            }
        }
    }

    /**
     * Dismisses the loading dialog so it does not outlive the host activity.
     */
    override fun onDestroy() {
        hideLoading()
    }

    /**
     * Copies the picked image into the temp directory and describes it as JSON. Returns null when
     * the uri or path is missing, and assembleResult then leaves that item out.
     */
    private fun buildImageResult(info: FileInfo): JSONObject? {
        val uri = info.uri
        val path = info.path
        if (uri == null || path.isNullOrBlank()) {
            return null
        }
        val obj = JSONObject()
        // The name comes from an MD5 of the source path, so picking the same path again writes to
        // the same temp file.
        val fileName = "tmp_" + Md5Utils.md5("chooseImage_" + path) + FileUtils.getSuffix(path)
        var file = File(tempDirProvider.getDirForWrite(), fileName)
        val copyed = FileUtils.copyStream(contentResolver.openInputStream(uri), file.absolutePath)
        if (copyed) {
            if (compress) {
                // The EXIF rotation is read before compressing and applied again afterwards, with
                // the same path used as input and output.
                val rotation = file.getExifRotation()
                file = compressImageFile(file)
                fixImageOrientation(file.absolutePath, file.absolutePath, rotation)
            }
            obj.put("tempFilePath", "finfile://" + file.name)
            obj.put("size", FileUtils.getFileSize(file.absolutePath))
            obj.put("fileType", "image")
        } else {
            obj.put("tempFilePath", "file:$path")
            obj.put("size", FileUtils.getFileSize(path))
            obj.put("fileType", "image")
        }
        return obj
    }

    /**
     * Copies or compresses the video into the temp directory, saves a PNG thumbnail from one
     * frame, and reports duration, size and frame dimensions. Exceptions are logged and rethrown,
     * and assembleResult's onError then fails the whole request.
     */
    private fun buildVideoResult(info: FileInfo): JSONObject? {
        val uri = info.uri
        val path = info.path
        if (uri == null || path.isNullOrEmpty()) {
            return null
        }
        try {
            val newPath = "chooseVideo_$path"
            val fileName = "tmp_" + Md5Utils.md5(newPath) + FileUtils.getSuffix(path)
            val dir = tempDirProvider.getDirForWrite()
            val file = File(dir, fileName)
            file.parentFile.ensureDirectory()
            // With compression on, the compressor writes to the temp file and its success decides
            // copyed; without it, the stream is copied unchanged.
            val copyed =
                if (compress) {
                    val source = VideoCompressConfig.factory.presetFromUri(context, uri, file.absolutePath)
                    VideoCompressor.compress(context, source).isSuccessful()
                } else {
                    FileUtils.copyStream(contentResolver.openInputStream(uri), file.absolutePath)
                }

            val tempFilePath = if (copyed) {
                "finfile://$fileName"
            } else {
                "file:$path"
            }

            // Metadata and the thumbnail are read from the temp file, not from the source uri.
            retriever.setDataSource(file.absolutePath)
            var bitmap = retriever.getFrameAtTime(-1) // 可能返回null
            val originWidth = bitmap?.width.orZero()
            val originHeight = bitmap?.height.orZero()
            // The thumbnail is a quarter of the frame in each dimension. For example, a 1920×1080
            // frame becomes 480×270, while width and height in the result keep the full 1920 and
            // 1080.
            bitmap = bitmap?.run {
                Bitmap.createScaledBitmap(this, originWidth / 4, originHeight / 4, false)
            }
            // The thumbnail uses the same MD5 stem as the video file, with a .png suffix instead
            // of the video's suffix.
            val bitmapFileName = "tmp_" + Md5Utils.md5(newPath) + PNG_SUFFIX
            val bitmapFile = File(dir, bitmapFileName)
            FileUtils.saveBitmap(bitmapFile, bitmap, Bitmap.CompressFormat.PNG, 50)
            val bitmapTempFilePath = "finfile://$bitmapFileName"

            val obj = JSONObject()
            obj.put("tempFilePath", tempFilePath)
            obj.put("thumbTempFilePath", bitmapTempFilePath)
            // The retriever gives the duration in milliseconds. It is divided by 1000 with integer
            // division, so "12345" becomes 12. A missing value becomes 0.
            obj.put(
                "duration",
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toInt().orZero() / 1000
            )
            obj.put("size", FileUtils.getFileSize(file.absolutePath))
            obj.put("width", originWidth)
            obj.put("height", originHeight)
            obj.put("fileType", "video")

            return obj
        } catch (e: Exception) {
            FLog.e(TAG, "chooseVideo assemble result exception!")
            throw e
        }
    }

    /**
     * Closes any existing dialog first, so only one loading dialog is shown at a time.
     */
    private fun showLoading(@StringRes messageRes: Int) {
        hideLoading()
        loadingDialog = LoadingDialog(activity, host.appConfig).setMessage(messageRes)
        loadingDialog?.show()
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun apis(): Array<String> {
        return arrayOf(
            API_KEY_CHOOSE_MEDIA
        )
    }

    /**
     * Only "chooseMedia" is handled; any other event fails immediately.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke event=$event param=$param callback=$callback")
        when (event) {
            API_KEY_CHOOSE_MEDIA -> chooseMedia(event, param, callback)
            else -> callback.onFail()
        }
    }

    /**
     * Reads the request with these defaults: count 9, mediaType image and video, sourceType album
     * and camera, maxDuration 10, camera "back".
     */
    private fun chooseMedia(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "chooseMedia event=$event param=$param")

        maxCount = param.optInt("count", 9)
        val mediaTypeArray = param.optJSONArray("mediaType")
        val mediaTypes = if (mediaTypeArray != null) {
            MutableList(mediaTypeArray.length()) {
                mediaTypeArray.optString(it)
            }
        } else listOf("image", "video")
        val sourceTypeArray = param.optJSONArray("sourceType")
        val sourceTypes = if (sourceTypeArray != null) {
            MutableList(sourceTypeArray.length()) {
                sourceTypeArray.optString(it)
            }
        } else listOf("album", "camera")

        val maxDuration = param.optInt("maxDuration", 10)
        val sizeTypeArray = param.optJSONArray("sizeType")
        val sizeTypes = if (sizeTypeArray != null) {
            ArrayList<String>(sizeTypeArray.length()).apply {
                repeat(sizeTypeArray.length()) {
                    add(sizeTypeArray.optString(it))
                }
            }
        } else null
        // Compression is off only when sizeType is exactly ["original"]. For example,
        // ["original","compressed"] or a missing sizeType both leave compress true.
        compress = !(sizeTypes?.size == 1 && sizeTypes[0] == "original")
        val camera = param.optString("camera", "back")

        // With one source type, "album" opens the picker, and any other value, not just "camera",
        // goes to the camera.
        if (sourceTypes.size == 1) {
            when (sourceTypes[0]) {
                "album" -> {
                    pickMedia(event, mediaTypes, maxCount, callback)
                }
                else -> {
                    requestCameraScope(event, mediaTypes, maxDuration, camera, callback)
                }
            }
        } else {
            // Each menu item's id is its index in sourceTypes, and unknown types are skipped
            // without shifting later indices. For example, ["album","camera"] gives ids 0 and 1,
            // and the cancel item gets 2.
            val menuItems = ArrayList<MenuItem>()
            sourceTypes.forEachIndexed { index, type ->
                when (type) {
                    "album" -> menuItems.add(
                        BottomSheetMenuItem(
                            activity,
                            index,
                            activity.getString(R.string.fin_applet_album),
                            null
                        )
                    )
                    "camera" -> menuItems.add(
                        BottomSheetMenuItem(
                            activity,
                            index,
                            activity.getString(R.string.fin_applet_camera),
                            null
                        )
                    )
                }
            }

            menuItems.add(
                BottomSheetMenuItem(
                    activity,
                    sourceTypes.size,
                    activity.getString(R.string.fin_applet_cancel), null
                )
            )
            BottomSheet.Builder(
                activity,
                ThemeModeUtil.getBottomSheetStyle(host.finAppConfig.uiConfig, activity)
            )
                .setMenuItems(menuItems)
                .setListener(object : BottomSheetListener {
                    // Set after the first selection. Later selections are ignored, and dismissing
                    // the sheet afterwards does not report a cancel on top of the real result.
                    private var handled = false
                    override fun onSheetShown(
                        bottomSheet: BottomSheet,
                        @Nullable extra: Any?
                    ) {
                    }

                    override fun onSheetItemSelected(
                        bottomSheet: BottomSheet,
                        menuItem: MenuItem,
                        @Nullable extra: Any?
                    ) {
                        if (handled) {
                            return
                        }
                        // The chosen item is matched by its title string, not by its id. Cancel,
                        // or any other title, is reported through cancelAsFail.
                        when (menuItem.title.toString()) {
                            activity.getString(R.string.fin_applet_album) -> {
                                pickMedia(event, mediaTypes, maxCount, callback)
                            }
                            activity.getString(R.string.fin_applet_camera ) -> {
                                requestCameraScope(event, mediaTypes, maxDuration, camera, callback)
                            }
                            else -> {
                                callback.cancelAsFail()
                            }
                        }
                        handled = true
                    }

                    override fun onSheetDismissed(
                        bottomSheet: BottomSheet,
                        @Nullable extra: Any?,
                        which: Int
                    ) {
                        // Closing the sheet without choosing an item reports a cancel, so the
                        // callback is always answered.
                        if (!handled) {
                            callback.cancelAsFail()
                        }
                    }

                }).show()
        }
    }

    /**
     * Asks for the applet's "scope.camera" permission first, then the system CAMERA and
     * RECORD_AUDIO permissions. Every outcome reports back to the scope manager through
     * authResultCallback before the camera starts or the callback fails.
     */
    private fun requestCameraScope(event: String, mediaTypes: List<String>, maxDuration: Int, camera: String, callback: ICallback) {
        val appId = host.appId
        val scopeManager = AppletScopeManager(context, appId)
        val scopeRequest = ScopeRequest()
        scopeRequest.addScope("scope.camera")
        scopeManager.requestScope(host, scopeRequest) {
            if (it) {
                activity.askForPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .onGranted {
                        scopeManager.authResultCallback("scope.camera", true)
                        val cameraLauncher = CameraLauncher(activity)
                        // "mix", or both "image" and "video", captures either kind; "video" alone
                        // captures video; anything else, including an empty list, captures images
                        // only.
                        if ((mediaTypes.contains("image") && mediaTypes.contains("video")) || mediaTypes.contains("mix")) {
                            cameraLauncher.setCaptureType("ALL")
                        } else if (mediaTypes.contains("video")) {
                            cameraLauncher.setCaptureType("VIDEO")
                        } else {
                            cameraLauncher.setCaptureType("IMAGE")
                        }
                        // The time limit in seconds is turned into milliseconds and passed to
                        // setMaxCount, so the default 10 gives 10000.
                        cameraLauncher.setMaxCount(maxDuration * 1000)
                        cameraLauncher.setVideoEnabled(camera == "front")
                        cameraLauncher.setStoredDirPath(tempDirProvider.getDirForWrite().absolutePath)
                        // The camera result comes back to onActivityResult under
                        // CHOOSE_CAMERA_REQUEST_CODE.
                        cameraLauncher.start(
                                appId,
                                CHOOSE_CAMERA_REQUEST_CODE
                        )
                    }
                    .onDenied {
                        scopeManager.authResultCallback("scope.camera", false)
                        unauthorized(callback, event, it)
                    }
                    .onDisallowByApplet {
                        scopeManager.authResultCallback("scope.camera", false)
                        disableAuthorized(callback, event)
                    }
                    .go()
            } else {
                scopeManager.authResultCallback("scope.camera", false)
                authDeny(callback, event)
            }
        }

    }

    /**
     * Turns the media types into a set of MIME wildcards and opens the matching picker. Multiple
     * selection is allowed only when maxCount is above 1, and a picker that cannot be shown fails
     * the callback with apiFail.
     */
    private fun pickMedia(
        event: String,
        mediaTypes: List<String>,
        maxCount: Int,
        callback: ICallback
    ) {
        val mimeTypes = mutableSetOf<String>()
        mediaTypes.forEach {
            when (it) {
                "mix" -> mimeTypes.addAll(listOf("image/*", "video/*"))
                "image" -> mimeTypes.add("image/*")
                "video" -> mimeTypes.add("video/*")
            }
        }
        when {
            // More than one MIME type means both images and videos, for example from "mix" or from
            // ["image","video"].
            mimeTypes.size > 1 -> {
                ChooseMediaHelper.showMixed(
                    activity,
                    maxCount > 1,
                    CHOOSE_ALBUM_REQUEST_CODE,
                    null
                ) {
                    callback.onFail(apiFail(event))
                }
            }
            mimeTypes.firstOrNull() == "image/*" -> {
                ChooseMediaHelper.showImage(
                    activity,
                    maxCount > 1,
                    CHOOSE_ALBUM_REQUEST_CODE,
                    null
                ) {
                    callback.onFail(apiFail(event))
                }
            }
            else -> {
                ChooseMediaHelper.showVideo(
                    activity,
                    maxCount > 1,
                    CHOOSE_ALBUM_REQUEST_CODE,
                    null
                ) {
                    callback.onFail(apiFail(event))
                }
            }
        }
    }

    /**
     * Builds the result in the block given to AsyncTasks.create. The loading dialog is shown in
     * onPreExecute and hidden in onComplete, whether the task succeeds or fails.
     */
    private fun assembleResult(list: List<FileInfo?>, callback: ICallback) {
        val resultTypeSet = mutableSetOf<String>()
        val resultList = JSONArray()
        // For example, with maxCount 9 and 12 picked items, only the first 9 are processed.
        val takenList = if (maxCount > 0) list.take(maxCount) else list
        AsyncTasks.create {
            takenList.forEach { info ->
                if (info == null) return@forEach
                val path = info.path
                // An item counts as video when its path ends in "mp4" or its content type starts
                // with "video"; everything else is treated as an image. The type check uses
                // info.uri!!, so a missing uri throws unless the path check has already matched.
                if ((path != null && path.endsWith("mp4")) || contentResolver.getType(info.uri!!).let { it != null && it.startsWith("video") }) {
                    // The type is recorded even when the builder later returns null, so "type" can
                    // name a kind that has no entry in tempFiles.
                    resultTypeSet.add("video")
                    buildVideoResult(info)?.run {
                        resultList.put(this)
                    }
                } else {
                    resultTypeSet.add("image")
                    buildImageResult(info)?.run {
                        resultList.put(this)
                    }
                }
            }
            resultList
        }.onPreExecute {
            showLoading(if (compress) R.string.fin_applet_compress_video_tip else R.string.fin_applet_loading_tip)
        }.onSuccess {
            FLog.d(TAG, "handleResult onSuccess thread=${Thread.currentThread().name}")
            val res = JSONObject()
            res.put("tempFiles", it)
            // "type" is "mix" when both kinds occurred, the single kind otherwise, and null when
            // no item was processed.
            res.put("type", if (resultTypeSet.size > 1) "mix" else resultTypeSet.elementAtOrNull(0))
            callback.onSuccess(res)
        }.onError {
            FLog.d(TAG, "handleResult onError thread=${Thread.currentThread().name}")
            it.printStackTrace()
            FLog.e(TAG, "chooseMedia assemble result exception!")
            callback.onFail()
        }.onComplete {
            hideLoading()
        }.execute()
    }

    /**
     * Re-encodes PNG and JPEG files in place through compressImageToTargetSize, with 409600 as the
     * target. Files with another suffix, or none, are returned untouched.
     */
    private fun compressImageFile(file: File): File {
        val fileSuffix = file.name.extractFileExtension()
        if (fileSuffix.isBlank()) return file
        when {
            fileSuffix.endsWith("png", true) -> {
                compressImageToTargetSize(file.absolutePath, file.absolutePath, Bitmap.CompressFormat.PNG, 409600)
            }
            fileSuffix.endsWith("jpg", true) || fileSuffix.endsWith("jpeg", true) -> {
                compressImageToTargetSize(file.absolutePath, file.absolutePath, Bitmap.CompressFormat.JPEG, 409600)
            }
        }
        return file
    }

    companion object {
        private const val TAG = "MediaModule"
        private const val PNG_SUFFIX = ".png"
        private const val API_KEY_CHOOSE_MEDIA = "chooseMedia"
        /**
         * Both request codes are matched in onActivityResult to tell camera results from album
         * results.
         */
        const val CHOOSE_CAMERA_REQUEST_CODE = 1022
        const val CHOOSE_ALBUM_REQUEST_CODE = 1021
    }
}
