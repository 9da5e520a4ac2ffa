package com.syvonix.lib.applet.api.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiResult
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.appletdir.AbsAppletDirProvider
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.appletdir.AppletUsrDirProvider
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.defaultIfEmptyProvided
import com.syvonix.lib.applet.modules.ext.getFileExtension
import com.syvonix.lib.applet.modules.ext.getMimeType
import com.syvonix.lib.applet.modules.ext.getMimeTypeFromExt
import com.syvonix.lib.applet.modules.ext.isWebUrl
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.media.MediaItem
import com.syvonix.lib.applet.codec.Base64Codec
import com.syvonix.lib.applet.service.j2v8.J2V8Engine
import com.syvonix.lib.applet.utils.AsyncTasks
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.MediaFileCopier
import com.syvonix.lib.applet.utils.StreamLoadUtil
import com.syvonix.lib.applet.utils.ZipUtils
import com.syvonix.lib.applet.widget.ConfirmDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.IllegalCharsetNameException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the Context, which must be an Activity for chooseFile to launch a picker, and the Host.
 * The Host supplies appConfig, appId, the engine config and the JS engine used by the zip route.
 */
class FileModuleHandler(private val context: Context, private val host: Host) {
    /**
     * Upper limit on picked items. chooseFile sets it from "count" (default 100), and
     * onActivityResult reads it to trim results. While it is still 0, nothing is trimmed.
     */
    private var count = 0

