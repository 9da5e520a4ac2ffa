/*
 * Wraps an AIDL callback as a function that sends it the result as text, with a null result sent
 * as "null".
 */
package com.zenbefen.android.lib_architecture.framework

class CallFlutterCallback(private val callback: HooAidlCallback) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
       callback.callback(result.toString())
    }
}
