/*
 * Default hook whose addToDesktop does nothing; subclasses named in the config supply their own
 * desktop-shortcut behaviour.
 */
package com.syvonix.lib.applet.modules.shortcut

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * 添加到桌面处理类
 *
 */
open class ShortcutHandler {

    open fun addToDesktop(context: Context, appInfo: FinAppInfo, appletCurrentPath: String) {
        // do nothing
    }

}
