/*
 * Runs single-update location requests for a Host and tracks them so they can be torn down
 * together. startLocation builds a client through LocationUtils with the host's activity, wraps
 * the caller's callback, records the client and starts it. The wrapper drops the client from the
 * list when it finishes and, for an AppHost, reports location use starting and ending under this
 * manager's id. stopAllLocations destroys every tracked client, empties the list and ends the
 * AppHost usage.
 */
package com.syvonix.mop.plugins.maps.location.manager

import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.mop.plugins.maps.location.LocationUtils

internal class HostLocationManager(private val host: Host) {

    private val locationClients: MutableList<ILocationClient> by lazy { arrayListOf<ILocationClient>() }

    /**
     * One id per manager, shared by all of its requests in notifyUsingLocation and cancelUsing.
     */
    private val instanceId = hashCode()

    fun startLocation(highAccuracy: Boolean, coordType: CoordType, callback: LocationCallback) {
        // Declared before it is assigned so that the wrapper callback can refer to its own client
        // when removing it.
        var client: ILocationClient? = null
        client = LocationUtils.createLocationClient(host.activity, true, false, highAccuracy, coordType,
            object : LocationCallback {
                override fun onStartLocation() {
                    callback.onStartLocation()
                    if (host is AppHost) {
                        host.notifyUsingLocation(instanceId)
                    }
                }

                // A finished request, failed or successful, leaves the list before the caller is
                // told, so stopAllLocations will not destroy it.
                override fun onFailure(message: String?) {
                    locationClients.remove(client)
                    callback.onFailure(message)
                    if (host is AppHost) {
                        host.cancelUsing(instanceId)
                    }
                }

                override fun onLocationResult(location: com.syvonix.lib.applet.sdk.location.model.Location) {
                    locationClients.remove(client)
                    callback.onLocationResult(location)
                    if (host is AppHost) {
                        host.cancelUsing(instanceId)
                    }
                }
            })
        // The client is tracked before it starts, so a result delivered during startLocation finds
        // it in the list.
        locationClients.add(client!!)
        client!!.startLocation()
    }

    fun stopAllLocations() {
        // Every client still waiting is destroyed, and then the list is emptied.
        locationClients.forEach {
            it.destroy()
        }
        locationClients.clear()
        if (host is AppHost) {
            host.cancelUsing(instanceId)
        }
    }

}
