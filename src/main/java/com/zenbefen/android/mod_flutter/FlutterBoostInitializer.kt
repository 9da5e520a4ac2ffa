package com.zenbefen.android.mod_flutter

import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.FlutterBoost
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity
import com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity
import io.flutter.plugin.common.MethodChannel

/**
 * Sets up FlutterBoost at start: its engine (whose plugins open the Flutter channels), the route
 * delegate that opens Flutter pages in HogeFlutterActivity or, for floating pages,
 * HogeFlutterTransparentActivity, and the activity tracking the app reads as the current activity.
 * When the engine starts, Flutter's calls to native ("flutter.io/native_channel_method") are
 * answered by FlutterMethodCallHandler, as HogeFlutterPlugin sets up; that plugin stays parked
 * (its video player view does not compile yet), so the start hook attaches the handler.
 */
class FlutterBoostInitializer : BaseInitializer() {

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        FlutterBoost.instance().setup(
            context.applicationContext as Application,
            FlutterBoostRouteDelegateImpl(
                HogeFlutterTransparentActivity::class.java,
                HogeFlutterActivity::class.java
            ),
            FlutterBoost.Callback { engine ->
                val flutterInvokeNative = MethodChannel(engine.dartExecutor, "flutter.io/native_channel_method")
                flutterInvokeNative.setMethodCallHandler(FlutterMethodCallHandler())
                FlutterChannel.flutterInvokeNative = flutterInvokeNative
            }
        )
    }

    override fun needUserPrivacy(): Boolean = false

    override fun onlyInitializeInMainProcess(): Boolean = false
}
