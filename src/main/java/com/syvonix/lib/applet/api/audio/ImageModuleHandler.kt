package com.syvonix.lib.applet.api.audio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.BaseApi2
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.appletdir.AppletUsrDirProvider
import com.syvonix.lib.applet.camera.result.PhotoParser
import com.syvonix.lib.applet.camera3.CameraLauncher
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.startImageEditeActivityForResult
import com.syvonix.lib.applet.main.startMediaViewerActivity
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.ext.compressImageToTargetSize
import com.syvonix.lib.applet.modules.ext.encodeFileToBase64
import com.syvonix.lib.applet.modules.ext.extractFileExtension
import com.syvonix.lib.applet.modules.ext.fixImageOrientation
import com.syvonix.lib.applet.modules.ext.getExifRotation
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.modules.ext.isWebUrl
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.withWriteStoragePermissionsCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.mediaviewer.ImageEditeActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.utils.ChooseMediaHelper
import com.syvonix.lib.applet.utils.FileDownloadUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.ImageCompressor
import com.syvonix.lib.applet.utils.MediaSaver
import com.syvonix.lib.applet.utils.MediaType
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.StreamLoadUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import kotlin.math.ceil
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves one host's activity and applet id; the choose state lives in fields between
 * a launch and its activity result, so a second chooseImage before the first result arrives
 * replaces maxCount and compressOnChoose.
 */
class ImageModuleHandler(private val host: Host) {

    /**
     * Set by onDestroy; the compression callbacks check it on the UI thread and return without
     * calling back once it is true.
     */
    private var destroyed = false
    private val activity: FragmentActivity = host.activity
    private val appId: String = host.appId
    /**
     * Upper limit on how many chosen files are reported, written by chooseImage and read later by
     * assembleChooseResult; 0 or less means no limit.
     */
    private var maxCount = 0
    /**
     * True unless sizeType is exactly ["original"]; decides whether assembleChooseResult shrinks
     * each copied file.
     */
    private var compressOnChoose = false
    /**
     * A single thread, so result assemblies from several activity results run one after another
     * rather than overlapping in the temp directory.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Latest camera capture; written on the calling thread before the assembly task is queued, and
     * read by that task when it runs.
     */
    private var cameraFileInfo: FileInfo? = null

    /**
     * Each dependency below is built on first use, so a provider is created only when a method
     * first needs its directory.
     */
    private val contentResolverLazy = lazy { activity.contentResolver }
    private val contentResolver by contentResolverLazy

    private val appConfigLazy = lazy { host.appConfig }
    private val appConfig: AppConfig by appConfigLazy

    private val appletUsrDirProviderLazy = lazy { AppletUsrDirProvider.createByAppConfig(activity, appConfig) }
    private val appletUsrDirProvider by appletUsrDirProviderLazy

    private val tempDirProviderLazy = lazy { AppletTempDirProvider.createByAppConfig(activity, appConfig) }
    private val tempDirProvider by tempDirProviderLazy

    private val storeDirProviderLazy = lazy { AppletStoreDirProvider.createByAppConfig(activity, appConfig) }
    private val storeDirProvider by storeDirProviderLazy