    /**
     * One background thread, so picked items are copied off the thread that delivers the activity
     * result, one batch at a time in arrival order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Extensions that openDocument accepts. They are compared after the requested or detected
     * extension is lowercased.
     */
    private val supportExtensions by lazy {
        setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "pdf")
    }

    /**
     * Lazy, so host.appConfig is read only on the first file call; the three dir providers below
     * depend on it.
     */
    private val appConfig: AppConfig by lazy { host.appConfig }

    private val usrDirProvider by lazy { AppletUsrDirProvider.createByAppConfig(context, appConfig) }

    /**
     * Root for temp copies; handleChooseFileResult writes every picked item into its writable
     * directory.
     */
    private val tempDirProvider by lazy { AppletTempDirProvider.createByAppConfig(context, appConfig) }

    /**
     * Root for stored files; saveTempFile without filePath and getSavedFileList both use its
     * writable directory through getStoreDirPath.
     */
    private val storeDirProvider by lazy { AppletStoreDirProvider.createByAppConfig(context, appConfig) }

    /**
     * Every caller treats an empty result as a path that could not be mapped and fails before
     * touching the disk.
     */
    private fun resolveLocalPath(filePath: String): String {
        return appConfig.getLocalFileAbsolutePath(context, filePath)
    }

    private fun isUsrPath(path: String): Boolean {
        return path.startsWith("finfile://usr/")
    }

    private fun isStorePath(path: String): Boolean {
        return path.startsWith("finfile://store/")
                || path.startsWith("finfile://store_")
    }

    private fun isTempPath(path: String): Boolean {
        return path.startsWith("finfile://temp/")
                || path.startsWith("finfile://tmp_")
    }

    fun checkFileExists(event: String, param: JSONObject, callback: ICallback) {
        val result = checkFileExistsResult(event, param)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    fun checkFileExistsSync(event: String, param: JSONObject): String {
        return checkFileExistsResult(event, param).second.toString()
    }

    /**
     * Paths under a known root, or a bare root, always resolve through appConfig. Any other path,
     * such as one relative to the applet package, is looked up in the streamed package source when
     * the applet is stream-loaded. Success means the file exists; File.exists is also true for a
     * directory, so directories pass too.
     */
    private fun checkFileExistsResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val path = param.optString("path")
        val localFile = if (isUsrPath(path) || isTempPath(path) || isStorePath(path) || isSpecialFilePath(path)) {
            appConfig.getLocalFile(context, path)
        } else {
            if (AppletCacheUtils.isStreamLoad(host.appId))
                StreamLoadUtil.getSourceFile(host, path)
            else
                appConfig.getLocalFile(context, path)
        }
        return if (!localFile.exists()) {
            false to apiFail(event, "no such file or directory $path")
        } else {
            if (localFile.exists()) {
                true to apiOk(event)
            } else {
                false to apiFail(event, "no such file or directory $path")
            }
        }
    }

    fun makeDir(event: String, param: JSONObject, callback: ICallback) {
        val result = makeDirResult(event, param)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    fun makeDirSync(event: String, param: JSONObject): String {
        return makeDirResult(event, param).second.toString()
    }

    /**
     * Only usr paths may be created. "recursive" is read as a string, so JSON true arrives as
     * "true". Any value other than "false", "null" or empty counts as recursive; for example "0"
     * enables it.
     */
    private fun makeDirResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val dirPath = param.optString("dirPath")

        val recursiveParam = param.optString("recursive", "")
        val recursive = if (recursiveParam == "false" || recursiveParam == "null" || recursiveParam.isEmpty()) false else true

        if (!isUsrPath(dirPath)) {
            return false to apiFail(event, "permission denied, open $dirPath")
        }

        val localFilePath = resolveLocalPath(dirPath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event)
        }

        val newDir = File(localFilePath)
        // A path that already exists fails even in recursive mode, so creating a directory twice
        // reports "file already exists".
        if (newDir.exists()) {
            return false to apiFail(event, "file already exists $dirPath")
        }
        return try {
            if (recursive) {
                if (newDir.mkdirs())
                    true to apiOk(event)
                else
                    false to apiFail(event)
            } else {
                val parentDir = newDir.parentFile
                if (parentDir == null || !parentDir.exists()) {
                    return false to apiFail(event, "no such file or directory $dirPath")
                }

                if (newDir.mkdir())
                    true to apiOk(event)
                else
                    false to apiFail(event)
            }
        } catch (e: Exception) {
            false to apiFail(event)
        }
    }

    /**
     * doReadFile puts the content in ApiResult.data on success and the error text there on
     * failure, so data goes either into the "data" field or into the fail message.
     */
    fun readFileSync(event: String, param: JSONObject): String {
        val result = doReadFile(param)
        if (result.success) {
            return apiOk(event).apply {
                put("data", result.data)
            }.toString()
        }
        return apiFail(event, result.data).toString()
    }

    /**
     * Runs doReadFile inside an AsyncTasks task bound to the host. The callback receives the same
     * payload shape as readFileSync.
     */
    fun readFileAsync(event: String, param: JSONObject, callback: ICallback) {
        AsyncTasks.createWithInput(param) { _, input ->
            doReadFile(input)
        }
            .onSuccess { result ->
                if (result.success) {
                    callback.onSuccess(apiOk(event).apply {
                        put("data", result.data)
                    })
                } else {
                    callback.onFail(apiFail(event, result.data))
                }
            }
            .bindHost(host)
            .execute()
    }

    fun removeFile(event: String, param: JSONObject, callback: ICallback) {
        val result = removeFileResult(event, param)
        if (result.first) {
            callback.onSuccess(result.second)
        } else {
            callback.onFail(result.second)
        }
    }

    fun removeFileSync(event: String, param: JSONObject): String {
        return removeFileResult(event, param).second.toString()
    }

    /**
     * Only usr and store paths may be removed; temp files are rejected here. Directories are
     * refused with an unlink error, so they must go through removeDir instead.
     */
    private fun removeFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")

        if (!isUsrPath(filePath) && !isStorePath(filePath)) {
            return false to apiFail(event, "permission denied, open $filePath")
        }

        val localFilePath = resolveLocalPath(filePath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event)
        }

        val file = File(localFilePath)
        if (!file.exists()) {
            return false to apiFail(event, "no such file or directory $filePath")
        }

        if (file.isDirectory) {
            return false to apiFail(event, "operation not permitted, unlink $filePath")
        }

        return if (file.delete()) {
            true to apiOk(event)
        } else {
            false to apiFail(event)
        }
    }

    /**
     * Picks the route by engine: with J2V8, the entry data is read now and posted to the engine;
     * otherwise only per-entry descriptors with URLs are returned.
     */
    fun readZipFile(event: String, param: JSONObject, callback: ICallback) {
        val result =
            if (host.getRuntime().getEngineConfig().isJ2V8Enabled()) {
                readZipEntriesToEngine(event, param)
            } else {
                readZipEntries(event, param)
            }
        if (result.first) {
            callback.onSuccess(result.second)
        } else {
            callback.onFail(result.second)
        }
    }

    /**
     * Same root checks as readZipEntries, but the bytes are read here and handed to J2V8Engine
     * under "readZipEntry" together with the caller's "id". The JSON result carries only each
     * entry's encoding or errMsg, not its data. The cast expects host.jsEngine to be a J2V8Engine
     * whenever J2V8 is enabled.
     */
    private fun readZipEntriesToEngine(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        if (!isUsrPath(filePath) && !isTempPath(filePath) && !isStorePath(filePath)) {
            return false to apiFail(event, "permission denied, open $filePath")
        }

        val localFilePath = resolveLocalPath(filePath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event, "no such file or directory, open $filePath")
        }

        val file: File = File(localFilePath)
        // Any failure to open the archive, including a missing file, is reported as an unsupported
        // zip format.
        val zipFile = try {
            ZipFile(file)
        } catch (e: Exception) {
            return false to apiFail(event, "Invalid or unsupported zip format")
        }

        val resultEntries = JSONObject()
        val entriesParam: Any? = param.opt("entries")
        val id = param.optString("id")
        val engine = host.jsEngine as J2V8Engine

        // An "entries" array selects specific entries, each with its own range and encoding.
        // Otherwise the whole archive is read with the single top-level encoding.
        if (entriesParam is JSONArray) {
            val dataList = mutableListOf<Triple<String, Any, String>>()
            // A non-empty message means a requested length exceeded its entry; the whole call then
            // fails and nothing is posted to the engine.
            val errorMsg = collectZipEntriesToList(resultEntries, event, dataList, zipFile, entriesParam)
            if (!TextUtils.isEmpty(errorMsg)) {
                return false to apiFail(event, errorMsg)
            }
            engine.postZipEntryList("readZipEntry", dataList, id)
        } else {
            val dataMap = mutableMapOf<String, Any>()
            val encoding = param.optString("encoding", "binary")
            collectZipEntriesToMap(resultEntries, event, dataMap, zipFile, encoding)
            engine.postZipEntryMap("readZipEntry", dataMap, encoding, id)
        }

        return true to apiOk(event).apply {
            put("entries", resultEntries)
        }
    }

    /**
     * For each request object {path, encoding, position, length}, adds the content to dataList and
     * an encoding marker to resultEntries. A missing entry gets a fail object, directories are
     * skipped without a result, and entries failing checkZipEntry keep their errMsg. Returns an
     * empty string when the loop completes, or the out-of-range message that aborts the batch.
     */
    private fun collectZipEntriesToList(
        resultEntries: JSONObject,
        event: String,
        dataList: MutableList<Triple<String, Any, String>>,
        zipFile: ZipFile,
        entriesParam: JSONArray
    ): String {
        val len = entriesParam.length()
        for (index in 0 until len) {
            val entryResult = JSONObject()
            val optJson = entriesParam.getJSONObject(index)
            val path = optJson.optString("path")
            val encoding = optJson.optString("encoding", "binary")
            val position = optJson.optInt("position", 0)

            // If getEntry throws, the entry is skipped and leaves no key in resultEntries.
            val theEntry = try {
                zipFile.getEntry(path)
            } catch (e: Exception) {
                continue
            }

            if (theEntry == null) {
                resultEntries.put(path, apiFail(event, "fail no such file"))
                continue
            }

            if (theEntry.isDirectory) {
                continue
            }

            // -1 means "read to the end of the entry" and is also the value checkZipEntry treats
            // as the whole entry.
            val length = optJson.optInt("length", -1)

            // Unlike the per-entry checks, an oversize length ends the whole batch at this entry.
            if (length > theEntry.size.toInt()) {
                return "readZipEntry:fail the value of \"length\" is out of range"
            }

            if (!checkZipEntry(event, entryResult, theEntry, path, position, length)) {
                resultEntries.put(path, entryResult)
                continue
            }

            // 读取长度不能超过 entry 末尾
            val entrySize = theEntry.size.toInt()
            val len = if (length == -1) entrySize else length
            val rest = position + len - entrySize
            val dataLen = if (rest > 0) {
                entrySize - rest
            } else {
                len
            }

            val ins = zipFile.getInputStream(theEntry)
            val data = ByteArray(dataLen)
            val temp = ByteArray(1024)
            var step = 0
            var offset = 0

            // Skips to position, then reads chunks of at most 1024 bytes, never asking for more
            // than what is left of dataLen, and copies each chunk into data at offset.
            ins.skip(position.toLong())
            while (step != -1 && offset < dataLen - 1) {
                step = if (dataLen - offset > 1024) ins.read(temp, 0, 1024) else {
                    val restData = dataLen - offset
                    ins.read(temp, 0, restData)
                }
                if (step != -1) {
                    System.arraycopy(temp, 0, data, offset, step)
                    offset += step
                }
            }
            ins.close()

            // With "binary" the content stays a ByteArray; the other encodings give strings (see
            // encodeBytes).
            val content = encodeBytes(data, encoding)

            entryResult.put("encoding", encoding)
            resultEntries.put(path, entryResult)
            // The triple keeps path, encoded content and encoding together so the engine can pair
            // each payload with its entry.
            dataList.add(Triple(path, content, encoding))
        }
        return ""
    }

    /**
     * Reads every file entry of the archive with one encoding, skipping names containing "../" and
     * directory entries. Content goes into dataMap keyed by entry name, and the encoding or errMsg
     * goes into resultEntries under the same name.
     */
    private fun collectZipEntriesToMap(
        resultEntries: JSONObject,
        event: String,
        dataMap: MutableMap<String, Any>,
        zipFile: ZipFile,
        encoding: String
    ) {
        val entries = zipFile.entries()
        while (entries.hasMoreElements()) {
            val entryResult = JSONObject()
            val entry = entries.nextElement()
            if (entry.name == null || entry.name.contains("../") || entry.isDirectory) {
                continue
            }
            // With position 0 and length -1 the range check becomes size - 1 > size, which never
            // holds, so only a missing entry or the size limit can reject here.
            if (!checkZipEntry(event, entryResult, entry, entry.name, 0, -1)) {
                resultEntries.put(entry.name, entryResult)
                continue
            }
            // 因为 zip size 肯定小于 50M，所以使用 toInt 是安全的
            val ins = zipFile.getInputStream(entry)
            // checkZipEntry has already rejected entries over the limit with length -1, before
            // this buffer is sized from entry.size.
            val data = ByteArray(entry.size.toInt())

            val temp = ByteArray(1024)
            var step = 0
            var offset = 0
            // Reads until the stream reports -1, filling data from offset 0 in chunks of up to
            // 1024 bytes.
            while (step != -1) {
                step = ins.read(temp)
                if (step != -1) {
                    System.arraycopy(temp, 0, data, offset, step)
                    offset += step
                }
            }
            ins.close()

            val content = encodeBytes(data, encoding)

            entryResult.put("encoding", encoding)
            dataMap[entry.name] = content
            resultEntries.put(entry.name, entryResult)
        }
    }

    /**
     * "binary" returns the raw ByteArray, which is why the return type is Any. "hex" and "base64"
     * return strings, and base64 has no line breaks. Any other name is looked up through
     * FinFileResourceUtil rather than resolveCharset; an unknown charset gives an empty string
     * instead of an error.
     */
    private fun encodeBytes(data: ByteArray, encoding: String): Any {
        return if (encoding == "binary") {
            data
        } else if (encoding == "hex") {
            FileUtils.byteArrayToHexStr(data)
        } else if (encoding == "base64") {
            Base64.encodeToString(data, Base64.NO_WRAP)
        } else {
            val charset = FinFileResourceUtil.getCharset(encoding)
            if (charset != null) {
                String(data, charset)
            } else {
                ""
            }
        }
    }

    private fun readZipEntries(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        if (!isUsrPath(filePath) && !isTempPath(filePath) && !isStorePath(filePath)) {
            return false to apiFail(event, "permission denied, open $filePath")
        }

        val localFilePath = resolveLocalPath(filePath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event, "no such file or directory, open $filePath")
        }

        val file: File = File(localFilePath)
        val zipFile = try {
            ZipFile(file)
        } catch (e: Exception) {
            return false to apiFail(event, "Invalid or unsupported zip format")
        }

        val resultEntries = JSONObject()
        val entriesParam: Any? = param.opt("entries")
        if (entriesParam is JSONArray) {
            val len = entriesParam.length()
            for (index in 0 until len) {
                // Each entry result starts from apiOk; checkZipEntry writes its errMsg into this
                // same object when it rejects the entry.
                val resultObject = apiOk(event)
                val optJson = entriesParam.getJSONObject(index)
                val path = optJson.optString("path")
                val encoding = optJson.optString("encoding", "binary")
                val position = optJson.optInt("position", 0)

                val theEntry = try {
                    zipFile.getEntry(path)
                } catch (e: Exception) {
                    continue
                }

                if (theEntry == null) {
                    resultEntries.put(path, apiFail(event, "fail no such file"))
                    continue
                }

                // In this route, names containing "../" and directory entries are dropped without
                // a result, whereas missing entries get a fail object.
                if (theEntry.name == null || theEntry.name.contains("../") || theEntry.isDirectory) {
                    continue
                }

                val length = optJson.optInt("length", -1)

                // As on the J2V8 route, one oversize length fails the whole call and discards
                // earlier entries.
                if (length > theEntry.size.toInt()) {
                    return false to apiFail(event, "readZipEntry:fail the value of \"length\" is out of range")
                }

                if (!checkZipEntry(event, resultObject, theEntry, path, position, length)) {
                    resultEntries.put(path, resultObject)
                    continue
                }

                resultObject.put("encoding", encoding)
                val urlSB = StringBuilder()
                        .append(filePath.replace("finfile://", "https://"))
                        .append("?_type=finfile")
                        .append("&event=" + event)
                        .append("&path=" + path)
                        .append("&encoding=" + encoding)
                        .append("&position=" + position)
                        .append("&length=" + length)
                resultObject.put("url", urlSB)
                resultEntries.put(path, resultObject)
            }
        } else {
            // Whole-archive mode: every file entry shares the top-level encoding and the fixed
            // range position 0, length -1.
            val encoding = param.optString("encoding", "binary")
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (entry.name == null || entry.name.contains("../")) {
                    continue
                }

                val resultObject = apiOk(event)
                if (entry.isDirectory) {
                    continue
                }

                if (!checkZipEntry(event, resultObject, entry, entry.name, 0, -1)) {
                    resultEntries.put(entry.name, resultObject)
                    continue
                }

                resultObject.put("encoding", encoding)
                val urlSB = StringBuilder()
                        .append(filePath.replace("finfile://", "https://"))
                        .append("?_type=finfile")
                        .append("&event=" + event)
                        .append("&path=" + entry.name)
                        .append("&encoding=" + encoding)
                        .append("&position=" + 0)
                        .append("&length=" + -1)
                resultObject.put("url", urlSB)
                resultEntries.put(entry.name, resultObject)
            }
        }

        return true to apiOk(event).apply {
            put("entries", resultEntries)
        }
    }

    /**
     * Returns false after writing an errMsg prefixed with the event name. Checks run in order: the
     * entry is missing; then the read is over 50M, counting either an explicit length or, with -1,
     * the whole entry; then the range runs past the end. For example, size 100, position 90,
     * length 20 gives 110 > 100 and fails.
     */
    private fun checkZipEntry(event: String, resultObject: JSONObject, theEntry: ZipEntry?, path: String, position: Int, length: Int): Boolean {
        if (theEntry == null) {
            resultObject.put("errMsg", "$event:fail no such file or directory, open $path")
            return false
        }

        if ((length > 50 * 1024 * 1024) || (length == -1 && theEntry.size > 50 * 1024 * 1024)) {
            resultObject.put("errMsg", "$event:fail the data read is greater than 50M, open $path")
            return false
        }

        if (position + length > theEntry.size) {
            resultObject.put("errMsg", "$event:fail the value of \"length\" is out of range, open $path")
            return false
        }

        return true
    }

    fun renameFile(event: String, param: JSONObject, callback: ICallback) {
        val result = renameFileResult(event, param)
        if (result.first) {
            callback.onSuccess(result.second)
        } else {
            callback.onFail(result.second)
        }
    }

    fun renameFileSync(event: String, param: JSONObject): String {
        return renameFileResult(event, param).second.toString()
    }

    /**
     * Both paths must be usr paths, and both must resolve. Only the source must exist; the
     * destination's parent must already exist, since no directories are created.
     */
    private fun renameFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val oldPath = param.optString("oldPath")
        val newPath = param.optString("newPath")

        if (!isUsrPath(oldPath)) {
            return false to apiFail(event, "permission denied, rename $oldPath -> $newPath")
        }
        if (!isUsrPath(newPath)) {
            return false to apiFail(event, "permission denied, rename $oldPath -> $newPath")
        }

        val localOldPath = resolveLocalPath(oldPath)
        if (localOldPath.isEmpty()) {
            return false to apiFail(event, "permission denied, rename $oldPath -> $newPath")
        }
        val oldFile = File(localOldPath)

        val localNewPath = resolveLocalPath(newPath)
        if (localNewPath.isEmpty()) {
            return false to apiFail(event, "permission denied, rename $oldPath -> $newPath")
        }
        val newFile = File(localNewPath)

        if (!oldFile.exists()) {
            return false to apiFail(event, "no such file or directory, rename $oldPath -> $newPath")
        }

        val parentDir = newFile.parentFile
        if (parentDir == null || !parentDir.exists()) {
            return false to apiFail(event, "no such file or directory, rename $oldPath -> $newPath")
        }
        // Removing an existing destination first makes the rename act as an overwrite.
        if (newFile.exists()) {
            FileUtils.deleteFile(newFile.absolutePath)
        }

        return try {
            oldFile.renameTo(newFile)
            true to apiOk(event)
        } catch (e: Exception) {
            false to apiFail(event)
        }
    }

    /**
     * Only store paths are accepted. An unresolved path becomes File(""), which does not exist, so
     * it is reported as "file not exists".
     */
    fun removeSavedFile(event: String, param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        if (!isStorePath(filePath)) {
            callback.onFail(apiFail(event, "not a store filePath"))
            return
        }
        val localFilePath = resolveLocalPath(filePath)
        val file = File(localFilePath)
        if (!file.exists()) {
            callback.onFail(apiFail(event, "file not exists"))
            return
        }
        file.delete()
        callback.onSuccess(apiOk(event))
    }

    fun saveTempFile(event: String, param: JSONObject, callback: ICallback) {
        val result = saveTempFileResult(event, param)
        if (result.first) {
            callback.onSuccess(result.second)
        } else {
            callback.onFail(result.second)
        }
    }

    fun saveTempFileSync(event: String, param: JSONObject): String {
        return saveTempFileResult(event, param).second.toString()
    }

    private fun saveTempFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        var tempFilePath = param.optString("tempFilePath")
        if (tempFilePath.isNullOrBlank()) {
            return false to apiFail(event, "tempFilePath is empty")
        }
        if (!isTempPath(tempFilePath)) {
            return false to apiFail(event, "it is not a tempFilePath")
        }
        var filePath = param.optString("filePath")
        // The finfile path is mapped through AbsAppletDirProvider and made absolute before the
        // existence and regular-file checks.
        if (tempFilePath.startsWith("finfile://")) {
            val realPath = AbsAppletDirProvider.convertFinFilePath(context, appConfig, tempFilePath)
            tempFilePath = File(realPath).absolutePath
        } else if (tempFilePath.startsWith("file:")) {
            tempFilePath = tempFilePath.substring(5)
        }
        val file = File(tempFilePath)
        if (TextUtils.isEmpty(tempFilePath) || !file.exists() || !file.isFile) {
            return false to apiFail(event, "tempFilePath file not exist")
        }
        val fileName: String
        //保存后文件磁盘绝对路径
        val actualPath: String
        if (filePath.isEmpty()) {
            val itemPath = getStoreDirPath()
            fileName = "store_" + FileUtils.getFileMd5(file) + System.currentTimeMillis() + FileUtils.getFileSuffix(tempFilePath)
            actualPath = itemPath + File.separator + fileName
        } else if (filePath.startsWith("finfile://usr/")) {
            if (filePath.endsWith("/") && filePath.length > 14) {
                filePath = filePath.substringBeforeLast("/")
            }
            // 14 为 "finfile://usr/" 的长度
            val endIndex = filePath.lastIndexOf("/").takeIf { it > 14 } ?: 14
            val firstDirName = filePath.substring(14, endIndex)
            val itemPath = getUsrDirPath() + "/" + firstDirName
            val dir = File(itemPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // fileName keeps its leading slash, because it is cut from the last "/" itself.
            fileName = filePath.substring(filePath.lastIndexOf("/"))
            actualPath = itemPath + File.separator + fileName
        } else {
            return false to apiFail(event, "permission denied, open $filePath")
        }
        // 拷贝临时文件
        if (FileUtils.copyFile(tempFilePath, actualPath)) {
            // The copy must exist on disk before the temp file is deleted. For usr targets,
            // savedFilePath echoes filePath after any trailing-slash trim.
            val savedFile = File(actualPath)
            if (savedFile.exists()) {
                //删除原来的临时文件
                file.delete()
                try {
                    val toSavedFilePath = if (filePath.isEmpty()) {
                        "finfile://$fileName"
                    } else {
                        filePath
                    }
                    return true to apiOk(event).apply {
                        put("savedFilePath", toSavedFilePath)
                    }
                } catch (t: Exception) {
                    FLog.e("FileModuleHandler", "saveFile assemble result exception!")
                }
            }
        }
        return false to apiFail(event)
    }

    /**
     * Shared by saveTempFile and getSavedFileList, so generated store names are always listed from
     * this same directory.
     */
    private fun getStoreDirPath(): String {
        return storeDirProvider.getDirForWrite().absolutePath
    }

    /**
     * Accepts any resolvable path, not only store paths. createTime is lastModified in whole
     * seconds, and failures always use the "getSavedFileInfo" event name.
     */
    fun getSavedFileInfo(param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        if (filePath.isEmpty()) {
            callback.onFail(apiFail("getSavedFileInfo", "filePath is empty"))
            return
        }
        val localFilePath = resolveLocalPath(filePath)
        val file = File(localFilePath)
        if (!file.exists()) {
            callback.onFail(apiFail("getSavedFileInfo", "file not exist"))
            return
        }
        try {
            val size = FileUtils.getFileSize(File(localFilePath))
            val createTime = File(localFilePath).lastModified() / 1000
            val result = JSONObject().apply {
                put("size", size)
                put("createTime", createTime)
            }
            callback.onSuccess(result)
        } catch (t: Exception) {
            FLog.e("FileModuleHandler", "getSavedFileInfo assemble result exception!")
            callback.onFail()
        }
    }

    fun getSavedFileList(callback: ICallback) {
        val result: JSONObject = JSONObject()
        val dirPath = getStoreDirPath()
        val dir = File(dirPath)
        val array = JSONArray()
        dir.listFiles()?.filter { it.isFile }?.forEach { file ->
            val filePath = toFinFilePath(file)
            val size = FileUtils.getFileSize(file)
            val createTime = file.lastModified() / 1000
            val item = JSONObject().put("filePath", filePath).put("size", size).put("createTime", createTime)
            array.put(item)
        }
        try {
            result.put("fileList", array)
            callback.onSuccess(result)
        } catch (e: JSONException) {
            FLog.e("FileModuleHandler", "getSavedFileList assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * Ignores subdirectories and roots, so it matches only files stored flat in the store
     * directory.
     */
    private fun toFinFilePath(file: File): String {
        return "finfile://${file.name}"
    }

    fun copyFile(event: String, param: JSONObject, callback: ICallback) {
        val result = copyFileResult(event, param)
        if (result.first) {
            callback.onSuccess(result.second)
        } else {
            callback.onFail(result.second)
        }
    }

    fun copyFileSync(event: String, param: JSONObject): String {
        return copyFileResult(event, param).second.toString()
    }

    /**
     * The source may come from any root, but the destination must be a usr path. Identical paths
     * succeed at once, before resolution, without checking that the source exists. A destination
     * parent that is missing fails, since nothing is created.
     */
    private fun copyFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val srcPath = param.optString("srcPath")
        val destPath = param.optString("destPath")

        // srcPath 可读可写，destPath 可写不可读
        if (!isUsrPath(srcPath) && !isTempPath(srcPath) && !isStorePath(srcPath)) {
            return false to apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
        } else if (!isUsrPath(destPath)) {
            return false to apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
        } else if (srcPath == destPath) {
            return true to apiOk(event)
        }

        val localSrcPath = resolveLocalPath(srcPath)
        if (localSrcPath.isEmpty()) {
            return false to apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
        }
        val src = File(localSrcPath)

        val localDestPath = resolveLocalPath(destPath)
        if (localDestPath.isEmpty()) {
            return false to apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
        }
        val dest = File(localDestPath)

        if (!src.exists()) {
            return false to apiFail(event, "no such file or directory, copyFile $srcPath -> $destPath")
        }

        if (src.isDirectory) {
            return false to apiFail(event, "illegal operation on a directory, open $srcPath")
        }

        // 由 destPath 可以获得真实路径，直接判断 dest 的 parent 文件是否存在
        val parentDir = dest.parentFile
        if (parentDir == null || !parentDir.exists() || !parentDir.isDirectory) {
            return false to apiFail(event, "no such file or directory, copyFile $srcPath -> $destPath")
        }
        // Kotlin's copyTo without overwrite throws when the target exists, so an existing
        // destination is removed first to get overwrite behaviour.
        if (dest.exists()) {
            // 清除掉
            FileUtils.deleteFile(dest.absolutePath)
        }

        return try {
            src.copyTo(dest)
            true to apiOk(event)
        } catch (e: Exception) {
            // The disk-full case is recognised by the IOException message text; every other
            // failure returns a plain fail.
            if (e is IOException && e.message != null && e.message!!.contains("No space left on device")) {
                false to apiFail(event, "the maximum size of the file storage limit is exceeded")
            } else {
                false to apiFail(event)
            }
        }
    }

    /**
     * 不支持
     */
    fun notSupported(event: String, param: JSONObject, callback: ICallback) {
        // Fails every call with "not supported" and ignores the parameters.
        callback.onFail(apiFail(event, "not supported"))
    }

    /**
     * 选择文件
     */
    fun chooseFile(event: String, param: JSONObject, callback: ICallback) {
        // The picker result comes back through startActivityForResult, so a non-Activity context
        // fails at once. The host must forward onActivityResult with request code 1.
        if (context !is Activity) {
            callback.onFail(apiFail(event))
            return
        }
        // Stored on the field because the picker itself does not enforce the limit;
        // onActivityResult trims to it later.
        count = param.optInt("count", 100)
        val type = param.optString("type")
        val extensionArray = param.optJSONArray("extension")
        val requestCode = 1
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1)
        intent.type = when (type) {
            "image" -> "image/*"
            "video" -> "video/*"
            "file" -> "application/*"
            "all" -> "*/*"
            else -> "*/*"
        }
        val extensionsEnable = extensionArray != null
        if (type == "file" && extensionsEnable && extensionArray!!.length() > 0) {
            if (extensionArray.length() == 1) {
                intent.type = getMimeTypeFromExt(extensionArray.getString(0)) ?: "*/*"
            } else {
                intent.type = "*/*"
                val extensions = Array(extensionArray.length()) {
                    extensionArray.getString(it)
                }
                val mimeTypes = extensions.mapNotNull {
                    getMimeTypeFromExt(it)
                }.toTypedArray()
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
        }
        // When more than one item is allowed, a non-cancellable notice showing the count comes
        // first, and the picker starts only on confirm. A failure to start then reports through
        // the same callback.
        if (count > 1) {
            ConfirmDialog(context).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setTitle(context.getString(R.string.finapplet_choose_file_count_notice_title))
                setContent(context.getString(R.string.finapplet_choose_file_count_notice, count), false, "")
                hideCancelButton()
                setConfirmButton(context.getString(R.string.fin_applet_confirm), object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm(text: String?, checked: Boolean) {
                        try {
                            (this@FileModuleHandler.context as Activity).startActivityForResult(intent, requestCode)
                        } catch (e: Exception) {
                            callback.onFail(apiFail(event))
                        }
                    }
                })
                show()
            }
        } else {
            // If no activity can handle the intent, the launch throws and is reported as a fail.
            try {
                (context as Activity).startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                callback.onFail(apiFail(event))
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // Only results for the request code chooseFile uses are handled; any other code is ignored
        // and the callback is not called.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                MediaItem.fromIntent(data).let { items ->
                    if (null == items || items.isEmpty()) {
                        MediaItem.fromExtras(data?.extras)
                    } else {
                        items
                    }
                }.let {
                    MediaItem.prepare(context, it)
                }.let {
                    // Items come from the intent, or from its extras if the intent yields none,
                    // and are prepared before the copy starts. Trimming keeps the first count
                    // items, so with count 3 and five picked, the first three are copied.
                    executor.execute {
                        handleChooseFileResult(
                            (if (count > 0) it.take(count) else it), callback
                        )
                    }
                }
            } else {
                callback.cancelAsFail()
            }
        }
    }

    private fun handleChooseFileResult(mediaItems: List<MediaItem>, callback: ICallback) {
        try {
            val result = JSONObject()
            val array = JSONArray()
            mediaItems.forEach {
                val mimeType = it.getMimeType(context)
                val type = if (mimeType?.startsWith("image") == true) {
                    "image"
                } else if (mimeType?.startsWith("video") == true) {
                    "video"
                } else {
                    "file"
                }
                val fileCopier = MediaFileCopier.open(context, it.getUri(), mimeType)
                // Names rely on the current millis, and the extension is appended after a dot when
                // one can be found.
                val fileName = StringBuilder("tmp_").append(System.currentTimeMillis())
                // Falls back to the MIME subtype when MimeTypeMap knows no extension; for example,
                // "application/x-foo" gives "x-foo".
                var fileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                if (fileExt.isNullOrBlank()) {
                    if (mimeType.lastIndexOf("/") >= 0) {
                        fileExt = mimeType.substring(mimeType.lastIndexOf("/") + 1)
                    }
                }
                if (!fileExt.isNullOrBlank()) {
                    fileName.append(".").append(fileExt)
                }
                val destFile =
                    FileUtils.saveToFile(fileCopier?.source, tempDirProvider.getDirForWrite().absolutePath, fileName.toString(), mimeType)
                val savedFile = File(destFile)
                val exists = savedFile.exists()
                FLog.e("FileModuleHandler", "handleChooseFileResult savedFile exists : $exists")
                if (exists) {
                    val item = JSONObject()
                    item.put("path", "finfile://$fileName")
                    item.put("size", FileUtils.getFileSize(destFile))
                    item.put("name", it.getName(context))
                    item.put("type", type)
                    // "time" is lastModified in milliseconds, unlike getSavedFileInfo's
                    // createTime, which is in seconds.
                    item.put("time", savedFile.lastModified())
                    array.put(item)
                } else {
                    context.runOnUiThread {
                        callback.onFail()
                    }
                }
            }
            result.put("tempFiles", array)
            FLog.d("FileModuleHandler", "handleMessageFileResult : $array")
            context.runOnUiThread {
                callback.onSuccess(result)
            }
        } catch (e: Exception) {
            FLog.e("FileModuleHandler", "handleChooseFileResult : ${e.localizedMessage}")
            context.runOnUiThread {
                callback.onFail()
            }
        }
    }

    fun openDocument(param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        if (filePath.isNullOrBlank()) {
            callback.onFail(apiFail("openDocument", "invalid data"))
            return
        }
        // Any resolvable path is accepted; there is no root check here.
        val localFilePath = resolveLocalPath(filePath)
        var file = File(localFilePath)
        if (!file.exists()) {
            // store 路径下找不到时改用 temp 路径
            val localTmpFilePath = localFilePath.replace("store", "temp")
            file = File(localTmpFilePath)
            if (!file.exists()) {
                callback.onFail(apiFail("openDocument", "invalid data"))
                return
            }
        }
        // An explicit fileType takes precedence over the file's own extension, both for the
        // support check and for the MIME lookup.
        val fileType = param.optString("fileType")
        val extension = if (fileType.isEmpty()) file.getFileExtension() else fileType
        if (extension.lowercase(Locale.getDefault()) !in supportExtensions) {
            callback.onFail(apiFail("openDocument", "fileType not supported"))
            return
        }
        // The MIME type is looked up from fileType only. When that gives null, for example when
        // fileType is empty, the file's own MIME is used.
        val mimeType = getMimeTypeFromExt(fileType)
        openFile(file, mimeType ?: file.getMimeType())
        // Success is reported as soon as the chooser is launched, not when a viewer opens or
        // closes the file.
        callback.onSuccess(null)
    }

    private fun openFile(file: File, mimeType: String) {
        // The file is shared through the content URI from FileUtils with read permission granted
        // to the receiver. NEW_TASK lets a non-Activity context start the chooser.
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = FileUtils.getUriForFile(context, file)
        with(intent) {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setDataAndType(uri, mimeType)
            context.startActivity(Intent.createChooser(this, context.getString(R.string.fin_applet_open_file)))
        }
    }

    fun computeDigest(event: String, param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        val digestAlgorithm = param.optString("digestAlgorithm").let {
            if (it.isNullOrBlank()) "md5" else it
        }
        if (TextUtils.isEmpty(filePath)) {
            fail(callback, "filePath is empty")
            return
        }
        val localFilePath = resolveLocalPath(filePath)
        val file = File(localFilePath)
        if (!file.exists()) {
            fail(callback, "file not exists")
            return
        }
        AsyncTasks.create {
            // Any name MessageDigest accepts works, with "md5" as the default for a blank value.
            // An unknown name throws inside the task and ends in onError with a plain fail.
            val messageDigest = MessageDigest.getInstance(digestAlgorithm)
            // Streams the file in 1 KiB chunks, so the whole file is never held in memory.
            FileInputStream(file).use { input ->
                val buffer = ByteArray(1024)
                var read = input.read(buffer)
                while (read != -1) {
                    messageDigest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // The task's result is the hex string of the digest, which onSuccess returns under
            // "digest".
            FileUtils.byteArrayToHexStr(messageDigest.digest())
        }
            .onSuccess { digest ->
                callback.onSuccess(JSONObject().put("digest", digest))
            }
            .onError {
                callback.onFail(apiFail(event))
            }
            .execute()
    }

    fun listDir(event: String, param: JSONObject, callback: ICallback) {
        val result = listDirEntries(event, param)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    fun listDirSync(event: String, param: JSONObject): String {
        // The Sync form renames "files" to "data"; fail results have no "files" key and pass
        // through unchanged.
        return listDirEntries(event, param).second.apply {
            if (has("files")) {
                put("data", opt("files"))
                remove("files")
            }
        }.toString()
    }

    private fun listDirEntries(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val dirPath = param.optString("dirPath")

        if (!isUsrPath(dirPath) && !isTempPath(dirPath) && !isStorePath(dirPath) && !isSpecialFilePath(dirPath)) {
            return false to apiFail(event, "permission denied, open $dirPath")
        }

        val localFilePath = resolveLocalPath(dirPath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event)
        }

        val dir: File = File(localFilePath)
        if (!dir.exists()) {
            return false to apiFail(event, "no such file or directory $dirPath")
        }

        if (!dir.isDirectory) {
            return false to apiFail(event, "not a directory $dirPath")
        }
        return try {
            val fileArray = JSONArray()
            dir.listFiles()?.forEach {
                fileArray.put(it.name)
            }
            true to apiOk(event).apply {
                put("files", fileArray)
            }
        } catch (e: Exception) {
            false to apiFail(event)
        }
    }

    fun writeFile(event: String, param: JSONObject, callback: ICallback) {
        val result = writeFileResult(event, param)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    fun writeFileSync(event: String, param: JSONObject): String {
        return writeFileResult(event, param).second.toString()
    }

    /**
     * Only usr paths may be written. Missing parent directories are created, unlike makeDir and
     * copyFile, and an existing file is overwritten. "hex" goes through Base64Codec, "binary"
     * writes the string's UTF-8 bytes, and "base64" is decoded. Other names go through
     * resolveCharset.
     */
    private fun writeFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        val data = param.optString("data")
        val encoding = param.optString("encoding", "utf8")

        if (!isUsrPath(filePath)) {
            return false to apiFail(event, "permission denied, open $filePath")
        }

        val localFilePath = resolveLocalPath(filePath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event, "permission denied, open $filePath")
        }

        try {
            val file = File(localFilePath)
            val parentDir = file.parentFile
            if (parentDir == null) {
                return false to apiFail(event, "no such file or directory, open $filePath")
            }
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
            // mkdirs cannot turn a path that is a file into a directory, so this check catches a
            // parent that exists as a regular file.
            if (!parentDir.isDirectory) {
                return false to apiFail(event, "no such file or directory, open $filePath")
            }
            if (file.isDirectory) {
                return false to apiFail(event, "illegal operation on a directory, open $filePath")
            }
            if (!file.exists()) {
                // The file is created before the encoding is checked, so an unsupported encoding
                // still leaves an empty file when none existed.
                file.createNewFile()
            }
            when (encoding) {
                "hex" -> file.writeBytes(Base64Codec.hexToBytes(data))
                "binary" -> file.writeBytes(data.toByteArray(Charsets.UTF_8))
                "base64" -> {
                    file.writeBytes(Base64.decode(data, Base64.NO_WRAP))
                }
                else -> {
                    val charset = resolveCharset(encoding)
                    if (charset != null) {
                        file.writeText(data, charset)
                    } else {
                        return false to apiFail(event, "invalid coding $encoding")
                    }
                }
            }
            return true to apiOk(event)
        } catch (e: Exception) {
            // Apart from the disk-full case, the exception's own message is returned, or "Unknown
            // error" when it has none.
            if (e is IOException && e.message != null && e.message!!.contains("No space left on device")) {
                return false to apiFail(event, "the maximum size of the file storage limit is exceeded")
            } else {
                return false to apiFail(event, e.message ?: "Unknown error")
            }
        }
    }

    private fun doReadFile(param: JSONObject): ApiResult {
        val path = param.getString("filePath")
        FLog.d("FileModuleHandler", "doReadFile filePath=$path")

        // Web URLs are refused before any lookup.
        if (path.isWebUrl()) {
            return ApiResult("permission denied, open $path", false)
        }

        val guessLocalFile =
            if (path.startsWith("finfile://")) {
                appConfig.getLocalFile(context, path)
            } else if (AppletCacheUtils.isStreamLoad(host.appId)) {
                StreamLoadUtil.getSourceFile(host, path)
            } else {
                appConfig.getLocalFile(context, path)
            }
        FLog.d("FileModuleHandler", "doReadFile guessLocalFile=${guessLocalFile?.absolutePath}")

        val file = guessLocalFile
        return if (file != null && file.exists()) {
            val fileSize = file.length().toInt()
            FLog.d("FileModuleHandler", "doReadFile fileSize=$fileSize")
            val encoding = param.optString("encoding").defaultIfEmptyProvided {
                "utf8"
            }

            // position and length are read as doubles so that negative and fractional values can
            // be rejected instead of silently truncated.
            val position = param.optDouble("position", 0.0)
            val fFileSize = fileSize.toDouble()
            // position must be a whole number below the file size, so an empty file always fails
            // here: 0 >= 0.
            if (position < 0 || position >= fFileSize || position % 1 != 0.0) {
                return ApiResult("the value of \"position\" is out of range", false)
            }

            // length defaults to the whole file size, so a non-zero position needs an explicit
            // length. For a 10-byte file, position 4 with the default length gives 4 + 10 > 10 and
            // fails, while length 6 passes.
            val length = param.optDouble("length", fFileSize)
            if (length <= 0 || position + length > fFileSize || length % 1 != 0.0) {
                return ApiResult("the value of \"length\" is out of range", false)
            }

            val lengthInt = length.toInt()
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(file)
                val bytes = ByteArray(lengthInt)
                // The buffer is sized to length and filled after skipping to position.
                if (position > 0) {
                    fis.skip(position.toLong())
                }
                fis.read(bytes)
                // "binary" returns the bytes decoded as UTF-8 text, unlike encodeBytes, which
                // returns raw bytes. An unknown encoding throws so that the catch below reports
                // it.
                val data: String = when (encoding) {
                    "binary" ->
                        String(bytes, Charsets.UTF_8)
                    "base64" ->
                        Base64.encodeToString(bytes, Base64.NO_WRAP)
                    "hex" ->
                        FileUtils.byteArrayToHexStr(bytes)
                    else -> {
                        val charset = resolveCharset(encoding)
                        if (charset != null) {
                            String(bytes, charset)
                        } else {
                            throw IllegalCharsetNameException("Unknown charset for encoding($encoding)")
                        }
                    }
                }
                ApiResult(data, true)
            } catch (t: Throwable) {
                // Errors become "ClassName(message)". For example, an unknown "gbk" gives
                // "java.nio.charset.IllegalCharsetNameException(Unknown charset for
                // encoding(gbk))".
                ApiResult("${t.javaClass.name}(${t.localizedMessage})", false)
            } finally {
                fis?.close()
            }
        } else {
            ApiResult("no such file or directory, open $path", false)
        }
    }

    fun appendFile(event: String, param: JSONObject, callback: ICallback) {
        val result = appendFileResult(event, param)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    fun appendFileSync(event: String, param: JSONObject): String {
        return appendFileResult(event, param).second.toString()
    }

    /**
     * Same root rule and encodings as writeFile, but the file must already exist; nothing is
     * created, so appending to a missing file fails.
     */
    private fun appendFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        val data = param.optString("data")
        val encoding = param.optString("encoding", "utf8")

        if (!isUsrPath(filePath)) {
            return false to apiFail(event, "permission denied, open $filePath")
        }

        val localFilePath = resolveLocalPath(filePath)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event)
        }
        return try {
            val file = File(localFilePath)
            if (!file.exists()) {
                return false to apiFail(event, "no such file or directory, open $filePath")
            }
            if (file.isDirectory) {
                return false to apiFail(event, "illegal operation on a directory, open $filePath")
            }
            when (encoding) {
                "hex" -> file.appendBytes(Base64Codec.hexToBytes(data))
                "binary" -> file.appendBytes(data.toByteArray(Charsets.UTF_8))
                "base64" -> {
                    file.appendBytes(Base64.decode(data, Base64.NO_WRAP))
                }
                else -> {
                    val charset = resolveCharset(encoding)
                    if (charset != null) {
                        file.appendText(data, charset)
                    } else {
                        return false to apiFail(event, "invalid coding $encoding")
                    }
                }
            }
            true to apiOk(event)
        } catch (e: Exception) {
            if (e is IOException && e.message != null && e.message!!.contains("No space left on device")) {
                false to apiFail(event, "the maximum size of the file storage limit is exceeded")
            } else {
                false to apiFail(event)
            }
        }
    }

    fun unzipFile(event: String, param: JSONObject, callback: ICallback) {
        val result = unzipFileResult(event, param)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    /**
     * The archive may come from any root. The target must be a usr path or the usr root itself.
     * The target's parent must exist, but the target directory is created. An extracted file
     * replaces any file of the same name.
     */
    private fun unzipFileResult(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val zipFilePath = param.optString("zipFilePath")
        val targetPath = param.optString("targetPath")

        if (!isUsrPath(zipFilePath) && !isTempPath(zipFilePath) && !isStorePath(zipFilePath)) {
            return false to apiFail(event, "permission denied, unzip $zipFilePath -> $targetPath")
        } else if (!isUsrPath(targetPath)) {
            // 允许直接解压到 usr 根目录
            if (targetPath != "finfile://usr/" && targetPath != "finfile://usr") {
                return false to apiFail(event, "permission denied, unzip $zipFilePath -> $targetPath")
            }
        }

        val localZipPath = resolveLocalPath(zipFilePath)
        val localTargetPath = resolveLocalPath(targetPath)
        if (localZipPath.isEmpty() || localTargetPath.isEmpty()) {
            return false to apiFail(event)
        }

        val zip = File(localZipPath)
        val target: File = File(localTargetPath)

        if (!zip.exists()) {
            return false to apiFail(event, "no such file or directory, unzip $zipFilePath -> $targetPath")
        }

        // 由 targetPath 可以获得真实路径，直接判断 target 的 parent 文件是否存在
        val parentDir = target.parentFile
        if (parentDir == null || !parentDir.exists() || !parentDir.isDirectory) {
            return false to apiFail(event, "no such file or directory, unzip $zipFilePath -> $targetPath")
        }

        return try {
            // Creates the target and any missing levels below its existing parent before the first
            // entry is written.
            target.mkdirs()

            val f = ZipFile(zip)
            val entries = f.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()

                // Names containing "../" are skipped, and ZipUtils.newEntryFile may throw for
                // others; such entries are skipped too and the rest of the archive continues.
                if (entry.name == null || entry.name.contains("../")) {
                    continue
                }

                val file: File = try {
                    ZipUtils.newEntryFile(target, entry.name)
                } catch (t: Throwable) {
                    continue
                }
                // Directory entries only create their directory; file entries also create missing
                // parent directories, since archives need not list directories first.
                if (entry.isDirectory) {
                    file.mkdirs()
                    continue
                }
                val ins = f.getInputStream(entry)
                val dir = file.parentFile
                if (dir != null && !dir.exists()) {
                    dir.mkdirs()
                }
                file.createNewFile()
                val fos = FileOutputStream(file)
                // Each entry is read fully into memory and then written in one call.
                fos.write(ins.readBytes())
                fos.flush()
                ins.close()
                fos.close()
            }
            true to apiOk(event)
        } catch (e: Exception) {
            // Only ZipException maps to the format message. Entries extracted before a failure
            // stay on disk.
            if (e is ZipException) {
                false to apiFail(event, "Invalid or unsupported zip format")
            } else {
                false to apiFail(event)
            }
        }
    }

    /**
     * Matches only the three bare roots without a trailing slash, which checkFileExists and
     * listDir accept in addition to the slash-terminated prefixes.
     */
    private fun isSpecialFilePath(path: String?): Boolean {
        return (path == "finfile://usr" || path == "finfile://temp" || path == "finfile://store")
    }

    /**
     * The first group of names is passed to Charset.forName, and the UCS-2 and UTF-16LE spellings
     * all map to UTF-16LE. Any other name returns null, which writeFile and appendFile report as
     * "invalid coding" and doReadFile turns into an exception.
     */
    private fun resolveCharset(encoding: String) = when (encoding) {
        "utf8", "utf-8", "ascii", "latin1" -> Charset.forName(encoding)
        "utf16le", "utf-16le", "ucs2", "ucs-2" -> Charsets.UTF_16LE
        else -> null
    }

    private fun getUsrDirPath(): String {
        return usrDirProvider.getDirForWrite().absolutePath
    }

    /**
     * A file path is deleted directly, so removeDir on a file also succeeds. A non-empty directory
     * is refused unless recursive. Children are removed first, and their results are ignored; the
     * final delete of the directory decides the outcome, and File.delete fails while anything is
     * left inside.
     */
    private fun removeRecursive(event: String, path: String, recursive: Boolean): Pair<Boolean, JSONObject> {
        val localFilePath = resolveLocalPath(path)
        if (localFilePath.isEmpty()) {
            return false to apiFail(event, "no such file or directory $path")
        }
        val file = File(localFilePath)
        if (!file.exists()) {
            return false to apiFail(event, "no such file or directory $path")
        }

        if (file.isFile) {
            return (try {
                file.delete()
            } catch (e: Exception) {
                false
            }).let {
                if (it) {
                    true to apiOk(event)
                } else {
                    false to apiFail(event)
                }
            }
        } else if (file.isDirectory) {
            // listFiles may be null, for example when the directory cannot be read; the check then
            // passes and the directory delete alone decides.
            val files = file.listFiles()
            if (!recursive && files != null && files.isNotEmpty()) {
                return false to apiFail(event, "directory not empty")
            }
            files?.forEach {
                removeRecursive(event, it.absolutePath, recursive)
            }
            return (try {
                file.delete()
            } catch (e: Exception) {
                false
            }).let {
                if (it) {
                    true to apiOk(event)
                } else {
                    false to apiFail(event)
                }
            }
        }
        return false to apiFail(event)
    }

    fun removeDir(event: String, param: JSONObject, callback: ICallback) {
        val dirPath = param.optString("dirPath")
        val recursiveParam = param.optString("recursive", "")
        // Same "recursive" parsing as makeDir: anything other than "false", "null" or empty counts
        // as recursive.
        val recursive = if (recursiveParam == "false" || recursiveParam == "null" || recursiveParam.isEmpty()) false else true

        if (!isUsrPath(dirPath)) {
            callback.onFail(apiFail(event, "permission denied, open $dirPath"))
            return
        }
        val result = removeRecursive(event, dirPath, recursive)
        if (result.first) callback.onSuccess(result.second) else callback.onFail(result.second)
    }

    fun removeDirSync(event: String, param: JSONObject): String {
        val dirPath = param.optString("dirPath")
        val recursiveParam = param.optString("recursive", "")
        val recursive = if (recursiveParam == "false" || recursiveParam == "null" || recursiveParam.isEmpty()) false else true
        if (!isUsrPath(dirPath)) {
            // The Sync form builds its denial string directly with apiFailString; otherwise it
            // matches removeDir.
            return apiFailString(event, "permission denied, open $dirPath")
        }
        return removeRecursive(event, dirPath, recursive).second.toString()
    }

    fun getFileData(param: JSONObject, callback: ICallback) {
        val url = param.optString("url")
        if (url.isEmpty() || !(url.startsWith("finfile://usr/") || url.startsWith("finfile://") || url.startsWith("file:"))) {
            val result = JSONObject()
            result.put("errMsg", "url is empty or invalid")
            callback.onFail(result)
            return
        }
        // finfile URLs are mapped to local paths through AbsAppletDirProvider; other URLs are used
        // as they stand.
        val localUrl = if (url.startsWith("finfile://")) {
            AbsAppletDirProvider.convertFinFilePath(context, appConfig, url)
        } else {
            url
        }

        // Success needs non-null, non-empty data, so an empty file is reported as "fail".
        val data = FileUtils.readFileData(File(localUrl))
        if (data != null && data.isNotEmpty()) {
            val result = JSONObject()
            result.put("data", data)
            callback.onSuccess(result)
        } else {
            val result = JSONObject()
            result.put("errMsg", "fail")
            callback.onFail(result)
        }
    }

}
