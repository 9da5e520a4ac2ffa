/*
 * Contract a location page implements so that the activity can hand it its layout, creation, map
 * setup, back presses, resume and destroy.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.os.Bundle
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController

/** What LocationActivity hands its page: the choose page or the open (show a place) page. */
interface LocationLifecycle {

    fun getLayoutId(): Int

    fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?)

    /** The map fragment's view exists: the page sets it up. */
    fun bindMapFragment(mapFragment: MapController<*>)

    /** True when the page took the back press itself. */
    fun onBackPressed(): Boolean

    fun onResume()

    fun onDestroy()
}
