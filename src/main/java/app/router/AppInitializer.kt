package app.router

import android.content.Context
import com.zenbefen.android.lib_architecture.location.LocationManager
import app.service.ServiceInitializer
import com.zenbefen.android.lib_architecture.account.AccountManager

object AppInitializer {
    fun init(context: Context) {
        // Location is initialized before it is requested. Both calls are skipped when no location
        // instance is available.
        LocationManager.getLocation()?.initialize()
        LocationManager.getLocation()?.updateLocationInfo({}, {})
        AccountManager.restoreAll(context)
        ServiceInitializer.init(context)
    }

}
