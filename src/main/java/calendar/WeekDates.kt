/*
 * Turns millisecond timestamps into calendar fields and strings, using the device's default time
 * zone and locale, and checks whether calendar writes are allowed. getWeekdayCode maps Calendar's
 * day of week onto two-letter codes through toWeekdayCode. formatUntilDate builds on
 * formatDateCompact.
 */
package calendar

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object WeekDates {

    fun getDayOfMonth(timestamp: Long): Int {
        val date = Date(timestamp)
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取日期自然 YYYYMMDD
     */
    fun formatDateCompact(timestamp: Long): String {
        val date = Date(timestamp)
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return format.format(date)
    }

    fun getWeekdayCode(timestamp: Long): String? {
        val date = Date(timestamp)
        val calendar = Calendar.getInstance()
        calendar.setTime(date)

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6. For
        // example, Wednesday is 4, becomes 3 and maps to "WE".
        val day = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return toWeekdayCode(if (day < 0) 0 else day)
    }

    /**
     * 是否获取写入日历权限
     */
    fun hasCalendarPermission(context: Context): Boolean {
        // Before API 23 (M), permissions are granted at install time, so there is no runtime check
        // to make.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val permission = context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
        return permission == PackageManager.PERMISSION_GRANTED
    }

    fun toWeekdayCode(week: Int): String? {
        // Index 0 is Sunday, matching the shifted DAY_OF_WEEK; any value outside 0 to 6 gives
        // null.
        return when (week) {
            0 -> "SU"
            1 -> "MO"
            2 -> "TU"
            3 -> "WE"
            4 -> "TH"
            5 -> "FR"
            6 -> "SA"
            else -> null
        }
    }

    fun formatUntilDate(timestamp: Long): String {
        // The result is the yyyyMMdd date, taken in the default time zone, followed by T235959Z.
        return formatDateCompact(timestamp) + "T235959Z"
    }
}
