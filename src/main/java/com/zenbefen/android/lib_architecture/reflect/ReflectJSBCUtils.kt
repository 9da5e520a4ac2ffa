/*
 * Calls static methods of a class found by name at runtime, so this module needs no compile-time
 * dependency on it. Each lookup and invoke runs inside a block given to SafeExecuteUtils.execute,
 * and invoke passes null as the receiver.
 */
package com.zenbefen.android.lib_architecture.reflect

import android.content.Context
import app.util.SafeExecuteUtils

object ReflectJSBCUtils {
    private const val reflectClassName = "com.zenbefen.android.comp_jsbcgovernment.JSBCGovernmentUtils"

    /**
     * 省事数字化认证方法
     */
    fun goAuthenticate() {
        SafeExecuteUtils.execute {
            val classObj = Class.forName(reflectClassName)
            val thiz = classObj.getDeclaredMethod("goAuthenticate")
            thiz.isAccessible = true
            thiz.invoke(null)
        }
    }

    /**
     * 省事小程序
     */
    fun goJSBCGovernment(context: Context, token: String, appUrl: String) {
        SafeExecuteUtils.execute {
            val classObj = Class.forName(reflectClassName)
            // The lookup matches only a method with exactly the parameter types Context, String
            // and String, in that order.
            val thiz = classObj.getDeclaredMethod("goJSBCGovernment", Context::class.java, String::class.java, String::class.java)
            thiz.isAccessible = true
            thiz.invoke(null, context, token, appUrl)
        }
    }
}
