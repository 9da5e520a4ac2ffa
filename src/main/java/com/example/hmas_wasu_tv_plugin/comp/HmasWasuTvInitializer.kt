/*
 * Prepares the module at app startup: preInitialize registers a new instance with
 * InitializerRegistry and sets up LoadSir's global status pages, dependencies makes it wait for
 * ConfigCenterInitializer, and initializeInternal excludes a fixed list of activities from
 * AutoSize scaling. The two flag overrides let it run without user privacy consent and in every
 * process, not only the main one.
 */
package com.example.hmas_wasu_tv_plugin.comp

import android.content.Context
import androidx.startup.Initializer
import com.zenbefen.android.lib_architecture.startup.ConfigCenterInitializer
import com.zenbefen.android.lib_base.base.BaseInitializer
import me.jessyan.autosize.AutoSizeConfig
import app.init.InitializerRegistry
import com.kingja.loadsir.callback.EmptyDataCallback
import com.kingja.loadsir.callback.EmptyNetCallback
import com.kingja.loadsir.callback.EmptySearchCallback
import com.kingja.loadsir.callback.LoadingCallback
import com.kingja.loadsir.core.LoadSir

class HmasWasuTvInitializer : BaseInitializer() {

    val TAG = "HmasWasuTv"

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        // A new HmasWasuTvInitializer is registered here, not this instance.
        InitializerRegistry.registerInitializer(HmasWasuTvInitializer())
        // 视频模块的状态页（加载中、无数据、无网络、无搜索结果），在启动时登记一次
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyDataCallback())
            .addCallback(EmptyNetCallback())
            .addCallback(EmptySearchCallback())
            .commit()
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>?>> {
        // Only ConfigCenterInitializer must finish before this one starts.
        return mutableListOf(ConfigCenterInitializer::class.java)
    }

    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)

        // 以下页面关闭 AutoSize 适配
        try {
            val activitys = arrayOf(
                "com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity",
                "com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity",
                "com.zenbefen.android.mod_home.activity.HomeActivity",
                "com.zenbefen.android.mod_home.activity.MultiLangHomeActivity",
                "com.zenbefen.android.comp_webview.WebActivity",
                "com.zenbefen.android.comp_scan.HogeScanRecordsActivity",
                "com.zenbefen.android.comp_scan.HogeCaptureActivity",
                "com.zenbefen.android.comp_webview.OldWebActivity",
                "com.zenbefen.android.comp_geyan.GeyanLoginActivity",
                "com.yalantis.ucrop.UCropActivity",
                "com.zenbefen.android.mod_tim.TimProxyActivity"
            )
            // Each name is resolved with Class.forName, so the activities are listed without
            // compile-time imports; a name that cannot be loaded throws ClassNotFoundException.
            for (activity in activitys) {
                AutoSizeConfig.getInstance().getExternalAdaptManager()
                    .addCancelAdaptOfActivity(Class.forName(activity))
            }
        } catch (ignore: Exception) {

        }

    }

    override fun needUserPrivacy(): Boolean {
        return false
    }

    override fun onlyInitializeInMainProcess(): Boolean {
        return false
    }
}
