/*
 * Bridges native-map events from the applet runtime to the plugin's shared map fragment manager.
 * invoke asserts that the parameters and runtime are non-null, then routes by event name to
 * insert, remove, update or marker-callout handlers. Each handler replies once through
 * runtime.invoke, with either an error string or a result object. Insert and update parse the JSON
 * into MapParams with the lazy Gson, ask mapPlugin.mapManager to create or update the fragment,
 * and turn the style's dip values into pixel FrameLayout.LayoutParams. customInvoke serves
 * internal events: it removes fragments by id and reports which map SDK resolves for a value.
 */
package com.syvonix.mop.plugins.maps.apis.map

import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.event.handler.ExtFinEventHandler
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.map.model.MapMarkersCustomCallout
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx
import com.google.gson.Gson
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Takes the owning MapPlugin so every handler works on the same MapFragmentManager as the plugin's
 * map tasks.
 */
class MapEventHandler(host: Host, private val mapPlugin: MapPlugin) : ExtFinEventHandler(host) {
    private val activity: FragmentActivity = host.activity
    private val gson: Gson by lazy { Gson() }

    private fun insertMap(
        event: String,
        paramStr: String?,
        cbId: String?,
        runtime: FinEventHandler
    ) {
        // parseMapParams has already sent an error reply on failure, so returning here prevents a
        // second callback.
        val params = parseMapParams(event, paramStr, cbId, runtime) ?: return
        if (params.latitude == null) {
            runtime.invoke(event, cbId, "latitude is null")
            return
        }

        if (params.longitude == null) {
            runtime.invoke(event, cbId, "longitude is null")
            return
        }

        // The pair's first element is the created fragment; a non-null second element is an error
        // message that aborts before any layout work.
        val createFragmentResult = mapPlugin.mapManager.createFragment(activity, params, runtime)
        val error = createFragmentResult.second
        if (error != null) {
            runtime.invoke(event, cbId, error)
            return
        }


        val scale = params.scale
        if (scale != null) {
            // Clamps the zoom into 3..20, so 25 becomes 20 and 1 becomes 3; this runs after
            // createFragment has already received params.
            params.scale = min(max(scale.toFloat(), 3F), 20F)
        }
        val style = params.style
        // With no style, width and height are zero pixels and the margins below are zero as well.
        val width = if (style != null) dipToPx(activity, style.width) else dipToPx(activity, 0f)
        val height = if (style != null) dipToPx(activity, style.height) else dipToPx(activity, 0f)
        val lp = FrameLayout.LayoutParams(width, height)

        lp.leftMargin = dipToPx(activity, style?.left ?: 0F)
        lp.topMargin = dipToPx(activity, style?.top ?: 0F)

        // The reply is a Triple of map id, fragment, and a pair of layout params and the hide
        // flag.
        runtime.invoke(
            event,
            cbId,
            Triple(
                params.mapId,
                createFragmentResult.first,
                lp to params.hide
            )
        )
    }

    private fun removeMap(event: String, paramStr: String?, cbId: String?, runtime: FinEventHandler) {
        // An id that the manager does not hold yields the "error mapId" reply instead of a
        // fragment.
        val params = JSONObject(paramStr)
        val mapId = params.optString("mapId")

        val manager = mapPlugin.mapManager

        val fragment = manager.removeFragment(mapId)
        if (fragment != null) {
            runtime.invoke(event, cbId, mapId to fragment)
        } else {
            runtime.invoke(event, cbId, "error mapId")
        }

    }

    private fun updateMap(event: String, paramStr: String?, cbId: String?, handler: FinEventHandler) {
        val params = parseMapParams(event, paramStr, cbId, handler) ?: return
        val hide = params.hide
        // The hide flag is sent through customInvoke before the params update, so it goes out even
        // when the id later proves unknown.
        if (hide != null) {
            handler.customInvoke("customSetHide", params.mapId to hide)
        }

        if (mapPlugin.mapManager.updateParams(params)) {
            val style = params.style
            // Without a style, the success reply carries null layout params.
            val lp = if (style != null) {
                FrameLayout.LayoutParams(
                    dipToPx(activity, style.width),
                    dipToPx(activity, style.height)
                ).apply {
                    leftMargin = dipToPx(activity, style.left)
                    topMargin = dipToPx(activity, style.top)
                }
            } else {
                null
            }

            handler.invoke(event, cbId, params.mapId to lp)
        } else {
            handler.invoke(event, cbId, "error mapId")
        }
    }

    private fun updateMapMarkers(
        event: String,
        paramStr: String?,
        cbId: String?,
        handler: FinEventHandler
    ) {
        val params = try {
            // Any throwable from Gson becomes an error reply that includes the exception text.
            val callout: MapMarkersCustomCallout = gson.fromJson(paramStr, MapMarkersCustomCallout::class.java)
            callout
        } catch (error: Throwable) {
            handler.invoke(event, cbId, "marker customCallout json parse error:$error")
            return
        }
        val customCallout = params.customCallout
        // A missing customCallout is answered as success (null) without touching the manager.
        if (customCallout == null) {
            handler.invoke(event, cbId, null)
            return
        }

        if (mapPlugin.mapManager.updateCustomCallouts(params.mapId, customCallout)) {
            handler.invoke(event, cbId, null)
        } else {
            handler.invoke(event, cbId, "error mapId")
        }
    }

    override fun customInvoke(event: String, obj: Any?, runtime: FinEventHandler?) {
        when (event) {
            "customRemoveMap" -> {
                (obj as List<String>).forEach {
                    mapPlugin.mapManager.removeFragment(it)
                }
            }

            "customGetUsingMap" -> {
                // Only the first element of resolveMapSdk's pair is returned, and only when a
                // runtime is given.
                val result = MarkerUtils.resolveMapSdk(activity, obj as? String).first
                runtime?.customInvoke(event, result)
            }
        }
    }

    override fun invoke(event: String, paramStr: String?, cbId: String?, runtime: FinEventHandler?) {
        // Both values are asserted non-null; event names other than the four below get no reply.
        val params = paramStr!!
        val handler = runtime!!
        when (event) {
            "insertNativeMap" -> {
                insertMap(event, params, cbId, handler)
            }
            "removeNativeMap" -> {
                removeMap(event, params, cbId, handler)
            }
            "updateNativeMap" -> {
                updateMap(event, params, cbId, handler)
            }
            "updateNativeMapMarkers" -> {
                updateMapMarkers(event, params, cbId, handler)
            }
        }
    }

    private fun parseMapParams(
        event: String,
        paramStr: String?,
        cbId: String?,
        runtime: FinEventHandler
    ): MapParams? {
        return try {
            val mapParams: MapParams = gson.fromJson(paramStr, MapParams::class.java)
            mapParams
        } catch (error: Throwable) {
            // On a parse failure the user sees a long toast with the localized message plus the
            // exception, and the caller gets a "json parse error" reply; the null return tells
            // callers to stop.
            val message = activity.getString(R.string.fin_mop_plugins_msg_map_attribute_error).plus(error)
            mapPlugin.mapManager.showToast(activity, message, Toast.LENGTH_LONG)
            runtime.invoke(event, cbId, "json parse error:$error")
            null
        }
    }
}
