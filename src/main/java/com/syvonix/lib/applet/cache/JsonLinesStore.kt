/*
 * Keeps a list of entities in one file on top of FileCache, with one encoded JSON record per line.
 * Most mutating calls read the whole list through getAll, edit it in memory and rewrite the file
 * with saveAll, matching records by the string from getId. append instead adds one line without
 * reading the file. Every such method is synchronized on the store instance, so one
 * read-modify-write cannot interleave with another call on the same object.
 */
package com.syvonix.lib.applet.cache

import android.content.Context

abstract class JsonLinesStore<T>(
    context: Context
) : FileCache<List<T>>(context) {

    // 多条数据存在一个文件中，借用 key 做文件名
    private val fileName = "data"

    override fun toKey(entity: List<T>): String = getFileName(entity)

    @Synchronized
    open fun saveAll(entity: List<T>) {
        val file = getFile(getFileName(entity))
        ensureFile(file)
        val content = entity.joinToString(separator = "\n") { encodeContent(entityToJson(it)) }
        // Every record ends with a newline, so a later append starts on its own line instead of
        // joining the last record.
        file.writeText(content + "\n")
    }

    @Synchronized
    open fun append(entity: T) {
        val file = getFile(fileName)
        ensureFile(file)
        val content = gson.toJson(entity)
        file.appendText(encodeContent(content) + '\n')
    }

    @Synchronized
    override fun clear() {
        remove(fileName)
    }

    @Synchronized
    open fun getAll(): List<T>? {
        return loadAll(fileName)
    }

    @Synchronized
    fun put(entity: T) {
        val list = getAll()
        val newList = (list ?: listOf()).toMutableList()
        // Dropping any record with the same id before adding makes put an upsert, and the updated
        // entity moves to the end of the list instead of keeping its old position.
        newList.removeAll { getId(it) == getId(entity) }
        newList.add(entity)
        saveAll(newList)
    }

    @Synchronized
    fun removeAll(entity: List<T>) {
        val list = getAll()
        val newList = (list ?: listOf()).toMutableList()
        val ids: List<String> = entity.map { getId(it) }
        newList.removeAll { ids.contains(getId(it)) }
        saveAll(newList)
    }


    @Synchronized
    fun removeById(id: String) {
        val list = getAll()
        val newList = (list ?: listOf()).toMutableList()
        newList.removeAll { getId(it) == id }
        saveAll(newList)
    }


    @Synchronized
    fun removeIf(predicate: (T) -> Boolean) {
        val list = getAll()
        val newList = (list ?: listOf()).toMutableList()
        newList.removeAll(predicate)
        saveAll(newList)
    }

    abstract fun getId(entity: T): String

    open fun entityToJson(entity: T): String {
        return gson.toJson(entity)
    }

    abstract fun entityFromJson(content: String): T?

    @Synchronized
    open fun loadAll(id: String): List<T>? {
        val file = getFile(id)
        if (!file.exists()) {
            return null
        }
        val lines = file.readLines()
        return lines.mapNotNull {
            // Blank lines, such as the one left by the trailing newline, are skipped, and a record
            // that entityFromJson maps to null is dropped by mapNotNull.
            if (!it.isBlank()) {
                entityFromJson(decodeContent(it))
            } else {
                null
            }
        }
    }

    override fun fromJson(content: String): List<T> {
        return content.split("\n")
            .filter { it.isNotEmpty() }
            .mapNotNull { entityFromJson(it) }
    }

    override fun toJson(entity: List<T>): String {
        return entity.joinToString(separator = "\n") { gson.toJson(it) }
    }

    open fun getFileName(entity: List<T>): String {
        return fileName
    }
}
