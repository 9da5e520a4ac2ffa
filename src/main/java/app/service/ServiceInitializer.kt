/*
 * Two registries keyed by name, one of config params and one of Service handlers, meet in init.
 * init hands each registered service its params, or an empty map when none were registered. Both
 * registries are LinkedHashMaps, so services are initialised and receive activity results in
 * registration order. Params registered after init are not pushed to the service, which can still
 * read them through params(name).
 */
package app.service

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Service modules (payment and the like) with the keys the main config gives them. A module
 * registers a handler under its name; requests to a name with no handler are dropped.
 */
object ServiceInitializer {
    interface Service {
        fun init(context: Context, params: Map<String, Any?>) {}
        fun request(request: Any?) {}
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    }

    private val params = LinkedHashMap<String, Map<String, Any?>>()
    private val services = LinkedHashMap<String, Service>()

    @JvmStatic
    fun register(name: String, serviceParams: Map<String, Any?>) {
        params[name] = serviceParams
    }

    @JvmStatic
    fun registerService(name: String, service: Service) {
        // Registering a name again replaces the handler but keeps its original place in the order.
        services[name] = service
    }

    @JvmStatic
    fun params(name: String): Map<String, Any?>? = params[name]

    @JvmStatic
    fun init(context: Context) {
        for ((name, service) in services) service.init(context, params[name] ?: emptyMap())
    }

    @JvmStatic
    fun request(name: String, request: Any?) {
        services[name]?.request(request)
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Every service gets every activity result, so each one must filter by its own
        // requestCode.
        for (service in services.values) service.onActivityResult(activity, requestCode, resultCode, data)
    }
}
