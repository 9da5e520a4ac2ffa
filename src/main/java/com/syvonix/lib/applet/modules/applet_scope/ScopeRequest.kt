/*
 * Collects the scope beans one API call needs, in the order they are added; the list keeps
 * duplicates, so a scope added twice appears twice.
 */
package com.syvonix.lib.applet.modules.applet_scope

import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/**
 * The scopes one API call asks for; alwaysRequest asks again even when the user has answered before.
 */
class ScopeRequest {

    val requestScopeList: MutableList<AppletScopeBean> = mutableListOf()

    var alwaysRequest: Boolean = false

    fun addScope(scope: String) {
        // Wraps the name in a fresh UNSET bean; the saved choice is not read here.
        addScope(AppletScopeBean.getBean(scope))
    }

    fun addScope(scope: AppletScopeBean) {
        requestScopeList.add(scope)
    }

    companion object {
        /** The scopes the APIs ask on every call (user info, phone number). */
        val defaultAlwaysRequestScopeNames = listOf("scope.userInfo", "scope.getPhoneNumber")
    }
}
