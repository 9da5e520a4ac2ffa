/*
 * Wraps an AlertDialog single-choice list. Set the items, the listener and the preselected index
 * first; show then builds a new dialog from them, and dismiss closes that dialog and drops it.
 */
package video.player

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.ArrayAdapter

/**
 * A one-choice menu (speed, screen size) shown over the player.
 */
class SelectMenu {
    interface OnItemSelectListener {
        fun onItemSelected(view: View, position: Int)
    }

    private var items: List<String> = emptyList()
    private var listener: OnItemSelectListener? = null
    /**
     * -1 means no item is checked when the dialog opens.
     */
    private var selectedIndex = -1
    private var dialog: AlertDialog? = null

    fun setItems(items: List<String>) {
        this.items = items
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun show(context: Context) {
        // The adapter is built from the list as it is at this call, so items set later only appear
        // at the next show. The listener gets the dialog's ListView, or a new empty ListView if
        // that is null.
        dialog = AlertDialog.Builder(context)
            .setSingleChoiceItems(ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items), selectedIndex) { d, which ->
                listener?.onItemSelected((d as AlertDialog).listView ?: ListView(context), which)
            }
            .create()
        dialog!!.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
