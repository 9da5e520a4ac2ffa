package com.syvonix.lib.applet.modules.feedback

import android.os.Bundle
import com.syvonix.lib.applet.modules.base.BaseActivity

/**
 * Base of the feedback screens: keeps the open ones so a finished submission can close them all.
 */
open class BaseFeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openScreens.add(this)
    }

    override fun onDestroy() {
        openScreens.remove(this)
        super.onDestroy()
    }

    companion object {
        private val openScreens = mutableListOf<BaseFeedbackActivity>()

        @JvmStatic
        fun finishAll() {
            for (screen in openScreens.toList()) {
                if (!screen.isFinishing) {
                    screen.finish()
                }
            }
        }
    }
}
