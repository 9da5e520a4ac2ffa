/*
 * Keeps app settings in one MMKV instance with ID "setting", with an in-memory map in front of it.
 * init must run before any other call except getValue, or the isInitialized check throws.
 * putSetting writes to MMKV and, by default, to the map. Getters read the map first and use MMKV
 * only when the entry is missing or null.
 */
package com.nornezo.setting

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import com.nornezo.util.BeanUtils
import com.nornezo.util.Preconditions

/**
 * key-value存储
 */
object WSetting {
    lateinit var mmkv: MMKV
    /**
     * Holds values exactly as given to putSetting, so each getter converts them by type.
     */
    val memoryCache = HashMap<String, Any?>()

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        Preconditions.checkArgument(::mmkv.isInitialized, "请先调用Wsetting的init方法")

        return (memoryCache[key] ?: mmkv.decodeBool(key, false)).let {
            // A cached non-Boolean is judged by its text: "TRUE" gives true, while 1 gives false.
            if (it is Boolean) it else it.toString().toBoolean()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = -1): Int {
        Preconditions.checkArgument(::mmkv.isInitialized, "请先调用Wsetting的init方法")
        val value = (memoryCache[key] ?: mmkv.decodeInt(key, defaultValue))
        // A cached "42" gives 42, a cached Long keeps only its low 32 bits, and a cached Float
        // yields defaultValue.
        if (value is String && TextUtils.isDigitsOnly(value)) {
            return value.toInt()
        } else if (value is Long) {
            return value.toInt()
        } else if (value is Int) {
            return value
        }
        return defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = -1): Long {
        Preconditions.checkArgument(::mmkv.isInitialized, "请先调用Wsetting的init方法")
        val value = (memoryCache[key] ?: mmkv.decodeLong(key, defaultValue))
        if (value is String && TextUtils.isDigitsOnly(value)) {
            return value.toLong()
        } else if (value is Long) {
            return value
        } else if (value is Int) {
            return value.toLong()
        }
        return defaultValue
    }

    @JvmStatic
    fun <T : Parcelable> getParcelable(key: String?, tClass: Class<T>): T? {
        Preconditions.checkArgument(::mmkv.isInitialized, "请先调用Wsetting的init方法")
        // A cached value of another type throws ClassCastException instead of falling back to
        // MMKV.
        return (memoryCache[key])?.let {
            tClass.cast(it)
        } ?: (mmkv.decodeParcelable(key, tClass))
    }

    @JvmStatic
    fun getString(key: String): String? {
        Preconditions.checkArgument(::mmkv.isInitialized, "请先调用Wsetting的init方法")

        return (memoryCache[key] ?: mmkv.decodeString(key, null))?.toString()
    }


    @JvmStatic
    fun <T> getValue(key: String): T? {
        // Reads only the map, never MMKV, and needs no init; the cast is unchecked.
        return memoryCache[key]?.let { it as T? }
    }

    @JvmStatic
    fun init(context: Context, key: String?) {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context ?: BeanUtils.getReflectContext())
        }
        // key is used as MMKV's crypt key; later calls keep the first instance, whatever key they
        // pass.
        if (!::mmkv.isInitialized) mmkv = MMKV.mmkvWithID("setting", MMKV.SINGLE_PROCESS_MODE, key)
    }

    @JvmStatic
    @JvmOverloads
    fun putSetting(key: String, value: Any?, useMemoryCache: Boolean = true) {
        // With useMemoryCache false the map is left untouched, so an older cached value still
        // shadows this write.
        if (useMemoryCache) memoryCache[key] = value
        Preconditions.checkArgument(::mmkv.isInitialized, "请先调用Wsetting的init方法")
        // Null removes the key from both MMKV and the map. A value whose type is not listed below
        // is not stored in MMKV, but it stays in the map if caching is on.
        if (value == null) {
            mmkv.remove(key)
            memoryCache.remove(key)
        } else when (value) {
            is Long -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is String -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            is ByteArray -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Parcelable -> mmkv.encode(key, value)
            is Set<*> -> mmkv.encode(key, value as Set<String?>?)
            else -> {}
        }
    }

    @JvmStatic
    fun putSetting(setting: Map<String, *>) {
        setting.forEach {
            putSetting(it.key, it.value)
        }
    }
}
