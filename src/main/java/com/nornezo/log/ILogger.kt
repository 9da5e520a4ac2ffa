/*
 * Log sink for WLog.addLogger; each method receives a non-null tag and message.
 */
package com.nornezo.log

/**
 * 日志输出接口
 */
interface ILogger {
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
    fun i(tag: String, message: String)
    fun v(tag: String, message: String)
    fun w(tag: String, message: String)
}
