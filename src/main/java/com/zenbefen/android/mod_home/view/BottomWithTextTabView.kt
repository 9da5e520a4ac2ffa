/*
 * Builds bottom tab items that carry a text label. initView creates one TabStyle. decorateItemView
 * passes that style, together with the style string taken from the adapter's Tabbar item, to
 * TabViewFactory, then recolours the label it finds inside the new item.
 */
package com.zenbefen.android.mod_home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zenbefen.android.lib_architecture.model.Tabbar
import com.zenbefen.android.lib_hogeview.view.BottomTabView
import com.zenbefen.android.lib_hogeview.view.HogeImageView
import com.zenbefen.android.mod_home.view.tabview.TabStyle
import com.zenbefen.android.mod_home.view.tabview.TabViewFactory

class BottomWithTextTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomTabView(context, attrs, defStyleAttr) {
    /**
     * Null until initView runs. While it is null, the factory receives null and the text colour
     * step in decorateItemView is skipped.
     */
    private var textStyle: TabStyle? = null
    override fun initView() {
        super.initView()
        textStyle = TabStyle(
            "#FFFFFF",
            "#333333",
            9f,
            22,
            44,
            "首页",
            4
        )
    }

    override fun decorateItemView(hogeImageView: HogeImageView, isMiddle: Boolean): View {
        // Starts as an empty string rather than null. It keeps that value when the adapter is
        // missing or its item is not a Tabbar, and the factory receives it as is.
        var style: String? = ""
        if (adapter?.item is Tabbar) {
            style = (adapter?.item as Tabbar).base.style
        }
        val tabItem = TabViewFactory.createView(
            context,
            hogeImageView,
            isMiddle,
            style,
            textStyle
        )
        val textView: TextView? = TabViewFactory.findTextView(tabItem)
        // Colour comes from textStyle.textColor through Color.parseColor, which throws on a string
        // it cannot parse. If no TextView is found, the item keeps the factory's colour.
        if (textView != null && textStyle != null) {
            textView.setTextColor(Color.parseColor(textStyle!!.textColor))
        }
        return tabItem
    }
}
