/*
 * Turns a millisecond timestamp into a short Chinese label relative to the device clock. Today
 * gives hours or minutes ago, or "刚刚". Yesterday gives "昨天" plus the time. Anything else gives
 * month, day and time.
 */
package app.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 时间显示格式工具
 */
object TimeFormatter {
    fun formatRelativeTime(timestamp: Long): String {
        val localTimestamp = System.currentTimeMillis()
        val diff = timestamp - localTimestamp
        var result = diff
        var lastSeconds = 0L
        val date = Date(localTimestamp)
        val h: Int = date.hours
        val m: Int = date.minutes
        val s: Int = date.seconds
        // Adds the milliseconds since local midnight, so result is the timestamp minus the start
        // of today. Zero or above means today, and between minus 24 hours and zero means
        // yesterday. Example: at 10:00, a 07:30 timestamp has diff -2.5h; adding 10h gives 7.5h,
        // so the label is "2小时前".
        lastSeconds = +(h * 60 * 60 + m * 60 + s) * 1000L
        result += lastSeconds
        return when {
            result >= 0 -> {//今天以内
                // Whole hours are shown above one hour and whole minutes above one minute, using
                // integer division of the absolute difference.
                if (abs(diff) > (60 * 60 * 1000)) {
                    abs(diff).let { "${it / (60 * 60 * 1000)}小时前" }
                } else if (abs(diff) > (60 * 1000)) {
                    abs(diff).let { "${it / (60 * 1000)}分钟前" }
                } else {
                    //一分钟以内
                    "刚刚"
                }
            }
            result in (-24 * 60 * 60 * 1000L) until 0L -> {
                "昨天 ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))}"
            }
            else -> {
                SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
            }
        }
    }
}
