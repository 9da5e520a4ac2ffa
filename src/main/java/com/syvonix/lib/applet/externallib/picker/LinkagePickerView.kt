/*
 * Lays out three equal-width wheels and keeps them linked. Choosing on the first wheel refills the
 * second and third, and choosing on the second refills the third. setData stores the provider and
 * fills all three, so it must come before any selection call. The selection setters set each wheel
 * in turn and refill the next one between steps, because a wheel's list depends on the choice
 * above it. The styling setters apply the same value to every wheel.
 */
package com.syvonix.lib.applet.externallib.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import com.syvonix.lib.applet.externallib.picker.provider.DoubleLinkageProvider
import com.syvonix.lib.applet.externallib.picker.provider.TripleLinkageProvider
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter
import com.syvonix.lib.applet.externallib.wheel.format.Formatter
import com.syvonix.lib.applet.externallib.wheel.listener.OnItemSelectedListener
import com.syvonix.lib.applet.linkage.model.LinkageItem

/**
 * Three wheels side by side; the provider fills the second wheel from the first one's selection
 * and the third from the first two (a [DoubleLinkageProvider] leaves the third empty).
 */
class LinkagePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val linkage1WheelView = WheelView(context)
    val linkage2WheelView = WheelView(context)
    val linkage3WheelView = WheelView(context)
    /**
     * Every style setter iterates this list, so the three wheels always share styling.
     */
    private val wheels = listOf(linkage1WheelView, linkage2WheelView, linkage3WheelView)
    /**
     * Null until setData; until then the second and third wheels get empty lists.
     */
    private var provider: DoubleLinkageProvider? = null

    /**
     * Reads from the first wheel and writes all three; each wheel turns an even count into the
     * next odd one.
     */
    var visibleItems: Int
        get() = linkage1WheelView.visibleItems
        set(value) = wheels.forEach { it.visibleItems = value }

    var textSize: Float
        get() = linkage1WheelView.textSize
        set(value) = wheels.forEach { it.textSize = value }

    init {
        orientation = HORIZONTAL
        // Width 0 with weight 1 gives each wheel a third of the row.
        wheels.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        // These listeners fire only when a wheel settles after a drag, never from setData or
        // setSelectedPosition, so the methods below refill the wheels themselves.
        linkage1WheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(wheelView: WheelView, adapter: WheelAdapter<*>, position: Int) = fillSecond()
        })
        linkage2WheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(wheelView: WheelView, adapter: WheelAdapter<*>, position: Int) = fillThird()
        })
    }

    private fun fillSecond() {
        linkage2WheelView.setData(provider?.provideSecondData(linkage1WheelView) ?: emptyList())
        // Refills the third wheel from the second's new list, on which setData kept the old
        // position or clamped it.
        fillThird()
    }

    private fun fillThird() {
        // Only a TripleLinkageProvider fills the third wheel; any other provider empties it.
        val p = provider as? TripleLinkageProvider
        linkage3WheelView.setData(p?.provideThirdData(linkage1WheelView, linkage2WheelView) ?: emptyList())
    }

    fun setData(data: List<Any?>, provider: DoubleLinkageProvider) {
        this.provider = provider
        linkage1WheelView.setData(data)
        fillSecond()
    }

    /** Selects the positions on each wheel, refilling the wheels after each. */
    fun setSelectedPositions(first: Int, second: Int, third: Int) {
        linkage1WheelView.setSelectedPosition(first)
        // Refill before selecting on the next wheel, or the second position would be clamped
        // against the old list. For example, first = 2 loads wheel two for item 2, and then second
        // = 1 picks from that list.
        fillSecond()
        linkage2WheelView.setSelectedPosition(second)
        fillThird()
        linkage3WheelView.setSelectedPosition(third)
    }

    /** Selects the items named so on each wheel; a name no item has leaves that wheel as it is. */
    fun setSelectedItems(first: String?, second: String?, third: String?, smooth: Boolean) {
        fun WheelView.select(name: String?) {
            // Matches the first item whose LinkageItem name equals the given name.
            val index = getData().indexOfFirst { (it as? LinkageItem)?.name == name }
            if (index >= 0) setSelectedPosition(index)
        }
        linkage1WheelView.select(first)
        fillSecond()
        linkage2WheelView.select(second)
        fillThird()
        linkage3WheelView.select(third)
    }

    /**
     * Unchecked cast, so a wrong T fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getLinkage1SelectedItem(): T? = linkage1WheelView.selectedItem as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getLinkage2SelectedItem(): T? = linkage2WheelView.selectedItem as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getLinkage3SelectedItem(): T? = linkage3WheelView.selectedItem as T?

    fun setAutoFitTextSize(autoFit: Boolean) = wheels.forEach { it.setAutoFitTextSize(autoFit) }

    fun setTextFormatter(formatter: Formatter?) = wheels.forEach { it.setTextFormatter(formatter) }

    fun setCurved(curved: Boolean) = wheels.forEach { it.setCurved(curved) }

    fun setSelectedTextColorRes(@ColorRes colorRes: Int) = wheels.forEach { it.setSelectedTextColorRes(colorRes) }

    fun setNormalTextColorRes(@ColorRes colorRes: Int) = wheels.forEach { it.setNormalTextColorRes(colorRes) }

    fun setShowDivider(show: Boolean) = wheels.forEach { it.setShowDivider(show) }

    fun setDividerColorRes(@ColorRes colorRes: Int) = wheels.forEach { it.setDividerColorRes(colorRes) }

    fun setDividerHeight(height: Float) = wheels.forEach { it.setDividerHeight(height) }

    fun setLineSpacing(spacing: Float) = wheels.forEach { it.setLineSpacing(spacing) }
}
