/*
 * Builds the home screen's side drawer adapter from ConfigCenter. observeDrawerConfig watches
 * analysedLiveData with the activity's lifecycle. Each true value reads the main JSON's drawer
 * section, creates a HomeDrawerPagerAdapter, fills its left and right PageInfo through
 * findPageInfo, posts the animation values and then posts the adapter. A language change swaps
 * drawerAdapter for a fresh empty LiveData, so the next config load posts into that new instance.
 * Nothing is posted until observeDrawerConfig has been called.
 */
package com.zenbefen.android.mod_home.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.zenbefen.android.lib_architecture.base.BaseViewModel
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.DrawerConfig
import com.zenbefen.android.lib_architecture.model.PageInfo
import com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter
import com.zenbefen.android.mod_home.adapter.HomeDrawerPagerAdapter
import app.common.LanguageUtils
import app.log.Logger2
import org.json.JSONObject
import app.util.SafeExecuteUtils

/**
 * 首页Activity的ViewModel
 * 职责：
 * 1. 处理侧边栏的创建
 * 2. 管理抽屉配置和适配器
 * 3. 处理语言变化对抽屉的影响
 */
class HomeActivityViewModel : BaseViewModel() {

    /** 日志标签 */
    private val tag = "HomeViewModel"

    /** 侧边栏适配器数据 */
    var drawerAdapter: MutableLiveData<DrawerPagerAdapter> = MutableLiveData()

    /** 侧边栏配置 */
    var drawerConfig: DrawerConfig? = null

    /** 左侧抽屉动画 */
    val leftAnimation: MutableLiveData<Int> = MutableLiveData(0)
    /** 右侧抽屉动画 */
    val rightAnimation: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Runs at construction, so the language observer is registered before any drawer config is
     * loaded. observeForever has no lifecycle owner.
     */
    init {
        observeLanguageChanges()
    }

    /**
     * 监听语言变化
     */
    private fun observeLanguageChanges() {
        LanguageUtils.getLanguageLiveData().observeForever {
            resetDrawerAdapter(it)
        }
    }

    /**
     * 重置抽屉适配器
     *
     * @param languageChanged 语言是否变化
     */
    private fun resetDrawerAdapter(languageChanged: Boolean?) {
        // Only an explicit true acts; false and null leave the adapter LiveData as it is.
        if (true == languageChanged) {
            // The field itself is replaced, so anyone still holding the previous MutableLiveData
            // keeps observing that instance.
            SafeExecuteUtils.execute {
                //重置适配器LiveData
                drawerAdapter = MutableLiveData()
            }
        }
    }

    /**
     * 加载抽屉配置
     *
     * @param context 上下文
     * @param ready 配置是否准备就绪
     */
    private fun loadDrawerConfig(context: FragmentActivity, ready: Boolean?) {
        Logger2.info(tag, "获取抽屉配置: $ready")
        if (true == ready) {
            // Reached only when ready is true; mainJson is asserted non-null at this point.
            val model = ConfigCenter.mainJson!!
            drawerConfig = model.drawer
            val homeDrawerPagerAdapter = HomeDrawerPagerAdapter(context)

            //新增抽屉
            val drawerConfig = drawerConfig
            drawerConfig?.let { config ->
                val leftDrawer = config.left
                // This log reads left and visible with safe calls, so a config without a left
                // drawer logs false and reaches the null check below.
                Logger2.info(tag, "添加左边抽屉" + (config.left?.visible?.toInt() == 1))
                // A side is added only when it exists and visible converts to 1. Any other number,
                // or a null visible, leaves that side's PageInfo and animation unset.
                if (leftDrawer != null && leftDrawer.visible?.toInt() == 1) {
                    val leftPage = findPageInfo(config.left?.outlink)
                    homeDrawerPagerAdapter.leftPageInfo = leftPage
                    // postValue delivers the value on the main thread, so this load may run on any
                    // thread.
                    leftAnimation.postValue(leftDrawer.animation!!.toInt())
                }
                // Same as the left side: a missing right drawer logs false here before the later
                // null check.
                Logger2.info(tag, "添加右边抽屉" + (config.right?.visible?.toInt() == 1))
                val rightDrawer = config.right
                if (rightDrawer != null && rightDrawer.visible?.toInt() == 1) {
                    val rightPage = findPageInfo(config.right?.outlink)
                    homeDrawerPagerAdapter.rightPageInfo = rightPage
                    rightDrawer.animation?.let {
                        rightAnimation.postValue(it.toInt())
                    }
                }
            }

            // Posted even when the drawer section is null, in which case observers receive an
            // adapter with no page info set.
            drawerAdapter.postValue(homeDrawerPagerAdapter)
        }
    }

    /**
     * 找寻侧栏页面信息
     *
     * @param pageKey 页面键名
     * @return 页面信息
     */
    fun findPageInfo(pageKey: String?): PageInfo? {
        // Looks up pageKey in ConfigCenter.cachedConfigs and expects a JSON string there. For the
        // cached value {"pageName":"x"} under key k, the result is PageInfo("x", k). A null key or
        // a missing entry returns null, and getString throws JSONException when pageName is
        // absent.
        if (pageKey != null) {
            val pages = ConfigCenter.cachedConfigs[pageKey] as String?
            pages?.let {
                val pageName = JSONObject(it).getString("pageName")
                return PageInfo(pageName, pageKey)
            }
        }
        return null
    }

    /**
     * 观察主题配置加载状态，以改变抽屉
     *
     * @param activity 上下文
     */
    fun observeDrawerConfig(activity: FragmentActivity) {
        // Bound to the activity's lifecycle. The activity is also passed on as the adapter's
        // context.
        ConfigCenter.analysedLiveData.observe(activity) {
            loadDrawerConfig(activity, it)
        }
    }
}
