/*
 * Grays out detail activities when the central theme config asks for grayscale on detail pages
 * only.
 */
package com.zenbefen.android.lib_architecture.base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import app.util.SystemUtil2
import com.zenbefen.android.lib_architecture.framework.ConfigCenter

/**
 * 描述 详情页MVVM架构基类
 */
abstract class BaseDetailMvvmActivity<T : ViewDataBinding, V : ViewModel> : BaseMvvmActivity<T, V>() {

    /**
     * Subclasses that override onCreate must call this one, or the gray theme is never applied.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeConfig = ConfigCenter.getThemeConfig()
        // Only the "GRAY" theme type counts, and a null config or null range leaves the colors
        // untouched.
        if (themeConfig != null && themeConfig.type == "GRAY") {
            val validRange = themeConfig.validRange
            if (validRange != null) {
                if (validRange.global != 1 && validRange.detailPage == 1) {//全局未开启，仅详情页开启时置灰
                    SystemUtil2.setGrayscale(window.decorView)
                }
            }
        }
    }
}
