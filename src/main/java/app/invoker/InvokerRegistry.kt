/*
 * Dispatches a named call either to a locally registered Invoker or, when direct calls are off, to
 * another process through the AIDL service. Both paths answer through success, with null when
 * there is no target to call. setDirectCallEnabled and setAidlService must be set before any call
 * meant for the other process; until the service is set, those calls answer null.
 */
package app.invoker

import app.log.Logger2
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface
import com.zenbefen.android.mod_flutter.CallFlutterCallback

/**
 * Named native functions other modules provide (e.g. the Flutter side's handlers); invoking a name
 * nobody registered answers null. In a process that runs no handlers (a HooApp's), direct calls are
 * turned off and each call goes to the main process's HooService through its AIDL interface.
 */
object InvokerRegistry {
    fun interface Invoker {
        fun invoke(arguments: String, success: (Any?) -> Unit)
    }

    private val invokers = HashMap<String, Invoker>()
    private var directCallEnabled = true
    private var aidlService: HooAidlInterface? = null

    @JvmStatic
    fun setDirectCallEnabled(enabled: Boolean) {
        directCallEnabled = enabled
    }

    @JvmStatic
    fun setAidlService(service: HooAidlInterface?) {
        aidlService = service
    }

    @JvmStatic
    fun register(name: String, invoker: Invoker) {
        // Registering a name again replaces the earlier invoker.
        invokers[name] = invoker
    }

    @JvmStatic
    fun invoke(name: String, arguments: String, success: (Any?) -> Unit) {
        // With direct calls off, local invokers are never consulted, even for names that are
        // registered.
        if (!directCallEnabled) {
            val service = aidlService
            if (service == null) {
                Logger2.warn("InvokerRegistry", "HooService not connected for $name")
                success(null)
                return
            }
            // The answer arrives whenever the remote side calls the wrapped callback; this method
            // returns before that happens.
            service.callFlutter(name, arguments, CallFlutterCallback(success))
            return
        }
        val invoker = invokers[name]
        if (invoker == null) {
            Logger2.warn("InvokerRegistry", "no invoker for $name")
            success(null)
            return
        }
        // The invoker decides on which thread and when success runs; the registry does not change
        // threads.
        invoker.invoke(arguments, success)
    }
}
