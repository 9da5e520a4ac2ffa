/*
 * Runs the app's launch flow. In onCreate it injects the "urlScheme" extra, registers the launch
 * interceptors and attaches a splash-screen exit listener. It then goes home directly, starts the
 * interceptor chain at once, or starts it after 500 ms. The chain can be started from two places:
 * startSplashFlow, which inflates its own container, or the exit listener, which reuses the splash
 * view. splashStarted lets only the first of these proceed. When InterceptorRegistry signals
 * completion, navigateOnSignal opens home, and any scheme URL is routed 100 ms later.
 */
package com.zenbefen.android.lib_architecture.splash

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.interceptor.launcher.AdaptLowVersionSplashInterceptor
import com.zenbefen.android.lib_architecture.interceptor.launcher.AdvertisementInterceptor
import com.zenbefen.android.lib_architecture.util.CommonMethods
import app.util.SystemUtil2
import app.common.DelayedAction
import app.common.StatusBarUtils
import launchflow.Chain
import launchflow.InterceptorRegistry
import app.interceptor.GuideInterceptor
import app.interceptor.PrivacyPolicyInterceptor
import app.interceptor.SplashInterceptor
import app.log.Logger2
import app.arouter.ArouterClient
import app.router.AppRouter
import app.storage.PreferenceReader
import java.util.concurrent.atomic.AtomicBoolean

@Route(path = "/launcher/splash")
open class SplashActivity : FragmentActivity() {

    private val logTag = "SplashActivity"
    /**
     * Shared by startSplashFlow and the exit listener, so the interceptor chain is started at most
     * once per activity.
     */
    private val splashStarted = AtomicBoolean(false)

    @Autowired(name = "urlScheme")
    @JvmField
    var schemeUrl: String? = null

    /**
     * The font-scale adjustment is applied on every getResources call, not just once.
     */
    override fun getResources(): Resources {
        return super.getResources().apply {
            CommonMethods.fixFontScale(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The androidx splash library requires installSplashScreen before super.onCreate.
        val splashScreen = installSplashScreen()
        // Injection must come first because hasUrlScheme, checked below and in startSplashFlow,
        // reads schemeUrl.
        ArouterClient.instance.inject(this)
        //注册拦截器，启动流程中用到
        registerInterceptors()
        //设置开屏动画监听，Android12添加的监听动画结束的方法
        setExitAnimationListener(splashScreen)
        super.onCreate(savedInstanceState)
        //写入状态栏高度，Flutter需要
        StatusBarUtils.helper.getStatusBarHeight(this).let {
            val topPadding = StatusBarUtils.helper.pxToDp(this, it)
            // The height is stored in dp as a string.
            PreferenceReader.put("flutter.hmas_android_statusBarHeightDimen", topPadding.toString())
            Logger2.info(logTag, "SplashActivity height:$topPadding")
        }
        Logger2.info(logTag, "SplashActivity intent:" + intent + ", extras: " + intent.extras)
        // The flags are compared with ==, so any extra flag bit fails the match. A clear-task
        // relaunch with no extras skips the chain entirely.
        if (intent.flags == (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            && intent.extras == null
        ) {
            navigateToHome()
        } else if (
            (intent.flags == Intent.FLAG_ACTIVITY_NEW_TASK && intent.extras == null)
            || hasUrlScheme()
        ) {
            startSplashFlow()
        } else {
            //延迟后启动闪屏流程
            DelayedAction().schedule({
                startSplashFlow()
            }, 500)
        }
    }

    private fun startSplashFlow() {
        if (splashStarted.get()) {
            return
        }
        splashStarted.compareAndSet(false, true)
        // With the feature off and no scheme URL, home opens directly. The flag is already set, so
        // the exit listener will only remove the splash.
        if (!ConfigCenter.isFeatureEnabled() && !hasUrlScheme()) {
            navigateToHome()
            return
        }

        setContentView(R.layout.activity_splash)
        Logger2.info(logTag, "FLAG_RECEIVER_FOREGROUND - 启动流程开始")
        val chain = Chain(findViewById<ViewGroup>(R.id.splash_container))
        InterceptorRegistry.start(chain)
    }

    /**
     * 导航到主页
     */
    private fun navigateToHome() {
        Logger2.info(logTag, "启动流程结束")
        with(ArouterClient.instance.build("/home/default")) {
            withTransition(R.anim.splash_alpha_in, R.anim.splash_alpha_out)
            navigation(this@SplashActivity)
        }
        //如果是Scheme跳转进入，跳转完Home后，再跳转
        DelayedAction().schedule({
            schemeUrl?.let {
                AppRouter.navigate(it, this)
            }
        }, 100)
        this@SplashActivity.finish()
    }

    /**
     * 启动流程全部执行完毕
     */
    private fun navigateOnSignal(finished: Boolean?) {
        // A null or false signal is ignored, so only a completed flow leaves the splash.
        if (finished == true) {
            navigateToHome()
        }
    }

    private fun registerInterceptors() {
        InterceptorRegistry.apply {
            // Clearing first stops interceptors from an earlier launch piling up, and the theme
            // config is reset to null.
            clear()
            ConfigCenter.themeConfigLiveData().postValue(null)
            //启动广告
            add(AdvertisementInterceptor())
            if (ConfigCenter.isFeatureEnabled()) {
                add(GuideInterceptor())
            }
            add(SplashInterceptor())

            if (ConfigCenter.isFeatureEnabled()) {
                add(PrivacyPolicyInterceptor())
            }
            // Added only below Android 12 (S), where the system exit-animation listener is not
            // available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                add(AdaptLowVersionSplashInterceptor())
            }
            addOnCompleteListener(this@SplashActivity, ::navigateOnSignal)
        }
    }

    /**
     * 设置出场动画监听，Android12
     */
    private fun setExitAnimationListener(splashScreen: SplashScreen) {
        Logger2.info(logTag, "startLauncherCenter")
        splashScreen.setOnExitAnimationListener {
            Logger2.info(logTag, "启动动画结束")
            // Greys the splash view only for a "GRAY" theme whose range has global not equal to 1
            // and splash equal to 1.
            ConfigCenter.currentThemeConfig()?.takeIf { config -> config.type == "GRAY" }?.validRange?.let { themeConfig ->
                if (themeConfig.global != 1 && themeConfig.splash == 1) {
                    SystemUtil2.setGrayscale(it.view)
                }
            }
            // If the chain has not started yet, the splash view is emptied and reused as the
            // chain's container along with the splash provider. Otherwise the splash is removed at
            // once.
            if (!splashStarted.get()) {
                val parent = it.view as ViewGroup
                parent.removeAllViews()
                splashStarted.compareAndSet(false, true)
                Logger2.info(logTag, "setOnExitAnimationListener - 启动流程开始")
                val chain = Chain(parent, it)
                InterceptorRegistry.start(chain)
            } else {
                it.remove()
            }
        }
    }

    /**
     * 是否包含自定义的Scheme Url
     */
    private fun hasUrlScheme(): Boolean {
        // Both null and "" count as no scheme URL.
        return !schemeUrl.isNullOrEmpty()
    }


}
