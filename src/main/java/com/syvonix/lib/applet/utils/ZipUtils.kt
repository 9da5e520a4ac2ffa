/*
 * Unzips archives through zip4j into a target folder, with an optional password, a rename map and
 * a list of the only entries to write. Every entry path is checked against the target first, so no
 * entry may land outside it. The outcome goes to a listener and is also returned.
 */
package com.syvonix.lib.applet.utils

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.FileHeader
import java.io.File

/**
 * Unzips the runtime's archives (framework, applet and sub-packages; they may be encrypted with a
 * password) through zip4j.
 */
object ZipUtils {

    /**
     * Unzips [srcPath] into [targetPath]. [renames] gives entries that are written under another name;
     * [only], when given, the only entries written (besides the renamed ones). Tells [listener] the
     * outcome and returns it.
     */
    @JvmStatic
    @JvmOverloads
    fun unzip(
        srcPath: String,
        targetPath: String,
        password: String? = null,
        renames: Map<String, String>? = null,
        only: List<String>? = null,
        listener: UnzipListener? = null
    ): Boolean {
        return try {
            val zipFile = ZipFile(srcPath)
            // The password is set only when the archive is encrypted and a non-empty password is
            // given.
            if (zipFile.isEncrypted && !password.isNullOrEmpty()) {
                zipFile.setPassword(password.toCharArray())
            }
            val target = File(targetPath)
            target.mkdirs()
            @Suppress("UNCHECKED_CAST")
            for (header in zipFile.fileHeaders as List<FileHeader>) {
                val name = header.fileName
                val renamed = renames?.get(name)
                // A renamed entry is always written. With only set, files not listed are skipped,
                // while folders are still made. E.g. with only = [a.js] and entries a.js, b.js and
                // img/: a.js is written, img/ is made and b.js is skipped.
                if (renamed == null && only != null && !header.isDirectory && name !in only) {
                    continue
                }
                // The name actually written, the rename target when there is one, is what gets
                // checked against target.
                val entryFile = newEntryFile(target, renamed ?: name)
                if (header.isDirectory) {
                    entryFile.mkdirs()
                    continue
                }
                entryFile.parentFile?.mkdirs()
                zipFile.getInputStream(header).use { input ->
                    entryFile.outputStream().use { input.copyTo(it) }
                }
            }
            listener?.onSuccess()
            true
        } catch (e: Exception) {
            listener?.onFailure(e.message ?: e.toString())
            false
        }
    }

    /**
     * The file an entry is written to; an entry that would land outside [target] is refused.
     */
    @JvmStatic
    fun newEntryFile(target: File, entryName: String): File {
        val file = File(target, entryName)
        // Canonical paths resolve "..", so "../x" under /t becomes /x and is refused. The added
        // separator keeps /t2 from passing as inside /t, and the target itself is allowed.
        if (!file.canonicalPath.startsWith(target.canonicalPath + File.separator) && file.canonicalPath != target.canonicalPath) {
            throw SecurityException("Entry is outside of the target dir: $entryName")
        }
        return file
    }
}
