/*
 * Performs start-up wiring in a fixed order. It initializes and refreshes location, restores
 * accounts, and registers the payment channels and the unify service, then calls
 * ServiceInitializer.init last. If getLocation() returns null, both location calls are skipped.
 */
package app.router

import android.content.Context
import com.zenbefen.android.lib_architecture.location.LocationManager
import app.service.ServiceInitializer
import app.pay.AlipayChannel
import app.pay.PayManager
import app.pay.UnifyPayService
import app.pay.WeChatPayChannel
import com.zenbefen.android.lib_architecture.account.AccountManager

object AppInitializer {
    fun init(context: Context) {
        LocationManager.getLocation()?.initialize()
        LocationManager.getLocation()?.updateLocationInfo({}, {})
        AccountManager.restoreAll(context)
        PayManager.register("WeChatPay", WeChatPayChannel(context))
        PayManager.register("alipay", AlipayChannel())
        ServiceInitializer.registerService("unify", UnifyPayService())
        ServiceInitializer.init(context)
    }

}
