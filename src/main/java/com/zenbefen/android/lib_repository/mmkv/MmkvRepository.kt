/*
 * Reads and writes typed values in MMKV stores, always opened in multi-process mode. A store is
 * either the shared default one or one opened by repository id. Reads go through decodeInto, which
 * picks a decode call from the target's expected class and reports to the target's observer.
 * Writes go through encodeValue, which picks an encode overload from the value's runtime type.
 * Further helpers keep JSON arrays of keys in the default store, grouping request keys under a
 * list name.
 */
package com.zenbefen.android.lib_repository.mmkv

import android.os.Parcelable
import app.http.CacheRequest
import app.http.CacheTarget
import com.tencent.mmkv.MMKV

object MmkvRepository {
    /**
     * Opened once, on first use, and shared by every default-store call below.
     */
    private val lazyDefaultMmkv by lazy { MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null) }

    fun getDefaultMmkv(): MMKV = lazyDefaultMmkv

    fun <R> allKeys(repositoryId: String): Array<String>? =
        MMKV.mmkvWithID(repositoryId, MMKV.MULTI_PROCESS_MODE).allKeys()

    fun containsKey(key: String, repositoryId: String): Boolean =
        MMKV.mmkvWithID(repositoryId, MMKV.MULTI_PROCESS_MODE).containsKey(key)

    /**
     * defValue must be null or of the type resultClazz names, or the cast in the matching branch
     * throws ClassCastException. Only primitive classes match the number and Boolean branches, so
     * a boxed class such as java.lang.Integer reaches else, yields null and the observer gets
     * onError.
     */
    fun <R> decodeInto(mmkv: MMKV, request: CacheRequest, target: CacheTarget<R>) {
        // 如果获取不到,回调错误
        val value = when {
            target.resultClazz == Int::class.javaPrimitiveType -> mmkv.decodeInt(
                request.key, (target.defValue ?: 0) as Int
            )

            target.resultClazz == Boolean::class.javaPrimitiveType -> mmkv.decodeBool(
                request.key, (target.defValue ?: false) as Boolean
            )

            target.resultClazz == Long::class.javaPrimitiveType -> mmkv.decodeLong(
                request.key, (target.defValue ?: 0L) as Long
            )

            target.resultClazz == Float::class.javaPrimitiveType -> mmkv.decodeFloat(
                request.key, (target.defValue ?: 0f) as Float
            )

            target.resultClazz == Double::class.javaPrimitiveType -> mmkv.decodeDouble(
                request.key, (target.defValue ?: 0.0) as Double
            )

            target.resultClazz == String::class.java -> mmkv.decodeString(request.key, (target.defValue ?: "") as String)
            // No default is passed here, so a missing key gives null and ends in onError.
            target.resultClazz == ByteArray::class.java -> mmkv.decodeBytes(request.key)
            // Matches Parcelable and any class that implements it.
            target.resultClazz?.let { Parcelable::class.java.isAssignableFrom(it) } == true -> mmkv.decodeParcelable(
                request.key, target.resultClazz as Class<Parcelable>, target.defValue as Parcelable?
            )

            else -> null
        }
        if (value == null) target.observer.onError(Throwable("value is null"))
        else target.observer.onNext(value as R)
    }

    /**
     * Returns false when value is null or of an unlisted type; otherwise the result of MMKV's
     * encode.
     */
    fun encodeValue(mmkv: MMKV, request: CacheRequest): Boolean {
        var result = false
        val value = request.value ?: return false
        if (value is Int) {
            result = mmkv.encode(request.key, value)
        } else if (value is Boolean) {
            result = mmkv.encode(request.key, value)
        } else if (value is Long) {
            result = mmkv.encode(request.key, value)
        } else if (value is Float) {
            result = mmkv.encode(request.key, value)
        } else if (value is Double) {
            result = mmkv.encode(request.key, value)
        } else if (value is String) {
            result = mmkv.encode(request.key, value)
        } else if (value is ByteArray) {
            result = mmkv.encode(request.key, value)
        } else if (value is Parcelable) {
            result = mmkv.encode(request.key, value)
        }
        return result
    }

    /**
     * Writes to the store named by repositoryId, while handleRequest and encodeRequest use the
     * default store, so a value saved here is not read back by handleRequest.
     */
    fun saveRequest(request: CacheRequest, repositoryId:String){
        val mmkv:MMKV = MMKV.mmkvWithID( repositoryId, MMKV.MULTI_PROCESS_MODE)
        encodeValue(mmkv, request)
    }

    fun removeKey(key: String, repositoryId: String){
        val mmkv:MMKV = MMKV.mmkvWithID( repositoryId, MMKV.MULTI_PROCESS_MODE)
        mmkv.remove(key)
    }

    fun <R> handleRequest(request: CacheRequest, response: CacheTarget<R>) {
        decodeInto(getDefaultMmkv(), request, response)
    }

    /**
     * The ids kept in the list stored under key (a JSON array in the default store).
     */
    fun getStringArray(key: String): Array<String> {
        // A missing key decodes to "[]" and a null parse result becomes an empty array, so callers
        // never get null.
        val text = getDefaultMmkv().decodeString(key, "[]") ?: "[]"
        return app.util.JsonUtils.fromJson(text, Array<String>::class.java) ?: emptyArray()
    }

    fun contains(id: String, key: String): Boolean = getStringArray(key).contains(id)

    /** Adds the request's key to the list under key, once. */
    fun add(request: CacheRequest, key: String) {
        // Example: with list ["a"], request key "b" stores ["a","b"]; adding "b" again returns
        // here unchanged.
        if (contains(request.key, key)) return
        getDefaultMmkv().encode(key, app.util.JsonUtils.toJson(getStringArray(key) + request.key))
    }

    fun remove(id: String, key: String) {
        // Drops every copy of id; if id is absent, the same list is written back.
        getDefaultMmkv().encode(key, app.util.JsonUtils.toJson(getStringArray(key).filter { it != id }))
    }

    fun encodeRequest(request: CacheRequest): Boolean {
        return encodeValue(getDefaultMmkv(), request)
    }
}
