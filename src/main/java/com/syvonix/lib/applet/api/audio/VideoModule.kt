/*
 * Serves the video calls of an applet: choosing or recording a video, previewing it, saving it to
 * the device, compressing it, reading its metadata and leaving picture-in-picture. invoke sends
 * each event name to a private handler. Album picks and camera recordings come back through
 * onActivityResult under request codes 1019 and 1020, and processChosenVideo then copies or
 * compresses the file into the temp directory and builds the result JSON. The compressed flag is
 * written when a picker or camera is launched and read when its result arrives, so it carries
 * state between those two calls. showLoading and dismissLoading share one loadingDialog slot,
 * which onDestroy also closes.
 */
package com.syvonix.lib.applet.api.audio

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.MenuItem
import android.webkit.URLUtil
import androidx.annotation.StringRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.api.file.FileModule
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.camera3.CameraLauncher
import com.syvonix.lib.applet.camera.result.PhotoParser
import com.syvonix.lib.applet.compress.video.VideoCompressConfig
import com.syvonix.lib.applet.compress.video.VideoCompressor
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.startMediaViewerActivity
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.modules.ext.isWebUrl
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.ext.withWriteStoragePermissionsCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.utils.AsyncTasks
import com.syvonix.lib.applet.utils.ChooseMediaHelper
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.MediaSaver
import com.syvonix.lib.applet.utils.MediaType
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.widget.LoadingDialog
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Each instance is bound to one Host and reads the activity, app id and configuration from it. The
 * compressed flag, the retriever and the loading dialog live per instance, so a second pick
 * launched before the first returns replaces the flag the first pick set.
 */
class VideoModule(private val host: Host) : BaseApi(host.activity) {
    companion object {
    }

    private val tag = "VideoModule"
    private val activity = host.activity
    //media内容解析器
    private val contentResolver: ContentResolver = activity.contentResolver
    //单线程池
    private val retriever: MediaMetadataRetriever by lazy {
        MediaMetadataRetriever()
    }
    /**
     * Keys are the rotation metadata strings in degrees. getVideoInfo only uses the result to
     * decide whether width and height swap; any other rotation string maps to null and causes no
     * swap.
     */
    private val orientationMap: Map<String, String> by lazy {
        mapOf(
            "0" to "up",
            "90" to "right",
            "180" to "down",
            "270" to "left"
        )
    }

    /**
     * Read from the host on first use; both directory providers and the path resolution in
     * getVideoInfo, compressVideo, previewVideo and saving depend on it.
     */
    private val appConfig: AppConfig by lazy {
        host.appConfig
    }
    /**
     * Destination for copied or compressed picks, their cover images, compressVideo output, and
     * the camera's recording directory.
     */
    private val tempDirProvider: AppletTempDirProvider by lazy {
        AppletTempDirProvider.createByAppConfig(activity, appConfig)
    }
    /**
     * Only passed to the media viewer in previewVideo as its writable directory.
     */
    private val storeDirProvider: AppletStoreDirProvider by lazy {
        AppletStoreDirProvider.createByAppConfig(activity, appConfig)
    }

