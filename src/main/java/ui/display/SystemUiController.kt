package ui.display

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import ui.container.ViewContainer

/**
 * 定义系统 UI 控制的统一接口
 */
interface SystemUiController {
    /**
     * 应用视图的 WindowInsets
     *
     * @param context 上下文
     * @param view 要应用 insets 的视图
     */
    fun applyInsets(context: Context, view: View)

    /**
     * 应用容器样式
     *
     * @param view 根视图
     * @param activityStyle Activity 样式
     * @param autoHeight 是否自动高度
     * @param container ViewContainer 容器
     */
    fun applyContainerStyle(
        view: View?,
        activityStyle: Boolean,
        autoHeight: Boolean,
        container: ViewContainer
    )

    /**
     * 隐藏系统 UI（状态栏/导航栏）
     *
     * @param dialog 可选的 Dialog
     * @param popup 可选的 PopupWindow
     */
    fun hideSystemUi(dialog: Dialog? = null, popup: PopupWindow? = null)

    /**
     * 恢复视图的 insets
     *
     * @param context 上下文
     * @param view 要恢复 insets 的视图
     */
    fun restoreInsets(context: Context, view: View)
}
