/*
 * Flutter engine plugin that links the native side to Dart. On attach it opens two method channels
 * and one event channel on the engine's messenger, registers three platform view types, stores the
 * channels on the FlutterChannel singleton and registers four actions whose results come back from
 * the Flutter side. All of the work happens on attach.
 */
package com.zenbefen.android.mod_flutter

import com.idlefish.flutterboost.FlutterBoost
import android.app.Activity
import com.zenbefen.android.mod_flutter.FlutterMethodCallHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import com.zenbefen.android.mod_flutter.platform.platformview.H5WebViewFactory
import com.zenbefen.android.mod_flutter.platform.platformview.NewsWebViewFactory
import com.zenbefen.android.mod_flutter.platform.platformview.VideoPlayerFactory
import app.router.HogeRouter
import app.invoker.InvokerRegistry

class HogeFlutterPlugin : FlutterPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        // Native code uses this channel to call Dart; no handler is set on it here, and it is only
        // stored in FlutterChannel.nativeInvokeFlutter below.
        val nativeInvokeFlutterMethodChannel = MethodChannel(
            binding.binaryMessenger,
            "flutter.io/native_invoke_method_channel"
        )
        val flutterInvokeNativeMethodChannel = MethodChannel(
            binding.binaryMessenger,
            "flutter.io/native_channel_method"
        )
        // 增加来自Flutter原生的调用层
        flutterInvokeNativeMethodChannel.setMethodCallHandler(FlutterMethodCallHandler())

        // 设置EventChannel对象
        val eventChannel = EventChannel(
            binding.binaryMessenger,
            "flutter.io/native_event_channel_method"
        )
        // The handler comes from FlutterChannel, so native code pushes events through that shared
        // manager once Dart starts listening.
        eventChannel.setStreamHandler(FlutterChannel.eventStreamHandlerManager)

        //  注册原生新闻H5工厂
        binding
            .platformViewRegistry
            .registerViewFactory(
                "hmas_native_news_webview",
                NewsWebViewFactory(binding.binaryMessenger) {
                    // This runs when the news view hands over a link. The activity is looked up at
                    // that moment rather than at registration, so the route opens on whatever
                    // screen FlutterBoost reports as current.
                    val currentActivity: Activity =
                        FlutterBoost.instance().currentActivity()
                    HogeRouter.open(it, currentActivity)
                }
            )
        // 注册点播视频播放器工厂
        binding.platformViewRegistry.registerViewFactory(
            "hmas_native_video_player",
            VideoPlayerFactory(binding.binaryMessenger)
        )
        //注册普通H5工厂
        binding.platformViewRegistry.registerViewFactory(
            "hmas_native_h5_webview",
            H5WebViewFactory(binding.binaryMessenger) {
                // 收到的链接不做处理
            }
        )


        // 给单例对象赋值
        FlutterChannel.flutterInvokeNative = flutterInvokeNativeMethodChannel
        // These are plain assignments, so a later attach to another engine replaces the channels
        // stored here.
        FlutterChannel.nativeInvokeFlutter = nativeInvokeFlutterMethodChannel
        // 点赞、收藏由 Flutter 侧完成并回传结果
        val flutterInvoker = FlutterMethodInvoker()
        // Each action name maps to a callback that forwards the name, its arguments and the
        // success callback to one shared FlutterMethodInvoker, and the result is expected back
        // through success from the Dart side.
        listOf("hmasLikes", "hmasCancelLikes", "hmasCollect", "hmasCancelCollect").forEach { name ->
            InvokerRegistry.register(name) { arguments, success -> flutterInvoker.callFlutter(name, arguments, success) }
        }
        // 原生发射事件
        FlutterChannel.eventChannel = eventChannel
    }


    /**
     * Nothing is undone here, so the channels and registrations made on attach stay in place after
     * detach.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

}