    /**
     * Only the camera branch of onActivityResult writes this; the album branch builds a local
     * FileInfo instead.
     */
    private var fileInfo: FileInfo? = null
    /**
     * Set from the compressed parameter when the album picker or camera starts and read in
     * processChosenVideo when the result returns; it stays at its last value until the next
     * launch.
     */
    private var compressed = false
    /**
     * At most one dialog is held; showLoading closes the previous one before creating another.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Event names not listed in the when get no callback at all, so apis() and this dispatch must
     * stay in step.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d(tag, "invoke event=$event param=$param")
        when (event) {
            "exitPictureInPicture" -> exitPictureInPicture(callback)
            "chooseVideo" -> chooseVideo(event, param, callback)
            "previewVideo" -> previewVideo(param, callback)
            "saveVideoToPhotosAlbum" -> {
                val context = getContext()
                val appId = host.getAppId()
                val manager = AppletScopeManager(context, appId)
                val request = ScopeRequest().apply {
                    addScope("scope.writePhotosAlbum")
                }
                // The scope request runs first; only when it is granted does requestAlbumAccess go
                // on to ask for storage permission and save the file.
                manager.requestScope(host, request) {
                    if (it) {
                        requestAlbumAccess(event, param, manager, request, callback)
                    } else {
                        manager.authResultCallback("scope.writePhotosAlbum", false)
                        callback.authDeny(event)
                    }
                }
            }
            "compressVideo" -> compressVideo(param, callback)
            "getVideoInfo" -> getVideoInfo(param, callback)
        }
    }

    /**
     * Any non-OK result is reported as a cancellation whatever the request code; an OK result with
     * a code other than 1019 or 1020 gets no callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.cancelAsFail()
            return
        }

        when (requestCode) {
            // video picked from the album
            1019 -> {
                if (data == null) {
                    callback.onFail()
                    return
                }

                // A multi-select picker returns clipData, and the first non-null item is used;
                // otherwise the single uri from data.data is taken. A clipData with no items
                // fails.
                val clipData = data.clipData
                val uri = if (clipData != null) {
                    if (clipData.itemCount < 1) {
                        callback.onFail()
                        return
                    }
                    var item: ClipData.Item? = null
                    for (idx in 0 until clipData.itemCount) {
                        item = clipData.getItemAt(idx)
                        if (item != null) break
                    }
                    if (item == null) {
                        callback.onFail()
                        return
                    }
                    item.uri
                } else {
                    data.data
                }
                // An unresolvable uri gives an empty path, which fails together with a null uri on
                // the next check.
                val strPath: String =
                    FileUtils.getPathFromUri(activity, uri) ?: ""
                if (uri == null || TextUtils.isEmpty(strPath)) {
                    callback.onFail()
                    return
                }
                // A path without any dot gets the extension found for the uri appended, e.g.
                // /x/video123 with mp4 becomes /x/video123.mp4. A dot anywhere in the path,
                // including a folder name, counts as having an extension.
                val fixedPath = if (!strPath.contains('.')) {
                    "$strPath.${FileUtils.getUriExtension(activity, uri)}"
                } else {
                    strPath
                }
                val info = FileInfo(uri, fixedPath)
                // The task starts on the main thread (its loading dialog needs it); it works in the background.
                activity.runOnUiThread {
                    processChosenVideo(info, callback)
                }
            }
            // video recorded with the camera
            1020 -> {
                // PhotoParser reads the recorded file from the returned intent; a null result,
                // including a null intent, fails.
                val photo = PhotoParser.parse(data)
                if (photo == null) {
                    callback.onFail()
                    return
                }

                val file = File(photo.path)
                // From Android N on the file is wrapped in a content uri by FileUtils; older
                // versions use a plain file uri. Either way processChosenVideo opens it through
                // the content resolver.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.getUriForFile(activity, file)
                } else {
                    Uri.fromFile(file)
                }
                fileInfo = FileInfo(uri, file.absolutePath)
                activity.runOnUiThread {
                    processChosenVideo(fileInfo!!, callback)
                }
            }
        }
    }

    /**
     * Asks for the camera scope first, then runtime CAMERA and RECORD_AUDIO permissions, and
     * launches the camera with request code 1020 so that onActivityResult picks up the recording.
     */
    private fun takeVideo(event: String, param: JSONObject, callback: ICallback) {
        val appId = host.getAppId()
        val manager = AppletScopeManager(activity, appId)
        val request = ScopeRequest().apply {
            addScope("scope.camera")
        }
        manager.requestScope(host, request) {
            if (it) {
                val camera = param.optString("camera", "back")
                //The maximum recording duration, the default is 60, unit seconds
                val maxDuration = param.optInt("maxDuration", 60)
                // Stored before the permission prompt, so processChosenVideo sees it when the
                // recording returns.
                compressed = param.optBoolean("compressed")

                askForPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .onGranted {
                        manager.authResultCallback("scope.camera", true)
                        val launcher = CameraLauncher(activity)
                        launcher.setCaptureType("VIDEO")
                        launcher.setVideoEnabled(camera == "front")
                        launcher.setMaxCount(maxDuration * 1000)
                        launcher.setStoredDirPath(tempDirProvider.getDirForWrite().absolutePath)
                        launcher.start(appId, 1020)
                    }.onDenied {
                        manager.authResultCallback("scope.camera", false)
                        callback.unauthorized(event, it)
                    }.onDisallowByApplet {
                        manager.authResultCallback("scope.camera", false)
                        callback.disableAuthorized(event)
                    }.go()
            } else {
                manager.authResultCallback("scope.camera", false)
                callback.authDeny(event)
            }
        }
    }

