/*
 * Builds a horizontal row of tappable menu entries, each an icon with an optional white label, and
 * sends every tap to one shared listener. addMenuItem wraps each entry in its own LinearLayout,
 * gives the icon the fixed id from getMenuViewId and records the icon in menuViews by type, which
 * is how setMenuIcon finds it later. A listener receives the icon view, so it can tell entries
 * apart by view id.
 */
package com.zenbefen.android.lib_hogeview.view.player

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenbefen.android.lib_hogeview.R
import app.util.AppContext

class ActionMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    enum class MenuType {
        MENU_VOLUME, MENU_BRIGHT, MENU_SCREEN, MENU_SPEED, MENU_FULLSCREEN;
    }

    private val menuViews = mutableMapOf<MenuType, ImageView>()
    var actionListener: OnClickListener? = null

    fun addMenuItem(
        menuType: MenuType, @DrawableRes drawableResId: Int, text: String = "",
        iconSizeDp: Int = 28, textSizeDp: Int = 14, rightMarginDp: Int = 15
    ) {
        if (menuViews.containsKey(menuType)) {
            menuViews.remove(menuType)
        }
        // True only when no type is recorded, so the first entry gets a 10dp start margin and
        // later ones get rightMarginDp (15dp by default); re-adding the only recorded type also
        // counts as first, because its map entry was just removed.
        val isAdd = menuViews.isEmpty()
        val menuItem = LinearLayout(context)
        val iconView = ImageView(context).apply {
            setImageResource(drawableResId)
        }
        val iconParms = LayoutParams(AppContext.dpToPx(iconSizeDp), AppContext.dpToPx(iconSizeDp))
        iconParms.marginStart = if (isAdd) AppContext.dpToPx(10) else AppContext.dpToPx(rightMarginDp)
        menuItem.addView(iconView, iconParms)
        if (!TextUtils.isEmpty(text)) {
            val textView = TextView(context).apply {
                setText(text)
                setTextColor(Color.WHITE)
                textSize = textSizeDp.toFloat()
            }
            val textParms = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textParms.gravity = Gravity.CENTER_VERTICAL
            textParms.marginStart = AppContext.dpToPx(2)
            menuItem.addView(textView, textParms)
        }
        iconView.id = getMenuViewId(menuType)
        menuViews[menuType] = iconView
        // Taps anywhere on the entry are forwarded to the icon, so the listener always receives
        // the icon view and its menu id.
        menuItem.setOnClickListener {
            iconView.performClick()
        }
        iconView.setOnClickListener {
            actionListener?.onClick(it)
        }
        addView(menuItem)
    }

    fun getMenuViewId(menuType: MenuType): Int {
        return when (menuType) {
            MenuType.MENU_VOLUME -> R.id.player_action_volume
            MenuType.MENU_BRIGHT -> R.id.player_action_bright
            MenuType.MENU_SCREEN -> R.id.player_action_screen
            MenuType.MENU_SPEED -> R.id.player_action_speed
            MenuType.MENU_FULLSCREEN -> R.id.player_action_full_screen
        }
    }

    /**
     * Does nothing for a type that was never added.
     */
    fun setMenuIcon(menuType: MenuType, @DrawableRes drawableResId: Int) {
        menuViews[menuType]?.setImageResource(drawableResId)
    }

    fun setOnMenuClick(clicker: OnClickListener) {
        actionListener = clicker
    }

}
