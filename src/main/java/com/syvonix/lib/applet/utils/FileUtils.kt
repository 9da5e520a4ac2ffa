/*
 * Static file helpers used across the runtime. Many names are aliases that forward to one
 * implementation: delete/deleteFile, copy/copyFile, and
 * copyStream/writeStreamToFile/copyFile(InputStream). Behaviour changes therefore belong in
 * delete, copyFile(String, String) and copyStreamToFile. Helpers that write create missing parent
 * directories first, and most report failure as false, empty or null instead of throwing.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * File chores of the runtime: delete, copy, size, digest, type and zip.
 */
object FileUtils {

    /**
     * The directory the local X5 core is downloaded to.
     */
    @JvmStatic
    fun getTbsDir(context: Context): File = File(context.filesDir, "tbs").apply { mkdirs() }

    /**
     * The url/eTag record of the downloaded X5 core.
     */
    @JvmStatic
    fun getTbsInfoFile(context: Context): File = File(getTbsDir(context), "tbs_core_info.json")

    /**
     * Deletes a file or a whole directory; true when nothing is left.
     */
    @JvmStatic
    fun delete(path: String?): Boolean {
        // A null or empty path gives false, while a path that does not exist gives true, since
        // nothing is left.
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return !file.exists() || file.deleteRecursively()
    }

    @JvmStatic
    fun delete(file: File?): Boolean = file != null && delete(file.absolutePath)

    @JvmStatic
    fun deleteFile(path: String?): Boolean = delete(path)

    /**
     * Deletes everything in a directory but the reserved files and directories (at any depth: the
     * directories holding them are kept and cleared around them).
     */
    @JvmStatic
    fun deleteFilesExcept(dirPath: String, reserved: Collection<File>) {
        // Absolute paths are used on both sides, so a relative reserved entry still matches a
        // listed child.
        val kept = reserved.map { it.absoluteFile }
        // A missing or unreadable directory lists null, and nothing happens.
        File(dirPath).listFiles()?.forEach { child ->
            val path = child.absoluteFile
            when {
                path in kept -> Unit
                // A child that is an ancestor of a reserved file is recursed into, not deleted.
                // With reserved /a/b/c, /a/b is kept and cleared except for c. The appended
                // separator stops /a/bc from matching /a/b.
                kept.any { it.path.startsWith(path.path + File.separator) } -> deleteFilesExcept(path.path, reserved)
                else -> child.deleteRecursively()
            }
        }
    }

    @JvmStatic
    fun getFileSize(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        // A directory's size is the sum of all its files at any depth; directories themselves add
        // nothing.
        file.isDirectory -> file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        else -> file.length()
    }

    @JvmStatic
    fun getFileSize(path: String?): Long = if (path.isNullOrEmpty()) 0L else getFileSize(File(path))

    @JvmStatic
    fun copy(fromPath: String, toPath: String): Boolean = copyFile(fromPath, toPath)

