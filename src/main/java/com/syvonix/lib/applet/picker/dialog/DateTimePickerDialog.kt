/*
 * Shows a dialog for choosing an hour and a minute on a two-level linked wheel picker and hands
 * back the chosen pair. initViews does all the setup: it loads levelModelList into the picker,
 * shows or hides the title, wires the two buttons and finally preselects selectedItem. On confirm,
 * the selected item names are read from both wheels, the localized hour and minute suffixes are
 * removed, and the plain values go to onConfirm.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.picker.adapter.LocalizedTimeAdapter
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.linkage.provider.FirstLevelPickerProvider
import com.syvonix.lib.applet.picker.util.TimePickerHelper
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.widget.OrientationListenLayout

/**
 * levelModelList is the data for both wheels and selectedItem is the starting (hour, minute) pair.
 * Both callbacks are nullable, so a caller may leave either one out.
 */
internal class DateTimePickerDialog(
    context: Context,
    private val levelModelList: List<LinkageItem>,
    private val selectedItem: Pair<String, String>,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((String, String) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return com.syvonix.lib.applet.R.layout.fin_applet_datetime_picker_dialog
    }

    override fun initViews() {
        // Dialog calls this for cancel(), the back key and an outside touch, but not for the
        // dismiss() after confirm, so onCancel and onConfirm never both fire for one closing.
        setOnCancelListener {
            onCancel?.invoke()
        }
        findViewById<OrientationListenLayout>(com.syvonix.lib.applet.R.id.root)
            .setOnOrientationChangedListener(this)
        findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).apply {
            setAutoFitTextSize(true)
            setTextFormatter(LocalizedTimeAdapter())
            setData(levelModelList, FirstLevelPickerProvider())
            visibleItems = 7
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
            // A wheel with no selected item falls back to "00".
            val hour = findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).getLinkage1SelectedItem<LinkageItem>()?.name ?: "00"
            val minute = findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).getLinkage2SelectedItem<LinkageItem>()?.name ?: "00"
            // Strip the localized hour/minute suffixes before returning the values
            onConfirm?.invoke(hour.replace(context.getString(com.syvonix.lib.applet.R.string.fin_time_picker_hour), ""), minute.replace(context.getString(com.syvonix.lib.applet.R.string.fin_time_picker_minute), ""))

            dismiss()
        }
        // Runs after setData so the wheels already hold the items to match. The raw values go
        // through localizeTimeText so they take the localized form the confirm handler strips
        // again.
        findViewById<LinkagePickerView>(com.syvonix.lib.applet.R.id.lpv).setSelectedItems(
            TimePickerHelper.localizeTimeText(selectedItem.first),
            TimePickerHelper.localizeTimeText(selectedItem.second),
            null,
            true
        )
    }
}
