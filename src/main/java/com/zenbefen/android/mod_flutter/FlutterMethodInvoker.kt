/*
 * Sends native calls to Flutter, with a flag choosing the route. When the flag is set, which is
 * the default, callFlutter posts a task that runs invokeFlutterMethod on the UI thread through
 * FlutterChannel. When it is cleared, the call goes on the caller's thread through the interface
 * set by attachAidl, with the lambda wrapped in CallFlutterCallback. If no interface is attached,
 * nothing is sent and success is never called.
 */
package com.zenbefen.android.mod_flutter

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import com.idlefish.flutterboost.FlutterBoost
import app.log.Logger2

/**
 * Flutter 方法调用器
 */
class FlutterMethodInvoker : FlutterMethodCaller {

    /**
     * Null until attachAidl runs, and read only when callOnUiThread is false.
     */
    var aidlInterface: HooAidlInterface? = null
    val tag = "FlutterMethodInvoker"
    private var callOnUiThread = true

    override fun callFlutter(method: String, params: String, success: (Any?) -> Unit) {
        if (callOnUiThread) {
            //在主线程通信
            val action = Runnable {
                // Runs on the current activity's UI thread, or the main looper when there is none.
                invokeFlutterMethod(method, params, this, success)
            }
            val activity = FlutterBoost.getInstance().getCurrentActivity()
            if (activity != null) {
                activity.runOnUiThread(action)
            } else {
                // Posting through the main looper always runs the task later, whereas
                // runOnUiThread runs it at once when the caller is already on the UI thread.
                Handler(Looper.getMainLooper()).post(action)
            }
        } else {
            //在当前线程通信
            aidlInterface?.callFlutter(method, params, CallFlutterCallback(success))
        }
    }

    override fun setCallOnUiThread(callOnUiThread: Boolean) {
        this.callOnUiThread = callOnUiThread
    }

    override fun attachAidl(iAidl: HooAidlInterface?) {
        aidlInterface = iAidl
    }

    companion object {

        //调用 Flutter
        internal fun invokeFlutterMethod(method: String,
                                         params: String,
                                         invoker: FlutterMethodInvoker,
                                         success: (Any?) -> Unit) {
            FlutterChannel.nativeInvokeFlutter.invokeMethod(method, params, object : MethodChannel.Result {

                override fun success(result: Any?) {
                    Logger2.log(invoker.tag, "method $method,  success: $result")
                    success.invoke(result)
                }

                // Errors and notImplemented are only logged, so the success lambda never runs and
                // the caller gets no reply in these cases.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    Logger2.log(invoker.tag, "method $method, errorCode：$errorCode, errorMessage: $errorMessage, errorDetails: $errorDetails")
                }

                override fun notImplemented() {
                    Logger2.log(invoker.tag, "method $method, 方法未实现")
                }
            })
        }
    }
}