    /**
     * Copies or compresses the picked video into the temp directory, grabs a cover frame and
     * metadata, and returns tempFilePath, coverImagePath, duration, size, width and height. A null
     * uri or empty path fails before any work starts.
     */
    private fun processChosenVideo(fileInfo: FileInfo, callback: ICallback) {
        val uri = fileInfo.uri
        val path = fileInfo.path
        if (uri == null || TextUtils.isEmpty(path)) {
            callback.onFail()
            return
        }

        AsyncTasks.create {
            //Query the file type according to Uri and build a new file
            val tmpFileName = "tmp_${Md5Utils.md5("chooseVideo_${path}")}${FileUtils.getFileSuffix(path)}"
            val tmpDir = tempDirProvider.getDirForWrite()
            val videoFile = File(tmpDir, tmpFileName)
            //Try to get the input stream
            val isSuccess = if (compressed) {
                val context = getContext()
                // The compression settings are derived from the source uri with videoFile as the
                // output, and the compressor's success flag becomes isSuccess.
                VideoCompressor.compress(context,
                    VideoCompressConfig.factory.presetFromUri(context, uri, videoFile.absolutePath)
                ).isSuccessful()
            } else {
                // copyStream's return value becomes isSuccess; a missing source is rethrown as
                // IllegalStateException so that onError reports failure.
                try {
                    val inputStream = contentResolver.openInputStream(uri)
                    FileUtils.copyStream(inputStream, videoFile.absolutePath)
                } catch (e: FileNotFoundException) {
                    throw IllegalStateException(e)
                }
            }
            val filePath = if (isSuccess) "finfile://$tmpFileName" else "file:$path"
            retriever.setDataSource(videoFile.absolutePath)
            // A negative time asks the retriever for a representative frame of its own choosing;
            // width and height come from that frame and are 0 when there is none.
            val frame = retriever.getFrameAtTime(-1)
            val width = frame?.width.orZero().toInt()
            val height = frame?.height.orZero().toInt()
            val bitmap = frame?.let {
                // The cover is a quarter of the frame size, e.g. 1920x1080 is saved as 480x270
                // PNG.
                Bitmap.createScaledBitmap(it, width / 4, height / 4, false)
            }
            val coverImagePath = "finfile://tmp_${Md5Utils.md5("chooseVideo_${path}")}.png"
            val coverImageName = "tmp_${Md5Utils.md5("chooseVideo_${path}")}.png"
            val coverImageFile = File(tmpDir, coverImageName)
            FileUtils.saveBitmap(coverImageFile, bitmap, Bitmap.CompressFormat.PNG, 50)
            // Duration metadata is in milliseconds; missing metadata gives 0, and the result's
            // duration is whole seconds by integer division, e.g. 12345 gives 12.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toInt()
                .orZero()
            val result = JSONObject()
            result.put("tempFilePath", filePath)
            result.put("coverImagePath", coverImagePath)
            result.put("duration", duration.toInt() / 1000)
            result.put("size", FileUtils.getFileSize(videoFile.absolutePath))
            result.put("width", width)
            result.put("height", height)
            result
        }.onPreExecute {
            // Runs before the body on the calling thread, which is the main thread in both
            // onActivityResult branches; onComplete closes the dialog after success or error.
            showLoading(if (compressed) R.string.fin_applet_compress_video_tip else R.string.fin_applet_loading_tip)
        }.onSuccess { result ->
            callback.onSuccess(result)
        }.onError {
            it.printStackTrace()
            callback.onFail()
        }.onComplete {
            dismissLoading()
        }.execute()
    }

