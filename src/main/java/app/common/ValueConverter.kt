/*
 * Top-level helpers that coerce loosely typed values, returning a caller-given default when the
 * type is not handled or parsing fails.
 */
package app.common

// 用于把其他类型的数据转为其他类型

// Any?转为boolean，其他类型的数据可根据实际情况添加
fun toBoolean(value: Any?, def: Boolean = false): Boolean {
    // Numbers are true only when exactly 1. Strings match "1", "yes" or "true" ignoring case, so
    // "2" or "on" gives false, not def. Null gives def.
    return when (value) {
        is Boolean -> value
        is Int -> value == 1
        is Long -> value == 1L
        is String -> value.lowercase() in listOf("1", "yes", "true")
        is Float -> value == 1f
        is Double -> value == 1.0
        else -> def
    }
}

// Any?转为long
fun toLong(value: Any?, def: Long = 0L): Long {
    try {
        // Null matches the first branch and gives def. Strings are parsed as a double and then
        // truncated, so "3.9" gives 3. Unparsable text throws and the catch returns def.
        return when (value) {
            is Number? -> value?.toLong() ?: def
            is String? -> value?.toDouble()?.toLong() ?: def
            else -> def
        }
    } catch (e: Exception) {
        return def
    }
}
