/*
 * A base type for third-party platforms identified by brand. Subclasses must implement openPage
 * and share. The configure, authCallback and login members default to doing nothing or returning
 * null.
 */
package app.share

import android.app.Activity
import android.content.Context
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest
import com.zenbefen.android.lib_architecture.model.ShareModel
import app.auth.AuthCallback

/**
 * 第三方平台（分享、登录）的基类
 */
abstract class SocialPlatform(val brand: String) {

    open fun configure(params: Map<String, String>) {

    }

    /**
     * Returns null unless a subclass overrides this getter to supply its callback.
     */
    open val authCallback: AuthCallback?
        get() = null

    abstract fun openPage(context: Context, params: Map<String, String>)

    abstract fun share(activity: Activity, shareModel: ShareModel)

    /**
     * The empty default lets platforms without login accept the call and do nothing.
     */
    open fun login(activity: Activity, loginRequest: AccountLoginRequest) {
    }
}
