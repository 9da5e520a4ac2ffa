/*
 * After the base class's initializeInternal step, calls GetuiInitUtil.init with the given context
 * and wraps that call in start and end log lines.
 */
package com.zenbefen.android.comp_getuipush

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseInitializer
import app.push.GetuiInitUtil
import app.log.Logger2

class GetuiInitializerAfterPrivacy : BaseInitializer() {
    override fun initializeInternal(context: Context) {
        super.initializeInternal(context)
        Logger2.instance.log("个推初始化 --- start ---")
        GetuiInitUtil.init(context)
        Logger2.instance.log("个推初始化 --- end ---")
    }
}
