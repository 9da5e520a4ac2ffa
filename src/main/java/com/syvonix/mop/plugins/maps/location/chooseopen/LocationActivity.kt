/*
 * Hosts a map screen with two modes. A boolean intent extra picks between a controller for
 * choosing a place and one for viewing a given place. The "sdk" extra picks which map fragment
 * goes into the controller's layout. The controller is created first in onCreate and is handed the
 * fragment only later, through bindMapFragment, once the map calls back. The companion builds the
 * intents for each mode.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.OrientationUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.amap.BaiduMapFragment
import com.syvonix.mop.plugins.maps.location.chooseopen.amap.LocationAMapFragment
import com.syvonix.mop.plugins.maps.location.chooseopen.amap.MapFactory
import com.syvonix.mop.plugins.maps.location.chooseopen.search.ChooseController
import com.syvonix.mop.plugins.maps.location.chooseopen.search.LocationLifecycle
import com.syvonix.mop.plugins.maps.location.chooseopen.search.LocationOpenPage
import com.syvonix.mop.plugins.maps.location.model.LocationInfo

class LocationActivity : BaseActivity() {

    /**
     * When the extra is absent this is false, so the intent opens the viewing page.
     */
    internal val isSelectMode: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_SELECT_MODE, false)
    }
    /**
     * Built on first use and never rebuilt. The !! throws NullPointerException if no app id can be
     * read, and a missing sdk becomes "", so the controllers always get a non-null string.
     */
    private val controller: LocationLifecycle by lazy {
        val appId: String = intent.getAppId()!!
        val sdk = sdk ?: ""
        if (isSelectMode) {
            ChooseController(appId, sdk)
        } else {
            LocationOpenPage(appId, sdk)
        }
    }

    /**
     * Null when the extra is absent, which gives the dark status bar and the MapFactory fallback.
     */
    private val sdk: String? by lazy {
        intent.getStringExtra(EXTRA_SDK)
    }

    override fun initStatusBarStyle(): StatusBarStyle {
        return if (sdk == "amap") {
            StatusBarStyle.TRANSPARENT_FRONT_AUTO
        } else {
            StatusBarStyle.TRANSPARENT_FRONT_DARK
        }
    }

    override fun onBackPressed() {
        // The controller handles the back press first; returning true means it used the press, so
        // the activity is not closed.
        if (controller.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mapFragment: MapController<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeModeUtil.configActivityDarkMode(this, FinAppEnv.finAppConfig.uiConfig)
        super.onCreate(savedInstanceState)
        OrientationUtil.configOrientation(this)
        // The layout comes from the controller, so it must contain R.id.mapLayout, or the fragment
        // replace below fails.
        setContentView(controller.getLayoutId())
        // This runs before the map fragment exists, so the controller cannot reach the map until
        // bindMapFragment is called.
        controller.onCreate(this, savedInstanceState)
        // Computed only for the debug log.
        val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        FLog.d("LocationActivity", "onCreate isNightMode=$isNightMode")
        // Only the exact strings "amap" and "baidu" pick a specific fragment; any other value,
        // including null, goes to MapFactory.
        mapFragment = when (sdk) {
            "amap" -> LocationAMapFragment.create(this)
            "baidu" -> BaiduMapFragment.create(this)
            else -> MapFactory.create(this)
        }
        // The cast needs every MapController implementation to be a Fragment, or it throws
        // ClassCastException. commitNow attaches the fragment before onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mapLayout, mapFragment as Fragment)
            .commitNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        controller.onResume()
    }

    companion object {

        private const val EXTRA_APP_ID = "EXTRA_APP_ID"
        private const val EXTRA_SELECT_MODE = "is_select_mode"
        private const val EXTRA_SDK = "sdk"
        private const val EXTRA_LOCATION_INFO = "location_info"

        /**
         * Latitude and longitude are added under plain keys only when non-null, so readers must
         * handle their absence.
         */
        fun createSelectIntent(context: Context, appId: String, sdk: String, latitude: Double?, longitude: Double?): Intent {
            val intent = Intent(
                context,
                LocationActivity::class.java
            )
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_SDK, sdk)
                .putExtra(EXTRA_SELECT_MODE, true)
            if (latitude != null) {
                intent.putExtra("latitude", latitude)
            }
            if (longitude != null) {
                intent.putExtra("longitude", longitude)
            }
            return intent
        }


        fun createLocationIntent(
            context: Context,
            appId: String,
            sdk: String,
            latitude: Double,
            longitude: Double,
            scale: Double,
            name: String,
            address: String
        ): Intent {
            // The scale is narrowed to Float here.
            val locationInfo = LocationInfo(latitude, longitude, scale.toFloat(), name, address)
            return Intent(
                context,
                LocationActivity::class.java
            )
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_SDK, sdk)
                .putExtra(EXTRA_SELECT_MODE, false)
                .putExtra(EXTRA_LOCATION_INFO, locationInfo)
        }
    }

    /**
     * Reached through MapController.initMapView. It passes the fragment stored in onCreate, so it
     * must not run before onCreate has assigned it.
     */
    internal fun bindMapFragment() {
        controller.bindMapFragment(mapFragment)
    }

}
