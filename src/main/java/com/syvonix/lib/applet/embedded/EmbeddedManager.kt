/*
 * Lets the page's X5 web view host native widgets in place of certain page elements. Construction
 * switches on the X5 embedded-widget setting, turns the companion's component names into element
 * tags, and registers a factory that the X5 core calls to get a native client for each tag. Video
 * and live-player clients come from lazily created managers; the others are built directly, and
 * the factory records whether a video player or camera was created. The companion also builds the
 * value that tells page scripts which components are supported, and a string-keyed map lets
 * callers share surfaces.
 */
package com.syvonix.lib.applet.embedded

import android.content.Context
import android.view.Surface

import com.syvonix.lib.applet.canvas.surface.CanvasEmbeddedClient
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.camera5.CameraEmbeddedClient
import com.syvonix.lib.applet.hole.render.HoleRenderHelper
import com.syvonix.lib.applet.page.components.map.hasBaiduMap
import com.syvonix.lib.applet.page.components.map.hasTencentMap
import com.syvonix.lib.applet.page.components.map.embed.MapControllerEmbeddedClient
import com.syvonix.lib.applet.page.components.map.embed.MapEmbeddedClient
import com.syvonix.lib.applet.embedded.player.LivePlayerClientManager
import com.syvonix.lib.applet.embedded.player.LivePusherEmbeddedClient
import com.syvonix.lib.applet.embedded.player.VideoEmbeddedClientsManager
import com.syvonix.lib.applet.page.view.webview.PageWebView
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClient
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClientFactory
import com.tencent.smtt.sdk.WebView

import org.json.JSONException


/**
 * Registration runs from the constructor, so pageCore.pageWebView must already be usable when this
 * object is created.
 */
internal class EmbeddedManager(private val pageCore: com.syvonix.lib.applet.page.PageCore) {

    /**
     * Set to true when a VIDEO-PLAYER client is created and never reset in this class; it stays
     * publicly writable.
     */
    var videoPlayerActive = false
    /**
     * Only this class can set it, and only to true when a camera client is created.
     */
    var cameraActive = false
        private set
    /**
     * Surfaces are stored under caller-chosen keys; a later put with the same key replaces the
     * earlier surface.
     */
    private val surfaceMap by lazy {
        hashMapOf<String, Surface>()
    }

    val videoEmbeddedClientsManager by lazy {
        VideoEmbeddedClientsManager()
    }

    private val livePlayerEmbeddedClientsManager by lazy {
        LivePlayerClientManager()
    }

    init {
        registerWidgetFactory()
    }

    private fun getPageWebView(): PageWebView {
        return pageCore.pageWebView
    }

    /**
     * A null surface removes the key, so getSurface for that key then returns null.
     */
    fun putSurface(key: String, surface: Surface?) {
        if (surface != null) {
            surfaceMap[key] = surface
        } else {
            surfaceMap.remove(key)
        }
    }

    fun getSurface(key: String): Surface? {
        return surfaceMap[key]
    }

    /**
     * The guard flag lives in the companion, so across all instances in the process only the first
     * call writes the preference. Later pages skip the write.
     */
    private fun enableX5EmbeddedWidget() {
        if (embeddedWidgetEnabled) {
            return
        }
        embeddedWidgetEnabled = true

        val sp = pageCore.activity.getSharedPreferences(
            "tbs_public_settings",
            Context.MODE_PRIVATE)
        // apply() writes the preference asynchronously, so this call does not wait for the write
        // to reach disk.
        sp.edit().let {
            it.putInt("MTT_CORE_EMBEDDED_WIDGET_ENABLE", 1)
            it.apply()
        }

        FLog.d("EmbeddedManager", "X5 embedded widget enabled")
    }

