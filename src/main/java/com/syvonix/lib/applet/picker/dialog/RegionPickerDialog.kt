/*
 * Shows a dialog for choosing a region on up to three linked wheels and returns the chosen index
 * on each wheel. The level string sets how many wheels are visible, and levelModelList feeds them
 * through RegionPickerProvider. After the wheels are configured, the title is shown only when it
 * is non-empty and the buttons are wired. The initial positions are applied last, once the data is
 * loaded.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.picker.adapter.ItemTextAdapter
import com.syvonix.lib.applet.linkage.model.RegionModel
import com.syvonix.lib.applet.linkage.provider.RegionPickerProvider
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.widget.OrientationListenLayout

/**
 * selectedItemPosition holds the starting indexes for wheels one to three, and onConfirm receives
 * the three indexes in that same order.
 */
internal class RegionPickerDialog(
    context: Context,
    private val level: String,
    private val levelModelList: List<RegionModel>,
    private val selectedItemPosition: Triple<Int, Int, Int>,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((Int, Int, Int) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return com.syvonix.lib.applet.R.layout.fin_applet_region_picker_dialog
    }

    override fun initViews() {
        // Cancel, back and outside touches reach onCancel here. The confirm path closes with
        // dismiss(), which skips this listener.
        setOnCancelListener {
            onCancel?.invoke()
        }
        findViewById<OrientationListenLayout>(com.syvonix.lib.applet.R.id.root)
            .setOnOrientationChangedListener(this)
        with(findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv)) {
            setAutoFitTextSize(true)
            setTextFormatter(ItemTextAdapter())
            setData(levelModelList, RegionPickerProvider())
            visibleItems = 7
            // Show only the wheels needed for the requested level
            when (level) {
                "province" -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    // "province" keeps only the first wheel, and "city" keeps the first two.
                    linkage2WheelView.visibility = View.GONE
                    linkage3WheelView.visibility = View.GONE
                }
                "city" -> {
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.VISIBLE
                    linkage3WheelView.visibility = View.GONE
                }
                else -> {
                    // Any other value, including an unexpected string, shows all three wheels.
                    linkage1WheelView.visibility = View.VISIBLE
                    linkage2WheelView.visibility = View.VISIBLE
                    linkage3WheelView.visibility = View.VISIBLE
                }
            }
            textSize = 18f
            setCurved(true)
            setSelectedTextColorRes(com.syvonix.lib.applet.R.color.fin_color_text_picker_auto)
            setNormalTextColorRes(com.syvonix.lib.applet.R.color.fin_color_unselected_text_picker_auto)
            setShowDivider(true)
            setDividerColorRes(com.syvonix.lib.applet.R.color.fin_color_divider_picker_auto)
            setDividerHeight(0.5f)
            setLineSpacing(17f)
        }
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(com.syvonix.lib.applet.R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(com.syvonix.lib.applet.R.id.tvTitle).text = title
            findViewById<LinearLayout>(com.syvonix.lib.applet.R.id.llTitle).visibility =
                View.VISIBLE
        }
        findViewById<Button>(com.syvonix.lib.applet.R.id.btnCancel).setOnClickListener {
            cancel()
        }
        findViewById<Button>(com.syvonix.lib.applet.R.id.btnConfirm).setOnClickListener {
            // All three selectedPosition values are read no matter which wheels are hidden. With
            // level "province", the second and third arguments are still passed, taken from the
            // hidden wheels.
            onConfirm?.invoke(
                findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).linkage1WheelView.selectedPosition,
                findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).linkage2WheelView.selectedPosition,
                findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).linkage3WheelView.selectedPosition
            )
            // dismiss() rather than cancel(), so a confirmed choice does not also trigger
            // onCancel.
            dismiss()
        }
        // Positions are set after setData, so they index into the loaded levelModelList. A triple
        // (2, 0, 0) selects the third entry on the first wheel and the first entry on the other
        // two.
        findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).setSelectedPositions(
            selectedItemPosition.first,
            selectedItemPosition.second,
            selectedItemPosition.third
        )
    }
}
