/*
 * Adapts a success lambda to the AIDL callback stub by passing each string result straight to it.
 */
package com.zenbefen.android.mod_flutter

import com.zenbefen.android.lib_architecture.framework.HooAidlCallback

/**
 *  native 调用 flutter 接口方法回调
 */
class CallFlutterCallback(private val success: (Any?) -> Unit) : HooAidlCallback.Stub() {

    override fun callback(result: String) {
        success(result)
    }

}
