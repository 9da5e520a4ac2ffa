/*
 * Groups requested scope names into ask-once and always-ask lists.
 */
package com.syvonix.lib.applet.modules.applet_scope.chain.node

internal data class PrivacyRequestScopeStatus(
    val requestOnceScopeNames: List<String>,
    val alwaysRequestScopeNames: List<String>
)
