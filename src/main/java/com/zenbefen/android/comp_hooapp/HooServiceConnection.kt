/*
 * Gives the HooService binder to InvokerRegistry and HooAppFunctionUtil when the bind started by
 * HooAppInitializer connects, and sets both back to null when it drops.
 */
package com.zenbefen.android.comp_hooapp

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import app.invoker.InvokerRegistry

class HooServiceConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        InvokerRegistry.setAidlService(HooAidlInterface.Stub.asInterface(service))
        HooAppFunctionUtil.setAidlService(HooAidlInterface.Stub.asInterface(service))
    }

    /**
     * Android calls this when the service's process goes away; the binding remains, so
     * onServiceConnected can run again after the service restarts.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        InvokerRegistry.setAidlService(null)
        HooAppFunctionUtil.setAidlService(null)
    }
}