    @JvmStatic
    fun copyFile(fromPath: String, toPath: String): Boolean {
        val from = File(fromPath)
        if (!from.exists()) return false
        return try {
            val to = File(toPath)
            if (from.isDirectory) {
                // Existing files at the target are overwritten, and the result is
                // copyRecursively's own answer.
                from.copyRecursively(to, true)
            } else {
                // Parent folders are created so that a copy into a new directory works.
                to.parentFile?.mkdirs()
                from.copyTo(to, true)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun copyFile(input: InputStream?, toPath: String): Boolean = copyStreamToFile(input, toPath)

    @JvmStatic
    fun copyStream(input: InputStream?, toPath: String): Boolean = copyStreamToFile(input, toPath)

    @JvmStatic
    fun writeStreamToFile(input: InputStream?, toPath: String): Boolean = copyStreamToFile(input, toPath)

    /** Writes [input] (closed after) to [name] in [dir]; the written file's path, empty when it cannot be written. */
    @JvmStatic
    fun saveToFile(input: InputStream?, dir: String, name: String, mimeType: String?): String {
        val path = File(dir, name).absolutePath
        // An empty string, not null, signals failure.
        if (!copyStreamToFile(input, path)) return ""
        return path
    }

    @JvmStatic
    fun copyStreamToFile(input: InputStream?, toPath: String): Boolean {
        if (input == null) return false
        return try {
            val to = File(toPath)
            to.parentFile?.mkdirs()
            // use closes both streams even when the copy fails, and an existing file at toPath is
            // replaced.
            input.use { source -> FileOutputStream(to).use { source.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Directories and missing files give null; a file is read whole into memory.
     */
    @JvmStatic
    fun readFileData(file: File): ByteArray? = if (file.isFile) file.readBytes() else null

    @JvmStatic
    fun saveBitmap(file: File, bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int): Boolean {
        if (bitmap == null) return false
        return try {
            file.parentFile?.mkdirs()
            // The result is compress's own answer, and the output stream is closed either way.
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * MD5 of a file's bytes as lower-case hex; empty when it cannot be read.
     */
    @JvmStatic
    fun getFileMd5(file: File): String {
        if (!file.isFile) return ""
        // Reading 8 KB at a time keeps memory flat for large files.
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return Md5Utils.hex(digest.digest())
    }

    /** [bytes] as lower-case hex. */
    @JvmStatic
    fun byteArrayToHexStr(bytes: ByteArray): String = Md5Utils.hex(bytes)

    /**
     * The extension after the last dot of the name, lower case, without the dot; empty when none.
     */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        val name = path.orEmpty().substringAfterLast('/').substringBefore('?')
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot + 1).lowercase()
    }

    /** The extension with its dot (".png"), as a temp name built from [path] ends; empty when none. */
    @JvmStatic
    fun getSuffix(path: String?): String = getFileSuffix(path)

    /**
     * "a.PNG" gives ".png", and a name with no extension gives "" rather than a lone dot.
     */
    @JvmStatic
    fun getFileSuffix(path: String?): String = getFileExtension(path).let { if (it.isEmpty()) "" else ".$it" }

    /**
     * An unknown or empty extension gives null.
     */
    @JvmStatic
    fun getMimeType(path: String?): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path))

    /**
     * The content resolver's type wins, and the extension of the uri's path is the fallback.
     */
    @JvmStatic
    fun getMimeType(context: Context, uri: Uri): String? =
        context.contentResolver.getType(uri) ?: getMimeType(uri.path)

    /** The path of a file:// uri, or the file a content uri names (its _data column); null when unknown. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        // A uri with no scheme is treated as a plain file path.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use {
                // The column index check avoids reading a column the provider does not supply. An
                // empty cursor or a missing column gives null.
                if (it.moveToFirst() && it.getColumnIndex("_data") >= 0) it.getString(it.getColumnIndex("_data")) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** A uri the runtime reads [file] through (no file provider is registered: its own files are read directly). */
    /** The extension of the type [uri]'s content has ("image/png" -> "png"); empty when unknown. */
    @JvmStatic
    fun getUriExtension(context: Context, uri: Uri?): String =
        uri?.let { getMimeType(context, it) }?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }.orEmpty()

    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri = Uri.fromFile(file)

    /**
     * Judged by extension alone; the file's contents are never read.
     */
    @JvmStatic
    fun isImageFile(path: String?): Boolean = getMimeType(path)?.startsWith("image/") == true

    /**
     * Puts the files into one zip (flat, by name); false when any cannot be read.
     */
    @JvmStatic
    fun zipFiles(zipFile: File, files: Array<File>): Boolean {
        // Entries use the bare file name, so files from different folders land side by side. Two
        // files with the same name make the zip stream throw, and the result is false.
        return try {
            zipFile.parentFile?.mkdirs()
            ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
                for (file in files) {
                    zip.putNextEntry(ZipEntry(file.name))
                    // Each file is streamed into its entry rather than read whole.
                    FileInputStream(file).use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    // called by WebViewContainer: the file:// url of a local path
    @JvmStatic
    fun toFileUrl(path: String): String = "file://" + path.removeSuffix(java.io.File.separator)
}
