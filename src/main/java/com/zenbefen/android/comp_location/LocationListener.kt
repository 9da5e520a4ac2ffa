/*
 * Delivers one Baidu location result per request. It stops the client, passes the result to the
 * callback that LocationImpl.updateLocationInfo installed, then resets the callback to a no-op.
 */
package com.zenbefen.android.comp_location

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import app.log.Logger2

class LocationListener : BDAbstractLocationListener() {

    var onSuccess: (location: BDLocation) -> Unit = {}

    override fun onReceiveLocation(bdLocation: BDLocation) {
        val client = LocationImpl.locationClient
        // The client is stopped before the callback runs, which ends the periodic scans; the next
        // request has to call start again.
        if (client != null) {
            client.stop()
        }

        onSuccess(bdLocation)
        // Resetting the callback means a later result arriving before the next updateLocationInfo
        // call reaches no caller.
        onSuccess = {}
        Logger2.v("更新当前当前位置信息: $bdLocation")

    }
}
