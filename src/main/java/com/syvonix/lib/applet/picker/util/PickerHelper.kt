/*
 * Turns JSON requests from a page into native picker dialogs and reports each outcome back through
 * PageCore.invokeCallback as an ok, cancel or fail result string. Each show method reads its
 * request with opt* getters and their defaults, builds LinkageItem columns, opens the matching
 * dialog and answers from that dialog's cancel and confirm lambdas. Region data is loaded once
 * into regionModelList, from the configured file path or else from the bundled picker/region.json
 * asset. It is handed out as per-call deep copies to the cascade picker and to buildPickerContent.
 * The multi-column dialog is kept in a weak reference between showMultiPickerView and later
 * updateMultiPickerView calls, and its column changes are pushed to the web view as
 * onMultiPickerViewChange events.
 */
package com.syvonix.lib.applet.picker.util

import android.app.Activity
import android.content.Context

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiCancelString
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.picker.dialog.DatePickerDialog
import com.syvonix.lib.applet.picker.dialog.MultiPickerDialog
import com.syvonix.lib.applet.picker.dialog.RegionPickerDialog
import com.syvonix.lib.applet.picker.dialog.SinglePickerDialog
import com.syvonix.lib.applet.picker.dialog.DateTimePickerDialog
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.linkage.model.RegionModel

import com.google.gson.reflect.TypeToken

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

internal object PickerHelper {

    /**
     * Cached region tree, assigned on the first getRegionNames call; if loading throws, it stays
     * uninitialized and loading is tried again on the next call.
     */
    private lateinit var regionModelList: List<RegionModel>

    /**
     * The open multi-column dialog, held weakly so this singleton does not keep it alive;
     * showMultiPickerView sets it, updateMultiPickerView reads it, and cancel or confirm clears
     * it.
     */
    private var multiplePickerDialogRef: WeakReference<MultiPickerDialog>? = null

