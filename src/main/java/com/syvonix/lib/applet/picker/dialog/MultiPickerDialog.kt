/*
 * Builds one weighted wheel per column of levelModelList at runtime and reports each column's
 * scroll through onSelectedChange. The caller can answer by pushing new items into any column
 * through updateColumn. Wheels are added to llWv and to wheelViews in column order, so a column
 * index from the callback matches the same index in wheelViews. Confirm collects the selected
 * positions of the visible wheels into a JSONArray and passes it to onConfirm.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.picker.adapter.PlainTextAdapter
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter
import com.syvonix.lib.applet.externallib.wheel.listener.OnItemSelectedListener
import com.syvonix.lib.applet.widget.OrientationListenLayout
import org.json.JSONArray

internal class MultiPickerDialog(
    context: Context,
    private val levelModelList: List<List<LinkageItem>>,
    private var selectedPosition: List<Int>,
    private val title: String?,
    private val onSelectedChange: ((Int, Int) -> Unit)?,
    private val onCancel: (() -> Unit)?,
    private val onConfirm: ((JSONArray) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int = R.layout.fin_applet_multiple_picker_dialog

    /**
     * Holds the wheels in column order. It is filled only in initViews, so calling updateColumn
     * before the dialog is created indexes an empty list and throws.
     */
    private val wheelViews = arrayListOf<WheelView>()

    override fun initViews() {
        setOnCancelListener {
            onCancel?.invoke()
        }
        findViewById<OrientationListenLayout>(R.id.root).setOnOrientationChangedListener(this)
        levelModelList.forEachIndexed { column, columnData ->
            val wheelView = WheelView(context)
            wheelView.setAutoFitTextSize(true)
            // Zero width with weight 1 splits the row equally; for example, three columns each get
            // a third of the width.
            wheelView.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1F
            }
            findViewById<LinearLayout>(R.id.llWv).addView(wheelView)
            wheelViews.add(wheelView)
            wheelView.setTextFormatter(PlainTextAdapter())
            wheelView.textSize = 18F
            wheelView.setCurved(true)
            wheelView.setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
            wheelView.setNormalTextColor(context.resources.getColor(R.color.fin_color_unselected_text_picker_auto))
            wheelView.visibleItems = 7
            wheelView.setShowDivider(true)
            wheelView.setDividerColorRes(R.color.fin_color_divider_picker_auto)
            wheelView.setDividerHeight(0.5F)
            wheelView.setLineSpacing(17F)
            wheelView.setData(columnData)
            // selectedPosition needs at least as many entries as levelModelList has columns,
            // otherwise this index throws.
            wheelView.setSelectedPosition(selectedPosition[column])
            wheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(
                    wheelView: WheelView,
                    adapter: WheelAdapter<*>,
                    position: Int
                ) {
                    // column is captured separately for each wheel, so each listener reports its
                    // own column index together with the new position.
                    onSelectedChange?.invoke(column, position)
                }
            })
        }
        if (title.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            cancel()
        }
        // The positions are read at click time, so any changes made through updateColumn are
        // included.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            val jsonArray = JSONArray()
            wheelViews.forEach {
                // Only visible wheels contribute. A hidden wheel therefore shortens the array and
                // shifts the positions of later columns down by one index.
                if (it.visibility == View.VISIBLE) {
                    jsonArray.put(it.selectedPosition)
                }
            }
            onConfirm?.invoke(jsonArray)
            dismiss()
        }
    }

    /**
     * Replaces one column's items and its selection without reporting the change to
     * onSelectedChange. column must be a valid index into wheelViews.
     */
    fun updateColumn(column: Int, position: Int, data: List<LinkageItem>) {
        val wheelView = wheelViews[column]
        // Detach the listener so that replacing the data does not report a selection change
        val onItemSelectedListener = wheelView.getOnItemSelectedListener()
        wheelView.setOnItemSelectedListener(null)
        wheelView.setData(data)
        wheelView.setSelectedPosition(position)
        // Reattaching the saved listener means later user scrolls on this column are reported
        // again.
        wheelView.setOnItemSelectedListener(onItemSelectedListener)
    }

}
