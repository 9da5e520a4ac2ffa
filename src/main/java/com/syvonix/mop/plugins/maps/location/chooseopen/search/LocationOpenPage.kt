/*
 * Displays one stored location read from the activity intent: it fills the name and address
 * labels, centres the map on the point and opens an external map chooser when the navigation icon
 * is tapped. All of this happens in bindMapFragment, so it runs only once a map fragment is bound.
 * Choosing a location does nothing here, and back presses always return false.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.location.chooseopen.amap.BaiduMapFragment
import com.syvonix.mop.plugins.maps.location.model.LocationInfo
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.map.navigation.showMapChooser

class LocationOpenPage(appId: String, sdk: String) : AbstractLocationController(appId, sdk) {

    /**
     * The extra is read once, on first access; the !! throws if the block yields null, for example
     * when "location_info" is missing.
     */
    private val locationInfo by lazy {
        withActivity {
            intent.getParcelableExtra<LocationInfo>("location_info")
        }!!
    }

    override fun bindMapFragment(mapFragment: MapController<*>) {
        super.bindMapFragment(mapFragment)
        val locationInfo = this.locationInfo
        withActivity {
            findViewById<FrameLayout>(R.id.mapLayout).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs on the first layout pass. A 200px bottom bar shifts the map up by 100px
                    // and passes 100 to setMapType. The listener then removes itself so this
                    // happens only once.
                    override fun onGlobalLayout() {
                        findViewById<FrameLayout>(R.id.mapLayout).translationY =
                            findViewById<LinearLayout>(R.id.bottomBar).height / -2f
                        findViewById<FrameLayout>(R.id.mapLayout).viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )
                        mapFragment.setMapType(findViewById<LinearLayout>(R.id.bottomBar).height / 2)
                    }
                })

            // A null or empty name falls back to a string resource, while an empty address hides
            // its label entirely.
            if (locationInfo.name.isNullOrEmpty()) {
                findViewById<TextView>(R.id.nameTv).setText(R.string.fin_mop_plugins_location2)
            } else {
                findViewById<TextView>(R.id.nameTv).text = locationInfo.name
            }
            if (locationInfo.address.isNullOrEmpty()) {
                findViewById<TextView>(R.id.addressTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.addressTv).text = locationInfo.address
            }
            mapFragment.moveTo(locationInfo.latitude, locationInfo.longitude)
            var coordType = "gcj02"
            try {
                // Only a Baidu fragment swaps in a configured coordinate type; every other map
                // keeps "gcj02".
                if (mapFragment is BaiduMapFragment) {
                    coordType = InitializerUtils.getCoordType(this)
                }
            } catch (e: NoClassDefFoundError) {
                // Map SDK classes missing; keep the default coordinate type
            }

            findViewById<ImageView>(R.id.navigationIv).setOnClickListener {
                // The navigation label falls back to the address, and becomes "" when both are
                // null.
                val name = if (locationInfo.name.isNullOrEmpty()) {
                    locationInfo.address
                } else {
                    locationInfo.name
                }

                // Longitude is passed before latitude here, the reverse of moveTo and moveCamera.
                showMapChooser(
                    this,
                    coordType,
                    locationInfo.longitude,
                    locationInfo.latitude,
                    name ?: ""
                )
            }

            // Uses a zoom of 16 when the intent gives no scale.
            mapFragment.moveCamera(
                locationInfo.latitude,
                locationInfo.longitude,
                locationInfo.scale ?: 16f
            )
        }
    }

    override fun onLocationSelected(location: LatLng) {}

    override fun onBackPressed(): Boolean = false

    override fun getLayoutId(): Int =
        R.layout.fin_mop_plugins_activity_location_view

    override fun onResume() {
        super.onResume()
    }
}
