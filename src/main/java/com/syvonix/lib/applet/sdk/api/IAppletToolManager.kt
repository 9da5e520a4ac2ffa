package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * 用于SDK内部调用核心API功能时提供一个统一的调用方法。
 */
public interface IAppletToolManager {

    /**
     * 打印日志类型
     */
    public enum class LogLevel {
        /**
         * Order is significant if callers rely on ordinal; append new levels at the end.
         */
        LOG, WARN, ERROR, INFO
    }

    /**
     * 核心内打印log日志
     * @param appletId [String]
     * @param level [LogLevel]
     * @param message String
     * @param callback FinSimpleCallback<String>?
     */
    public fun addConsoleLog(appletId: String, level: LogLevel, message: String, callback: FinSimpleCallback<String>? = null)

    /**
     * 核心内上报数据埋点
     * @param appletId String
     * @param eventId String
     * @param data JSONObject
     */
    @Throws(JSONException::class)
    public fun reportEvent(appletId: String, eventId: String, data: JSONObject): Boolean

    /**
     * 内部事件上报
     * @param appletId String
     * @param eventId String
     * @param data JSONObject
     * @param appInfo FinAppInfo
     */
    public fun reportInternalEvent(appletId: String, eventId: String, data: JSONObject, appInfo: FinAppInfo): Boolean
}
