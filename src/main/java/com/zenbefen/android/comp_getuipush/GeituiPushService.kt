/*
 * Subclasses the push SDK's PushService only to log its onCreate, onDestroy and onLowMemory calls
 * under the class's simple name, then hands each call to the superclass.
 */
package com.zenbefen.android.comp_getuipush

import com.igexin.sdk.PushService
import app.log.Logger2

class GeituiPushService : PushService() {

    val tag = GeituiPushService::class.java.simpleName

    override fun onCreate() {
        Logger2.instance.log(tag, "$tag call -> onCreate -------")
        super.onCreate()
    }

    override fun onDestroy() {
        Logger2.instance.log(tag, "onDestroy -------")
        super.onDestroy()
    }

    override fun onLowMemory() {
        Logger2.instance.log(tag, "onLowMemory -------")
        super.onLowMemory()
    }
}
