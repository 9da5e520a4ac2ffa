/*
 * Describes where a cached result goes: its target class, a mapper, the observer, a fallback
 * value, and a file location.
 */
package app.http

import android.os.Environment
import app.http.Mapper
import app.http.Observer
import app.util.JsonUtils

/**
 * The default saveName is the millisecond clock read at construction, so instances made in
 * different milliseconds get different names.
 */
class CacheTarget<R>(
    val resultClazz: Class<R>,
    var mapper: Mapper<Any, R> = object : Mapper<Any, R> {
        override fun apply(t: Any): R {
            // Turns the raw value into a string and parses that text as JSON into resultClazz.
            return JsonUtils.fromJson(t.toString(), resultClazz)
        }
    },
    val observer: Observer<R>,
    val defValue: R? = null,
    val savePath: String? = Environment.getExternalStorageDirectory().absolutePath,
    val saveName: String? = System.currentTimeMillis().toString()
)