    /**
     * Each known component name adds one or two lowercase tags. With all eight names present the
     * result has 10 tags, in the order of the checks below. createWidgetClient matches the
     * uppercase forms, for example "x-input" against "X-INPUT".
     */
    private fun buildWidgetTags(): Array<String> {
        val result = mutableListOf<String>()

        if (embeddedComponents.contains("input")) {
            result.add("x-input")
        }
        if (embeddedComponents.contains("textarea")) {
            result.add("x-textarea")
        }
        if (embeddedComponents.contains("video")) {
            result.add("video-player")
            result.add("video-controller")
        }
        if (embeddedComponents.contains("livePlayer")) {
            result.add("live-video-player")
        }
        if (embeddedComponents.contains("livePusher")) {
            result.add("live-video-pusher")
        }
        if (embeddedComponents.contains("map")) {
            result.add("map")
            result.add("map-controller")
        }
        if (embeddedComponents.contains("camera")) {
            result.add("camera")
        }
        if (embeddedComponents.contains("canvas")) {
            result.add("x-canvas")
        }

        return result.toTypedArray()
    }

    private fun registerWidgetFactory() {
        // On a non-TBS web view the method returns before any setting is written or factory
        // registered, so no native widgets exist for this page.
        if (!getPageWebView().isTbsWebView()) {
            return
        }
        // The cast relies on isTbsWebView() meaning innerView is the X5 WebView.
        val x5WebViewExtension = (getPageWebView().innerView as WebView).x5WebViewExtension
        if (x5WebViewExtension == null) {
            FLog.d("EmbeddedManager", "X5 WebViewExtension is null")
            return
        }

        // The setting is enabled before the factory is registered.
        enableX5EmbeddedWidget()

        val tags = buildWidgetTags()

        val factory = object : IEmbeddedWidgetClientFactory {


            /**
             * Closes the live pusher picture-in-picture window if one is open,
             * then blocks the calling thread for 800 ms.
             */
            private fun closeLivePusherPip() {
                val inPip = PlayerWindowManager.livePusherInPipMode
                // If the call is already on the UI thread, runOnUiThread closes the window at
                // once; otherwise the close is queued. The 800 ms sleep then holds back the camera
                // client's creation.
                if (inPip != null) {
                    try {
                        pageCore.activity.runOnUiThread {
                            PlayerWindowManager.closeLivePusherPipMode(pageCore.getHost())
                        }
                        Thread.sleep(800)
                    } catch (exception: Exception) {
                        FLog.d("EmbeddedManager", "createWidgetClient closeLivePusherPipMode error: ${exception.message}")
                    }
                }
            }

            override fun createWidgetClient(
                tag: String?,
                attributes: Map<String, String>?,
                widget: IEmbeddedWidget?
            ): IEmbeddedWidgetClient? {
                FLog.d("EmbeddedManager", "createWidgetClient $tag, $attributes, $widget")

                // Without a widget there is nothing to attach, so no client is created.
                if (widget == null) {
                    return null
                }

                // Tags are compared exactly, so a tag in any other letter case falls through to
                // the else branch.
                return when {
                    tag == "X-INPUT" -> {
                        com.syvonix.lib.applet.page.embed.PrimaryEmbeddedWidget(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    tag == "X-TEXTAREA" -> {
                        com.syvonix.lib.applet.page.embed.SecondaryEmbeddedWidget(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    tag == "VIDEO-PLAYER" -> {
                        // The flag is raised before the manager builds the client, so it is
                        // already true even if that call throws.
                        videoPlayerActive = true
                        videoEmbeddedClientsManager.createPlayerClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    tag == "VIDEO-CONTROLLER" -> {
                        // Only the controller client is given a reference back to this manager.
                        videoEmbeddedClientsManager.createControllerClient(
                            embeddedManager = this@EmbeddedManager,
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    tag == "LIVE-VIDEO-PLAYER" -> {
                        // Live players go through the manager's getOrCreateClient. Live pushers,
                        // by contrast, are built fresh on every call.
                        livePlayerEmbeddedClientsManager.getOrCreateClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    tag == "LIVE-VIDEO-PUSHER" -> {
                        LivePusherEmbeddedClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            iEmbeddedWidget = widget
                        )
                    }
                    tag == "MAP" -> {
                        MapEmbeddedClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    tag == "MAP-CONTROLLER" -> {
                        MapControllerEmbeddedClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    // "camera".uppercase() is "CAMERA". The flag is set and any live pusher window
                    // is closed before the camera client is built.
                    tag == "camera".uppercase() -> {
                        cameraActive = true
                        closeLivePusherPip()
                        CameraEmbeddedClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    // Evaluates to "X-CANVAS", the uppercase form of the tag added in
                    // buildWidgetTags.
                    tag == "x-canvas".uppercase() -> {
                        CanvasEmbeddedClient(
                            pageCore = pageCore,
                            params = attributes ?: emptyMap(),
                            widget = widget
                        )
                    }
                    else -> {
                        // Returning null means X5 gets no client for this tag.
                        FLog.e("EmbeddedManager", "createWidgetClient unknown tag: $tag")
                        null
                    }
                }
            }
        }

        x5WebViewExtension.registerEmbeddedWidget(tags, factory)
    }

    companion object EmbeddedUtils {

        /**
         * The array order fixes both the tag order and the key order in the support string.
         */
        val embeddedComponents by lazy {
            arrayOf(
                "input",
                "textarea",
                "video",
                "livePlayer",
                "livePusher",
                "map",
                "camera",
                "canvas",
            )
        }
        /**
         * Shared by every EmbeddedManager instance for the life of the process.
         */
        private var embeddedWidgetEnabled = false

        /**
         * For example, the map id "m1" gives "map-controller-m1".
         */
        fun getMapControllerId(mapId: String): String {
            return "map-controller-$mapId"
        }

        /** For example, the id "v1" gives "onTongcengWidgetReady_v1". */
        fun getTongcengReadyEvent(id: String): String {
            return "onTongcengWidgetReady_${id}"
        }

        @Throws(JSONException::class)
        fun getTongcengSupportScript(pageWebView: PageWebView): String? {
            // Hole rendering takes priority over the X5 check. If neither applies, the method
            // returns null.
            return when {
                pageWebView.pageCore.getHost().finAppConfig.isEnableHoleRender -> {
                    HoleRenderHelper.buildHoleJson()
                }
                pageWebView.isUseX5Core() -> {
                    getTongcengSupportValue()
                }
                else -> {
                    null
                }
            }
        }

        private fun getTongcengSupportValue(): String? {
            // The fixed array is never empty, so this guard only matters if the list is changed.
            if (embeddedComponents.isEmpty()) {
                return null
            }
            // Builds a string like {input: true, textarea: true, video: true, map: false, mapController: false}
            val builder = StringBuilder()
            builder.append("{")

            // Stays false until the first non-blank key, so only later entries get a leading ", ".
            var isNotFirst = false
            embeddedComponents.forEach { key ->
                if (key.isNotBlank()) {
                    // The map is supported if either map library is present. With only Baidu the
                    // output contains "map: true, mapController: true"; with only Tencent it
                    // contains "map: true, mapController: false".
                    val isSupport =
                            if (key == "map") (hasTencentMap() || hasBaiduMap()) else true
                    if (isNotFirst) {
                        builder.append(", $key: $isSupport")
                    } else {
                        builder.append("$key: $isSupport")
                    }

                    // The mapController entry always follows map directly, so it never needs its
                    // own separator check.
                    if (key == "map") {
                        builder.append(", mapController: ${hasBaiduMap()}")
                    }
                    isNotFirst = true
                }
            }
            // The keys are unquoted, so the result is a JavaScript object literal rather than
            // strict JSON. With no map library, all eight names give "{input: true, textarea:
            // true, video: true, livePlayer: true, livePusher: true, map: false, mapController:
            // false, camera: true, canvas: true}".
            builder.append("}")

            FLog.d("EmbeddedManager", "getIsSupportFinclipTongcengValue: $builder")
            return builder.toString()
        }
    }
}
