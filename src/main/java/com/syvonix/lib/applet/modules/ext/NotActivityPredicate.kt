/*
 * Answers whether the captured context is not an Activity, which is what startBy uses to decide on
 * NEW_TASK.
 */
package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.content.Context

//是否不是activity
class NotActivityPredicate(private val context: Context) : () -> Boolean {
    override fun invoke(): Boolean {
        return context !is Activity
    }
}
