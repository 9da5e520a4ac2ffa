/*
 * Persists entities as encoded JSON files under the app's files dir at
 * <root><subDir>/[type/]<key>. Subclasses supply the key, folder, optional type folder and JSON
 * parsing. save writes toJson output through encodeContent, and reads run decodeContent and then
 * fromJson. loadAll and remove walk every nested folder.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.delFolder
import com.google.gson.Gson
import java.io.File

abstract class FileCache<T>(
    private val context: Context
) {
    val gson: Gson = gSon
    /**
     * Lazy, so StorageUtil is only asked for the root name on first use.
     */
    val root: String by lazy {
        "/${StorageUtil.getRootDirName()}/store"
    }

    abstract fun toKey(entity: T): String

    abstract fun getSubDir(): String

    /**
     * Null puts the entity straight in the sub directory; any other value adds a folder with that
     * name.
     */
    open fun getType(entity: T): String? = null

    abstract fun fromJson(content: String): T?

    @Synchronized
    open fun clear() {
        val dir = File(context.filesDir, root + getSubDir())
        if (dir.isDirectory) {
            dir.absolutePath.delFolder()
        }
    }

    @Synchronized
    open fun save(entity: T) {
        val id = toKey(entity)
        val file = getFile(id, getType(entity))
        ensureFile(file)
        // writeText replaces any earlier content, so saving the same key twice keeps only the
        // latest entity.
        file.writeText(encodeContent(toJson(entity)))
    }

    @Synchronized
    open fun load(id: String, subDir: String?): T? {
        return readFile(getFile(id, subDir))
    }

    @Synchronized
    open fun loadById(id: String): T? {
        if (id.isEmpty()) {
            return null
        }
        // Only the top folder is checked, so entities saved under a type folder are not found
        // here.
        return readFile(getFile(id))
    }

    @Synchronized
    open fun loadAll(): List<T>? {
        val dir = File(context.filesDir, root + getSubDir())
        if (!dir.isDirectory) {
            return null
        }

        val list = mutableListOf<T>()
        fun loadFiles(file: File) {
            // A folder whose listing returns null is skipped, and files whose parse returns null
            // are left out of the list.
            file.listFiles()?.forEach {
                if (it.isDirectory) {
                    loadFiles(it)
                } else {
                    val obj = readFile(it)
                    if (obj != null) {
                        list.add(obj)
                    }
                }
            }
        }
        loadFiles(dir)
        return list
    }

    @Synchronized
    open fun remove(id: String) {
        val dir = File(context.filesDir, root + getSubDir())
        if (!dir.isDirectory) {
            return
        }

        fun deleteFiles(file: File) {
            file.listFiles()?.forEach {
                if (it.isDirectory) {
                    deleteFiles(it)
                } else if (it.name == id) {
                    it.delete()
                }
            }
        }

        deleteFiles(dir)
    }

    open fun toJson(entity: T): String {
        return gson.toJson(entity)
    }

    private fun readFile(file: File): T? {
        return if (file.exists() && !file.isDirectory) {
            fromJson(decodeContent(file.readText()))
        } else {
            null
        }
    }

    @Synchronized
    fun encodeContent(content: String): String {
        return FinClipSDKCoreUtil.getFinClipSDKCore().encodeContentBySM(content)
    }

    @Synchronized
    fun decodeContent(content: String): String {
        // Stored content may lack the SM marker; add it before decoding
        val text = if (!content.startsWith(SM_TAG)) SM_TAG + content else content
        return FinClipSDKCoreUtil.getFinClipSDKCore().decodeContentBySM(text)
    }

    fun ensureFile(file: File) {
        // Parent folders are made first because createNewFile fails when they are missing.
        if (file.parentFile == null || !file.parentFile.exists()) {
            file.parentFile?.mkdirs()
        }

        if (!file.exists()) {
            file.createNewFile()
        }
    }

    /**
     * For id a1, subDir trial and sub dir /applet, the path is filesDir + root +
     * //applet/trial/a1, which File reduces to single slashes; a null or empty subDir drops the
     * trial part.
     */
    fun getFile(id: String, subDir: String? = null): File {
        var fileName = ""

        if (subDir == null || subDir.isEmpty()) {
            fileName = getSubDir() + "/" + id
        } else {
            fileName = getSubDir() + "/" + subDir + "/" + id
        }

        return File(context.filesDir, root + "/" + fileName)
    }

    companion object {
        private const val SM_TAG = "__&SM&__"
    }
}
