/*
 * Implementations take a method name and a parameter string, and pass the Flutter result, which
 * may be null, to success.
 */
package com.zenbefen.android.mod_flutter

import com.zenbefen.android.lib_architecture.framework.HooAidlInterface

/**
 * Calls a Flutter method from native code, on the main thread through the channel or over the
 * AIDL interface of the Hoo service.
 */
interface FlutterMethodCaller {
    fun callFlutter(method: String, params: String, success: (Any?) -> Unit)
    fun setCallOnUiThread(callOnUiThread: Boolean)
    fun attachAidl(iAidl: HooAidlInterface?)
}
