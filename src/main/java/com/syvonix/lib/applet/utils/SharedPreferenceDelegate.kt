/*
 * Backs a Kotlin property with one key of a private preferences file. Reads pick the type from the
 * default value and writes from the assigned value, with JSON for any other type.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.syvonix.lib.applet.modules.common.gSon
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the runtime's preferences under [key]; plain values as they are, others as JSON.
 */
class SharedPreferenceDelegate<T>(
    context: Context,
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    /**
     * Every delegate shares PREFS_NAME, so keys must differ across all users.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // An absent key returns defaultValue without decoding.
        if (!prefs.contains(key)) return defaultValue
        // A key must always be written with the default's kind; a null default takes the JSON
        // branch.
        return when (defaultValue) {
            is Long -> prefs.getLong(key, defaultValue) as T
            is Int -> prefs.getInt(key, defaultValue) as T
            is Boolean -> prefs.getBoolean(key, defaultValue) as T
            is Float -> prefs.getFloat(key, defaultValue) as T
            is String -> prefs.getString(key, defaultValue) as T
            else -> {
                val json = prefs.getString(key, null) ?: return defaultValue
                try {
                    // Unparsable JSON or a null result falls back to defaultValue.
                    gSon.fromJson<T>(json, object : TypeToken<T>() {}.type) ?: defaultValue
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            // Assigning null removes the key, so the next read returns defaultValue.
            null -> editor.remove(key)
            else -> editor.putString(key, gSon.toJson(value))
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    companion object {
        const val PREFS_NAME = "fin_applet_prefs"
    }
}
