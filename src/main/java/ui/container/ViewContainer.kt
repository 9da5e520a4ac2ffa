package ui.container

import android.view.ViewGroup

/**
 * 承载页面内容的容器：系统 UI 控制器按页面样式调整它（全屏、为状态栏留出高度）
 */
interface ViewContainer {
    /** The view group that holds the page content, or null when it is not laid out yet. */
    val containerView: ViewGroup?
}
