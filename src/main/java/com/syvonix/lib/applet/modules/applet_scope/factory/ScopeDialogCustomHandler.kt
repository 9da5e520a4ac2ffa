/*
 * Lets integrators customize a scope dialog by subclassing. The hooks can supply a custom view or
 * hide the title, buttons or location option, and by default they change nothing. The dialog code
 * sets allowInvoker and denyInvoker, and the subclass later calls allow or deny to report the
 * user's choice. getInstance creates a subclass by reflection from its class name.
 */
package com.syvonix.lib.applet.modules.applet_scope.factory

import android.content.Context
import android.view.View

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.log.FLog

open class ScopeDialogCustomHandler {

    /**
     * Set internally by the dialog code, not by subclasses; it receives the optional status passed
     * to allow.
     */
    internal lateinit var allowInvoker: (AppletScopeBean.Status?) -> Unit

    internal lateinit var denyInvoker: () -> Unit

    open fun onCustomView(context: Context, finAppInfo: FinAppInfo, scope: AppletScopeBean): View? {
        return null
    }

    open fun isHideTitleAndDescription(context: Context, finAppInfo: FinAppInfo, scope: AppletScopeBean): Boolean {
        return false
    }

    open fun isHideButton(context: Context, finAppInfo: FinAppInfo, scope: AppletScopeBean): Boolean {
        return false
    }

    /**
     *  是否隐藏位置信息的选定项
     */
    open fun isHideLocationScopeOption(context: Context, finAppInfo: FinAppInfo, scope: AppletScopeBean): Boolean {
        return false
    }

    @JvmOverloads
    fun allow(status: AppletScopeBean.Status? = null) {
        // If allow is called before the invoker is wired, it is a silent no-op instead of an
        // UninitializedPropertyAccessException.
        if (::allowInvoker.isInitialized) {
            allowInvoker.invoke(status)
        }
    }

    fun deny() {
        if (::denyInvoker.isInitialized) {
            denyInvoker.invoke()
        }
    }

    companion object {

        private const val TAG = "ScopeDialogCustomHandler"

        @JvmStatic
        fun getInstance(className: String?): ScopeDialogCustomHandler? {
            return try {
                // A null or empty name yields null without trying reflection.
                if (className.isNullOrEmpty()) {
                    null
                } else {
                    // The class needs a public no-argument constructor. If it is missing, if the
                    // class is not found, or if the class is not a ScopeDialogCustomHandler, the
                    // exception is caught, logged, and null is returned.
                    Class.forName(className).newInstance() as ScopeDialogCustomHandler
                }
            } catch (e: Exception) {
                FLog.e(TAG, "class $className error")
                null
            }
        }

    }
}
