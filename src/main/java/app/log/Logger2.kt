/*
 * Sends every level alias to one writer that picks a tag and joins the remaining arguments into
 * one logcat line; the aliases differ only in level. The first argument is the tag only when it is
 * a String and at least one more argument follows; otherwise the tag is HMAS.
 */
package app.log

import android.util.Log

/**
 * The app's log: each call takes either a message, or a tag and a message (or throwable), and
 * writes it to logcat at its level. `Logger2.instance` and `Logger2.logger` name the same logger.
 */
object Logger2 {
    private const val DEFAULT_TAG = "HMAS"

    @JvmStatic
    val instance: Logger2
        get() = this

    @JvmStatic
    val logger: Logger2
        get() = this

    private fun write(level: Int, args: Array<out Any?>) {
        val tag: String
        val rest: List<Any?>
        // Examples: d("Net", "code", 404) logs "code 404" under tag Net. d("hello") logs "hello"
        // under HMAS, because a lone String is the message. e(ex) logs the stack trace under HMAS.
        if (args.size >= 2 && args[0] is String) {
            tag = args[0] as String
            rest = args.drop(1)
        } else {
            tag = DEFAULT_TAG
            rest = args.toList()
        }
        val text = rest.joinToString(" ") {
            // A Throwable contributes its full stack trace, and a null argument prints as "null".
            if (it is Throwable) Log.getStackTraceString(it) else it.toString()
        }
        Log.println(level, tag, text)
    }

    @JvmStatic fun v(vararg args: Any?) = write(Log.VERBOSE, args)
    @JvmStatic fun verbose(vararg args: Any?) = write(Log.VERBOSE, args)
    @JvmStatic fun d(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun debug(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun logDebug(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun log(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun print(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun i(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun info(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun logInfo(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun w(vararg args: Any?) = write(Log.WARN, args)
    @JvmStatic fun warn(vararg args: Any?) = write(Log.WARN, args)
    @JvmStatic fun e(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun error(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun logError(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun logException(vararg args: Any?) = write(Log.ERROR, args)
}
