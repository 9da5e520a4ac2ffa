/*
 * A single shared function object that prints a throwable's stack trace; runAsync uses it as its
 * default error handler.
 */
package com.syvonix.lib.applet.modules.ext

internal class PrintStackTraceAction private constructor() : (Throwable) -> Unit {

    private fun Throwable.printThrowable() {
        printStackTrace()
    }

    override fun invoke(p1: Throwable) {
        return p1.printThrowable()
    }

    companion object {
        val instance = PrintStackTraceAction()
    }
}