    /**
     * Resolves path through the app config and returns a data URL whose MIME subtype is the path's
     * extension, or * when it has none; for example a.png yields data:image/png;base64, followed
     * by the encoded bytes. A blank path fails with no message, a missing file fails with an
     * errMsg naming the path.
     */
    fun getImageBase64(param: JSONObject, callback: ICallback) {
        val filePath = param.optString("path")
        if (filePath.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val localFile = appConfig.getLocalFile(activity, filePath)
        if (!localFile.exists()) {
            callback.onFail(JSONObject().put("errMsg", "The picture doesn't exist, path:$filePath"))
            return
        }

        val extension = filePath.extractFileExtension()
        val type = if (extension.isBlank()) "*" else extension
        callback.onSuccess(JSONObject().put("localData", "data:image/$type;base64,${localFile.encodeFileToBase64()}"))
    }

    /**
     * Resolves each non-empty URL to a local absolute path or keeps it as a web URL, drops entries
     * that did not resolve or whose file is missing, and opens the media viewer at the position of
     * current. Each http(s) URL is downloaded before the loop moves on, since the file returned by
     * startDownloadSync becomes the entry.
     */
    fun previewImage(param: JSONObject, callback: ICallback) {

        val current = param.optString("current", "")
        val urls = param.optJSONArray("urls")
        if (urls == null || urls.length() == 0) {
            FLog.w(TAG, "urls is null")
            callback.onFail()
            return
        }

        val showmenu = param.optBoolean("showmenu", true)
        val urlSize = urls.length()
        val tmpUrls = ArrayList<String?>(urlSize)
        // Position of current among the non-empty URLs; stays 0 when no URL equals current, and a
        // later duplicate of current overrides an earlier one.
        var index = 0
        for (i in 0 until urlSize) {
            val url = urls.optString(i)
            if (TextUtils.isEmpty(url)) {
                continue
            }
            if (url == current) {
                index = tmpUrls.size
            }
            // Every non-empty URL adds exactly one entry, null when it did not resolve, so
            // positions in tmpUrls still line up with index.
            tmpUrls.add(when {
                url.startsWith("finfile://usr/") -> {
                    appConfig.getLocalFileAbsolutePath(activity, url)
                }
                url.startsWith("finfile://") -> {
                    AbsAppletDirProvider.convertFinFilePath(activity, appConfig, url)
                }
                FileDownloadUtils.isHttpOrHttpsUrl(url) -> {
                    // The name is a hash of the URL, so previewing the same URL again writes to
                    // the same temp file.
                    val tmpFileName = "tmp_" + Md5Utils.md5("previewImage_$url")
                    val outputFile = File(tempDirProvider.getDirForWrite(), tmpFileName)
                    val destFile = FileDownloadUtils.startDownloadSync(
                            FileDownloadUtils.fillHttpProtocol(url), outputFile.absolutePath)

                    destFile?.absolutePath
                }
                url.isWebUrl() -> {
                    url
                }
                else -> {
                    val file = appConfig.getLocalFile(activity, url)
                    if (file.exists()) {
                        file.absolutePath
                    } else {
                        val miniAppCacheEnabled = AppletCacheUtils.isMiniAppCacheEnabled(appId)
                        if (miniAppCacheEnabled) {
                            val cachedFile = StreamLoadUtil.getStreamLoadedAppletResPath(host, appConfig.getLocalFileAbsolutePath(activity, url))
                            if (cachedFile.exists()) {
                                cachedFile.absolutePath
                            } else {
                                val tempFile = File(url)
                                if (tempFile.exists()) {
                                    tempFile.absolutePath
                                } else {
                                    null
                                }
                            }
                        } else {
                            val tempFile = File(url)
                            if (tempFile.exists()) {
                                tempFile.absolutePath
                            } else {
                                null
                            }
                        }
                    }
                }
            })
        }
        // Existence is checked again here because download and provider results are not checked
        // when they are added.
        val validUrls = tmpUrls.filter {
            it != null && (it.isWebUrl() || File(it).exists())
        }

        if (validUrls.isEmpty()) {
            callback.onFail("previewImage".apiFail("No medias, sources may not exist."))
            return
        }
        // Maps index from tmpUrls to validUrls by counting valid entries before it. Example: URLs
        // a, missing b, c with current c give tmpUrls [a, null, c] and index 2; one valid entry
        // precedes it, so the viewer opens at 1 in [a, c]. The upper bound keeps index in range
        // when current itself was dropped.
        index = tmpUrls.take(index).count {
            it != null && (it.isWebUrl() || File(it).exists())
        }.coerceAtMost(validUrls.size - 1)

        // Type 1 marks each entry as an image; the non-null assertion holds because the filter
        // removed nulls.
        val viewerData = validUrls.map {
            MediaViewerData(1, it!!, showmenu)
        }
        activity.startMediaViewerActivity(appId, ArrayList(viewerData), index, storeDirProvider.getDirForWrite().absolutePath)
        // Success is reported as soon as the viewer is started, not when it closes.
        callback.onSuccess(null)
    }

    /**
     * Works like previewImage, but each source is an object with url, type and poster, and current
     * is a numeric index into sources rather than a URL.
     */
    fun previewMedia(param: JSONObject, callback: ICallback) {

        val sources = param.optJSONArray("sources") ?: run {
            callback.onFail()
            return
        }
        val sourceSize = sources.length()
        if (sourceSize < 1) {
            callback.onFail()
            return
        }

        val showMenu = param.optBoolean("showmenu", true)
        // A missing current reads as 0; the value is clamped to 0..sourceSize-1.
        var index = param.optInt("current")
        index = if (index < 0) {
            0
        } else {
            index.coerceAtMost(sourceSize - 1)
        }

        val viewerData = ArrayList<MediaViewerData>()
        var startIndex = 0
        for (i in 0 until sourceSize) {
            // Records where the current source would land in viewerData before it is checked, so
            // if it is skipped the viewer opens at the next kept source. Example: four sources,
            // current 2, source 0 invalid: at i = 2 viewerData holds one entry, so startIndex is
            // 1.
            if (i == index) {
                startIndex = viewerData.size
            }
            // Entries that are not JSON objects are skipped without failing the call.
            val source = sources[i] as? JSONObject ?: continue
            val url = source.optString("url")
            // type defaults to image; any other value becomes a video entry below.
            val type = source.optString("type", "image")
            val poster = source.optString("poster")
            val filePath = when {
                url.startsWith("finfile://") -> {
                    AbsAppletDirProvider.convertFinFilePath(activity, appConfig, url)
                }
                FileDownloadUtils.isHttpOrHttpsUrl(url) -> {
                    val tmpFileName = "tmp_" + Md5Utils.md5("previewMedia_$url")
                    val outputFile = File(tempDirProvider.getDirForWrite(), tmpFileName)
                    // A failed download becomes an empty string rather than null, so it skips the
                    // null check and is left to the existence check below.
                    FileDownloadUtils.startDownloadSync(FileDownloadUtils.fillHttpProtocol(url), outputFile.absolutePath)?.absolutePath.nullToEmpty()
                }
                url.isEmpty() -> {
                    null
                }
                url.isWebUrl() -> {
                    url
                }
                else -> {
                    val file = appConfig.getLocalFile(activity, url)
                    // Falls back to the stream-loaded copy only when the resolved file is missing
                    // and the applet cache is on.
                    val srcFile = if (!file.exists() && AppletCacheUtils.isMiniAppCacheEnabled(appId)) {
                        StreamLoadUtil.getStreamLoadedAppletResPath(host, appConfig.getLocalFileAbsolutePath(activity, url))
                    } else {
                        file
                    }
                    if (srcFile.exists()) {
                        srcFile.absolutePath
                    } else {
                        val urlFile = File(url)
                        if (urlFile.exists()) {
                            urlFile.absolutePath
                        } else {
                            null
                        }
                    }
                }
            }
            filePath ?: continue

            // Drops local paths whose file does not exist; web URLs are kept without a check.
            if (!filePath.isWebUrl() && !File(filePath).exists()) {
                continue
            }

            // 1 is an image, 2 is a video
            val viewer = MediaViewerData(
                    if (type == "image") 1 else 2,
                    filePath, poster, showMenu)
            viewerData.add(viewer)
        }

        if (viewerData.isEmpty()) {
            callback.onFail("previewMedia".apiFail("No medias, sources may not exist."))
            return
        }

        // startIndex is clamped again because every source from the current one onward may have
        // been skipped.
        activity.startMediaViewerActivity(appId, ArrayList(viewerData), startIndex.coerceAtMost(viewerData.size - 1), storeDirProvider.getDirForWrite().absolutePath)
        callback.onSuccess(null)
    }

    /**
     * Routes results of the album, camera and editor activities by request code; any non-OK result
     * or unknown code is reported as a cancellation. Album and camera results are copied on the
     * executor thread, which later posts to the UI thread, while edit results are answered at
     * once.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_CODE_ALBUM -> {
                    if (data == null) {
                        callback.onFail()
                        return
                    }

                    // A multi-select returns its items in clipData, while a single pick may arrive
                    // only as data.data, so both shapes are handled.
                    val clipData = data.clipData
                    if (clipData == null) {
                        // The path may be null here; assembleChooseResult skips entries with a
                        // null uri or a blank path.
                        val path = FileUtils.getPathFromUri(activity, data.data)
                        val fileInfo = listOf(FileInfo(data.data, path))
                        executor.execute {
                            assembleChooseResult(fileInfo, callback)
                        }
                        return
                    }

                    val fileInfo = ArrayList<FileInfo>(clipData.itemCount)
                    for (i in 0 until clipData.itemCount) {
                        val uri = clipData.getItemAt(i).uri
                        val path = FileUtils.getPathFromUri(activity, uri)
                        fileInfo.add(FileInfo(uri, path))
                    }
                    executor.execute {
                        assembleChooseResult(fileInfo, callback)
                    }
                }
                REQ_CODE_CAMERA -> {
                    // Unlike the album branch, a null intent is passed on to PhotoParser, and a
                    // null parse result fails the call.
                    val photo = PhotoParser.parse(data)
                    if (photo == null) {
                        callback.onFail()
                        return
                    }

                    val file = File(photo.path)
                    // From API 24 (N) the URI comes from FileUtils.getUriForFile, on earlier
                    // versions from Uri.fromFile; either way assembleChooseResult opens it through
                    // the content resolver.
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileUtils.getUriForFile(activity, file)
                    } else {
                        Uri.fromFile(file)
                    }

                    val fileInfo = FileInfo(uri, file.absolutePath)
                    // The queued task reads this field, not the local value, when it runs.
                    cameraFileInfo = fileInfo
                    executor.execute {
                        assembleChooseResult(listOf(cameraFileInfo), callback)
                    }
                }
                REQ_CODE_EDITE -> {
                    data ?: run {
                        callback.onFail()
                        return
                    }
                    // The editor returns its output as the tempFilePath extra, which is passed
                    // through unchanged; a blank or missing value fails.
                    val tempOutPutPath = data.getStringExtra("tempFilePath")
                    if (tempOutPutPath.isNullOrBlank()) {
                        callback.onFail()
                    } else {
                        callback.onSuccess(JSONObject().put("tempFilePath", tempOutPutPath))
                    }
                }
                else -> {
                    callback.cancelAsFail()
                }
            }
        } else {
            callback.cancelAsFail()
        }
    }

    /**
     * Runs on the executor thread: copies each chosen file into the temp directory, optionally
     * compresses it, and reports tempFilePaths and tempFiles in matching order, posting the result
     * to the UI thread.
     */
    private fun assembleChooseResult(source: List<FileInfo?>, callback: ICallback) {
        FLog.d(TAG, "handleResult photos: $source")
        val tempFilePaths = JSONArray()
        val tempFiles = JSONArray()
        // Only the first maxCount entries are used when the picker returned more; a maxCount of 0
        // or less keeps all of them.
        val sourceList = if (maxCount > 0) {
            source.take(maxCount)
        } else {
            source
        }
        try {
            for (fileInfo in sourceList) {
                if (fileInfo == null) {
                    continue
                }
                val uri = fileInfo.uri
                val path = fileInfo.path
                // Entries lacking a URI or a path are skipped, so the two result arrays can be
                // shorter than the source list.
                if (uri == null || path.isNullOrBlank()) {
                    continue
                }
                val fileObj = JSONObject()
                var ext = FileUtils.getFileSuffix(path)
                FLog.d(TAG, "handleResult ext: $ext")
                // When the path has no suffix, the MIME type picks one; any unlisted or unknown
                // type, including image/jpeg, falls back to .jpg.
                if (ext.isNullOrBlank()) {
                    val mimeType = FileUtils.getMimeType(activity, uri)
                    FLog.d(TAG, "handleResult mimeType: $mimeType")
                    ext = when (mimeType) {
                        "image/bmp" -> {
                            ".bmp"
                        }
                        "image/gif" -> {
                            ".gif"
                        }
                        "image/png" -> {
                            ".png"
                        }
                        "image/svg+xml" -> {
                            ".svg"
                        }
                        "image/tiff" -> {
                            ".tif"
                        }
                        "image/webp" -> {
                            ".webp"
                        }
                        "image/x-ico" -> {
                            ".ico"
                        }
                        else -> {
                            ".jpg"
                        }
                    }
                }
                // The name hashes the source path, so choosing the same file again overwrites the
                // same temp copy; the extension lets compressFileInPlace tell PNG from JPEG.
                val fileName = "tmp_${Md5Utils.md5("chooseImage_$path")}$ext"
                val tmpFile = File(tempDirProvider.getDirForWrite(), fileName)
                // Copies from the URI through the content resolver; path only names the copy and
                // serves the fallback below.
                val result = FileUtils.copyFile(contentResolver.openInputStream(uri), tmpFile.absolutePath)
                FLog.d(TAG, "handleResult copy result=$result")
                if (result) {
                    val srcSize = tmpFile.length()
                    FLog.d(TAG, "handleResult compressWhenChooseImage : $compressOnChoose")
                    val destFile = if (compressOnChoose) {
                        // Rotation is read from the copy before compression rewrites it, then
                        // applied to the compressed file in place.
                        val degress = tmpFile.getExifRotation()
                        compressFileInPlace(tmpFile).apply {
                            fixImageOrientation(absolutePath, absolutePath, degress)
                        }
                    } else {
                        tmpFile
                    }

                    val dstSize = destFile.length()
                    FLog.d(TAG, "result: file:${tmpFile.absolutePath} dstFile:${destFile.absolutePath}")
                    FLog.d(TAG, "result: size:$srcSize dstSize:$dstSize")

                    FLog.d(TAG, "handleResult tempFilePaths1=$tempFilePaths destFile=$destFile")
                    tempFilePaths.put("finfile://${destFile.name}")
                    FLog.d(TAG, "handleResult tempFilePaths2=$tempFilePaths")

                    fileObj.put("path", "finfile://${destFile.name}")
                    fileObj.put("size", FileUtils.getFileSize(destFile.absolutePath))
                } else {
                    // If copying fails, the original path is reported with a file: prefix and its
                    // size is read from that path.
                    tempFilePaths.put("file:$path")

                    fileObj.put("path", "file:$path")
                    fileObj.put("size", FileUtils.getFileSize(path))
                }
                tempFiles.put(fileObj)
            }

            val data = JSONObject().apply {
                put("tempFilePaths", tempFilePaths)
                put("tempFiles", tempFiles)
            }
            activity.runOnUiThread {
                callback.onSuccess(data)
            }
        } catch (e: Exception) {
            FLog.e(TAG, "chooseImage assemble result exception!")
            activity.runOnUiThread { callback.onFail() }
        }
    }

    /**
     * Overwrites source with a version compressed toward 400 × 1024 = 409,600 bytes when its
     * extension is png, jpg or jpeg, compared without regard to case; any other or missing
     * extension leaves the file untouched. Returns source either way, so the caller always keeps
     * the same file object.
     */
    private fun compressFileInPlace(source: File): File {
        val fileName = source.name
        val ext = fileName.extractFileExtension()
        if (ext.isBlank()) {
            return source
        }

        if (ext.equals("png", true)) {
            compressImageToTargetSize(source.absolutePath, source.absolutePath, Bitmap.CompressFormat.PNG, 400 * 1024L)
        } else if (ext.equals("jpg", true) || ext.equals("jpeg", true)) {
            compressImageToTargetSize(source.absolutePath, source.absolutePath, Bitmap.CompressFormat.JPEG, 400 * 1024L)
        }
        return source
    }

    /**
     * Validates sourceType, stores the count and compression choice for the later result, then
     * either launches the single source given or shows a bottom sheet with one row per source plus
     * a cancel row. The picked files come back through onActivityResult; this callback is used
     * here only for failures and cancellations.
     */
    fun chooseImage(event: String, param: JSONObject, callback: BaseApi2.ApiCallback) {

        val sourceType = param.optJSONArray("sourceType") ?: run {
            callback.onFail()
            return
        }

        val sourceTypeSize = sourceType.length()
        if (sourceTypeSize < 1) {
            callback.onFail()
            return
        }

        val sizeType = param.optJSONArray("sizeType")
        // Compression is skipped only when sizeType is exactly ["original"]; absent, empty,
        // ["compressed"] or both values all compress.
        compressOnChoose = !(sizeType != null && sizeType.length() == 1 && sizeType[0] == "original")

        // Defaults to 9; also decides in chooseFromAlbum whether multi-select is offered.
        maxCount = param.optInt("count", 9)
        val cameraFace = param.optString("camera", "back")

        // With a single source, anything other than album opens the camera.
        if (sourceTypeSize == 1) {
            if (sourceType.optString(0) == "album") {
                chooseFromAlbum(event, callback)
            } else {
                chooseFromCamera(event, cameraFace, callback)
            }
            return
        }

        val menuItems = ArrayList<MenuItem>()
        // Item ids are positions in sourceType; unknown types add no row but still use up a
        // position, and the cancel row takes id sourceTypeSize.
        for (i in 0 until sourceTypeSize) {
            val type = sourceType.optString(i)
            if ("album" == type) {
                menuItems.add(BottomSheetMenuItem(activity,
                        i, activity.getString(R.string.fin_applet_album), null))
            } else if ("camera" == type) {
                menuItems.add(BottomSheetMenuItem(activity,
                        i, activity.getString(R.string.fin_applet_camera), null))
            }
        }

        menuItems.add(BottomSheetMenuItem(activity,
                sourceTypeSize, activity.getString(R.string.fin_applet_cancel), null))

        val bottomSheetStyle = ThemeModeUtil.getBottomSheetStyle(host.finAppConfig.uiConfig, activity)
        BottomSheet.Builder(activity, bottomSheetStyle)
                .setMenuItems(menuItems)
                .setListener(object : BottomSheetListener {
                        // Guards against acting twice: the first selection wins, and it also stops
                        // onSheetDismissed from reporting a cancel afterwards.
                        private var selected = false
                        override fun onSheetShown(bottomSheet: BottomSheet, obj: Any?) {
                        }

                        override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, obj: Any?) {
                            if (selected) {
                                return
                            }
                            // The row is identified by its title text, not by its id, so the
                            // cancel row or any unmatched title cancels the call.
                            val title = menuItem.title.toString()
                            if (title == activity.getString(R.string.fin_applet_album)) {
                                chooseFromAlbum(event, callback)
                            } else if (title == activity.getString(R.string.fin_applet_camera)) {
                                chooseFromCamera(event, cameraFace, callback)
                            } else {
                                callback.cancelAsFail()
                            }
                            selected = true
                        }

                        override fun onSheetDismissed(bottomSheet: BottomSheet, obj: Any?,
                                                      dismissEvent: Int) {
                            // Dismissing without choosing, for example by tapping outside, cancels
                            // the call.
                            if (!selected) {
                                callback.cancelAsFail()
                            }
                        }
                    }).show()
    }

