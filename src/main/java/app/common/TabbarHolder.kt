/*
 * Keeps the selected tab bar configuration in one static field and switches it between the
 * configured default and its named alternatives. resolveTabbar fills the field lazily from the
 * main config, preferring the style saved in preferences. changeAppStyle replaces it with a style
 * picked at runtime, posts on the "changeAppStyle" channel and navigates to "/home/default". Both
 * methods read the default from ConfigCenter and stop early when no tabbar is configured.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.event.EventBus
import app.storage.PreferenceReader
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Tabbar

/**
 * Description: 用于存储在外部保存tabbar和外部途径接收到改变tabbar的消息
 */
class TabbarHolder {

    companion object helper {

        private var tabbar: Tabbar? = null

        /**
         * 在设置切换配色方案刷新
         */
        fun changeAppStyle(context: Context, style: String, isRestartPage: Boolean) {
            if (TextUtils.isEmpty(style)) return

            val appConfig = ConfigCenter.getMainJsonModel()
            val defaultTabbar = appConfig?.tabbar ?: return

            // A style equal to the default's sign selects the default, and an entry under that
            // style in others then overrides it. A style matching neither leaves the current
            // tabbar as it was, but the event and navigation below still run.
            if (style == defaultTabbar.sign) {
                setTabbar(defaultTabbar)
            }

            if (defaultTabbar.others.isNotEmpty()) {
                defaultTabbar.others[style]?.let(this::setTabbar)
            }
            // Sends isRestartPage to listeners of this channel before navigating.
            EventBus.channel("changeAppStyle").postValue(isRestartPage)
            getTabbar()?.sign

            ARouter.getInstance()
                .build("/home/default")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) // 目标页已在栈顶时复用该页面
                .withTransition(R.anim.no_anim, R.anim.no_anim) //无过渡动画
                .navigation(context)
        }

        fun resolveTabbar(): Tabbar? {
            // Resolution happens only while nothing is cached. Once set, including by
            // changeAppStyle, later calls return the cached value without rereading preferences.
            if (getTabbar() == null) {
                val appConfig = ConfigCenter.getMainJsonModel()
                val defaultTabbar = appConfig?.tabbar ?: return null

                if (defaultTabbar.others.isEmpty()) {
                    setTabbar(defaultTabbar)
                } else {
                    val savedStyle = getSavedAppStyle()
                    val targetTabbar = if (TextUtils.isEmpty(savedStyle)) {
                        defaultTabbar
                    } else {
                        // A saved style with no entry in others falls back to the default. For
                        // example, "dark" with no "dark" key yields the default tabbar.
                        defaultTabbar.others[savedStyle] ?: defaultTabbar
                    }
                    setTabbar(targetTabbar)
                }
            }
            return getTabbar()
        }

        /**
         * resolveTabbar treats an empty value read here as no saved style.
         */
        fun getSavedAppStyle(): String {
            return PreferenceReader.getString("flutter.hmas_savedCurrentAppStyle")
        }

        fun getTabbar(): Tabbar? = tabbar

        fun setTabbar(value: Tabbar?) {
            tabbar = value
        }
    }
}
