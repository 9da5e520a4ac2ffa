/*
 * Turns the tab bar configuration into LiveData for the home fragment. observeTabbar watches
 * ConfigCenter.analysedLiveData. On a true value, loadTabbar reads the Tabbar from TabbarHolder,
 * posts the bump flag and the style, calls updateBackground for height and background, and finally
 * posts a HomeTabAdapter. Every output goes out through postValue, so observers receive it on the
 * main thread.
 */
package com.zenbefen.android.mod_home.viewmodel

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zenbefen.android.lib_architecture.base.BaseViewModel
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Tabbar
import com.zenbefen.android.lib_base.base.BaseApplication
import app.common.TabbarHolder
import com.zenbefen.android.mod_home.adapter.HomeTabAdapter
import com.zenbefen.android.lib_hogeview.view.tab.TabAdapter
import app.util.AppContext
import java.io.File

/**
 * 首页Fragment的ViewModel
 * 职责：
 * 1. 处理底部导航栏的加载和显示
 * 2. 管理主题背景的更新
 * 3. 处理导航配置的变化
 */
class HomeFragmentViewModel : BaseViewModel() {

    /** 底部导航栏LiveData */
    val tabbarLiveData: MutableLiveData<TabAdapter<Tabbar>> = MutableLiveData()

    /** 导航栏高度LiveData */
    val heightLiveData: MutableLiveData<Int> = MutableLiveData()

    /** 背景Drawable LiveData */
    val backgroundLiveData: MutableLiveData<Drawable?> = MutableLiveData()

    /** 底部导航凸起LiveData */
    val bumpLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /** 底部导航样式 */
    val styleLiveData: MutableLiveData<String?> = MutableLiveData()

    /** 加载配置 */
    private fun loadTabbar(ready: Boolean?) {
        if (true == ready) {
            val tabbar = TabbarHolder.getTabbar()!!
            // True only when selectBump equals 1.
            bumpLiveData.postValue(tabbar.base.selectBump == 1)

            // Style becomes normal whenever a theme config exists or the style is empty. The value
            // is written into the Tabbar object returned by TabbarHolder.
            if (ConfigCenter.getThemeConfig() != null || TextUtils.isEmpty(tabbar.base.style)) {
                tabbar.base.style = "normal"
            }
            styleLiveData.postValue(tabbar.base.style)

            // Receives the style just normalised. With a theme config the style is always normal,
            // so the middleBump skip can only happen without a theme.
            updateBackground(tabbar, tabbar.base.style)

            tabbarLiveData.postValue(HomeTabAdapter(tabbar))
        }
    }

    /**
     * 更新背景
     */
    fun updateBackground(tabbar: Tabbar, tabbarStyle: String?) {
        // Height is converted from dp and posted before any background work, so it is sent even
        // for middleBump.
        heightLiveData.postValue(AppContext.dpToPx(tabbar.base.height))

        val application = BaseApplication.getApp()
        val resources: Resources = application.resources
        val model = ConfigCenter.getThemeConfig()

        val background = tabbar.base.background
        // 底图
        var image = ""
        background?.image?.let {
            image = it
        }

        // 底色
        var color = "#FFFFFFFF"
        background?.color?.let {
            color = it
        }

        // 获得包内图片
        val resourceId = resources.getIdentifier(image, "drawable", application.packageName)

        var drawable: Drawable? = null
        // A theme config plus a non-empty theme path takes priority over packaged resources. The
        // bitmap is read from themePath/image/mainTab.tabBg, and createFromPath gives null if the
        // file cannot be decoded.
        if (model != null && !TextUtils.isEmpty(ConfigCenter.getThemePath())) {
            // 从文件路径加载图片
            drawable = BitmapDrawable.createFromPath(
                ConfigCenter.getThemePath().toString() + File.separator + "image" + File.separator + model.mainTab.tabBg
            )
        } else {
            drawable = if (resourceId != 0) {
                ResourcesCompat.getDrawable(resources, resourceId, null)
            } else {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on
                // anything else.
                ColorDrawable(Color.parseColor(color))
            }
        }

        // 样式为middleBump时不更新背景
        if ("middleBump" != tabbarStyle)
            // For middleBump the drawable is still built but not posted, so backgroundLiveData
            // keeps its previous value.
            backgroundLiveData.postValue(drawable)
    }

    /**
     * 观察配置加载状态，加载底部导航栏
     */
    fun observeTabbar(owner: LifecycleOwner) {
        // Every emission triggers a reload; false or null emissions do nothing.
        ConfigCenter.analysedLiveData.observe(owner) {
            loadTabbar(it)
        }
    }
}
