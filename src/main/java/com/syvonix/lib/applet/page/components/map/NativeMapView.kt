/*
 * Hosts map fragments inside a page as tagged child FrameLayouts and answers each map request
 * through pageCore.invokeCallback. Requests enter at dispatchEvent as an event name plus a JSON
 * params string. Without a custom map handler they go to FinEventHelper together with eventHandler
 * and a signature. With one, handleMapEvent parses the JSON, lets the handler do the map work,
 * then passes a typed payload to eventHandler, which adds, removes or resizes the containers and
 * commits the fragment transactions. mapIds records inserted maps so that onDetachedFromWindow can
 * remove their fragments and release them through removeMaps.
 */
package com.syvonix.lib.applet.page.components.map

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.event.helper.FinEventHelper
import com.syvonix.lib.applet.sdk.map.CustomMapEventHandler
import com.syvonix.lib.applet.sdk.map.CustomMapEventHelper
import com.syvonix.lib.applet.security.sign.SignatureHelper
import com.syvonix.lib.applet.widget.NativeViewContainer
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class NativeMapView(
    private val activity: FragmentActivity,
    private val pageCore: PageCore
) : NativeViewContainer(activity) {

    /**
     * Ids of maps added by insertMap. The list is null until the first insert, removeMap takes
     * entries out, and onDetachedFromWindow uses it and then clears it.
     */
    private var mapIds: MutableList<String>? = null

    init {
        // The container's visibility follows its children: it becomes VISIBLE when a map container
        // is added and GONE once the last one is removed. Because removeMap posts its removeView,
        // the GONE happens on that later pass.
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (childCount < 1) {
                    visibility = View.GONE
                }
            }

            override fun onChildViewAdded(parent: View?, child: View?) {
                visibility = View.VISIBLE
            }
        })
    }

    /**
     * Looked up once, on first use; when non-null, dispatchEvent and removeMaps go through it
     * instead of FinEventHelper.
     */
    private val customMapEventHandler: CustomMapEventHandler? by lazy { CustomMapEventHelper.getEventHandler() }

    /**
     * Receives typed payloads, either from FinEventHelper or from handleMapEvent, and casts them
     * according to the event name, so each payload shape must match its event.
     */
    private val eventHandler = object : FinEventHandler {

        // True when this view cannot be found by a recursive descent from the activity's decor
        // view; the whole tree is walked on every invoke.
        private val isContainerDetached: Boolean
            get() {
                // Walks the view tree below viewGroup looking for view
                fun containsView(viewGroup: ViewGroup, view: View): Boolean {
                    if (viewGroup == view) {
                        return true
                    }
                    for (index in 0 until viewGroup.childCount) {
                        val childAt = viewGroup.getChildAt(index)
                        if (childAt is ViewGroup && containsView(childAt, view)) {
                            return true
                        }
                    }
                    return false
                }

                val decorView = activity.window.decorView
                return !containsView(decorView as ViewGroup, this@NativeMapView)
            }

        override fun invoke(event: String, callbackId: String?, any: Any?) {
            // A String payload carries an error message and is reported as a failure without any
            // view work.
            if (any is String) {
                pageCore.invokeCallback(callbackId, apiFailString(event, any))
                return
            }
            // For a detached container an inserted map is released at once through removeMaps; no
            // callback is invoked for any event on this path.
            if (isContainerDetached) {
                // The container is no longer in the window, so the map is released instead of shown
                if (event == "insertNativeMap") {
                    // Only the first component of the Triple, the map id, is needed here.
                    val (mapId) = any as Triple<*, *, *>

                    removeMaps(listOf(mapId as String))
                }
                return
            }
            when (event) {
                "insertNativeMap" -> insertMap(event, callbackId, any as Triple<String, Fragment, Pair<FrameLayout.LayoutParams, Boolean?>>)
                "removeNativeMap" -> removeMap(event, callbackId, any as Pair<String, Fragment>)
                "updateNativeMap" -> updateMap(event, callbackId, any as Pair<String, FrameLayout.LayoutParams?>)
                "updateNativeMapMarkers" -> pageCore.invokeCallback(callbackId, apiOkString(event))
            }
        }

        // Answers synchronously: a surface from embeddedManager for a map id, or a visibility
        // change on the container tagged with that id; malformed payloads and other events give
        // null.
        override fun customInvoke(event: String, any: Any?): Any? {
            return when (event) {
                "customGetSurface" -> {
                    val mapId = any as? String
                    if (mapId != null) {
                        pageCore.embeddedManager.getSurface(mapId)
                    } else {
                        null
                    }
                }
                "customSetHide" -> {
                    // The payload must be a Pair of String and Boolean, otherwise nothing happens;
                    // a missing tagged view is also ignored.
                    val (mapId, hide) = any as? Pair<*, *> ?: return null
                    if (mapId !is String || hide !is Boolean) {
                        return null
                    }
                    val tagView = findViewWithTag<View>(mapId)
                    if (tagView != null) {
                        if (hide) {
                            tagView.visibility = View.GONE
                        } else {
                            tagView.visibility = View.VISIBLE
                        }
                    }
                    null
                }
                else -> null
            }
        }

        private fun insertMap(
            event: String,
            callbackId: String?,
            data: Triple<String, Fragment, Pair<FrameLayout.LayoutParams, Boolean?>>
        ) {
            val (mapId, mapFragment, pair) = data
            val (layoutParams, hide) = pair

            // Ids are appended without a duplicate check, so the same id can appear twice.
            if (mapIds == null) {
                mapIds = mutableListOf()
            }
            mapIds!!.add(mapId)

            val mapContainer = FrameLayout(context)
            // Only an explicit true hides the new container; null, as sent by handleMapEvent,
            // leaves it visible.
            if (hide == true) {
                mapContainer.visibility = View.GONE
            }

            // Keep generating until the id is above 100
            var viewId = View.generateViewId()
            while (viewId <= 100) {
                viewId = View.generateViewId()
            }
            mapContainer.id = viewId

            // The map id as tag is how customSetHide, removeMap and updateLayout find this
            // container again.
            mapContainer.tag = mapId
            addView(mapContainer, layoutParams)

            // The container is added before the transaction so the fragment manager can find it by
            // id; the fragment tag mapId lets findFragmentByTag locate it later, and commitNow
            // attaches it before the success callback.
            activity.supportFragmentManager
                .beginTransaction()
                .replace(mapContainer.id, mapFragment, mapId)
                .commitNowAllowingStateLoss()

            pageCore.invokeCallback(callbackId, apiOkString(event))
        }

        private fun removeMap(event: String, callbackId: String?, pair: Pair<String, Fragment>) {
            val (mapId, fragment) = pair

            // Removes only the first occurrence of the id.
            mapIds?.remove(mapId)

            // Only the first child with a matching tag is handled; it is hidden now and detached
            // from its parent on a later main-thread pass.
            for (i in 0 until childCount) {
                val tagView = getChildAt(i)
                if (tagView.tag == mapId) {
                    tagView.visibility = View.GONE
                    tagView.post {
                        removeView(tagView)
                    }
                    break
                }
            }

            // The fragment is removed even when no tagged container was found.
            activity.supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitNowAllowingStateLoss()

            pageCore.invokeCallback(callbackId, apiOkString(event))
        }

        private fun updateMap(
            event: String,
            callbackId: String?,
            pair: Pair<String, FrameLayout.LayoutParams?>
        ) {
            val (mapId, layoutParams) = pair
            // Null params, meaning no style object, leave the layout untouched but still report
            // success.
            if (layoutParams != null) {
                updateLayout(mapId, layoutParams)
            }
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }
    }

    /**
     * Each tracked fragment is removed by its tag, then the maps are released, and the list is
     * cleared so a re-attached view starts empty.
     */
    override fun onDetachedFromWindow() {
        mapIds?.also {
            if (it.isNotEmpty()) {
                it.forEach { id ->
                    val fragmentManager = activity.supportFragmentManager
                    val findFragmentByTag = fragmentManager.findFragmentByTag(id)
                    if (findFragmentByTag != null) {
                        fragmentManager.beginTransaction().remove(findFragmentByTag).commitNowAllowingStateLoss()
                    }
                }
                removeMaps(it)
                it.clear()
            }
        }
        super.onDetachedFromWindow()
    }

    /**
     * Returns null when there is no "style" object, which lets an update mean "no layout change";
     * missing fields count as 0, so {"width":100} gives a width from 100 dp and height, left and
     * top from 0.
     */
    private fun parseStyleOrNull(json: JSONObject): FrameLayout.LayoutParams? {
        return try {
            json.optJSONObject("style")?.let {
                val width = it.optDouble("width", 0.0).toFloat()
                val height = it.optDouble("height", 0.0).toFloat()
                val left = it.optDouble("left", 0.0).toFloat()
                val top = it.optDouble("top", 0.0).toFloat()
                FrameLayout.LayoutParams(dipToPx(context, width), dipToPx(context, height)).also { lp ->
                    lp.leftMargin = dipToPx(context, left)
                    lp.topMargin = dipToPx(context, top)
                }
            }
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Always returns params; with no style object, all four values are converted from 0. Used for
     * inserts, where a layout is required.
     */
    private fun parseStyle(json: JSONObject): FrameLayout.LayoutParams {
        var width = 0F
        var height = 0F
        var left = 0F
        var top = 0F
        try {
            json.optJSONObject("style")?.let {
                width = it.optDouble("width", 0.0).toFloat()
                height = it.optDouble("height", 0.0).toFloat()
                left = it.optDouble("left", 0.0).toFloat()
                top = it.optDouble("top", 0.0).toFloat()
            }
        } catch (ignored: Exception) {
        }
        return FrameLayout.LayoutParams(dipToPx(context, width), dipToPx(context, height)).also { lp ->
            lp.leftMargin = dipToPx(context, left)
            lp.topMargin = dipToPx(context, top)
        }
    }

    /**
     * Empty or null params fail at once; otherwise the request takes the FinEventHelper path or
     * the custom handler path.
     */
    @Throws(JSONException::class)
    fun dispatchEvent(event: String, params: String?, callbackId: String?) {
        if (params.isNullOrEmpty()) {
            pageCore.invokeCallback(callbackId, apiFailString(event, "params is null or empty!"))
            return
        }
        val handler = customMapEventHandler
        if (handler == null) {
            // The signature covers the event, the params and the callback id and is handed to
            // FinEventHelper along with eventHandler.
            val sign = SignatureHelper.signWithExtra(event, params, callbackId)
            FinEventHelper.handleEvent(pageCore.getHost(), event, params, callbackId, eventHandler, sign)
        } else {
            handleMapEvent(event, params, callbackId, handler)
        }
    }

    private fun handleMapEvent(
        event: String,
        params: String,
        callbackId: String?,
        handler: CustomMapEventHandler
    ) {
        // Invalid JSON is reported as a failure carrying the exception text.
        val json: JSONObject = try {
            JSONObject(params)
        } catch (e: Exception) {
            pageCore.invokeCallback(callbackId, apiFailString(event, e.toString()))
            return
        }
        // optString yields "" for an absent key, so a missing mapId is caught by the empty check.
        val mapId = json.optString("mapId")
        if (mapId.isNullOrEmpty()) {
            pageCore.invokeCallback(callbackId, apiFailString(event, "mapId is null or empty!"))
            return
        }
        // The handler does the map work first; a non-null errMsg stops before any view change.
        // Unknown events give null here, match nothing below and get no callback.
        val result = when (event) {
            "insertNativeMap" -> handler.handleInsertMap(params)
            "removeNativeMap" -> handler.handleRemoveMap(listOf(mapId))
            "updateNativeMapMarkers" -> handler.handleUpdateMapMarkers(params)
            "updateNativeMap" -> handler.handleUpdateMap(params)
            else -> null
        }
        result?.errMsg?.also {
            pageCore.invokeCallback(callbackId, apiFailString(event, it))
            return
        }
        when (event) {
            "insertNativeMap" -> {
                // The handler's fragment is placed with the layout from parseStyle and a null hide
                // flag.
                val data = result as CustomMapEventHandler.InsertResult
                val layoutParam = parseStyle(json)
                eventHandler.invoke(event, callbackId, Triple(mapId, data.mapFragment, Pair(layoutParam, null)))
            }
            "removeNativeMap" -> {
                // Removal depends on the fragment that insertMap committed under the tag mapId.
                val findFragmentByTag = activity.supportFragmentManager.findFragmentByTag(mapId)
                if (findFragmentByTag == null) {
                    pageCore.invokeCallback(
                        callbackId,
                        apiFailString(event, "map fragment not found, mapId:$mapId")
                    )
                    return
                }
                eventHandler.invoke(event, callbackId, Pair(mapId, findFragmentByTag))
            }
            "updateNativeMapMarkers" -> eventHandler.invoke(event, callbackId, null)
            "updateNativeMap" -> eventHandler.invoke(
                event,
                callbackId,
                Pair(mapId, parseStyleOrNull(json))
            )
        }
    }

    /**
     * Edits the existing params of the first child tagged mapId and requests layout only if
     * something changed; for example, width 300 to 300 and top 10 to 20 writes only topMargin and
     * triggers one requestLayout.
     */
    private fun updateLayout(mapId: String, layoutParams: FrameLayout.LayoutParams) {
        for (i in 0 until childCount) {
            val tagView = getChildAt(i)
            if (tagView.tag == mapId) {
                val newParams = tagView.layoutParams as FrameLayout.LayoutParams
                var needUpdateView = false
                if (newParams.width != layoutParams.width) {
                    newParams.width = layoutParams.width
                    needUpdateView = true
                }
                if (newParams.height != layoutParams.height) {
                    newParams.height = layoutParams.height
                    needUpdateView = true
                }
                if (newParams.leftMargin != layoutParams.leftMargin) {
                    newParams.leftMargin = layoutParams.leftMargin
                    needUpdateView = true
                }
                if (newParams.topMargin != layoutParams.topMargin) {
                    newParams.topMargin = layoutParams.topMargin
                    needUpdateView = true
                }
                if (needUpdateView) {
                    tagView.requestLayout()
                }
                break
            }
        }
    }

    /**
     * Releases maps either by sending "customRemoveMap" with a signature over the ids or through
     * the custom handler; called for detached inserts and from onDetachedFromWindow.
     */
    private fun removeMaps(mapIds: List<String>) {
        val handler = customMapEventHandler
        if (handler == null) {
            val sign = SignatureHelper.signWithObject("customRemoveMap", mapIds)
            FinEventHelper.sendEvent(pageCore.getHost(), "customRemoveMap", mapIds, null, sign)
        } else {
            handler.handleRemoveMap(mapIds)
        }
    }

    companion object {

    }


}