    //获取视频信息
    private fun getVideoInfo(param: JSONObject, callback: ICallback) {
        // 检查必要参数
        if (!param.has("src")) {
            // Runs synchronously on the caller's thread. Only a missing src key fails here; a
            // present non-string value is turned into its string form below.
            callback.onFail(apiFail("getVideoInfo", "getVideoInfo:fail parameter error: parameter.src should be String instead of Undefined"))
            return
        }

        // 检查 src 是否为网络路径
        val srcPath = "${param.opt("src")}"
        if (TextUtils.isEmpty(srcPath)) {
            callback.onFail(apiFail("getVideoInfo", "src path not be supported"))
            return
        }
        // Network URLs are rejected; only paths inside the user, temp or store areas checked next
        // are accepted.
        if (URLUtil.isNetworkUrl(srcPath)) {
            callback.onFail(apiFail("getVideoInfo", "src path not be supported"))
            return
        }

        // 检查路径是否安全
        if (!FileModule.PathPermission.let {
                it.isUsrPath(srcPath) || it.isTempPath(srcPath) || it.isStorePath(srcPath)
            }){
            callback.onFail(apiFail("getVideoInfo", "src path not be supported"))
            return
        }

        // 获取 fin 文件在本地的绝对路径
        val localPath = appConfig.getLocalFileAbsolutePath(getContext(), srcPath)
        if (localPath.isEmpty()) {
            callback.onFail(apiFail("getVideoInfo", "src path not be supported"))
            return
        }

        // 检查路径中存在文件
        val virtualFile = File(localPath)
        val parentFile = virtualFile.parentFile
        // Both the parent directory and the file must exist; otherwise the outer else reports
        // failure.
        if (parentFile != null && parentFile.exists() && virtualFile.exists()) {
            // 视频信息 相关 key
            val videoInfoMap = mutableMapOf<String, Any?>()
            // 视频帧率 相关 key
            val framesInfoMap = mutableMapOf<String, Any>()
            // These keys are swapped below for 90 or 270 degree rotations, e.g. a stored 1920x1080
            // video rotated 90 is reported as width 1080, height 1920.
            var videoHeightKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            var videoWithKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            try {
                val media = MediaMetadataRetriever()
                media.setDataSource(localPath)
                // 获取视频播放的角度
                val rotation = "${media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)}"
                if (!TextUtils.isEmpty(rotation)) {
                    val short = orientationMap[rotation]
                    // 数据是一个比较复杂的对象，当宽和高数据在旋转角度为 90° 或 270° 方向上，需要交换 width 和 height 的值
                    when (short) {
                        "left", "right" -> {
                            videoHeightKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                            videoWithKey = MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                        }
                    }
                }
                // orientation is always reported as up; rotation only affects which metadata key
                // feeds width and height.
                videoInfoMap["orientation"] = "up"
                // 获取视频 MINE Type
                videoInfoMap["type"] = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                // 获取视频时长
                val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toFloat()
                // 获取视频长度
                if (duration != null) videoInfoMap["duration"] = String.format(Locale.US, "%.1f", duration / 1000).toFloat()

                // 视频文件大小
                videoInfoMap["size"] = (virtualFile.length() / 1024f).roundToInt()
                // 视频尺寸高
                videoInfoMap["height"] = media.extractMetadata(videoHeightKey)?.toInt() ?: 0
                // 视频尺寸宽
                videoInfoMap["width"] = media.extractMetadata(videoWithKey)?.toInt() ?: 0

                // 获取帧率
                val extractor = MediaExtractor()
                // Each video track with a frame rate overwrites fps, so the last such track wins.
                // An IOException leaves fps unset and it becomes 0 below; the extractor is
                // released either way.
                try {
                    // 设置视频数据源
                    extractor.setDataSource(localPath)
                    // 循环视频所有轨道
                    for (i in 0 until extractor.trackCount) {
                        // 获取指定轨道的 MediaFormat
                        val mediaFormat = extractor.getTrackFormat(i)
                        // 获取多媒体资源类型
                        val mime = mediaFormat.getString(MediaFormat.KEY_MIME)

                        // 判断是否是视频资源
                        if (mime?.startsWith("video") == true){
                            // 获取帧率
                            if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)){
                                val fps = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
                                framesInfoMap["fps"] = fps
                            }
                        }
                    }
                } catch (e: IOException) {
                } finally {
                    extractor.release()
                }
                if (!framesInfoMap.containsKey("fps")) framesInfoMap["fps"] = 0

                // 比特率
                val bitRate = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                if (bitRate != null) {
                    // Bitrate metadata is in bits per second and is reported in kbps by integer
                    // division, e.g. 2500000 gives 2500.
                    framesInfoMap["bitrate"] = bitRate.toInt() / 1000
                }

                videoInfoMap["errMsg"] = "getVideoInfo:ok"
                media.release()
                // Both maps are merged into one flat JSON object; framesInfoMap is put second, so
                // its keys would override same-named keys from videoInfoMap.
                callback.onSuccess(JSONObject().apply {
                    videoInfoMap.forEach {
                        put(it.key, it.value)
                    }
                    framesInfoMap.forEach {
                        put(it.key, it.value)
                    }
                })
            } catch (ignored: Throwable) {
                callback.onFail(apiFail("getVideoInfo", "can‘t get info from video File"))
            }
        } else {
            callback.onFail(apiFail("getVideoInfo", "fail can‘t get info from video File"))
        }
    }

    private fun compressVideo(param: JSONObject, callback: ICallback) {
        try {
            val src = param.getString("src")
            val quality = param.optString("quality")

            val srcFile: File? = when {
                src.startsWith("finfile://") -> {
                    File(
                        AbsAppletDirProvider.convertFinFilePath(
                            getContext(),
                            appConfig,
                            src
                        )
                    )
                }
                else -> {
                    null
                }
            }
            if (srcFile == null || !srcFile.exists()) {
                callback.onFail(apiFail("compressVideo", "src path not be supported"))
                return
            }

            // The output name is the md5 of the source's absolute path plus its extension, so
            // compressing the same source again overwrites the previous output.
            val dstFile = File(
                tempDirProvider.getDirForWrite(),
                "tmp_${Md5Utils.md5(srcFile.absolutePath)}.${srcFile.extension}"
            )

            val config = when {
                !TextUtils.isEmpty(quality) -> {
                    // Any quality other than medium or low, including unknown strings, gets the
                    // high preset: scale 0.8, 1280000 bps, 25 fps.
                    when (quality) {
                        "medium" -> VideoCompressConfig.factory.presetFromPath(srcFile.absolutePath)
                            .scale(0.5f)
                            .bitrate(1000_000)
                            .fps(25)

                        "low" -> VideoCompressConfig.factory.presetFromPath(srcFile.absolutePath)
                            .scale(0.3f)
                            .bitrate(650_000)
                            .fps(25)
                        else -> // "high"
                            VideoCompressConfig.factory.presetFromPath(srcFile.absolutePath)
                                .scale(0.8f)
                                .bitrate(1280_000)
                                .fps(25)
                    }
                }
                // Only reached when quality is empty. Absent or non-positive values stay -1 and
                // are skipped; at least one must be positive or the call fails.
                param.has("bitrate") || param.has("fps") || param.has("resolution") -> {
                    val bitrate =
                        if (param.has("bitrate")) param.optInt("bitrate", -1) else -1
                    val fps = if (param.has("fps")) param.optInt("fps", -1) else -1
                    val scale =
                        if (param.has("resolution")) (param.optDouble("resolution", -1.0)).toFloat() else -1f

                    if (bitrate <= 0 && fps <= 0 && scale <= 0) {
                        callback.onFail(apiFail("compressVideo", "Invalid data"))
                        return
                    }

                    VideoCompressConfig.factory.fromPath(srcFile.absolutePath).also {
                        if (bitrate > 0) {
                            // bitrate is given in kbps and converted, e.g. 800 becomes 800000.
                            it.bitrate(bitrate * 1000)
                        }

                        if (fps > 0) {
                            it.fps(fps)
                        }

                        if (scale > 0) {
                            // resolution is used directly as a scale factor, e.g. 0.5 halves each
                            // dimension.
                            it.scale(scale)
                        }
                    }
                }
                else -> {
                    // donothing
                    val result = JSONObject()
                    // With no compression options the original finfile path is returned with its
                    // size in KB by integer division.
                    result.put("tempFilePath", src)
                    result.put("size", srcFile.length() / 1024)
                    callback.onSuccess(result)

                    return
                }
            }

            // Compression is started asynchronously; the loading dialog is shown in onStart and
            // closed in onComplete on both success and error.
            VideoCompressor.compress(getContext(), config.outputTo(dstFile.absolutePath).build())
                .onStart {
                    showLoading(R.string.fin_applet_compress_video_tip) }
                .onSuccess { compressResult ->
                    val result = JSONObject()
                    result.put("tempFilePath", "finfile://${compressResult.name}")
                    result.put("size", compressResult.length() / 1024) // kb
                    callback.onSuccess(result)
                }.onError { throwable ->
                    callback.onFail(apiFail("compressVideo", throwable.message))
                }.onComplete {
                    dismissLoading()
                }.start()

        } catch (t: Throwable) {
            callback.onFail(apiFail("compressVideo", t.message))
        }
    }

    /**
     * Validates sourceType, then either starts the single source directly or shows a bottom sheet
     * listing the sources plus a cancel entry.
     */
    private fun chooseVideo(event: String, param: JSONObject, callback: ICallback) {
        if (param.isEmpty()) {
            callback.onFail()
            return
        }

        val sourceType = param.optJSONArray("sourceType")
        if (sourceType == null) {
            callback.onFail()
            return
        }
        val sourceCount = sourceType.length()
        if (sourceCount < 1) {
            callback.onFail()
            return
        }

        if (sourceCount == 1) {
            // With one entry, anything other than album, including an unknown value, starts the
            // camera.
            if ("album" == sourceType.optString(0)) {
                chooseFromAlbum(event, param, callback)
            } else {
                takeVideo(event, param, callback)
            }
            return
        }

        // Each menu item's id is its index in sourceType, and cancel takes sourceCount so it never
        // collides with them; unknown entries get no menu item.
        val menus: MutableList<MenuItem> = mutableListOf()
        for (i in 0 until sourceCount) {
            val type = sourceType.optString(i)
            if ("album" == type) {
                menus.add(
                    BottomSheetMenuItem(
                        getContext(),
                        i,
                        activity.getString(R.string.fin_applet_album), null
                    )
                )
            } else if ("camera" == type) {
                menus.add(
                    BottomSheetMenuItem(
                        getContext(),
                        i,
                        activity.getString(R.string.fin_applet_camera), null
                    )
                )
            }
        }
        menus.add(
            BottomSheetMenuItem(
                getContext(),
                sourceCount,
                activity.getString(R.string.fin_applet_cancel), null
            )
        )
        val sheetStyle = ThemeModeUtil.getBottomSheetStyle(host.finAppConfig.uiConfig, activity)
        BottomSheet.Builder(activity, sheetStyle)
            .setMenuItems(menus)
            .setListener(object : BottomSheetListener {
                // Ensures only the first selection is acted on and that a dismissal after a
                // selection does not also report a cancellation.
                private var handled = false

                override fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?) {
                }

                override fun onSheetItemSelected(
                    bottomSheet: BottomSheet,
                    menuItem: MenuItem,
                    `object`: Any?
                ) {
                    if (handled) return

                    val title = menuItem.title.toString()
                    val activity = activity
                    // Items are matched by their localized titles, the same strings used to build
                    // them; the cancel title falls to else and reports a cancellation.
                    when (title) {
                        activity.getString(R.string.fin_applet_album) -> chooseFromAlbum(
                            event,
                            param,
                            callback
                        )
                        activity.getString(R.string.fin_applet_camera) -> takeVideo(
                            event,
                            param,
                            callback
                        )
                        else -> callback.cancelAsFail()
                    }
                    handled = true
                }

                override fun onSheetDismissed(
                    bottomSheet: BottomSheet,
                    `object`: Any?,
                    dismissEvent: Int
                ) {
                    // Dismissing the sheet without picking anything counts as a cancellation.
                    if (!handled) callback.cancelAsFail()
                }
            })
            .show()
    }

    /**
     * Opens the video picker with request code 1019, which onActivityResult handles. The first
     * lambda records the compressed option for processChosenVideo; the second reports failure with
     * the event name.
     */
    private fun chooseFromAlbum(event: String, param: JSONObject, callback: ICallback) {
        ChooseMediaHelper.showVideo(activity,
            false,
            1019,
            {
                compressed = param.optBoolean("compressed")
            },
            {
                callback.onFail(apiFail(event))
            }
        )
    }

    /**
     * Called only after the writePhotosAlbum scope is granted; it asks for storage permission and
     * reports the outcome for the first scope in the request.
     */
    private fun requestAlbumAccess(
        event: String,
        param: JSONObject,
        manager: AppletScopeManager,
        request: ScopeRequest,
        callback: ICallback
    ) {
        fun saveToAlbum() {
            if (param.isEmpty()) {
                callback.onFail()
                return
            }
            val filePath = param.optString("filePath")
            if (TextUtils.isEmpty(filePath)) {
                callback.onFail()
                return
            }
            if (!filePath.startsWith("finfile://")) {
                callback.onFail()
                return
            }
            val file = appConfig.getLocalFile(activity, filePath)
            if (!file.exists()) {
                callback.onFail()
                return
            }
            val mimeType = FileUtils.getMimeType(activity, Uri.fromFile(file))
            if (mimeType.isNullOrEmpty()) {
                callback.onFail()
                return
            }
            if (!mimeType.startsWith("video/")) {
                callback.onFail()
                return
            }
            val albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!albumDir.exists()) {
                albumDir.mkdirs()
            }
            // The new name is the current time in milliseconds followed by the source's suffix,
            // such as .mp4, so repeated saves do not share a name.
            val fileName = "${System.currentTimeMillis()}${FileUtils.getFileSuffix(filePath)}"
            // MediaSaver writes into the public Downloads directory; a null return is reported as
            // failure.
            val saveFile = MediaSaver.saveMedia(file, activity, MediaType.VIDEO, fileName, Environment.DIRECTORY_DOWNLOADS, "")
            if (saveFile != null) {
                callback.onSuccess(null)
            } else {
                callback.onFail()
            }
        }

        activity.withWriteStoragePermissionsCompat(onGranted = {
            manager.authResultCallback(request.requestScopeList.first().scope, true)
            saveToAlbum()
        }, onDenied = { deniedPermissions ->
            manager.authResultCallback(request.requestScopeList.first().scope, false)
            callback.unauthorized(event, deniedPermissions)
        }, onDisabledRequest = {
            manager.authResultCallback(request.requestScopeList.first().scope, false)
            callback.disableAuthorized(event)
        })
    }

    private fun previewVideo(param: JSONObject, callback: ICallback) {
        if (param.isEmpty()) {
            callback.onFail()
            return
        }

        val url = param.optString("url", "")
        if (TextUtils.isEmpty(url)) {
            FLog.w(tag, "urls is null")
            callback.onFail()
            return
        }

        val autoPlay = param.optBoolean("autoplay", false)

        var path: String? = null

        if (url.startsWith("finfile://")) {
            //finfile
            val finFilePath = AbsAppletDirProvider.convertFinFilePath(activity, appConfig, url, true)
                    ?: run {
                        callback.onFail(apiFail("previewVideo", "url not exist"))
                        return
                    }
            val file = File(finFilePath)
            if (file.exists()) {
                path = finFilePath
            } else {
                FLog.d(tag, "The url($url) is not exists.")
                callback.onFail(apiFail("previewVideo", "url not exist"))
                return
            }
        } else if (url.isWebUrl()) {
            //www path
            path = url
        } else {
            //local path
            val sourceFile = appConfig.getLocalFile(activity, url)
            if (sourceFile.exists()) {
                path = sourceFile.absolutePath
            } else {
                val fileUrl = File(url)
                if (fileUrl.exists()) {
                    path = fileUrl.absolutePath
                }
            }
            if (path == null) {
                callback.onFail(apiFail("previewVideo", "url not exist"))
                return
            }
        }

        val imageList = ArrayList<MediaViewerData>()
        // The list holds a single entry opened at index 0, with autoplay taken from the request.
        imageList.add(MediaViewerData(2, path).also {
            it.setAutoPlay(autoPlay)
        })
        activity.startMediaViewerActivity(host.getAppId(), imageList, 0, storeDirProvider.getDirForWrite().absolutePath)
        // Success is reported as soon as the viewer activity is started, not when playback ends.
        callback.onSuccess(null)
    }

    /**
     * Closing any existing dialog first means nested calls never leave an earlier dialog open.
     */
    private fun showLoading(@StringRes messageId: Int) {
        dismissLoading()
        loadingDialog = LoadingDialog(activity, host.appConfig).setMessage(messageId)
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Succeeds only when the host is in picture-in-picture mode, closing every such window;
     * otherwise it fails with an errno and message.
     */
    private fun exitPictureInPicture(callback: ICallback) {
        val pictureInPictureJson = JSONObject()
        if (PlayerWindowManager.isInPipMode(host)) {
            PlayerWindowManager.closeAllPipMode(host)
            pictureInPictureJson.apply {
                put("errMsg", "exitPictureInPicture:ok")
                put("errno", 0)
            }
            callback.onSuccess(pictureInPictureJson)
        } else {
            pictureInPictureJson.apply {
                put("errMsg", "exitPictureInPicture:fail:not in picture in picture mode now")
                put("errno", 1107007)
            }
            callback.onFail(pictureInPictureJson)
        }
    }

    /**
     * Closes a dialog that is still showing so it does not outlive the module.
     */
    override fun onDestroy() {
        dismissLoading()
    }

    /**
     * Must list the same names that invoke dispatches.
     */
    override fun apis(): Array<String> {
        return arrayOf("chooseVideo",
            "previewVideo",
            "saveVideoToPhotosAlbum",
            "compressVideo",
            "exitPictureInPicture",
            "getVideoInfo"
        )
    }
}
