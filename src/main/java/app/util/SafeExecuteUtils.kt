/*
 * Runs blocks so that exceptions are reported instead of propagating, either to a handler or to a
 * default log.
 */
package app.util

import app.log.Logger2

class SafeExecuteUtils {

    interface ErrorHandler {
        fun onError(e: Throwable)
    }

    companion object {

        var errorHandler: ErrorHandler? = null
            private set

        /**
         * A null block does nothing. Only Exception subclasses are caught, so Errors still
         * propagate to the caller.
         */
        fun execute(block: (() -> Unit)?) {
            try {
                block?.invoke()
            }
            catch (e:Exception){
                handleError(e)
            }
        }

        fun handleError(e: Throwable) {
            errorHandler?.let {
                it.onError(e)
            } ?: run {
                // Default error handling log to console or logging framework
                e.printStackTrace()
                Logger2.logError("SafeExecuteUtil",e)

            }
        }
    }
}
