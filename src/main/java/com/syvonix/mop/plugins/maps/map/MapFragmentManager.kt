/*
 * Keeps a registry of the live map fragments, each looked up by the mapId in its MapParams.
 * createFragment picks a map SDK through MarkerUtils.resolveMapSdk, builds that SDK's fragment and
 * records it. findFragment, updateParams, updateCustomCallouts and removeFragment then act on that
 * entry by mapId. Entries are stored as MapController and cast to Fragment when handed back, so
 * every map fragment class must implement both. Toasts shown here are throttled through one shared
 * timestamp.
 */
package com.syvonix.mop.plugins.maps.map

import android.content.Context
import android.view.Surface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.mop.plugins.maps.map.amap.AMapFragment
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.google.GoogleMapFragment
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.navigation.MarkerUtils
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapFragment

class MapFragmentManager {

    /**
     * Only createFragment adds to this list, and it rejects a repeated mapId, so each mapId
     * appears at most once.
     */
    private val mapFragments by lazy {
        mutableListOf<MapController>()
    }

    private var lastToastTime = 0L

    fun showToast(context: Context, msg: String, duration: Int) {
        val current = System.currentTimeMillis()
        // A toast is dropped, not delayed, if one was shown within the last 2000 ms; a call at
        // t=1000 followed by one at t=2500 shows only the first.
        if (current - lastToastTime > 2000) {
            Toast.makeText(context, msg, duration).show()
            lastToastTime = current
        }
    }

    /**
     * Removes the entry from the registry and returns it as a Fragment, or null when no map has
     * that id.
     */
    fun removeFragment(mapId: String): Fragment? {
        val iterator = mapFragments.iterator()
        while (iterator.hasNext()) {
            val fragment = iterator.next()
            if (fragment.mapParams.mapId == mapId) {
                iterator.remove()
                return fragment as Fragment
            }
        }
        return null
    }

    fun createFragment(context: Context, params: MapParams, eventHandler: FinEventHandler): Pair<Fragment?, String?> {
        val fragment = mapFragments.find { it.mapParams.mapId == params.mapId }
        return if (fragment == null) {
            // A null first element means no SDK could be used; the second element then carries the
            // message that is toasted and returned.
            val r = MarkerUtils.resolveMapSdk(context, params.map)
            when (val map = r.first) {
                null -> r.second.let { msg ->
                    showToast(context, msg ?: "", Toast.LENGTH_SHORT)
                    Pair<Fragment?, String?>(null, msg ?: "")
                }
                else -> {
                    // Only the Baidu and Tencent fragments take a Surface, fetched from the host
                    // through the "customGetSurface" custom event keyed by mapId; the cast yields
                    // null if the host returns something else.
                    val surface = if (map == "baidu" || map == "tencent") {
                        eventHandler.customInvoke("customGetSurface", params.mapId) as? Surface
                    } else null
                    when (map) {
                        "google" -> Pair<Fragment?, String?>(
                            GoogleMapFragment.create(params),
                            null
                        )
                        "baidu" -> Pair<Fragment?, String?>(
                            BaiduMapFragment.create(
                                context,
                                params,
                                surface
                            ), null
                        )
                        "tencent" -> Pair<Fragment?, String?>(
                            TencentMapFragment.create(context, params, surface), null
                        )
                        else -> Pair<Fragment?, String?>(AMapFragment.create(context, params), null)
                    }.also { pair ->
                        pair.first?.also {
                            // The fragment is registered only if creation returned one, so a
                            // failed create leaves the registry unchanged.
                            mapFragments.add(it as MapController)
                        }
                    }
                }
            }
        } else {
            // A duplicate mapId creates nothing and returns this error text with a null fragment.
            Pair<Fragment?, String?>(null, "map with mapId(${params.mapId}) already existed")
        }
    }

    fun findFragment(mapId: String) = mapFragments.find { it.mapParams.mapId == mapId }

    /**
     * Returns true when a map with that id exists and received the new params, false otherwise.
     */
    fun updateParams(params: MapParams) =
        mapFragments.find { it.mapParams.mapId == params.mapId }?.let {
            it.setParams(params)
            true
        } ?: false

    fun updateCustomCallouts(mapId: String, params: List<CustomCalloutCoverParams?>): Boolean {
        return mapFragments.find { it.mapParams.mapId == mapId }?.let {
            // Null callout entries are dropped before the list reaches the controller.
            it.updateCalloutCovers(params.filterNotNull())
            true
        } ?: false
    }

}
