package com.zenbefen.android.mod_flutter

import channel.EventStreamHandlerManager
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * 原生与Flutter之间共用的通道及事件分发
 */
object FlutterChannel {
    lateinit var flutterInvokeNative: MethodChannel
    lateinit var nativeInvokeFlutter: MethodChannel
    lateinit var eventChannel: EventChannel

    val eventStreamHandlerManager = EventStreamHandlerManager()

    /**
     * Extra handlers in addition to the built-in ones; each one is kept only once, in order of
     * registration.
     */
    internal val extraMethodCallHandlers: MutableList<MethodChannel.MethodCallHandler> =
        mutableListOf()

    fun registerMethodHandler(vararg handlers: MethodChannel.MethodCallHandler) {
        handlers.forEach {
            if (!extraMethodCallHandlers.contains(it)) {
                extraMethodCallHandlers.add(it)
            }
        }
    }

    /**
     * The eventName key is put in first, so an eventName entry in map replaces it. The event goes
     * to the current Flutter sink, if there is one, and also to FlutterBoost.
     */
    fun sendEventMessage(eventName: String, map: Map<String, Any?>? = null) {
        val params =
            mutableMapOf<String, Any?>(
                "eventName" to eventName
            )
        map?.let { params.putAll(it) }
        eventStreamHandlerManager.currentSink()?.success(params)
        FlutterBoost.instance().sendEvent(eventName, map ?: emptyMap())
    }
}