    /**
     * Allows multiple selection only when maxCount is above 1; the lambda reports a failure raised
     * by ChooseMediaHelper.
     */
    private fun chooseFromAlbum(event: String, callback: BaseApi2.ApiCallback) {
        ChooseMediaHelper.showImage(activity, maxCount > 1, REQ_CODE_ALBUM, null) {
            callback.onFail(event.apiFail())
        }
    }

    /**
     * Asks the applet scope first, then the Android camera permission; every outcome reports the
     * scope result to the manager before calling back, and only a grant launches the camera with
     * REQ_CODE_CAMERA, storing captures in the temp directory.
     */
    private fun chooseFromCamera(event: String, cameraFace: String, callback: BaseApi2.ApiCallback) {
        val scopeManager = AppletScopeManager(activity, appId)
        val request = ScopeRequest()
        request.addScope("scope.camera")
        scopeManager.requestScope(host, request) { pass ->
            if (pass) {
                activity.askForPermissions(Manifest.permission.CAMERA)
                    .onGranted {
                        scopeManager.authResultCallback("scope.camera", true)
                        val launcher = CameraLauncher(activity)
                        launcher.setCaptureType("IMAGE")
                        launcher.setVideoEnabled(cameraFace == "front")
                        launcher.setStoredDirPath(tempDirProvider.getDirForWrite().absolutePath)
                        launcher.start(appId, REQ_CODE_CAMERA)
                    }.onDenied {
                        scopeManager.authResultCallback("scope.camera", false)
                        callback.unauthorized(event, it)
                    }.onDisallowByApplet {
                        scopeManager.authResultCallback("scope.camera", false)
                        callback.disableAuthorized(event)
                    }.go()
            } else {
                scopeManager.authResultCallback("scope.camera", false)
                callback.authDeny(event)
            }
        }
    }

