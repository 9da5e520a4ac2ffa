/*
 * Wraps a Kotlin lambda as a Runnable, running it whenever run is called.
 */
package com.syvonix.mop.plugins.maps.map

internal class FunctionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }

}
