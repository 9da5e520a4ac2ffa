/*
 * Creates, resizes, removes and drives native views placed over a page, each keyed by the
 * nativeViewId that arrives in the page's JSON. showNativeView wraps the view in a positioned
 * NativeViewContainer inside nativeLayout and records the container and its INativeView in two
 * maps. updateNativeView, hideNativeView and the two task methods look the id up in those maps and
 * return quietly when it is absent or the JSON does not parse. Later calls reach the hosted view
 * as child 0 of its container, and results go back through pageCore callbacks whose errMsg reads
 * "method:ok".
 */
package com.syvonix.lib.applet.nativeview2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.getComponentClassNames
import com.syvonix.lib.applet.model.HideNativeViewParams
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.NativeViewEvent
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.nativeview.CameraNativeView
import com.syvonix.lib.applet.nativeview.LivePlayerNativeView
import com.syvonix.lib.applet.nativeview.LivePusherNativeView
import com.syvonix.lib.applet.widget.NativeViewContainer
import com.google.gson.JsonObject
import org.json.JSONObject

internal class NativeViewManager(
        private val context: Context,
        private val pageCore: PageCore,
        private val nativeLayout: FrameLayout) {

    private val host = pageCore.getHost()
    /**
     * Containers by nativeViewId; an id lands here even when no native view could be resolved for
     * its type.
     */
    private val layouts = LinkedHashMap<String, NativeViewContainer>()
    /**
     * Holds only ids whose type resolved to a view, so it can lack an id that layouts has.
     */
    private val nativeViews = LinkedHashMap<String, INativeView>()

    fun showNativeView(paramsJson: String, callbackId: String) {
        FLog.d("NativeView", "showNativeView $paramsJson, $callbackId")
        val params = try {
            gSon.fromJson(paramsJson, ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            // A parse failure returns before invokeCallback, so the page's callback never fires.
            return
        }
        val layout = NativeViewContainer(context)
        // style, width and height are required; a missing one makes the !! throw out of this
        // method instead of returning quietly.
        val style = params.style!!
        val width = dipToPx(context, style.width!!)
        val height = dipToPx(context, style.height!!)
        val layoutParams = LayoutParams(width, height)
        // Missing top or left default to 0, which puts the container at the top-left of
        // nativeLayout.
        layoutParams.topMargin = dipToPx(context, style.top ?: 0f)
        layoutParams.leftMargin = dipToPx(context, style.left ?: 0f)
        layout.layoutParams = layoutParams
        layout.tag = params.nativeViewId
        // The overlay is made visible on every show; hideNativeView never sets it back.
        nativeLayout.visibility = View.VISIBLE

        // Three built-in types map directly; any other type goes to the class names the host has
        // registered.
        val nativeView = when (params.type) {
            "live-player" -> LivePlayerNativeView(host)
            "live-pusher" -> LivePusherNativeView(host)
            "camera" -> CameraNativeView(host)
            else -> null
        }
        val resolvedNativeView = if (nativeView == null) {
            // A null registry or a missing or blank entry yields null, leaving the container
            // empty.
            host.getComponentClassNames()?.get(params.type).run {
                if (this.hasText()) {
                    val clazz = Class.forName(this)
                    // Prefer a constructor taking the Host, otherwise fall back to the no-arg one
                    var instance = try {
                        // If there is no Host constructor or it throws, the no-arg constructor is
                        // tried; failures there or in Class.forName propagate.
                        clazz.getConstructor(Host::class.java).newInstance(pageCore.getHost()) as INativeView
                    } catch (e: Exception) {
                        null
                    }
                    instance ?: (clazz.newInstance() as INativeView)
                } else {
                    null
                }
            }
        } else {
            nativeView
        }
        // Even when nothing resolved, the empty container is still added and the callback still
        // reports ok.
        if (resolvedNativeView != null) {
            nativeViews[params.nativeViewId] = resolvedNativeView
            layout.addView(resolvedNativeView.onCreateView(context, params, object : INativeView.EventChannel {
                override fun send(eventName: String, detail: Map<String, Any?>) {
                    // Each event carries the view's id so the page can route it to the right
                    // component.
                    val event = NativeViewEvent(eventName, params.nativeViewId, detail)
                    pageCore.sendToPageView("custom_event_onNativeViewTask", gSon.toJson(event))
                }
            }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        nativeLayout.addView(layout)
        layouts[params.nativeViewId] = layout
        pageCore.invokeCallback(callbackId, JsonObject().apply {
            addProperty("nativeViewId", params.nativeViewId)
            addProperty("errMsg", "showNativeView:ok")
        }.toString())
    }

    fun updateNativeView(paramsJson: String, callbackId: String) {
        FLog.d("NativeView", "updateNativeView $paramsJson, $callbackId")
        val params = try {
            gSon.fromJson(paramsJson, ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            return
        }
        // An unknown id returns without invoking the callback.
        val layout = layouts[params.nativeViewId] ?: return
        // Only the style fields that are present change; for example, a style with just top moves
        // the container and keeps its size and left margin.
        params.style?.let {
            with(layout.layoutParams as LayoutParams) {
                it.width?.let { width = dipToPx(context, it) }
                it.height?.let { height = dipToPx(context, it) }
                it.top?.let { topMargin = dipToPx(context, it) }
                it.left?.let { leftMargin = dipToPx(context, it) }
            }
            // Needed so the changed LayoutParams are applied on the next layout pass.
            layout.requestLayout()
        }
        // Containers with no resolved view are only resized, with no onUpdateView call.
        nativeViews[params.nativeViewId]?.run {
            layout.getChildAt(0)?.let { onUpdateView(context, params, it) }
        }
        pageCore.invokeCallback(callbackId, JsonObject().apply {
            addProperty("nativeViewId", params.nativeViewId)
            addProperty("errMsg", "updateNativeView:ok")
        }.toString())
    }

    fun hideNativeView(paramsJson: String, callbackId: String) {
        FLog.d("NativeView", "hideNativeView $paramsJson, $callbackId")
        val params = try {
            gSon.fromJson(paramsJson, HideNativeViewParams::class.java)
        } catch (e: Exception) {
            return
        }
        val layout = layouts[params.nativeViewId] ?: return
        nativeViews[params.nativeViewId]?.run {
            // onDestroyView runs while the view is still attached to its container, before the
            // maps and layout drop it.
            layout.getChildAt(0)?.let { onDestroyView(context, params.nativeViewId, it) }
        }
        nativeViews.remove(params.nativeViewId)
        layouts.remove(params.nativeViewId)
        nativeLayout.removeView(layout)
        pageCore.invokeCallback(callbackId, JsonObject().apply {
            addProperty("nativeViewId", params.nativeViewId)
            addProperty("errMsg", "hideNativeView:ok")
        }.toString())
    }

    fun invokeNativeViewTask(paramsJson: String, callbackId: String) {
        FLog.d("NativeView", "invokeNativeViewTask $paramsJson, $callbackId")
        val params = try {
            gSon.fromJson(paramsJson, InvokeNativeViewTaskParams::class.java)
        } catch (e: Exception) {
            return
        }
        val layout = layouts[params.nativeViewId] ?: return
        nativeViews[params.nativeViewId]?.run {
            // If the container has no child, the elvis return leaves the whole method and no
            // callback is sent.
            onInvokeNativeViewTask(context, params, layout.getChildAt(0)
                    ?: return, object : INativeView.ICallback {
                override fun onFail(data: Map<String, Any?>) {
                    // The data is copied into a mutable map so errMsg can be added; it replaces
                    // any errMsg key already in the data.
                    pageCore.invokeCallback(callbackId, gSon.toJson(data.toMutableMap().apply { put("errMsg", "invokeNativeViewTask:fail") }))
                }

                override fun onSuccess(data: Map<String, Any?>) {
                    pageCore.invokeCallback(callbackId, gSon.toJson(data.toMutableMap().apply { put("errMsg", "invokeNativeViewTask:ok") }))
                }
            })
        }
    }

    /**
     * Same lookup as invokeNativeViewTask, but results go to the caller's ICallback through the
     * adapter, and no errMsg is added.
     */
    fun invokeNativeViewTaskWithCallback(paramsJson: String, callback: com.syvonix.lib.applet.interfaces.ICallback) {
        FLog.d("NativeView", "invokeNativeViewTask $paramsJson")
        val params = try {
            gSon.fromJson(paramsJson, InvokeNativeViewTaskParams::class.java)
        } catch (e: Exception) {
            return
        }
        val layout = layouts[params.nativeViewId] ?: return
        nativeViews[params.nativeViewId]?.run {
            onInvokeNativeViewTask(context, params, layout.getChildAt(0)
                    ?: return, NativeViewCallbackAdapter(callback))
        }
    }

    /**
     * Turns the Map results from INativeView.ICallback into JSONObject values for the
     * interfaces-level ICallback.
     */
    class NativeViewCallbackAdapter(val callback: com.syvonix.lib.applet.interfaces.ICallback) : INativeView.ICallback {
        override fun onFail(data: Map<String, Any?>) {
            callback.onFail(JSONObject(data))
        }

        override fun onSuccess(data: Map<String, Any?>) {
            callback.onSuccess(JSONObject(data))
        }
    }

    companion object
}
