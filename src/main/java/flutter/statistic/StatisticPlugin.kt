/*
 * Connects a Flutter method channel to a native statistics tracker. When attached to an engine, it
 * registers itself on the "hmas_wuhu_statistic" channel. Each incoming call is matched by name:
 * event calls go to the tracker, and the platform-version query is answered directly. Detaching
 * from the engine unregisters the handler.
 */
package flutter.statistic

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import com.example.hmas_wuhu_statistic.comp.HmasWuhuStatisticTrackerUtil as EventTracker

class StatisticPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    private val tag: String = "hmas_WuHu_statistic"

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hmas_wuhu_statistic")
        channel.setMethodCallHandler(this)
    }

    /**
     * Names are matched exactly as written, so the Dart side must send these strings unchanged.
     * The ten event branches pass the method name, the call and the result to the tracker and send
     * no reply here, so answering the result is left to the tracker.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when(call.method) {
            "addForwoardEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addCollectEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addShareActionEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addCommentEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addThumbsUpEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addAccessSourceEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addLoginEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addFeedbackEvent" ->{
                EventTracker.onEvent(call.method,call,result)
            }
            "addTagUploadEvent" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "addAppBackground" -> {
                EventTracker.onEvent(call.method,call,result)
            }
            "getPlatformVersion" -> {
                // Example: a device on release 14 gets "Android 14".
                result.success("Android " + Build.VERSION.RELEASE)
            }
            else -> {
                // Unknown names get notImplemented, which the Dart caller sees as a
                // MissingPluginException.
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
