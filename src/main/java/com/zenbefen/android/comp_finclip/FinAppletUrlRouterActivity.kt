package com.zenbefen.android.comp_finclip

import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.comp_finclip.viewmodel.FinAppletUrlRouterViewModel
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.databinding.ActivitySplashBinding
import com.zenbefen.android.lib_base.base.BaseApplication
import app.log.Logger2
import app.router.HogeRouter

/**
 * 接收finclip Url scheme
 */
class FinAppletUrlRouterActivity : BaseMvvmActivity<ActivitySplashBinding, FinAppletUrlRouterViewModel>() {

    val logTag = "FinAppletUrlRouterActivity"
    /**
     * url中的参数
     */
    var urlScheme = ""

    /**
     * 在这里解析schema跳转自己的页面封面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Skipping a restored instance keeps the same link from being routed twice after
        // recreation, and finish runs either way.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
        finish()
    }

    override fun getViewModelClass(): Class<FinAppletUrlRouterViewModel> {
        return FinAppletUrlRouterViewModel::class.java
    }

    override val layoutId: Int
        get() = R.layout.activity_fin_applet_url_router

    override fun initView() {
    }

    override fun  onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        finish()
    }


    /**
     * 跳转splash，处理scheme
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null)
            return
        val schemeData = intent.dataString
        Logger2.log(logTag, "robin scheme data : $schemeData")

        // Everything after the first "://" is kept. A URI without "://" leaves urlScheme at its
        // previous value.
        if (schemeData != null) {
            val schemeSplits = schemeData.split("://")
            if (schemeSplits.size > 1) {
                this.urlScheme = schemeSplits[1]
            }
        }
        if (urlScheme.isEmpty()) {
            this.urlScheme = "hmas"
        } else {
            var schemeSplits = this.urlScheme.split("?")

            this.urlScheme =
                "finapplet://" + schemeSplits[0].replace("applet/appid/", "") +
                        if (schemeSplits.size > 1) { "?${schemeSplits[1]}" } else {""}
        }

        if (BaseApplication.getInstance().getActivityCount() == 1) {
            ARouter.getInstance().build("/launcher/splashScheme")
                .withString("urlScheme", this.urlScheme)
                .withTransition(com.zenbefen.android.lib_base.R.anim.alpha_in_normal, com.zenbefen.android.lib_base.R.anim.alpha_out_normal)
                .navigation()
        } else {
            HogeRouter.open(this.urlScheme, this)
        }
    }
}