    fun editImage(editeMode: String, param: JSONObject, callback: BaseApi2.ApiCallback) {
        val imgUrl = param.optString("src")
        if (imgUrl.isEmpty()) {
            callback.onFail(callback.event.name.orEmpty().apiFail("parameter error: parameter.src should be not empty string"))
            return
        }

        if (imgUrl.isWebUrl()) {
            callback.onFail(callback.event.name.orEmpty().apiFail(":Parse imageUrl fail, maybe imageUrl is illegal?"))
            return
        }

        val filePath = if (imgUrl.startsWith("finfile://")) {
            AbsAppletDirProvider.convertFinFilePath(activity, appConfig, imgUrl)
        } else {
            val miniAppsrcDirPath = appConfig.getMiniAppSourcePath(activity)
            val imgPath = imgUrl.removePrefix("/")
            val path = "$miniAppsrcDirPath$imgPath"
            // Rejects relative paths, such as ones using .., that leave the source directory once
            // resolved.
            if (!isInsideDir(miniAppsrcDirPath, path)) {
                callback.onFail(callback.event.name.orEmpty().apiFail(":Parse imageUrl fail, maybe imageUrl is illegal?"))
                return
            }
            path
        }

        var hasFile = true
        val file = File(filePath)
        // Falls back to the stream-loaded copy only when the file is missing and the applet cache
        // is on.
        val srcFile = if (!file.exists() && AppletCacheUtils.isMiniAppCacheEnabled(appId)) {
            StreamLoadUtil.getStreamLoadedAppletResPath(host, filePath)
        } else {
            file
        }
        if (!srcFile.exists()) {
            hasFile = false
        }

        if (!hasFile) {
            callback.onFail(callback.event.name.orEmpty().apiFail(":Parse imageUrl fail, maybe imageUrl is illegal?"))
            return
        }

        val isSupport = FileUtils.isImageFile(srcFile.absolutePath)
        if (!isSupport) {
            callback.onFail(callback.event.name.orEmpty().apiFail("image invalid"))
            return
        }

        FLog.d(TAG, "editImage filePath:$filePath")

        // Only fixedCrop needs a scale: an empty cropScale defaults to 1:1 and any value outside
        // ImageEditeActivity.supportFixedSize fails; other modes pass an empty string.
        val fixedCropScale: String = if (editeMode == "fixedCrop") {
            var cropScale = param.optString("cropScale")
            if (cropScale.isEmpty()) {
                cropScale = "1:1"
            }
            if (!ImageEditeActivity.supportFixedSize.contains(cropScale)) {
                callback.onFail(callback.event.name.orEmpty().apiFail("invalid cropScale"))
                return
            }
            cropScale!!
        } else {
            ""
        }

        activity.startImageEditeActivityForResult(REQ_CODE_EDITE, appId, srcFile.absolutePath,
                tempDirProvider.getDirForWrite().absolutePath, editeMode, fixedCropScale)
    }

