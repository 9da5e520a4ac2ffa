/*
 * Hosts the home screen with data binding. The layout gets the view model under the homeViewModel
 * variable. initView starts three things in order: the language delegate, the drawer config
 * observer and the launch-ad observer. The delegate created there is released in onDestroy before
 * the base class's own teardown, so the two calls stay paired.
 */
package com.zenbefen.android.mod_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.mod_home.BR
import com.zenbefen.android.mod_home.R
import com.zenbefen.android.mod_home.databinding.ActivityHomeBinding
import com.zenbefen.android.mod_home.delegate.loading.MultiLangHomeActivityDelegate
import com.zenbefen.android.mod_home.dialog.LatestSplashAdDialog
import com.zenbefen.android.mod_home.viewmodel.HomeActivityViewModel

/**
 * 首页Activity：抽屉翻页容器，中间页为HomeFragment（底部导航及各tab页面），
 * 左右抽屉按主配置的drawer显示。语言切换后由MultiLangHomeActivityDelegate重建首页。
 */
@Route(path = "/home/default")
open class HomeActivity : BaseMvvmActivity<ActivityHomeBinding, HomeActivityViewModel>() {

    /**
     * Null until initView runs; the safe call in onDestroy covers an activity destroyed before
     * that.
     */
    private var languageDelegate: MultiLangHomeActivityDelegate? = null

    override val layoutId: Int
        get() = R.layout.activity_home

    override fun getViewModelClass(): Class<HomeActivityViewModel> {
        return HomeActivityViewModel::class.java
    }

    override fun getVariables(): Map<Int, Any>? {
        return mapOf(BR.homeViewModel to viewModel)
    }

    override fun initView() {
        languageDelegate = MultiLangHomeActivityDelegate(this).also { it.onCreate() }
        // The drawer adapter (with HomeFragment as its middle page) is posted once the config is
        // ready; the binding hands it to the drawer pager.
        viewModel.observeDrawerConfig(this)
        // Launch ads newly downloaded during this run play once over the home screen.
        ConfigCenter.launchDownloadLiveData.observe(this) { downloaded ->
            if (downloaded == true) {
                //重置，确保只播放一次
                ConfigCenter.launchDownloadLiveData.value = null
                val launches = ConfigCenter.getLaunches(false)
                if (launches.isNotEmpty()) {
                    // The dialog's callback does nothing; the tag names this dialog inside the
                    // fragment manager.
                    LatestSplashAdDialog(launches) {}.show(supportFragmentManager, "LatestSplashAdDialog")
                }
            }
        }
    }

    override fun onDestroy() {
        // The delegate is released first, while the activity is still intact, and the base
        // teardown runs after it.
        languageDelegate?.onDestroy()
        super.onDestroy()
    }
}
