/*
 * Shows a permission-scope dialog for the current applet and, once the user closes it, saves the
 * chosen scopes through AppletScopeManager. The applet id is resolved lazily on first use, and the
 * home activity and scope manager are both derived from that id, so they stay fixed for the
 * lifetime of the instance. checkScope has to run before dismiss, because dismiss only acts while
 * the dialog that checkScope created is showing.
 */
package com.syvonix.lib.applet.api

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeCustomDialog
import com.syvonix.lib.applet.modules.log.FLog

abstract class ScopeApi(context: Context) : BaseApi(context) {

    companion object {
        private const val TAG = "ScopeApi"
    }

    /**
     * The current applet id is read from the in-process API manager when running in the applet
     * process, and from the host-side manager otherwise.
     */
    private val appId: String by lazy {
        val appletId = if (FinAppClient.isFinAppProcess(context)) {
            FinAppProcessClient.appletProcessApiManager.currentAppletId
        } else {
            FinAppClient.appletApiManager.currentAppletId
        }
        appletId ?: ""
    }
    private val activity by lazy {
        FinAppEnv.getAppletActivity(appId) as? FinAppHomeActivity
    }

    private var dialog: AppletScopeCustomDialog? = null

    private val scopeManager by lazy {
        AppletScopeManager(context, appId)
    }

    val finAppInfo: FinAppInfo? by lazy {
        FinAppEnv.finContext?.finAppInfo
    }

    fun checkScope(view: View) {
        val homeActivity = activity ?: run {
            FLog.w(TAG, "activity is null")
            return
        }
        // Any dialog still open from an earlier call is closed first, so at most one dialog is
        // held and shown at a time.
        dialog?.dismiss()
        dialog = AppletScopeCustomDialog(homeActivity.hostContext, view).also {
            it.show()
        }
    }

    /**
     * Each bean is saved in list order, except scopes listed in INTERNAL_SCOPE_LIST, and the
     * dialog is closed only after all updates. An empty list just closes the dialog.
     */
    fun dismiss(list: List<AppletScopeBean>) {
        if (dialog?.isShowing != true) {
            FLog.w(TAG, "dismiss when dialog is not showing")
            return
        }
        list.forEach {
            FLog.i(TAG, "update ${it.scope}, status: ${it.status}")
            if (AppletScopeBean.INTERNAL_SCOPE_LIST.contains(it.scope)) { //内部逻辑处理的权限，不支持更新
                return@forEach
            }
            scopeManager.updateAppletScope(it)
        }
        dialog?.dismiss()
    }

}