    fun compressImage(param: JSONObject, callback: ICallback) {
        val src = param.optString("src")
        val filePath = if (src.startsWith("finfile://")) {
            AbsAppletDirProvider.convertFinFilePath(activity, appConfig, src)
        } else {
            val miniAppsrcDirPath = appConfig.getMiniAppSourcePath(activity)
            val imgPath = src.removePrefix("/")
            val path = "$miniAppsrcDirPath$imgPath"
            if (!isInsideDir(miniAppsrcDirPath, path)) {
                callback.onFail(JSONObject().put("errMsg", "compressImage:fail:file doesn't exist"))
                return
            }
            path
        }
        val file = File(filePath)
        val srcFile = if (!file.exists() && AppletCacheUtils.isMiniAppCacheEnabled(appId)) {
            StreamLoadUtil.getStreamLoadedAppletResPath(host, filePath)
        } else {
            file
        }
        if (!srcFile.exists()) {
            callback.onFail(JSONObject().put("errMsg", "compressImage:fail:file doesn't exist"))
            return
        }

        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true // 不生成Bitmap，返回Bitmap为Null
        BitmapFactory.decodeFile(srcFile.absolutePath, option)
        val actualWidth = option.outWidth
        val actualHeight = option.outHeight
        // Zero or negative bounds mean the file could not be read as an image.
        if (actualWidth <= 0 || actualHeight <= 0) {
            FLog.w(TAG, "compressImage error, image width:$actualWidth height:$actualHeight")
            callback.fail("decode image fail")
            return
        }

        // Negative sizes count as 0.
        val minWidth = param.optInt("compressedWidth").coerceAtLeast(0)
        val minHeight = param.optInt("compressedHeight").coerceAtLeast(0)
        val width: Int
        val height: Int
        // No size keeps the original dimensions, two sizes are used as given, and one size derives
        // the other from the aspect ratio, rounded up. Example: a 4000×3000 image with
        // compressedWidth 1000 gives height ceil(1000 × 3000 / 4000) = 750.
        when {
            minWidth == 0 && minHeight == 0 -> {
                width = actualWidth
                height = actualHeight
            }

            minWidth > 0 && minHeight > 0 -> {
                width = minWidth
                height = minHeight
            }

            minWidth > 0 -> {
                width = minWidth
                height = ceil(minWidth * actualHeight / actualWidth.toFloat()).toInt()
            }

            else -> {
                width = ceil(minHeight * actualWidth / actualHeight.toFloat()).toInt()
                height = minHeight
            }
        }

        val time = System.currentTimeMillis()
        // The timestamp inside the hashed name gives each call its own output file, even for the
        // same source.
        val tmpFileName = "tmp_" + Md5Utils.md5("compressImage_" + filePath + "_" + time)
        val destFileWithoutPath: String
        val destFormat: Bitmap.CompressFormat
        val mimeType = option.outMimeType?.lowercase(Locale.getDefault())
        // PNG and GIF sources become PNG output; everything else, including an unknown type,
        // becomes JPEG.
        if (mimeType == "image/png" || mimeType == "image/gif") {
            destFileWithoutPath = "$tmpFileName.png"
            destFormat = Bitmap.CompressFormat.PNG
        } else {
            destFileWithoutPath = "$tmpFileName.jpg"
            destFormat = Bitmap.CompressFormat.JPEG
        }

        val outputFile = File(tempDirProvider.getDirForWrite(), destFileWithoutPath)
        val destFile = outputFile.absolutePath
        val relativePath = "finfile://$destFileWithoutPath"
        // quality defaults to 80 and is passed to the compressor as given.
        val quality = param.optInt("quality", 80)
        runAsync {
            var isPass = ImageCompressor.compress(srcFile.absolutePath, destFile, width, height, destFormat, quality)
            activity.runOnUiThread {
                if (destroyed) {
                    return@runOnUiThread
                }
                if (isPass) {
                    callback.onSuccess(JSONObject().put("tempFilePath", relativePath))
                } else {
                    // When the first attempt used resized dimensions, it is retried once at the
                    // original size before failing; if it already used the original size, the
                    // failure is final.
                    if (width == actualWidth && height == actualHeight) {
                        callback.fail("decode image fail")
                    } else {
                        FLog.d(TAG, "compressImage error, try original width/height compress again")
                        runAsync {
                            isPass = ImageCompressor.compress(srcFile.absolutePath, destFile, actualWidth, actualHeight, destFormat, quality)
                            activity.runOnUiThread {
                                if (destroyed) {
                                    return@runOnUiThread
                                }
                                if (isPass) {
                                    callback.onSuccess(JSONObject().put("tempFilePath", relativePath))
                                } else {
                                    callback.fail("decode image fail")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests write-storage permission, reports the outcome for the first scope in scopeRequest,
     * and on grant copies the image into DCIM/Camera through MediaSaver. scopeRequest must hold at
     * least one scope, since first() throws on an empty list.
     */
    fun saveImageToAlbum(
        event: String,
        param: JSONObject,
        scopeManager: AppletScopeManager,
        scopeRequest: ScopeRequest,
        callback: ICallback
    ) {

        fun saveToAlbum() {
            if (param.isEmpty()) {
                callback.onFail()
                return
            }

            val filePath = param.optString("filePath")
            if (filePath.isNullOrBlank()) {
                callback.onFail()
                return
            }

            val sourceFile = appConfig.getLocalFile(activity, filePath)
            if (sourceFile == null || !sourceFile.exists()) {
                callback.onFail()
                return
            }

            val mimeType = FileUtils.getMimeType(activity, Uri.fromFile(sourceFile))
            // Only files whose MIME type, derived from a file URI, starts with image/ are saved.
            if (mimeType == null || mimeType.isBlank() || !mimeType.startsWith("image/")) {
                callback.onFail()
                return
            }

            val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val cameraDir = File(album, "/Camera")
            if (!cameraDir.exists()) {
                cameraDir.mkdirs()
            }

            // The saved name is the current time in milliseconds plus the source's suffix, so
            // repeated saves of one file produce separate entries.
            val destFile = System.currentTimeMillis().toString() + FileUtils.getFileSuffix(filePath)
            // A null result from saveMedia counts as failure.
            if (MediaSaver.saveMedia(sourceFile, activity, MediaType.IMAGE, destFile, Environment.DIRECTORY_DCIM, "Camera") != null) {
                callback.onSuccess(null)
            } else {
                callback.onFail()
            }
        }

        activity.withWriteStoragePermissionsCompat({
            scopeManager.authResultCallback(scopeRequest.requestScopeList.first().scope, true)
            saveToAlbum()
        }, {
            scopeManager.authResultCallback(scopeRequest.requestScopeList.first().scope, false)
            callback.unauthorized(event, it)
        }, {
            scopeManager.authResultCallback(scopeRequest.requestScopeList.first().scope, false)
            callback.disableAuthorized(event)
        })
    }

    /**
     * Sets the flag checked by compressImage's UI-thread callbacks; nothing else here reads it.
     */
    fun onDestroy() {
        destroyed = true
    }

    /**
     * Canonical paths resolve .. and symbolic links, so the check compares real locations; the
     * added separator keeps /a/src2 from counting as inside /a/src. Example: dir /a/src and path
     * /a/src/../x.png resolve to /a/x.png, which is outside. Any exception during resolution
     * counts as outside.
     */
    private fun isInsideDir(dirPath: String, path: String): Boolean {
        return try {
            val dir = File(dirPath).canonicalFile
            val target = File(path).canonicalFile
            target == dir || target.path.startsWith(dir.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        private const val TAG = "ImageModuleHandler"
        /**
         * Each code routes a returned activity result to its branch in onActivityResult.
         */
        private const val REQ_CODE_ALBUM = 1017
        private const val REQ_CODE_CAMERA = 1018
        private const val REQ_CODE_EDITE = 1019
    }
}
