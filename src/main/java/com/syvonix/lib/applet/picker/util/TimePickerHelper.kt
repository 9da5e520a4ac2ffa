/*
 * Compares, validates, pads and localizes hour:minute strings for the time picker and builds its
 * two-level hour and minute item tree. The comparison methods split on colons and read only the
 * first two fields, treating non-numeric fields as 0. buildTimeItems labels each entry with a
 * number plus a string resource suffix, and localizeTimeText strips the 时 and 分 suffixes when the
 * configured locale is not Chinese.
 */
package com.syvonix.lib.applet.picker.util

import android.content.Context

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.main.FinAppEnv

import java.util.Locale

object TimePickerHelper {

    /**
     * Returns valueB when valueA is not later, so the result is the later time; "09:30" against
     * "10:05" compares hours 9 and 10 and returns "10:05". When hours are equal, both values need
     * a second field, or index 1 is out of range.
     */
    fun minTime(valueA: String, valueB: String): String {
        val timeA = valueA.split(":").map { it.toIntOrNull() ?: 0 }
        val timeB = valueB.split(":").map { it.toIntOrNull() ?: 0 }
        val h1 = timeA[0]
        val h2 = timeB[0]
        // minutes are only read when the hours are equal
        if (h1 == h2) {
            return if (timeA[1] <= timeB[1]) {
                valueB
            } else {
                valueA
            }
        }
        return if (h1 <= h2) {
            valueB
        } else {
            valueA
        }
    }

    /**
     * Mirror of minTime: returns valueB when valueA is not earlier, so the result is the earlier
     * time.
     */
    fun maxTime(valueA: String, valueB: String): String {
        val timeA = valueA.split(":").map { it.toIntOrNull() ?: 0 }
        val timeB = valueB.split(":").map { it.toIntOrNull() ?: 0 }
        val h1 = timeA[0]
        val h2 = timeB[0]
        // minutes are only read when the hours are equal
        if (h1 == h2) {
            return if (timeA[1] >= timeB[1]) {
                valueB
            } else {
                valueA
            }
        }
        return if (h1 >= h2) {
            valueB
        } else {
            valueA
        }
    }

    fun timeOrDefault(value: String, defValue: String): String {
        // Hours 0 to 23 and minutes 0 to 59, each one or two digits; "${'$'}" puts a literal end
        // anchor in the template. "7:5" passes, while "24:00" and "19:60" fall back to defValue.
        val regex = Regex("^(([0-1]?[0-9])|([2][0-3])):([0-5]?[0-9])${'$'}")
        return if (regex.matches(value)) {
            value
        } else {
            defValue
        }
    }

    /**
     * For example, 9:45 to 11:10 gives hour 9 with minutes 45 to 59, hour 10 with 0 to 59, and
     * hour 11 with 0 to 10; minHour above maxHour gives an empty list.
     */
    fun buildTimeItems(
        context: Context,
        minHour: Int,
        minMinute: Int,
        maxHour: Int,
        maxMinute: Int
    ): MutableList<LinkageItem> {
        val timeItems = mutableListOf<LinkageItem>()
        for (h in minHour..maxHour) {
            val hourItem = LinkageItem(h.toString() + context.getString(R.string.fin_time_picker_hour))
            when {
                // Checked first, so when minHour equals maxHour the minutes run from minMinute to
                // maxMinute.
                h == minHour -> {
                    for (min in minMinute..(if (h == maxHour) maxMinute else 59)) {
                        hourItem.subLevelList.add(LinkageItem(min.toString() + context.getString(R.string.fin_time_picker_minute)))
                    }
                }
                h == maxHour -> {
                    if (maxMinute >= 0) {
                        for (min in 0..maxMinute) {
                            hourItem.subLevelList.add(LinkageItem(min.toString() + context.getString(R.string.fin_time_picker_minute)))
                        }
                    }
                }
                else -> {
                    for (min in 0..59) {
                        hourItem.subLevelList.add(LinkageItem(min.toString() + context.getString(R.string.fin_time_picker_minute)))
                    }
                }
            }
            timeItems.add(hourItem)
        }
        return timeItems
    }

    /**
     * Same rule as DatePickerHelper.zeroPadValue: only a single character gets a leading zero.
     */
    fun zeroPadTime(value: String): String {
        return if (value.length == 1) {
            "0$value"
        } else {
            value
        }
    }

    fun localizeTimeText(originText: String): String {
        val locale = FinAppEnv.finAppConfig.locale ?: Locale.CHINESE
        if (locale == Locale.CHINESE || locale == Locale.CHINA) {
            return originText
        }

        // Cuts at 时 and then at 分, so "9时" gives "9" and "30分" gives "30"; text with neither is
        // returned unchanged.
        return originText.substringBefore("时").substringBefore("分")
    }

}
