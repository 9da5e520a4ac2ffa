package com.syvonix.lib.applet.api.file

import android.system.Os
import android.util.Base64
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.codec.Base64Codec
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmpty
import com.syvonix.lib.applet.utils.StreamLoadUtil
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.Charset
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance owns one host and one fd table. Every handle opened through it keeps its
 * RandomAccessFile open until doClose removes the entry, so the table grows with each open that is
 * never closed.
 */
class FileModule(
        private val host: Host
) {

    companion object PathPermission {
        fun isUsrPath(path: String) =
                path == "finfile://usr" || path.startsWith("finfile://usr/")

        fun isTempPath(path: String) =
                (path == "finfile://temp" || path.startsWith("finfile://temp/")
                        || path.startsWith("finfile://tmp_"))

        fun isStorePath(path: String) =
                (path == "finfile://store" || path.startsWith("finfile://store/")
                        || path.startsWith("finfile://store_"))
    }

    /**
     * Maps fd strings returned by doOpen to their OpenFile. Entries are added only in doOpen and
     * removed only in doClose, and each entry's RandomAccessFile stays open while the entry lives.
     */
    private val fdMap = HashMap<String, OpenFile>()

    /**
     * Accepts exactly the twelve listed flag strings. Anything else, including an empty string,
     * makes doOpen fail with invalid flag, but doOpen substitutes "r" for a missing flag before
     * this check runs.
     */
    private fun isValidFlag(flag: String): Boolean {
        return when (flag) {
            "a", "r", "w", "a+", "as", "ax", "r+", "w+", "wx", "as+", "ax+", "wx+" -> true
            else -> false
        }
    }

    /**
     * Resolves an encoding name for doWrite's text branch. Names outside both groups return null,
     * and doWrite reports that as an invalid coding. All four UTF-16 aliases resolve to
     * little-endian UTF-16 without a byte-order mark.
     */
    private fun resolveCharset(name: String): Charset? {
        return when (name) {
            "latin1", "utf8", "ascii", "utf-8" -> Charset.forName(name)
            "utf16le", "ucs2", "ucs-2", "utf-16le" -> Charsets.UTF_16LE
            else -> null
        }
    }

    /**
     * Delegates the virtual-to-local mapping to the host's app config. Every caller treats an
     * empty result as a path it must refuse.
     */
    private fun toLocalPath(filePath: String): String {
        return host.appConfig.getLocalFileAbsolutePath(host.activity, filePath)
    }

    inner class OpenFile(
            val flag: String,
            val localPath: String,
            val finFilePath: String
    ) {
        /**
         * The RandomAccessFile is created as soon as OpenFile is constructed, that is inside
         * doOpen after the flag-specific existence checks. A directory yields null, and read and
         * write then skip the file access. Only "r" opens read-only; every other valid flag opens
         * "rw", which creates a missing file, so "w", "wx" and "ax" leave an empty file on disk.
         */
        val file: RandomAccessFile? = File(localPath).let { localFile ->
            if (localFile.isDirectory) null
            else
                when (flag) {
                    "a", "a+", "as", "as+", "ax", "ax+", "r+", "w+", "wx", "wx+" -> RandomAccessFile(localPath, "rw")
                    "r" ->  RandomAccessFile(localPath, "r")
                    "w" ->  RandomAccessFile(localPath, "rw")
                    else ->  RandomAccessFile(localPath, "r")
                }
        }
    }

    /**
     * Removes the entry before closing it, so a second close of the same fd fails with bad file
     * descriptor. Exceptions from close are swallowed and the call still reports success.
     */
    private fun doClose(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fdStr = param.optString("fd")
        val of = fdMap.remove(fdStr)
        return if (of == null) {
            // fd非法
            false to apiFail(event, "bad file descriptor")
        } else {
            try {
                of.file?.close()
            } catch (e: Exception) {
                // ignore
            }
            true to apiOk(event)
        }
    }

    /**
     * Stats the handle's local path on disk rather than querying the open RandomAccessFile, so the
     * result reflects the file's current state. All three path prefixes are allowed here.
     */
    private fun doStat(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fdStr = param.optString("fd")
        val of = fdMap[fdStr]
        return if (of == null) {
            // fd非法
            false to apiFail(event, "bad file descriptor")
        } else {
            val finPath = of.finFilePath
            if (isUsrPath(finPath) || isTempPath(finPath) || isStorePath(finPath)) {
                val success = apiOk(event)
                success.putOpt("stats", getStatsJson(of.localPath))
                true to success
            } else {
                false to apiFail(event, "permission denied")
            }
        }
    }

    private fun doTruncate(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fdStr = param.optString("fd")
        // optLong gives 0 when length is missing, so omitting it empties the file.
        val length = param.optLong("length")
        val of = fdMap[fdStr]
        return when {
            // fd非法
            of == null -> false to apiFail(event, "bad file descriptor")
            length < 0 -> false to apiFail(event, "illegal length \"$length\"")
            else -> {
                val finPath = of.finFilePath
                when {
                    // Only usr paths may be truncated, even if the handle was opened on a temp or
                    // store path.
                    !isUsrPath(finPath) -> false to apiFail(event, "permission denied, open $finPath")
                    else -> {
                        val localPath = toLocalPath(finPath)
                        when {
                            localPath.isEmpty() -> false to apiFail(event, "permission denied, open $finPath")
                            else -> {
                                val file = File(localPath)
                                val parentFile = file.parentFile
                                when {
                                    parentFile == null || !parentFile.exists() -> false to apiFail(
                                        event,
                                        "no such file or directory, open $finPath"
                                    )
                                    !file.exists() -> false to apiFail(
                                        event,
                                        "no such file or directory, open $finPath"
                                    )
                                    file.isDirectory -> false to apiFail(
                                        event,
                                        "illegal operation on a directory, open \"$finPath\""
                                    )
                                    else -> {
                                        // setLength either shrinks the file or pads it with zero
                                        // bytes. A 10-byte file with length 4 keeps its first 4
                                        // bytes; with length 16 it gains 6 zero bytes. The
                                        // storage-limit message is used only when the IOException
                                        // text contains the quoted phrase; every other failure
                                        // gives a plain apiFail.
                                        try {
                                            // append zero bytes or truncate
                                            RandomAccessFile(file, "rw").use { it.setLength(length) }
                                            true to apiOk(event)
                                        } catch (e: Exception) {
                                            if (e is IOException) {
                                                val error = e.message
                                                if (!error.isNullOrEmpty() && error.contains("No space left on device")) {
                                                    false to apiFail(
                                                        event,
                                                        "the maximum size of the file storage limit is exceeded"
                                                    )
                                                } else {
                                                    false to apiFail(event)
                                                }
                                            } else {
                                                false to apiFail(event)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the path prefix and the flag, resolves the local path and requires its parent
     * directory to exist. It then applies the flag's rule to any existing file, and only then
     * allocates an fd and registers a handle.
     */
    private fun doOpen(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val path = param.optString("filePath")
        // A missing flag means "r", so in that case the file must already exist.
        val flag = param.optString("flag", "r")
        return when {
            !isUsrPath(path) && !isTempPath(path) && !isStorePath(path) ->
                false to apiFail(event, "no such file or directory, open $path")
            !isValidFlag(flag) -> false to apiFail(event, "invalid flag \"$flag\"")
            else -> {
                val localPath = toLocalPath(path)
                when {
                    // An empty local path is reported as a missing file here, whereas the truncate
                    // calls report it as permission denied.
                    localPath.isEmpty() -> false to apiFail(event, "no such file or directory, open $path")
                    else -> {
                        val file = File(localPath)
                        val parentFile = file.parentFile
                        when {
                            // The parent directory is never created, so opening a file in a
                            // missing directory fails for every flag.
                            parentFile == null || !parentFile.exists() -> false to apiFail(
                                event,
                                "no such file or directory, open $path"
                            )
                            else -> {
                                // Covers every valid flag. r and r+ need an existing file; the
                                // a-family creates a missing one; w and w+ empty an existing one;
                                // the x flags refuse an existing one. The early returns leave
                                // doOpen before any fd is allocated.
                                when (flag) {
                                    "r", "r+" -> {
                                        // r|r+ open an existing file
                                        if (!file.exists()) {
                                            return false to apiFail(event, "no such file or directory \"$path\"")
                                        }
                                    }
                                    "a", "a+", "as", "as+" -> {
                                        // a|a+|as|as+ create it if it does not exist
                                        if (!file.exists()) {
                                            // createNewFile returns false instead of creating when
                                            // the file already exists, so a file that appears
                                            // between the exists check and this call is left as
                                            // is.
                                            file.createNewFile()
                                        }
                                    }
                                    "w", "w+" -> {
                                        // Writing an empty array replaces the content. A missing
                                        // file is created instead by the "rw" open in OpenFile.
                                        if (file.exists()) {
                                            // 删除内容
                                            file.writeBytes(byteArrayOf())
                                        }
                                    }
                                    "wx", "wx+", "ax", "ax+" -> {
                                        // Exclusive flags fail on any existing file, including a
                                        // zero-length one.
                                        if (file.exists()) {
                                            return false to apiFail(event, "file already exists, open \"$path\"")
                                        }
                                    }
                                }
                                // Draws new 16-character ids until one is not already a key in
                                // fdMap, so two live handles never share an fd string.
                                var index = randomFd()
                                while (fdMap.containsKey(index)) {
                                    index = randomFd()
                                }
                                // Constructing OpenFile here opens the RandomAccessFile, which for
                                // "rw" flags also creates the file if it is still missing.
                                fdMap[index] = OpenFile(flag, localPath, path)
                                true to apiOk(event).also {
                                    it.put("fd", index)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads up to length bytes from the handle into a zero-filled buffer of arrayBufferLength
     * bytes, starting at offset in the buffer. It returns the whole buffer as Base64 together with
     * bytesRead. Every numeric parameter defaults to 0 when absent.
     */
    private fun doRead(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fdStr: String = param.optString("fd")
        val arrayBufferLength: Int = param.optInt("arrayBufferLength")
        val offset: Int = param.optInt("offset")
        val length: Int = param.optInt("length")
        val position: Long = param.optLong("position")

        val of: OpenFile? = fdMap[fdStr]
        when {
            // fd非法
            of == null -> return false to apiFail(event, "bad file descriptor")
            // 不合法参数
            arrayBufferLength < 0 -> return false to apiFail(
                event,
                "The value of \"arrayBufferLength\" is out of range."
            )
            // 不合法参数
            offset < 0 -> return false to apiFail(event, "The value of \"offset\" is out of range.")
            // 不合法参数
            length < 0 -> return false to apiFail(event, "The value of \"length\" is out of range.")
            // 不合法参数
            position < 0 -> return false to apiFail(
                event,
                "The value of \"position\" is out of range."
            )
            else -> {
                val finPath = of.finFilePath
                when {
                    // 无权限
                    !isUsrPath(finPath) && !isTempPath(finPath) && !isStorePath(finPath) -> return false to apiFail(
                        event,
                        "permission denied"
                    )
                    else -> {
                        val localPath = toLocalPath(finPath)
                        when {
                            // 无权限
                            localPath.isEmpty() ->
                                return false to apiFail(event, "permission denied")
                            else -> {
                                val file = File(localPath)
                                val parentFile = file.parentFile
                                when {
                                    parentFile == null || !parentFile.exists() -> return false to apiFail(
                                        event,
                                        "no such file or directory, read $finPath"
                                    )
                                    file.isDirectory -> return false to apiFail(
                                        event,
                                        "illegal operation on a directory, read \"$finPath\""
                                    )
                                    else -> {
                                        // Only flags that open for reading pass: r, r+, a+, ax+,
                                        // as+, w+ and wx+. The plain a, as, ax, w and wx flags are
                                        // refused with operation not permitted.
                                        val flag = of.flag
                                        // The bounds sum is computed in Long so offset plus length
                                        // cannot overflow Int. For example, arrayBufferLength 8,
                                        // offset 6 and length 4 give 10, which is more than 8, so
                                        // the read fails.
                                        if (flag != "a+" && flag != "ax+" && flag != "as+" && flag != "r+"
                                                && flag != "r" && flag != "w+" && flag != "wx+"
                                        ) {
                                            // 若待读取的参数的flag不是读写，报错：operation not permitted, read
                                            return false to apiFail(
                                                event,
                                                "operation not permitted, read"
                                            )
                                        } else if (offset.toLong() + length > arrayBufferLength) {
                                            // offset+length 超过arrayBufferLength
                                            return false to apiFail(
                                                event,
                                                "The value of \"length\" or \"offset\" is out of range."
                                            )
                                        } else {
                                            try {
                                                // The buffer is always arrayBufferLength bytes, even
                                                // when fewer bytes are read. Slots that are not
                                                // filled stay 0 and are still included in the Base64
                                                // output. A very large arrayBufferLength can throw
                                                // OutOfMemoryError, which the catch below turns into
                                                // a plain failure.
                                                val buffer = ByteArray(arrayBufferLength)
                                                val success = apiOk(event)
                                                val raf = of.file
                                                when {
                                                    // A zero length never touches the file. It returns
                                                    // bytesRead 0 and the Base64 of a zero-filled buffer
                                                    // of arrayBufferLength bytes.
                                                    length == 0 -> {
                                                        success.putOpt("bytesRead", 0)
                                                        success.putOpt(
                                                            "base64",
                                                            Base64.encodeToString(
                                                                buffer,
                                                                Base64.NO_WRAP
                                                            )
                                                        )
                                                        return true to success
                                                    }
                                                    else -> {
                                                        // Seeks only when the request contains position.
                                                        // Otherwise the read continues from the handle's
                                                        // current file pointer, which earlier reads and
                                                        // writes on the same fd have advanced.
                                                        if (param.has("position") && raf != null) {
                                                            raf.seek(position)
                                                        }
                                                        // RandomAccessFile.read may return fewer than length
                                                        // bytes, and returns -1 at end of file, which is
                                                        // reported as 0. Example: a 5-byte file read at
                                                        // position 3 with length 4 fills two buffer slots
                                                        // starting at offset and reports bytesRead 2.
                                                        val realRead = if (raf != null) raf.read(
                                                            buffer,
                                                            offset,
                                                            length
                                                        ) else -1
                                                        success.putOpt(
                                                            "bytesRead",
                                                            if (realRead != -1) realRead else 0
                                                        )
                                                        success.putOpt(
                                                            "base64",
                                                            Base64.encodeToString(
                                                                buffer,
                                                                Base64.NO_WRAP
                                                            )
                                                        )
                                                        return true to success
                                                    }
                                                }
                                            } catch (e: OutOfMemoryError) {
                                                return false to apiFail(event)
                                            } catch (e: Exception) {
                                                return false to apiFail(event)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stats a path given directly rather than through an fd. Code package paths are tried first
     * through statPackage. Only when that returns null is the path mapped locally and stat-ed,
     * either as one object or, for a recursive directory, as an array of path/stats entries.
     */
    private fun doStatPath(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val path = param.optString("path")
        val recursiveStr = param.optString("recursive", "")
        // Any recursive value other than absent, empty, "false" or "null" counts as true. A JSON
        // boolean true reads back as "true" through optString.
        val recursive = recursiveStr != "false" && recursiveStr != "null" && recursiveStr.isNotEmpty()

        // 判断是否是代码包路径
        val pkgStats = statPackage(event, path, recursive)
        if (pkgStats != null) {
            return true to pkgStats
        }

        // No usr, temp or store prefix check is made on this path; only an empty local path is
        // refused.
        val localPath = toLocalPath(path)
        return when {
            localPath.isEmpty() ->
                false to apiFail(event, "permission denied, open $path")
            else -> {
                val file = File(localPath)
                when {
                    !file.exists() ->
                        false to apiFail(event, "no such file or directory $path")
                    else -> {
                        val success = apiOk(event)
                        // Recursive output starts with a "/" entry for the directory itself,
                        // followed by the collectStats entries for every non-directory below it.
                        // Subdirectories are walked but get no entries of their own.
                        if (recursive && file.isDirectory) {
                            val jsonArray = JSONArray()

                            val root = JSONObject()
                            root.put("path", "/")
                            root.put("stats", getStatsJson(localPath))
                            jsonArray.put(root)

                            val subStats = collectStats(file, localPath)
                            // The entries are copied one by one so that the root entry stays first
                            // in one flat array.
                            for (i in 0 until subStats.length()) {
                                jsonArray.put(subStats.get(i))
                            }

                            success.putOpt("stats", jsonArray)
                        } else {
                            success.putOpt("stats", getStatsJson(localPath))
                        }
                        true to success
                    }
                }
            }
        }
    }

    /**
     * Path-based twin of doTruncate, with the same checks and setLength behaviour. Length is
     * validated before the prefix here, so a negative length is reported even for a path outside
     * usr.
     */
    private fun doTruncateFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val path = param.optString("filePath")
        val length = param.optLong("length")
        return when {
            length < 0 -> false to apiFail(event, "illegal length \"$length\"")
            !isUsrPath(path) -> false to apiFail(event, "permission denied, open $path")
            else -> {
                val localPath = toLocalPath(path)
                when {
                    localPath.isEmpty() -> false to apiFail(event, "permission denied, open $path")
                    else -> {
                        val file = File(localPath)
                        val parentFile = file.parentFile
                        when {
                            parentFile == null || !parentFile.exists() -> false to apiFail(
                                event,
                                "no such file or directory, open $path"
                            )
                            !file.exists() -> false to apiFail(
                                event,
                                "no such file or directory, open $path"
                            )
                            file.isDirectory -> false to apiFail(
                                event,
                                "illegal operation on a directory, open \"$path\""
                            )
                            else -> {
                                // use closes this RandomAccessFile even when setLength throws, so
                                // no handle outlives the call.
                                try {
                                    // append zero bytes or truncate
                                    RandomAccessFile(file, "rw").use { it.setLength(length) }
                                    true to apiOk(event)
                                } catch (e: Exception) {
                                    if (e is IOException) {
                                        val error = e.message
                                        if (!error.isNullOrEmpty() && error.contains("No space left on device")) {
                                            false to apiFail(
                                                event,
                                                "the maximum size of the file storage limit is exceeded"
                                            )
                                        } else {
                                            false to apiFail(event)
                                        }
                                    } else {
                                        false to apiFail(event)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts data into bytes according to encoding, then writes them at a position chosen by the
     * handle's flag and parameters. Only handles whose stored path is a usr path may write. offset
     * and length affect only the "binary" encoding.
     */
    private fun doWrite(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val fdStr: String = param.optString("fd")
        val data: String = param.optString("data")
        val offset: Long = param.optLong("offset")
        val length: Long = param.optLong("length")
        // A missing encoding becomes an empty string, which matches no branch and is rejected by
        // resolveCharset as an invalid coding.
        val encoding: String = param.optString("encoding")
        val position: Long = param.optLong("position")

        val of: OpenFile? = fdMap[fdStr]
        when {
            // fd非法
            of == null -> return false to apiFail(
                event,
                "bad file descriptor"
            )
            // 不合法参数
            (offset < 0) -> return false to apiFail(
                event,
                "The value of \"offset\" is out of range."
            )
            // 不合法参数
            (length < 0) -> return false to apiFail(
                event,
                "The value of \"length\" is out of range."
            )
            // 不合法参数
            (position < 0) -> return false to apiFail(
                event,
                "The value of \"position\" is out of range."
            )
            else -> {
                val finPath = of.finFilePath
                when {
                    // 无权限
                    !isUsrPath(finPath) -> return false to apiFail(
                        event,
                        "permission denied"
                    )
                    else -> {
                        val localPath = toLocalPath(finPath)
                        when {
                            // 无权限
                            localPath.isEmpty() ->
                                return false to apiFail(event, "permission denied")
                            else -> {
                                val file = File(localPath)
                                val parentFile = file.parentFile
                                when {
                                    parentFile == null || !parentFile.exists() -> return false to apiFail(
                                        event,
                                        "no such file or directory, write $finPath"
                                    )
                                    file.isDirectory -> return false to apiFail(
                                        event,
                                        "illegal operation on a directory, write \"$finPath\""
                                    )
                                    else -> {
                                        // Every branch produces the full array that will be
                                        // written. This decoding runs before the read-only flag
                                        // check further down.
                                        val byteArray = when (encoding) {
                                            "base64" -> Base64.decode(data, Base64.NO_WRAP)
                                            "binary" -> {
                                                // Binary data arrives Base64-encoded and is then
                                                // sliced by offset and length. Example: with 10
                                                // decoded bytes, offset 4 and length 3 write bytes 4
                                                // to 6, and length 0 writes bytes 4 to 9. Offset 10
                                                // or more fails, and so does offset 4 with length 7.
                                                val binaryData = Base64.decode(data, Base64.NO_WRAP)
                                                if (binaryData.size <= offset) {
                                                    return false to apiFail(event, "the value of \"offset\" is out of range")
                                                }
                                                if (length > 0) {
                                                    if (binaryData.size - offset < length) {
                                                        return false to apiFail(event, "the value of \"length\" is out of range")
                                                    }
                                                    binaryData.drop(offset.toInt()).take(length.toInt()).toByteArray()
                                                } else {
                                                    binaryData.drop(offset.toInt()).toByteArray()
                                                }
                                            }
                                            "hex" -> {
                                                // Hex text goes straight to Base64Codec.hexToBytes,
                                                // with no length or character check in this method.
                                                Base64Codec.hexToBytes(data)
                                            }
                                            else -> {
                                                val charset = resolveCharset(encoding)
                                                if (charset != null) {
                                                    data.toByteArray(charset)
                                                } else {
                                                    return false to apiFail(
                                                        event,
                                                        "invalid coding $encoding"
                                                    )
                                                }
                                            }
                                        }
                                        // Only the exact flag "r" is refused. r+ and every
                                        // write-capable flag go on to the write.
                                        if (of.flag == "r") {
                                            // 若待写入的参数的flag是读(r),报错：operation not permitted, write
                                            return false to apiFail(
                                                event,
                                                "operation not permitted, write"
                                            )
                                        } else {
                                            try {
                                                val raf = of.file
                                                // Any flag starting with "a" seeks to the current
                                                // file length before each write and ignores
                                                // position. Other flags seek only when position was
                                                // sent; otherwise the bytes go to the handle's
                                                // current pointer.
                                                if (of.flag.startsWith("a")) {
                                                    raf?.seek(file.length())
                                                } else if (param.has("position") && raf != null) {
                                                    raf.seek(position)
                                                }
                                                raf?.write(byteArray)
                                                val success = apiOk(event)
                                                // bytesWritten is the size of the decoded array, not
                                                // a count reported by the file.
                                                success.putOpt("bytesWritten", byteArray.size)
                                                return true to success
                                            } catch (e: Exception) {
                                                return false to apiFail(event)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a 16-character id, picking each character from the alphabet string with
     * Random.nextInt(0, 61). doOpen calls it again until the id is not already in fdMap.
     */
    private fun randomFd(): String {
        return StringBuilder().apply {
            for (i in 0..15) {
                append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"[Random.nextInt(0, 61)])
            }
        }.toString()
    }

    /**
     * Every callback wrapper below follows this pattern. It runs the matching do* method and hands
     * the same result JSON to onSuccess when the flag is true, and to onFail otherwise.
     */
    fun open(event: String, param: JSONObject, callback: ICallback) {
        val pair = doOpen(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * On success the JSON carries bytesRead and base64 next to the apiOk fields.
     */
    fun read(event: String, param: JSONObject, callback: ICallback) {
        val pair = doRead(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * On success, stats is a single object, or an array for recursive directory requests.
     */
    fun statPath(event: String, param: JSONObject, callback: ICallback) {
        val pair = doStatPath(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * Delegates to doTruncateFile, which resolves the path directly and needs no open fd.
     */
    fun truncateFile(event: String, param: JSONObject, callback: ICallback) {
        val pair = doTruncateFile(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * On success the JSON carries bytesWritten.
     */
    fun write(event: String, param: JSONObject, callback: ICallback) {
        val pair = doWrite(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    fun truncate(event: String, param: JSONObject, callback: ICallback) {
        val pair = doTruncate(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * Returns the same result as open, serialized as a string, with the fd moved from the "fd" key
     * to "data". A failure has no fd and is returned unchanged.
     */
    fun openSync(event: String, param: JSONObject): String {
        val pair = doOpen(event, param)
        val json = pair.second
        if (json.has("fd")) {
            json.put("data", json.optString("fd"))
            json.remove("fd")
        }
        return pair.second.toString()
    }

    /**
     * Builds a new object instead of reshaping the result. errMsg is copied, and bytesRead and
     * base64 are nested under data.
     */
    fun readSync(event: String, param: JSONObject): String {
        val pair = doRead(event, param)
        val json = JSONObject()

        json.put("errMsg", pair.second.opt("errMsg"))

        val jsonData = JSONObject()
        if (pair.second.has("bytesRead")) {
            jsonData.put("bytesRead", pair.second.opt("bytesRead"))
        }
        if (pair.second.has("bytesRead")) {
            jsonData.put("base64", pair.second.opt("base64"))
        }
        // data is left out when neither field was copied, so a failure returns only errMsg.
        if (!jsonData.isEmpty()) {
            json.put("data", jsonData)
        }
        return json.toString()
    }

    /**
     * Moves stats to data, whether it holds a single object or the recursive array.
     */
    fun statPathSync(event: String, param: JSONObject): String {
        val pair = doStatPath(event, param)
        val json = pair.second
        if (json.has("stats")) {
            json.put("data", json.opt("stats"))
            json.remove("stats")
        }
        return pair.second.toString()
    }

    /**
     * Returns the truncate result unchanged because it has no payload to rename.
     */
    fun truncateFileSync(event: String, param: JSONObject): String {
        return doTruncateFile(event, param).second.toString()
    }

    /**
     * Splits the result: errMsg stays at the top level, and every other key, such as bytesWritten,
     * moves under data. data is left out when no other key remains.
     */
    fun writeSync(event: String, param: JSONObject): String {
        val pair = doWrite(event, param)
        val errJson = JSONObject()
        val json = pair.second
        errJson.put("errMsg", json.opt("errMsg"))
        json.remove("errMsg")
        if (!json.isEmpty()) {
            errJson.put("data", json)
        }
        return errJson.toString()
    }

    /**
     * Same as truncateFileSync, but the path comes from the fd's handle.
     */
    fun truncateSync(event: String, param: JSONObject): String {
        return doTruncate(event, param).second.toString()
    }

    /**
     * Frees the fd whether or not closing the file succeeded; only an unknown fd fails.
     */
    fun close(event: String, param: JSONObject, callback: ICallback) {
        val pair = doClose(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * On success the JSON carries stats for the handle's local path.
     */
    fun stat(event: String, param: JSONObject, callback: ICallback) {
        val pair = doStat(event, param)
        if (pair.first) {
            callback.onSuccess(pair.second)
        } else {
            callback.onFail(pair.second)
        }
    }

    /**
     * Combines the Os.stat mode, size and times with File's isFile and isDirectory. Any exception,
     * for example a missing path, is swallowed, so the caller gets an empty or partly filled
     * object instead of a failure.
     */
    private fun getStatsJson(path: String): JSONObject {
        val stats = JSONObject()
        try {
            val statStruct = Os.stat(path)
            stats.putOpt("mode", statStruct.st_mode)
            stats.putOpt("size", statStruct.st_size)
            stats.putOpt("lastAccessedTime", statStruct.st_atime)
            stats.putOpt("lastModifiedTime", statStruct.st_mtime)

            val file = File(path)
            stats.putOpt("isFile", file.isFile)
            stats.putOpt("isDirectory", file.isDirectory)
        } catch (e: Exception) {
            // ignore
        }
        return stats
    }

    /**
     * Closes the handle and returns the result unchanged.
     */
    fun closeSync(event: String, param: JSONObject): String {
        return doClose(event, param).second.toString()
    }

    /**
     * Returns a success JSON with stats when the path resolves to a code package through
     * StreamLoadUtil. It returns null for anything else, including any exception, so doStatPath
     * falls back to the local file system.
     */
    private fun statPackage(event: String, path: String, recursive: Boolean): JSONObject? {
        try {
            val fsInfo = StreamLoadUtil.getFileSystemInfo(host, path)
            val subPkgName: String? = StreamLoadUtil.getSubPackageName(host.activity, path, host.appConfig)
            if (subPkgName != null) {
                val subPkgPath: String? = StreamLoadUtil.getFtPkgPath(host, subPkgName)
                if (subPkgPath != null) {
                    val subPkg = File(subPkgPath)
                    // lastModified is in milliseconds, so dividing by 1000 gives seconds. That one
                    // time is used for every entry, both accessed and modified.
                    val fileTime: Long = subPkg.lastModified() / 1000

                    val stats = apiOk(event)
                    // A "files" key marks a directory description; without it, the description is
                    // a single file whose size comes from its "size" key.
                    val filesObj = JSONObject(fsInfo)
                    if (filesObj.has("files")) {
                        if (recursive) {
                            stats.putOpt("stats", StatsBuilder.buildDirStats(filesObj, fileTime))
                        } else {
                            val dirStats = JSONObject()
                            // The directory and file modes are fixed constants shared with
                            // StatsBuilder, not values read from disk.
                            dirStats.putOpt("mode", 16676)
                            dirStats.putOpt("size", 0)
                            dirStats.putOpt("lastAccessedTime", fileTime)
                            dirStats.putOpt("lastModifiedTime", fileTime)
                            dirStats.putOpt("isFile", false)
                            dirStats.putOpt("isDirectory", true)
                            stats.putOpt("stats", dirStats)
                        }
                    } else {
                        val fileStats = JSONObject()
                        fileStats.putOpt("mode", 33060)
                        fileStats.putOpt("size", filesObj.opt("size"))
                        fileStats.putOpt("lastAccessedTime", fileTime)
                        fileStats.putOpt("lastModifiedTime", fileTime)
                        fileStats.putOpt("isFile", true)
                        fileStats.putOpt("isDirectory", false)
                        stats.putOpt("stats", fileStats)
                    }
                    return stats
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return null
    }

    /**
     * Moves stats to data, as statPathSync does. A failure has no stats and is returned unchanged.
     */
    fun statSync(event: String, param: JSONObject): String {
        val pair = doStat(event, param)
        val json = pair.second
        if (json.has("stats")) {
            json.put("data", json.opt("stats"))
            json.remove("stats")
        }
        return pair.second.toString()
    }

    /**
     * Depth-first walk that emits one path/stats entry for each non-directory under file. A
     * directory that listFiles cannot read contributes nothing.
     */
    private fun collectStats(file: File, basePath: String): JSONArray {
        val jsonArray = JSONArray()
        if (file.isDirectory) {
            val files = file.listFiles() ?: return jsonArray
            for (f in files) {
                val subStats = collectStats(f, basePath)
                for (i in 0 until subStats.length()) {
                    jsonArray.put(subStats.get(i))
                }
            }
        } else {
            val json = JSONObject()
            val path = file.absolutePath
            // Makes the path relative by cutting basePath plus one separator. With basePath
            // /d/root, /d/root/a/b.txt becomes a/b.txt, and the next line prefixes "/" to give
            // /a/b.txt.
            val subPath = path.substring(basePath.length + 1)
            json.putOpt("path", if (!subPath.startsWith("/")) "/$subPath" else subPath)
            json.putOpt("stats", getStatsJson(path))
            jsonArray.put(json)
        }
        return jsonArray
    }

    /**
     * Turns a nested package description into the flat array of path/stats entries used for
     * recursive package stats.
     */
    private object StatsBuilder {
        /**
         * Emits "/" first, then walks each top-level key depth-first, with each directory's entry
         * placed before its children. Example: files {a: {files: {b: {size: 3}}}} yields "/", "/a"
         * and "/a/b" with size 3. Entry order follows the JSONObject's key iteration.
         */
        fun buildDirStats(jsonObj: JSONObject, fileTime: Long): JSONArray {
            val jsonArray = JSONArray()
            jsonArray.put(
                JSONObject().put("path", "/").put(
                    "stats",
                    JSONObject().put("mode", 16676).put("size", 0)
                        .put("lastAccessedTime", fileTime).put("lastModifiedTime", fileTime)
                        .put("isFile", false)
                        .put("isDirectory", true)
                )
            )

            // Recursive helper that shares fileTime with buildDirStats. A node without "files"
            // must have an integer "size", otherwise getInt throws, and statPackage catches that
            // and returns null.
            fun appendStats(path: String, obj: JSONObject, jsonArray: JSONArray) {
                if (obj.has("files")) {
                    jsonArray.put(
                        JSONObject().put("path", path).put(
                            "stats",
                            JSONObject().put("mode", 16676).put("size", 0)
                                .put("lastAccessedTime", fileTime).put("lastModifiedTime", fileTime)
                                .put("isFile", false)
                                .put("isDirectory", true)
                        )
                    )

                    // A child's path is its parent's path, then "/", then its key, so nesting
                    // depth shows up as path segments.
                    val files = obj.getJSONObject("files")
                    val keys = files.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        appendStats("$path/$key", files.getJSONObject(key), jsonArray)
                    }
                } else {
                    jsonArray.put(
                        JSONObject().put("path", path).put(
                            "stats",
                            JSONObject().put("mode", 33060).put("size", obj.getInt("size"))
                                .put("lastAccessedTime", fileTime).put("lastModifiedTime", fileTime)
                                .put("isFile", true)
                                .put("isDirectory", false)
                        )
                    )
                }
            }
            // getJSONObject throws if "files" is not an object; statPackage catches that as well.
            val filesObj = jsonObj.getJSONObject("files")
            val keys = filesObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                appendStats("/$key", filesObj.getJSONObject(key), jsonArray)
            }
            return jsonArray
        }
    }
}
