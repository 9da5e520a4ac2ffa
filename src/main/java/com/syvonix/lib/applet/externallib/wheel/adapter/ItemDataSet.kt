/*
 * Holds the item list behind a wheel adapter, with an optional sub-range view of it. setRange
 * copies a contiguous slice into a second list. getItemAt, getItems and size read that slice while
 * range mode is on, unless the force-full flag is set, which sends them back to the whole list.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

abstract class ItemDataSet<T>(data: List<T>? = null) {

    private var rangEnable = false
    internal var isForceFull = false
        private set

    private val dataList: MutableList<T> = mutableListOf()
    /**
     * Range slice, rebuilt on each setRange. Indices into it start at 0 at the range start.
     */
    private val rangeDataList: MutableList<T> by lazy { mutableListOf<T>() }

    fun setForceFull(forceFull: Boolean) {
        isForceFull = forceFull
    }

    init {
        data?.let { setData(it) }
    }

    fun getItemAt(index: Int): T? {
        return if (isForceFull || !rangEnable) {
            if (isValidIndex(index, dataList)) {
                dataList[index]
            } else null
        } else {
            if (isValidIndex(index, rangeDataList)) {
                rangeDataList[index]
            } else null
        }
    }

    fun setData(data: List<T>) {
        dataList.clear()
        dataList.addAll(data)
    }

    fun setRange(start: Int, end: Int) {
        // Both ends are inclusive and must lie inside the full list. Any bad bound turns range
        // mode off rather than clamping.
        if (start < 0 || end < 0 || start > end || !isValidIndex(start, dataList) || !isValidIndex(
                end, dataList
            )
        ) {
            rangEnable = false
            rangeDataList.clear()
            return
        }

        rangEnable = true
        rangeDataList.clear()
        // For 10 items, setRange(2, 4) copies items 2, 3 and 4, so getItemAt(0) then returns the
        // full list's item 2.
        for (i in start..end) {
            rangeDataList.add(dataList[i])
        }
    }

    internal fun getItems(): List<T> {
        return if (isForceFull || !rangEnable) dataList else rangeDataList
    }

    fun isValidIndex(index: Int, dataList: List<T>): Boolean {
        return dataList.isNotEmpty() && dataList.size > index && index >= 0
    }

    val size: Int
        get() {
            return if (isForceFull || !rangEnable) {
                dataList.size
            } else rangeDataList.size
        }

    /**
     * Always the full list's count, whatever the range and force-full settings.
     */
    val totalSize: Int
        get() {
            return dataList.size
        }
}
