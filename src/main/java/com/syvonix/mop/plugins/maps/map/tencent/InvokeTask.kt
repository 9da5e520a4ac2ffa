package com.syvonix.mop.plugins.maps.map.tencent

/**
 * Runnable that invokes the wrapped Kotlin function.
 */
internal class InvokeTask(private val function: () -> Any?) : Runnable {
    /**
     * Any result of the function is discarded.
     */
    override fun run() {
        function.invoke()
    }

}