    /**
     * Single-column picker: every entry of "array" becomes a LinkageItem through optString, so
     * numbers are shown as their text, and "current" defaults to 0 when absent. Confirm answers
     * with the chosen index under "index"; any exception while parsing or building the dialog
     * answers with a fail result.
     */
    fun showPickerView(context: Context, json: String?, callbackId: String?, pageCore: PageCore) {
        try {
            val obj = JSONObject(json ?: "{}")
            val array = obj.optJSONArray("array")
            // Without an "array" the method returns and the callback is never invoked.
            if (array == null) {
                return
            }
            val current = obj.optInt("current")

            val list = arrayListOf<LinkageItem>()
            for (i in 0 until array.length()) {
                list.add(LinkageItem(array.optString(i)))
            }

            val headerText = obj.optString("headerText")

            SinglePickerDialog(
                context,
                list,
                current,
                headerText,
                {
                    pageCore.invokeCallback(callbackId, apiCancelString("showPickerView"))
                },
                { index ->
                    pageCore.invokeCallback(callbackId, apiOk("showPickerView").apply { put("index", index) }.toString())
                }
            ).show()
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("showPickerView"))
        }
    }

    /**
     * Three-level region picker. It takes the page's "array" only to decide on padding; the
     * columns themselves come from the region tree. Unlike the other show methods, this body has
     * no try block around parsing or showing the dialog.
     */
    fun showCascadePickerView(context: Context, json: String?, callbackId: String?, pageCore: PageCore) {
        val obj = JSONObject(json ?: "{}")
        val array = obj.optJSONArray("array")
        if (array == null) {
            return
        }
        val current = obj.optJSONArray("current")
        if (current == null) {
            return
        }
        val levelStr = obj.optString("level") ?: "region"
        val originRegionNames = getRegionNames(context)
        // Example: if the page's first column has 5 entries and the region tree has 4 provinces,
        // that column's first entry is used as the padding name. Otherwise the name is empty and
        // no padding is added.
        val firstColumnValue = if (array.optJSONArray(0)?.length() ?: 0 > originRegionNames.size) {
            (array.optJSONArray(0)?.optString(0) ?: "")
        } else {
            ""
        }
        // 第一列的项多于地区数据时，在省、市、区各级数据的开头补齐一个同名的占位项
        if (firstColumnValue.isNotEmpty()) {
            // The padding is a chain of one province, one city and one area with the same name, so
            // selecting it in the first column still leaves one item in each lower column.
            val padding = RegionModel(firstColumnValue, "", "", arrayListOf())
            val cityPadding = RegionModel.City(firstColumnValue, "", "", arrayListOf())
            val areaPadding = RegionModel.City.Area(firstColumnValue, "", "")
            cityPadding.area.add(areaPadding)
            padding.city.add(cityPadding)
            originRegionNames.forEach {
                // Each existing city gets the padding area at index 0, and each province gets the
                // padding city at index 0. Index 0 of every column is then the padding entry, and
                // the original entries shift down by one.
                it.city.forEach { city -> city.area.add(0, areaPadding) }
                it.city.add(0, cityPadding)
            }
            originRegionNames.add(0, padding)
        }
        // Missing entries in "current" read as 0, e.g. [3] becomes Triple(3, 0, 0).
        val currentTriple = Triple(current.optInt(0), current.optInt(1), current.optInt(2))

        val headerText = obj.optString("headerText")

        // Confirm reports the three values the dialog passes to onConfirm as the JSON array
        // "current", e.g. [3, 0, 2].
        RegionPickerDialog(
            context,
            levelStr,
            originRegionNames,
            currentTriple,
            headerText,
            onCancel = {
                pageCore.invokeCallback(callbackId, apiCancelString("showMultiPickerView"))
            },
            onConfirm = { first, second, third ->
                val result = apiOk("showMultiPickerView")
                result.put("current", JSONArray().put(first).put(second).put(third))
                pageCore.invokeCallback(callbackId, result.toString())
            }
        ).show()
    }

    /**
     * Hour-and-minute picker over the "range" start and end, which fall back to 00:00 and 23:59
     * through timeOrDefault. Hour and minute parts are split on ':' and converted with toInt, so a
     * non-numeric part throws into the catch and the page gets a fail result.
     */
    fun showTimePickerView(context: Context, json: String?, callbackId: String?, pageCore: PageCore) {
        try {
            val obj = JSONObject(json ?: "{}")
            val range = obj.optJSONObject("range")
            val start = range?.optString("start") ?: ""
            val end = range?.optString("end") ?: ""
            val current = obj.optString("current") ?: ""
            val headerText = obj.optString("headerText")

            val linkageItemList = arrayListOf<LinkageItem>()
            val startTime = TimePickerHelper.timeOrDefault(start, "00:00")
            val (startHour, startMinute) = startTime.split(":")
            val endTime = TimePickerHelper.timeOrDefault(end, "23:59")
            val (endHour, endMinute) = endTime.split(":")
            // The initial selection starts from "current" (default 00:00), passes through minTime
            // with startTime, and then through maxTime with endTime.
            val (currentHour, currentMinute) = TimePickerHelper
                    .maxTime(TimePickerHelper.minTime(TimePickerHelper.timeOrDefault(current, "00:00"), startTime), endTime)
                    .split(":")

            linkageItemList.addAll(
                TimePickerHelper.buildTimeItems(
                    context,
                    startHour.toInt(),
                    startMinute.toInt(),
                    endHour.toInt(),
                    endMinute.toInt()
                )
            )

            // The initial values are the display labels the dialog uses: the number without
            // leading zeros plus the localized hour or minute suffix. Confirm answers "value" as
            // the two zeroPadTime results joined by ':'.
            DateTimePickerDialog(
                context,
                linkageItemList,
                Pair(
                    "${currentHour.toInt()}${context.getString(R.string.fin_time_picker_hour)}",
                    "${currentMinute.toInt()}${context.getString(R.string.fin_time_picker_minute)}"
                ),
                headerText,
                onCancel = {
                    pageCore.invokeCallback(callbackId, apiCancelString("showDatePickerView"))
                },
                onConfirm = { hour, minute ->
                    val result = apiOk("showDatePickerView")
                    result.put(
                        "value",
                        "${TimePickerHelper.zeroPadTime(hour)}:${TimePickerHelper.zeroPadTime(minute)}"
                    )
                    pageCore.invokeCallback(callbackId, result.toString())
                }
            ).show()
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("showDatePickerView"))
        }
    }

    /**
     * Replaces one column of the open multi picker with new items and a new selected index;
     * "column" and "current" default to 0. If no dialog is referenced, the dialog has been
     * collected, or "array" is missing, it returns without any callback.
     */
    fun updateMultiPickerView(context: Context, json: String?, callbackId: String?, pageCore: PageCore) {
        try {
            val dialog = multiplePickerDialogRef?.get() ?: return

            val obj = JSONObject(json ?: "{}")
            val array = obj.optJSONArray("array") ?: return

            val column = obj.optInt("column")
            val current = obj.optInt("current")

            val list = arrayListOf<LinkageItem>()
            for (i in 0 until array.length()) {
                list.add(LinkageItem(array.optString(i)))
            }
            dialog.updateColumn(column, current, list)

            pageCore.invokeCallback(callbackId, apiOkString("updateMultiPickerView"))
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("updateMultiPickerView"))
        }
    }

    /**
     * Multi-column picker: each element of "array" becomes one column, and an element that is not
     * an array yields an empty column. A missing "array" or "current" returns without a callback.
     */
    fun showMultiPickerView(context: Context, json: String?, callbackId: String?, pageCore: PageCore) {
        try {
            val obj = JSONObject(json ?: "{}")
            val array = obj.optJSONArray("array") ?: return
            val current = obj.optJSONArray("current") ?: return

            val list = arrayListOf<ArrayList<LinkageItem>>()
            for (i in 0 until array.length()) {
                val subArray = array.optJSONArray(i) ?: JSONArray()
                val multiList = arrayListOf<LinkageItem>()
                for (j in 0 until subArray.length()) {
                    multiList.add(LinkageItem(subArray.optString(j)))
                }
                list.add(multiList)
            }

            val currentIntList = arrayListOf<Int>()
            for (i in 0..list.size) {
                currentIntList.add(current.optInt(i))
            }

            val headerText = obj.optString("headerText")

            // Every column change is forwarded to the page as an onMultiPickerViewChange event
            // carrying the column and its new index. The page can then answer with
            // updateMultiPickerView while the dialog is still open.
            val dialog = MultiPickerDialog(
                context,
                list,
                currentIntList,
                headerText,
                onSelectedChange = { column, current ->
                    pageCore.sendToWebView("onMultiPickerViewChange", apiOk("onMultiPickerViewChange").run {
                        put("column", column)
                        put("current", current)
                        toString()
                    })
                },
                onCancel = {
                    multiplePickerDialogRef = null
                    pageCore.invokeCallback(callbackId, apiCancelString("showMultiPickerView"))
                },
                onConfirm = { currentJson ->
                    multiplePickerDialogRef = null
                    pageCore.invokeCallback(callbackId, apiOk("showMultiPickerView").also {
                        it.put("current", currentJson)
                    }.toString())
                }
            )
            // The dialog is stored before it is shown so that updateMultiPickerView can reach it.
            // The local dialog value keeps it strongly reachable until show returns.
            multiplePickerDialogRef = WeakReference(dialog)
            multiplePickerDialogRef?.get()?.show()
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("showMultiPickerView"))
        }
    }

    /**
     * 返回缓存的地区数据的深拷贝，首次调用时优先从配置的文件加载，否则从 assets 加载
     */
    private fun getRegionNames(context: Context): MutableList<RegionModel> {
        // The configured file wins, and loadRegionsFromAssets runs only when loadRegionsFromFile
        // returns null. After one successful load, later calls reuse the cache.
        if (!::regionModelList.isInitialized) {
            regionModelList = loadRegionsFromFile() ?: loadRegionsFromAssets(context)
        }
        // showCascadePickerView inserts padding into the returned list and into its cities and
        // areas. Copying on every call keeps those insertions out of regionModelList and out of
        // later results.
        return regionModelList.map { it.deepCopy() } as MutableList<RegionModel>
    }

    /**
     * 使用日期选择组件
     */
    fun showDatePickerView(activity: Activity, json: String?, callbackId: String?, pageCore: PageCore) {
        try {
            val obj = JSONObject(json ?: "{}")
            val range = obj.optJSONObject("range")
            val start = range?.optString("start") ?: ""
            val end = range?.optString("end") ?: ""
            val current = obj.optString("current") ?: ""
            val fields = obj.optString("fields") ?: ""
            val headerText = obj.optString("headerText")

            val linkageItemList = arrayListOf<LinkageItem>()

            // Dates pass through zeroPadDate and then dateOrDefault. The range defaults to
            // 1900-01-01 through 2100-12-31, and "current" defaults to today formatted as
            // yyyy-MM-dd. The current date then goes through minDate with the start and maxDate
            // with the end.
            val startDate = DatePickerHelper.dateOrDefault(DatePickerHelper.zeroPadDate(start), "1900-01-01")
            val startParts = startDate.split("-")
            val endDate = DatePickerHelper.dateOrDefault(DatePickerHelper.zeroPadDate(end), "2100-12-31")
            val endParts = endDate.split("-")
            val currentParts = DatePickerHelper
                    .maxDate(DatePickerHelper.minDate(DatePickerHelper.dateOrDefault(DatePickerHelper.zeroPadDate(current), SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())), startDate), endDate)
                    .split("-")

            // getOrNull with fallbacks covers dates with fewer than three parts. A non-numeric
            // part still makes toInt throw, and the catch answers with a fail result.
            linkageItemList.addAll(
                DatePickerHelper.buildYearItems(
                    activity,
                    startParts.getOrNull(0)?.toInt() ?: 1900,
                    startParts.getOrNull(1)?.toInt() ?: 1,
                    startParts.getOrNull(2)?.toInt() ?: 1,
                    endParts.getOrNull(0)?.toInt() ?: 2100,
                    endParts.getOrNull(1)?.toInt() ?: 12,
                    endParts.getOrNull(2)?.toInt() ?: 31
                )
            )

            // Initial labels are numbers without leading zeros plus the localized year, month and
            // day suffixes. "fields" is passed on so the dialog can limit its columns.
            DatePickerDialog(
                activity,
                linkageItemList,
                Triple(
                    "${currentParts.getOrNull(0)?.toInt() ?: 1900}${activity.getString(R.string.fin_time_picker_year)}",
                    "${currentParts.getOrNull(1)?.toInt() ?: 1}${activity.getString(R.string.fin_time_picker_month)}",
                    "${currentParts.getOrNull(2)?.toInt() ?: 1}${activity.getString(R.string.fin_time_picker_day)}"
                ),
                fields,
                headerText,
                onCancel = {
                    pageCore.invokeCallback(callbackId, apiCancelString("showDatePickerView"))
                },
                onConfirm = { year, month, day ->
                    val result = apiOk("showDatePickerView")
                    result.put(
                        "value",
                        when (fields) {
                            "year" -> DatePickerHelper.zeroPadValue(year)
                            "month" -> "${DatePickerHelper.zeroPadValue(year)}-${DatePickerHelper.zeroPadValue(month)}"
                            else -> "${DatePickerHelper.zeroPadValue(year)}-${DatePickerHelper.zeroPadValue(month)}-${DatePickerHelper.zeroPadValue(day)}"
                        }
                    )
                    pageCore.invokeCallback(callbackId, result.toString())
                }
            ).show()
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString("showDatePickerView"))
        }
    }

    /**
     * Pair.first: picker 内容
     * Pair.second: 类型。"json" 为使用 json 格式；"" 为每行一项、以空格分隔的文本格式
     */
    fun buildPickerContent(context: Context, json: String?): Pair<String, String> {
        // A null, empty or unparsable request is treated as having no options and falls through to
        // the text format.
        val obj = try {
            if (!json.isNullOrEmpty()) JSONObject(json) else null
        } catch (e: Exception) {
            null
        }

        return if (obj?.optString("type") == "json") {
            // Serializes a fresh copy of the whole region tree with the shared Gson instance.
            gSon.toJson(getRegionNames(context)) to "json"
        } else {
            val sb = StringBuilder()
            // Walks the tree depth first, writing one "areaCode name postalCode" line per node, so
            // each province line is followed by its cities and each city by its areas.
            getRegionNames(context).forEach {
                sb.append("${it.areaCode} ${it.name} ${it.postalCode}\n")
                it.city.forEach { city ->
                    sb.append("${city.areaCode} ${city.name} ${city.postalCode}\n")
                    city.area.forEach { area ->
                        sb.append("${area.areaCode} ${area.name} ${area.postalCode}\n")
                    }
                }
            }
            // Drops the newline after the last line.
            if (sb.last() == '\n') {
                sb.setLength(sb.length - 1)
            }
            sb.toString() to ""
        }
    }

    private fun loadRegionsFromAssets(context: Context): List<RegionModel> {
        // Reads the bundled asset as UTF-8 and parses it into the region tree. Errors are not
        // caught here and reach the caller of getRegionNames.
        val jsonStr = context.assets.open("picker/region.json").readBytes().toString(Charsets.UTF_8)
        val typeToken = object : TypeToken<MutableList<RegionModel>>() {}.type
        return gSon.fromJson<MutableList<RegionModel>>(jsonStr, typeToken)
    }

    /**
     * Returns null when no pickerRegionPath is configured, or when reading or parsing fails. A
     * failure is logged as a warning, and getRegionNames then falls back to the asset.
     */
    private fun loadRegionsFromFile(): List<RegionModel>? {
        try {
            val pickerRegionPath = FinAppEnv.finAppConfig.pickerRegionPath
            if (pickerRegionPath.isNullOrEmpty()) {
                return null
            }
            val text = File(pickerRegionPath).readText()
            val type = object : TypeToken<List<RegionModel>>() {}.type
            return gSon.fromJson(text, type)
        } catch (e: Exception) {
            FLog.w(TAG, null, e)
        }
        return null
    }

    private const val TAG = "PickerHelper"

}
