/*
 * Turns wheel items into display text and looks them up by value or by label. It builds on
 * ItemDataSet, so every index follows that class's range and force-full rules. A label comes from
 * the first of a Formatter, a formatter function or toString that yields text. indexOf tries a
 * pluggable IndexResolver, then a finder function, and only then falls back to a linear scan.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

import com.syvonix.lib.applet.externallib.wheel.format.Formatter

open class WheelAdapter<T>(data: List<T>?) : ItemDataSet<T>(data) {

    interface OnChangedListener {
        fun onChanged()
    }

    private var currentIndex = 0
    private var textProvider: Formatter? = null
    private var textFormatter: ((Any?) -> String?)? = null
    private var changeListener: OnChangedListener? = null
    private var indexResolver: IndexResolver? = null
    private var indexFinder: ((WheelAdapter<*>, Any?) -> Int?)? = null

    open fun getItemText(index: Int): String {
        if (size == 0) return ""

        return if (isForceFull) {
            // In force-full mode indices wrap around the list. With 5 items, -1 % 5 is -1, and
            // adding 5 gives 4, while 7 gives 2.
            val item = toLabel(getItemAt(index % size + if (index % size < 0) size else 0))
            item
        } else if (index < 0 || size <= index) {
            ""
        } else {
            toLabel(getItemAt(index))
        }
    }

    open fun toLabel(item: Any?): String {
        // A null result from one source falls through to the next, and a null item with no
        // formatter output becomes an empty string.
        return textProvider?.format(item) ?: textFormatter?.invoke(item) ?: item?.toString() ?: ""
    }

    fun setTextProvider(textProvider: Formatter?) {
        this.textProvider = textProvider
    }

    fun setTextFormatter(formatter: ((Any?) -> String?)?) {
        this.textFormatter = formatter
    }

    fun setOnChangedListener(listener: OnChangedListener?) {
        this.changeListener = listener
    }

    fun setCurrentIndex(current: Int) {
        this.currentIndex = current
    }

    fun setIndexResolver(indexResolver: IndexResolver?) {
        this.indexResolver = indexResolver
    }

    fun setIndexFinder(indexFinder: ((WheelAdapter<*>, Any?) -> Int?)?) {
        this.indexFinder = indexFinder
    }

    fun <V> getItem(index: Int): V? {
        return getItemAt(index) as? V
    }

    fun <V> getCurrentItem(): V? {
        // The listener is notified on every read, before the item is fetched.
        changeListener?.onChanged()
        return getItem(currentIndex)
    }

    fun indexOf(item: Any?, compareText: Boolean): Int {
        // A null from the resolver or the finder passes the lookup on to the next step.
        return indexResolver?.resolve(this, item) ?: indexFinder?.invoke(this, item) ?: run {
            findIndex(item, compareText)
        }
    }

    private fun findIndex(item: Any?, compareText: Boolean): Int {
        getItems().forEachIndexed { index, i ->
            if (compareText) {
                // Label mode compares the given item with the text from getItemText, so only an
                // equal String matches.
                if (getItemText(index) == item) return index
            } else {
                if (i == item) return index
            }
        }

        // Returns -1 when nothing matches, including when the list is empty.
        return -1
    }

}
