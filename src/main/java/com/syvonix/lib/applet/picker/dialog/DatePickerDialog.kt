/*
 * Shows a date picker with up to three linked wheels inside the shared bottom dialog and returns
 * the picked parts as strings. initViews styles the LinkagePickerView, loads levelModelList and
 * hides trailing wheels according to fields. As its last step it preselects the three parts of
 * selectedItem, after localizing each one. On confirm, the unit suffix is stripped from each
 * selected name and the three strings go to onConfirm. Cancelling, whether through the button or
 * otherwise, reaches onCancel.
 */
package com.syvonix.lib.applet.picker.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.picker.adapter.LocalizedDateAdapter
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.linkage.provider.SecondLevelPickerProvider
import com.syvonix.lib.applet.picker.util.DatePickerHelper
import com.syvonix.lib.applet.externallib.picker.LinkagePickerView
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal class DatePickerDialog(
    private val activity: Activity,
    private val levelModelList: List<LinkageItem>,
    private val selectedItem: Triple<String, String, String>,
    private val fields: String,
    private val title: String?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((String, String, String) -> Unit)?
) : BasePickerDialog(activity) {

    override fun getLayoutId(): Int = R.layout.fin_applet_datetime_picker_dialog

    override fun initViews() {
        // This fires for the Cancel button's cancel() call and for any other cancellation of the
        // dialog, but not for the dismiss() used on confirm.
        setOnCancelListener {
            onCancel?.invoke()
        }
        findViewById<OrientationListenLayout>(R.id.root).setOnOrientationChangedListener(this)
        findViewById<LinkagePickerView>(R.id.lpv).setAutoFitTextSize(true)
        // fields decides how many wheels are shown: "year" keeps only the first wheel, "month"
        // keeps the first two, and any other value, including null-like or unknown strings, shows
        // all three.
        when (fields) {
            "year" -> {
                findViewById<LinkagePickerView>(R.id.lpv).linkage1WheelView.visibility = View.VISIBLE
                findViewById<LinkagePickerView>(R.id.lpv).linkage2WheelView.visibility = View.GONE
                findViewById<LinkagePickerView>(R.id.lpv).linkage3WheelView.visibility = View.GONE
            }
            "month" -> {
                findViewById<LinkagePickerView>(R.id.lpv).linkage1WheelView.visibility = View.VISIBLE
                findViewById<LinkagePickerView>(R.id.lpv).linkage2WheelView.visibility = View.VISIBLE
                findViewById<LinkagePickerView>(R.id.lpv).linkage3WheelView.visibility = View.GONE
            }
            else -> {
                findViewById<LinkagePickerView>(R.id.lpv).linkage1WheelView.visibility = View.VISIBLE
                findViewById<LinkagePickerView>(R.id.lpv).linkage2WheelView.visibility = View.VISIBLE
                findViewById<LinkagePickerView>(R.id.lpv).linkage3WheelView.visibility = View.VISIBLE
            }
        }
        // The wheels display text produced by LocalizedDateAdapter, so the selected names can
        // carry localized unit suffixes that are removed on confirm.
        findViewById<LinkagePickerView>(R.id.lpv).setTextFormatter(LocalizedDateAdapter(activity))
        findViewById<LinkagePickerView>(R.id.lpv).setData(levelModelList, SecondLevelPickerProvider())
        findViewById<LinkagePickerView>(R.id.lpv).visibleItems = 7
        findViewById<LinkagePickerView>(R.id.lpv).textSize = 18F
        findViewById<LinkagePickerView>(R.id.lpv).setCurved(true)
        findViewById<LinkagePickerView>(R.id.lpv).setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
        findViewById<LinkagePickerView>(R.id.lpv).setNormalTextColorRes(R.color.fin_color_unselected_text_picker_auto)
        findViewById<LinkagePickerView>(R.id.lpv).setShowDivider(true)
        findViewById<LinkagePickerView>(R.id.lpv).setDividerColorRes(R.color.fin_color_divider_picker_auto)
        findViewById<LinkagePickerView>(R.id.lpv).setDividerHeight(0.5F)
        findViewById<LinkagePickerView>(R.id.lpv).setLineSpacing(17F)

        // A null or empty title hides the whole title row instead of leaving an empty heading.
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
            // All three selections are read whether or not their wheels are visible. Only a null
            // selection falls back to the zero placeholders "0000" or "00".
            val year = findViewById<LinkagePickerView>(R.id.lpv).getLinkage1SelectedItem<LinkageItem>()?.name ?: "0000"
            val month = findViewById<LinkagePickerView>(R.id.lpv).getLinkage2SelectedItem<LinkageItem>()?.name ?: "00"
            val day = findViewById<LinkagePickerView>(R.id.lpv).getLinkage3SelectedItem<LinkageItem>()?.name ?: "00"
            // Strip the localized unit suffixes before handing the values back
            onConfirm?.invoke(
                year.replace(context.getString(R.string.fin_time_picker_year), ""),
                month.replace(context.getString(R.string.fin_time_picker_month), ""),
                day.replace(context.getString(R.string.fin_time_picker_day), "")
            )
            // dismiss() is used rather than cancel(), so onCancel does not also run after a
            // confirm.
            dismiss()
        }
        // Preselection happens after setData has loaded the items. Each raw part of selectedItem
        // is passed through DatePickerHelper.localizeDateText first.
        findViewById<LinkagePickerView>(R.id.lpv)
            .setSelectedItems(
                DatePickerHelper.localizeDateText(activity, selectedItem.first),
                DatePickerHelper.localizeDateText(activity, selectedItem.second),
                DatePickerHelper.localizeDateText(activity, selectedItem.third),
                true
            )
    }

}
