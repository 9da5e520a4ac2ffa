/*
 * Shows a single wheel of LinkageItem entries in the shared bottom dialog and returns the index of
 * the chosen entry. initViews loads and styles the wheel, sets up the title row, wires Cancel to
 * cancel() and Confirm to onConfirm with the current position. As its last step it preselects
 * selectedPosition, once the data is in place.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.picker.adapter.PlainTextAdapter
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal class SinglePickerDialog(
    context: Context,
    private val levelModelList: List<LinkageItem>,
    private val selectedPosition: Int,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((Int) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int = R.layout.fin_applet_normal_picker_dialog

    override fun initViews() {
        // This runs for the Cancel button and any other cancellation. Confirm uses dismiss(), so
        // onCancel never follows a confirm.
        setOnCancelListener {
            onCancel?.invoke()
        }
        findViewById<OrientationListenLayout>(R.id.root).setOnOrientationChangedListener(this)
        findViewById<WheelView>(R.id.wv).setAutoFitTextSize(true)
        findViewById<WheelView>(R.id.wv).setTextFormatter(PlainTextAdapter())
        findViewById<WheelView>(R.id.wv).setData(levelModelList)
        findViewById<WheelView>(R.id.wv).textSize = 18F
        findViewById<WheelView>(R.id.wv).setCurved(true)
        findViewById<WheelView>(R.id.wv).setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
        findViewById<WheelView>(R.id.wv).setNormalTextColorRes(R.color.fin_color_unselected_text_picker_auto)
        findViewById<WheelView>(R.id.wv).visibleItems = 7
        findViewById<WheelView>(R.id.wv).setShowDivider(true)
        findViewById<WheelView>(R.id.wv).setDividerColorRes(R.color.fin_color_divider_picker_auto)
        findViewById<WheelView>(R.id.wv).setDividerHeight(0.5F)
        findViewById<WheelView>(R.id.wv).setLineSpacing(17F)
        // A null or empty title hides the title row entirely.
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            cancel()
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // The position is read when the button is clicked and is an index into levelModelList.
            onConfirm?.invoke(findViewById<WheelView>(R.id.wv).selectedPosition)
            dismiss()
        }
        // This is applied after setData so that the position refers to items that are already
        // loaded.
        findViewById<WheelView>(R.id.wv).setSelectedPosition(selectedPosition)
    }

}
