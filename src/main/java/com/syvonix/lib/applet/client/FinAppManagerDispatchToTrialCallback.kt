/*
 * Failure handler for the trial dispatch path. It builds an Error, tells the manager the load
 * failed for the current app id, and opens the applet type info screen with that error.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.main.startFinAppletTypeInfoActivity
import com.syvonix.lib.applet.model.Error

internal class FinAppManagerDispatchToTrialCallback(
    private val parent: DispatchToTrialAction
) : (Int, String, String, Boolean) -> Unit {
    override fun invoke(errorCode: Int, title: String, message: String, showMsg: Boolean) {
        // When showMsg is false, the Error gets an empty message but keeps its code and title.
        val error = if (showMsg) {
            Error(errorCode, title, message)
        } else {
            Error(errorCode, title, "")
        }
        // appIdRef.element is read at failure time, so any change made to the reference after
        // construction is reflected.
        parent.manager.onAppletLoadFail(parent.appIdRef.element, errorCode, error.message)
        parent.context.startFinAppletTypeInfoActivity(
            parent.appIdRef.element,
            error
        )
    }
}
