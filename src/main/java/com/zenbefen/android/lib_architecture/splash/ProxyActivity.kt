/*
 * Turns a deep-link intent into an in-app route and always finishes itself afterwards. It takes
 * the text after "link=" from the intent data, URL-decodes it, and falls back to "hmas" when
 * nothing is found. On a cold start, when this is the only live activity, the route is handed to
 * the splash flow at "/launcher/splashScheme" as the "urlScheme" extra. Otherwise it is routed
 * straight through AppRouter.
 */
package com.zenbefen.android.lib_architecture.splash

import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.databinding.ActivitySplashBinding
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_base.base.BaseApplication
import app.log.Logger2
import app.arouter.ArouterClient
import app.router.AppRouter
import java.net.URLDecoder

@Route(path = "/launcher/proxy")
class ProxyActivity : BaseMvvmActivity<ActivitySplashBinding, SplashViewModel>() {

    private val logTag = "ProxyActivity"

    private var routeUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Only a fresh creation handles the intent, so an activity recreated from saved state does
        // not route the same link a second time; finish still runs either way.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        finish()
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val schemeData = intent.dataString
        Logger2.debug(logTag, "kim scheme data : $schemeData")
        if (schemeData != null) {
            val split = schemeData.split("link=")
            if (split.size > 1) {
                routeUrl = split[1]
            }
        }
        routeUrl = try {
            URLDecoder.decode(routeUrl, Charsets.UTF_8.name())
        } catch (e: IllegalArgumentException) {
            Logger2.debug(logTag, "route url decode failed : $routeUrl")
            routeUrl
        }
        if (routeUrl.isEmpty()) {
            routeUrl = "hmas"
        }
        // 如果从冷启动进入，需要执行闪屏流程
        if (BaseApplication.instance.getActivityCount() == 1) {
            // An activity count of one means this proxy is the only activity alive, so the launch
            // flow must run before the route opens.
            with(ArouterClient.instance.build("/launcher/splashScheme")) {
                withString("urlScheme", routeUrl)
                withTransition(R.anim.alpha_in_normal, R.anim.alpha_out_normal)
                navigation()
            }
        } else {
            AppRouter.navigate(routeUrl, this)
        }
    }

    override val layoutId: Int
        get() = com.zenbefen.android.lib_architecture.R.layout.activity_splash

    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun initView() {}
}
