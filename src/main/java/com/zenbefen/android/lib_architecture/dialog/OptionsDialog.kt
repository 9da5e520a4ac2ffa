/*
 * Builds a list dialog in code that sits at the bottom of the screen. onCreate lays out one text
 * row and one divider per OptionItem in a vertical LinearLayout, then adds a close row. It sets
 * that container as the content and stretches the window to full width at the bottom. addOption
 * inserts rows into the same container, so it needs onCreate to have run first. Option rows only
 * run their own listener and do not dismiss; the close row is the only one that dismisses.
 */
package com.zenbefen.android.lib_architecture.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import app.util.AppContext
import app.util.StringResources
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_hogeview.view.HogeTextView
import com.zenbefen.android.lib_architecture.model.OptionItem

class OptionsDialog(context: Context,
                    private val options: List<OptionItem>,
                    private val closeMessage: String = StringResources.getString(R.string.hmas_cancel),
                    private val closeListener: View.OnClickListener? = null
) : AlertDialog(context, com.zenbefen.android.lib_architecture.R.style.OptionsDialog) {
    
    /**
     * Assigned in onCreate, so calling addOption before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: LinearLayout
    
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = ResourcesCompat.getDrawable(context.resources,
                    com.zenbefen.android.lib_architecture.R.drawable.shape_dialog_options, null)
        }
        // Each option is followed by a divider, so two options give row, divider, row, divider,
        // close row. An empty list leaves only the close row.
        for (option in options) {
            container.addView(createOptionView(context, option.message, option.onClickListener))
            container.addView(createDividerView(context))
        }
        // The close row invokes closeListener when one is supplied, then calls
        // onCloseClick, which dismisses.
        val close = createOptionView(context, closeMessage) {
            closeListener?.onClick(it)
            onCloseClick(it)
        }
        container.addView(close)
        
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(container, layoutParams)
        applyBottomWindowLayout()
    }
    
    /**
     * 在选项列表容器的开头添加一个新的选项，默认在“取消”按钮的前面
     */
    fun addOption(option: OptionItem) {
        // Index 0, then index 1, puts the new row first and its divider right below it. Each later
        // call places the newest option above the earlier ones.
        container.addView(createOptionView(context, option.message, option.onClickListener), 0)
        container.addView(createDividerView(context), 1)
    }
    
    /**
     * dialog从底部弹出
     * 在屏幕宽度居中
     */
    fun applyBottomWindowLayout() {
        // Editing the attributes object alone does not change the window; assigning it back to
        // window.attributes applies the new size and gravity. If there is no window, nothing is
        // changed.
        window?.attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
            window?.attributes = this
        }
    }
    
    fun createOptionView(context: Context, message: String?, onclick: View.OnClickListener?):
            View = HogeTextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(context.resources.getColor(com.zenbefen.android.lib_architecture.R.color.dialog_options_text_color))
        text = message
        setOnClickListener(onclick)
        // Each row fills the width and is 56 dp tall, converted to pixels through
        // AppContext.dpToPx.
        layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppContext.dpToPx(56))
    }
    
    fun createDividerView(context: Context): View = View(context).apply {
        // The divider height is 3 raw pixels, not dp, so its thickness on screen depends on screen
        // density.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3)
        setBackgroundColor(context.resources.getColor(com.zenbefen.android.lib_architecture.R.color.options_split_line))
    }
    
    /**
     * Takes a View so it can be called from the close row's listener lambda with that lambda's
     * argument.
     */
    fun onCloseClick(view: View) {
        dismiss()
    }
    
}
