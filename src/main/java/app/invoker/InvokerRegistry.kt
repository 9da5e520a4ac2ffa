package app.invoker

import app.log.Logger2

/**
 * Named native functions other modules provide (e.g. the Flutter side's handlers); invoking a name
 * nobody registered answers null.
 */
object InvokerRegistry {
    fun interface Invoker {
        fun invoke(arguments: String, success: (Any?) -> Unit)
    }

    private val invokers = HashMap<String, Invoker>()

    @JvmStatic
    fun register(name: String, invoker: Invoker) {
        invokers[name] = invoker
    }

    @JvmStatic
    fun invoke(name: String, arguments: String, success: (Any?) -> Unit) {
        val invoker = invokers[name]
        if (invoker == null) {
            Logger2.warn("InvokerRegistry", "no invoker for $name")
            success(null)
            return
        }
        invoker.invoke(arguments, success)
    }
}
