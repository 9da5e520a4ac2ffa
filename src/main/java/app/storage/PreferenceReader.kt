/*
 * Reads and writes one shared-preferences file, fetched from the application on every call, so
 * values set here and on the Flutter side meet. Writes use apply, so they reach disk
 * asynchronously but are visible to the next read in this process. Int values are stored widened
 * to Long, which is what getLong expects.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.zenbefen.android.lib_base.base.BaseApplication

/**
 * The values the Flutter side keeps (keys start with "flutter."), in the same preferences file
 * Flutter's shared_preferences plugin uses, so both sides read one store.
 */
object PreferenceReader {
    private const val FILE = "FlutterSharedPreferences"

    private fun prefs(): SharedPreferences =
        BaseApplication.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String = ""): String =
        (prefs().all[key] as? String) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun put(key: String, value: Any?) {
        val e = prefs().edit()
        when (value) {
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putLong(key, value.toLong())
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            is Double -> e.putString(key, value.toString())
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = (prefs().all[key] as? Boolean) ?: defValue

    /**
     * Any stored Number is accepted and truncated, so a Float 2.9 reads as 2.
     */
    @JvmStatic
    fun getLong(key: String, defValue: Long): Long = (prefs().all[key] as? Number)?.toLong() ?: defValue
}
