package app.channel

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ChannelPlugin: FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel

    override fun onMethodCall(call: MethodCall, result: Result) {
        // These method strings must match the Dart invokeMethod names. Unknown names get
        // notImplemented.
        when(call.method){
            "getPlatformVersion" -> {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            }
            "pushVideoPageWithParam" -> {
                MethodCallHandlers.pushVideoPage(call,result)
            }
            "sendWasuTVNewMovieDataToFlutter" -> {
                MethodCallHandlers.sendMovieData(call,result)
            }
            "sendWasuTVNewSeriesDataToFlutter" -> {
                MethodCallHandlers.sendSeriesData(call,result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This name must match the MethodChannel name used on the Dart side, or no calls arrive.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hmas_wasu_tv_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops calls reaching this instance after the engine detaches.
        channel.setMethodCallHandler(null)
    }
}
