/*
 * Small view helpers; here, a view's parent taken as a ViewGroup.
 */
package com.syvonix.lib.applet.utils

import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /** The view's parent when it is a ViewGroup, else null. */
    @JvmStatic
    fun findParent(view: View): ViewGroup? = view.parent as? ViewGroup
}
