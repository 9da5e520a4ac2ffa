/*
 * Wraps a lambda as a Callable, so it can be sent to an ExecutorService and its result comes back
 * through a Future.
 */
package com.syvonix.lib.applet.modules.ext

import java.util.concurrent.Callable

internal class FunctionCallable<T>(
    private val action: () -> T
) : Callable<T> {

    override fun call(): T {
        return action()
    }

}
