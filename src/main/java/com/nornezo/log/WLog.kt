/*
 * Sends each message to logcat and then to every logger added with addLogger, after checking the
 * current level. A null tag becomes the default tag and a null message becomes the text null.
 */
package com.nornezo.log

import android.util.Log

/**
 * 日志入口：输出到logcat，以及addLogger添加的日志输出
 */
object WLog {
    private const val DEFAULT_TAG = "WLog"
    private val loggers = ArrayList<ILogger>()
    private var level = LogLevel(LogLevel.VERBOSE)

    @JvmStatic
    fun addLogger(logger: ILogger) {
        synchronized(loggers) { loggers.add(logger) }
    }

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = LogLevel(level)
    }

    @JvmStatic
    fun v(tag: String?, message: String?) = log(LogLevel.VERBOSE, tag, message)

    @JvmStatic
    fun d(tag: String?, message: String?) = log(LogLevel.DEBUG, tag, message)

    @JvmStatic
    fun i(tag: String?, message: String?) = log(LogLevel.INFO, tag, message)

    @JvmStatic
    fun w(tag: String?, message: String?) = log(LogLevel.WARNING, tag, message)

    @JvmStatic
    fun e(tag: String?, message: String?) = log(LogLevel.ERROR, tag, message)

    private fun log(at: Int, tag: String?, message: String?) {
        // Returns early when level.isEnabled rejects this call's level, so neither logcat nor the
        // added loggers see the message.
        if (!level.isEnabled(at)) return
        val t = tag ?: DEFAULT_TAG
        val m = message ?: "null"
        // Level values other than the four listed fall through to error output.
        when (at) {
            LogLevel.VERBOSE -> Log.v(t, m)
            LogLevel.DEBUG -> Log.d(t, m)
            LogLevel.INFO -> Log.i(t, m)
            LogLevel.WARNING -> Log.w(t, m)
            else -> Log.e(t, m)
        }
        // Copies the list under the lock and calls the loggers outside it. This lets a logger call
        // addLogger without causing concurrent-modification errors, and a slow logger does not
        // block other threads from adding loggers.
        val targets = synchronized(loggers) { ArrayList(loggers) }
        for (logger in targets) {
            when (at) {
                LogLevel.VERBOSE -> logger.v(t, m)
                LogLevel.DEBUG -> logger.d(t, m)
                LogLevel.INFO -> logger.i(t, m)
                LogLevel.WARNING -> logger.w(t, m)
                else -> logger.e(t, m)
            }
        }
    }
}
