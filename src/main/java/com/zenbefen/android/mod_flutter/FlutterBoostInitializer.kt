/*
 * Startup step that configures FlutterBoost once, during pre-initialization. The route delegate
 * receives the transparent container first and the normal one second. The two overrides make the
 * step run in every process and before the user has accepted privacy terms.
 */
package com.zenbefen.android.mod_flutter

import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.FlutterBoost
import com.zenbefen.android.lib_base.base.BaseInitializer
import com.zenbefen.android.mod_flutter.activity.HogeFlutterActivity
import com.zenbefen.android.mod_flutter.activity.HogeFlutterTransparentActivity

/**
 * Sets up FlutterBoost at start: its engine (whose plugins open the Flutter channels), the route
 * delegate that opens Flutter pages in HogeFlutterActivity or, for floating pages,
 * HogeFlutterTransparentActivity, and the activity tracking the app reads as the current activity.
 */
class FlutterBoostInitializer : BaseInitializer() {

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        // The application context is cast to Application because setup takes one, and using it
        // keeps no activity alive.
        FlutterBoost.instance().setup(
            context.applicationContext as Application,
            FlutterBoostRouteDelegateImpl(
                HogeFlutterTransparentActivity::class.java,
                HogeFlutterActivity::class.java
            ),
            null
        )
    }

    override fun needUserPrivacy(): Boolean = false

    override fun onlyInitializeInMainProcess(): Boolean = false
}
