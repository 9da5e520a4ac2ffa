/*
 * Validates, pads, compares and localizes date strings for the date picker, and builds its
 * three-level year, month and day item tree. buildYearItems fills each year through addMonthItems
 * and each month through addDayItems, which calls daysInMonth for the last day of a month.
 * localizeDateText rewrites a single label and reads the locale from FinAppEnv.finAppConfig on
 * every call. The object keeps no mutable state, and each loop pass makes its own
 * SimpleDateFormat.
 */
package com.syvonix.lib.applet.picker.util

import android.app.Activity
import android.content.Context

import androidx.annotation.IntRange

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.main.FinAppEnv

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DatePickerHelper {

    /**
     * Tried from shortest to longest by dateOrDefault, whose round-trip check makes the order
     * harmless: only the pattern that reproduces the input accepts it.
     */
    private val yearFormats = listOf("yyyy", "yyyy-MM", "yyyy-MM-dd")
    /**
     * Tried from longest to shortest by minDate and maxDate, so a full date parses on the first
     * pass.
     */
    private val fullDateFormats = listOf("yyyy-MM-dd", "yyyy-MM", "yyyy")

    /**
     * Returns valueB when valueA is not after it, so the result is the later of the two; if either
     * string fails every pattern, valueA comes back unchanged.
     */
    fun minDate(valueA: String, valueB: String): String {
        var dateA: Date? = null
        var dateB: Date? = null
        // A value parsed on an earlier pass is overwritten if it also parses under a later,
        // shorter pattern, because parse(String) need not consume the whole text. For example,
        // "2020-05-10" against "2020" ends with both read as the start of 2020, so they compare
        // equal and valueB is returned.
        for (format in fullDateFormats) {
            val formatter = SimpleDateFormat(format, Locale.CHINA)
            try {
                dateA = formatter.parse(valueA)
            } catch (e: Exception) {
                // do nothing
            }
            try {
                dateB = formatter.parse(valueB)
            } catch (e: Exception) {
                // do nothing
            }
            if (dateA != null && dateB != null) {
                break
            }
        }
        if (dateA != null && dateB != null) {
            val compare = dateA.compareTo(dateB)
            if (compare <= 0) {
                return valueB
            }
        }
        return valueA
    }

    /**
     * Mirror of minDate: returns valueB only when valueA is strictly after it, so the result is
     * the earlier of the two, and valueA if either fails to parse.
     */
    fun maxDate(valueA: String, valueB: String): String {
        var dateA: Date? = null
        var dateB: Date? = null
        for (format in fullDateFormats) {
            val formatter = SimpleDateFormat(format, Locale.CHINA)
            try {
                dateA = formatter.parse(valueA)
            } catch (e: Exception) {
                // do nothing
            }
            try {
                dateB = formatter.parse(valueB)
            } catch (e: Exception) {
                // do nothing
            }
            if (dateA != null && dateB != null) {
                break
            }
        }
        if (dateA != null && dateB != null) {
            val compare = dateA.compareTo(dateB)
            if (compare > 0) {
                return valueB
            }
        }
        return valueA
    }

    /**
     * Accepts value only when some pattern both parses it and formats the parsed date back to the
     * identical text. For example, "2020-5" reads as 2020 and then 2020-05, neither reproduces the
     * input, yyyy-MM-dd throws, so defValue is returned.
     */
    fun dateOrDefault(value: String, defValue: String): String {
        for (format in yearFormats) {
            val formatter = SimpleDateFormat(format, Locale.CHINA)
            try {
                val date = formatter.parse(value)
                if (date != null) {
                    // The round trip also rejects rollover from lenient parsing, such as
                    // "2020-02-30" coming back as "2020-03-01".
                    if (formatter.format(date) == value) {
                        return value
                    }
                }
            } catch (e: Exception) {
                // do nothing
            }
        }
        return defValue
    }

    /**
     * Only a three-part value is padded; month and day get two digits and the year is untouched,
     * so "2020-5-3" becomes "2020-05-03".
     */
    fun zeroPadDate(value: String): String {
        val split = value.split("-")
        if (split.size != 3) {
            return value
        }
        return "${split[0]}-${split[1].padStart(2, '0')}-${split[2].padStart(2, '0')}"
    }

    /**
     * Only single-character values are padded: "7" gives "07", while an empty string or "123" is
     * returned unchanged.
     */
    fun zeroPadValue(value: String): String {
        return if (value.length == 1) {
            "0$value"
        } else {
            value
        }
    }

    /**
     * Returns one item per year from minYear to maxYear inclusive, each labelled with the number
     * plus the year string resource; minYear above maxYear gives an empty list.
     */
    fun buildYearItems(
        context: Context,
        minYear: Int,
        minMonth: Int,
        minDay: Int,
        maxYear: Int,
        maxMonth: Int,
        maxDay: Int
    ): MutableList<LinkageItem> {
        val yearList = mutableListOf<LinkageItem>()
        for (year in minYear..maxYear) {
            val itemYear = LinkageItem(year.toString() + context.getString(R.string.fin_time_picker_year))
            addMonthItems(context, year, itemYear, minYear, minMonth, minDay, maxYear, maxMonth, maxDay)
            yearList.add(itemYear)
        }
        return yearList
    }

    /**
     * The min-year branch is checked first, so when minYear equals maxYear the months run from
     * minMonth to maxMonth; other years get 1 to 12, and the max year 1 to maxMonth.
     */
    private fun addMonthItems(
        context: Context,
        year: Int,
        itemYear: LinkageItem,
        minYear: Int,
        minMonth: Int,
        minDay: Int,
        maxYear: Int,
        maxMonth: Int,
        maxDay: Int
    ) {
        when {
            year == minYear -> {
                for (month in minMonth..if (minYear == maxYear) maxMonth else 12) {
                    val itemMonth = LinkageItem(month.toString() + context.getString(R.string.fin_time_picker_month))
                    addDayItems(context, year, month, itemMonth, minYear, minMonth, minDay, maxYear, maxMonth, maxDay)
                    itemYear.subLevelList.add(itemMonth)
                }
            }
            year == maxYear -> {
                for (month in 1..maxMonth) {
                    val itemMonth = LinkageItem(month.toString() + context.getString(R.string.fin_time_picker_month))
                    addDayItems(context, year, month, itemMonth, minYear, minMonth, minDay, maxYear, maxMonth, maxDay)
                    itemYear.subLevelList.add(itemMonth)
                }
            }
            else -> {
                for (month in 1..12) {
                    val itemMonth = LinkageItem(month.toString() + context.getString(R.string.fin_time_picker_month))
                    addDayItems(context, year, month, itemMonth, minYear, minMonth, minDay, maxYear, maxMonth, maxDay)
                    itemYear.subLevelList.add(itemMonth)
                }
            }
        }
    }

    /**
     * For example, min 2020-02-27 and max 2020-03-02 give February days 27 to 29, since 2020 is a
     * leap year, and March days 1 to 2.
     */
    private fun addDayItems(
        context: Context,
        year: Int,
        month: Int,
        itemMonth: LinkageItem,
        minYear: Int,
        minMonth: Int,
        minDay: Int,
        maxYear: Int,
        maxMonth: Int,
        maxDay: Int
    ) {
        when {
            // This branch is checked first, so when min and max fall in the same month the days
            // run from minDay to maxDay.
            year == minYear && month == minMonth -> {
                for (day in minDay..if (year == maxYear && month == maxMonth) maxDay else daysInMonth(year, month)) {
                    itemMonth.subLevelList.add(LinkageItem(day.toString() + context.getString(R.string.fin_time_picker_day)))
                }
            }
            // Reached only when the max month is not also the min month, so its days start at 1.
            year == maxYear && month == maxMonth -> {
                for (day in 1..maxDay) {
                    itemMonth.subLevelList.add(LinkageItem(day.toString() + context.getString(R.string.fin_time_picker_day)))
                }
            }
            else -> {
                for (day in 1..daysInMonth(year, month)) {
                    itemMonth.subLevelList.add(LinkageItem(day.toString() + context.getString(R.string.fin_time_picker_day)))
                }
            }
        }
    }

    /**
     * Gregorian rule: 2000 gives 29 for February, 1900 gives 28; a month outside 1 to 12 gives 0,
     * which makes the day loop in addDayItems empty.
     */
    private fun daysInMonth(year: Int, @IntRange(from = 1, to = 12) month: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> {
                31
            }
            2 -> {
                if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                    29
                } else {
                    28
                }
            }
            4, 6, 9, 11 -> {
                30
            }
            else -> {
                0
            }
        }
    }

    /**
     * Leaves text unchanged when the configured locale, or Chinese when none is set, equals
     * Locale.CHINESE or Locale.CHINA exactly; any other locale, such as zh_TW, is rewritten.
     */
    fun localizeDateText(activity: Activity, originText: String): String {
        val locale = FinAppEnv.finAppConfig.locale ?: Locale.CHINESE
        if (locale == Locale.CHINESE || locale == Locale.CHINA) {
            return originText
        }

        // The year test runs first, so "2020年" becomes "2020" before the month or day tests are
        // reached.
        if (originText.contains("年")) {
            return originText.substringBefore("年")
        }

        var localizedText = originText
        // Month labels are matched whole; one outside "1月" to "12月", such as "01月", keeps its
        // original text.
        if (originText.contains("月")) {
            // 1月、2月... etc
            localizedText = when (originText) {
                "1月" -> {
                    activity.getString(R.string.fin_time_picker_month_1)
                }
                "2月" -> {
                    activity.getString(R.string.fin_time_picker_month_2)
                }
                "3月" -> {
                    activity.getString(R.string.fin_time_picker_month_3)
                }
                "4月" -> {
                    activity.getString(R.string.fin_time_picker_month_4)
                }
                "5月" -> {
                    activity.getString(R.string.fin_time_picker_month_5)
                }
                "6月" -> {
                    activity.getString(R.string.fin_time_picker_month_6)
                }
                "7月" -> {
                    activity.getString(R.string.fin_time_picker_month_7)
                }
                "8月" -> {
                    activity.getString(R.string.fin_time_picker_month_8)
                }
                "9月" -> {
                    activity.getString(R.string.fin_time_picker_month_9)
                }
                "10月" -> {
                    activity.getString(R.string.fin_time_picker_month_10)
                }
                "11月" -> {
                    activity.getString(R.string.fin_time_picker_month_11)
                }
                "12月" -> {
                    activity.getString(R.string.fin_time_picker_month_12)
                }
                else -> {
                    originText
                }
            }
        } else if (originText.contains("日")) {
            // Day labels keep only the text before 日, so "5日" becomes "5"; text with none of the
            // three characters is returned as is.
            localizedText = originText.substringBefore("日")
        }

        return localizedText
    }
}
