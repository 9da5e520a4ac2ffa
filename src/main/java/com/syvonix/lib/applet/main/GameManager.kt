/*
 * Holds the game-applet state of one activity, obtained through the static get. The service and
 * API manager come in through bindService. The container (a JsBridge wrapping the view the game
 * draws in) and the root view it goes into can arrive in either order: setContainer and attachTo
 * each attach the container's view once both are known. Capture, canvas lookup and show all work
 * on the container's view, and capture and canvas lookup fall back to root. Orientation calls set
 * the activity's requested orientation directly.
 */
package com.syvonix.lib.applet.main

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.canvas2.CanvasView
import com.syvonix.lib.applet.main.bridge.JsBridge
import com.syvonix.lib.applet.model.GameConfig
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.service.AppServiceView
import java.util.WeakHashMap

/**
 * A game applet's side of its activity: the game's service, its API manager, the container the
 * game draws in and its game.json. One per activity.
 */
class GameManager private constructor(private val activity: Activity) {

    /**
     * Stays null until bindService is called. Without it, service events are answered with null.
     */
    var service: AppServiceView? = null
        private set

    var apisManager: AppletApi2? = null
        private set

    /**
     * The bridge whose getContainer() view holds the game's frame and canvas.
     */
    private var container: JsBridge? = null

    /**
     * The parent view the container's view is added to.
     */
    private var root: ViewGroup? = null

    /** game.json as the game last sent it. */
    var gameConfig: String? = null
        private set

    /**
     * Set by onGameServiceReady, and never reset here.
     */
    var isServiceReady = false
        private set

    fun bindService(service: AppServiceView, apisManager: AppletApi2) {
        this.service = service
        this.apisManager = apisManager
    }

    /** The game's views go into [root]. */
    fun attachTo(root: ViewGroup) {
        this.root = root
        // Adds the view only when it has no parent, so repeated calls do not add it twice. The two
        // -1 values mean MATCH_PARENT, filling root.
        container?.getContainer()?.let { view ->
            if (view.parent == null) root.addView(view, ViewGroup.LayoutParams(-1, -1))
        }
    }

    fun setContainer(container: JsBridge?) {
        this.container = container
        // If root is already known, the new container is attached right away.
        root?.let { attachTo(it) }
    }

    fun getContainer(): JsBridge? = container

    fun onGameServiceReady() {
        isServiceReady = true
        FLog.d(TAG, "game service ready")
    }

    fun updateGameConfig(config: String) {
        gameConfig = config
    }

    /** Draws what the game shows; null before it has a laid-out container. */
    fun capturePicture(isJpeg: Boolean, onGet: (Bitmap?) -> Unit) {
        // Uses the container's view, falling back to root.
        val view = container?.getContainer() ?: root
        // A missing or unmeasured view gives null instead of a zero-sized bitmap.
        if (view == null || view.width <= 0 || view.height <= 0) {
            onGet(null)
            return
        }
        // JPEG output uses RGB_565, which has no alpha. Otherwise ARGB_8888 keeps transparency.
        val bitmap = Bitmap.createBitmap(view.width, view.height,
            if (isJpeg) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888)
        // Draws synchronously on the caller's thread, into a bitmap the size of the view.
        view.draw(Canvas(bitmap))
        onGet(bitmap)
    }

    // called by WebViewContainer and J2V8GameExecutor (the game's frame and canvas)
    /** game.js went into the game's frame: the game runs from here. */
    fun onGameJsInjected() {
        FLog.d(TAG, "game js injected")
    }

    /**
     * Applies the game's game.json: its screen orientation. True when the config was applied (the
     * frame then lets the new size settle before the game's script goes in), false for one it does
     * not name an orientation in.
     */
    fun applyGameConfig(config: GameConfig): Boolean {
        // game.json's "landscape" follows the sensor between the two landscape sides, while
        // "portrait" is fixed. Any other value returns false and leaves the orientation as it is.
        val orientation = when (config.deviceOrientation) {
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> return false
        }
        activity.requestedOrientation = orientation
        return true
    }

    /**
     * Turns the game's screen as setDeviceOrientation asks ("portrait", "landscape" or
     * "landscapeReverse"), then runs [done]; another value throws.
     */
    fun setDeviceOrientation(value: String, done: () -> Unit) {
        // Unlike game.json, "landscape" here is fixed rather than sensor-driven. An unknown value
        // throws before the orientation changes, and done is not run.
        activity.requestedOrientation = when (value) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            "landscapeReverse" -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> throw IllegalArgumentException("invalid value $value")
        }
        done()
    }

    /** Fonts the game loaded, by family name (the font file's name without its extension). */
    val fonts = HashMap<String, android.graphics.Typeface>()

    /** Loads the font [file] for the game and answers its family name. */
    fun loadFontFamily(file: java.io.File): String {
        // "Roboto.ttf" gives family "Roboto". Loading a file with the same base name replaces the
        // earlier typeface.
        val family = file.nameWithoutExtension
        fonts[family] = android.graphics.Typeface.createFromFile(file)
        return family
    }

    /** Runs [block] with the canvas the game draws on, when its frame holds one. */
    internal fun runOnCanvas(block: (CanvasView) -> Unit) {
        // With neither a container view nor root, the block is not run.
        val view = container?.getContainer() ?: root ?: return
        findCanvas(view)?.let(block)
    }

    /**
     * Searches depth-first in child order and returns the first CanvasView, or null.
     */
    private fun findCanvas(group: ViewGroup): CanvasView? {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is CanvasView -> return child
                is ViewGroup -> findCanvas(child)?.let { return it }
            }
        }
        return null
    }

    companion object {
        private const val TAG = "GameManager"
        /**
         * Keeps one manager per activity instance.
         */
        private val managers = WeakHashMap<Activity, GameManager>()

        @JvmStatic
        fun get(activity: Activity): GameManager = synchronized(managers) {
            // Synchronized, so concurrent calls for one activity get the same manager.
            managers.getOrPut(activity) { GameManager(activity) }
        }
    }

    // called by ColdStartStep, FinAppletLoader and J2V8GameExecutor (the game side the code also names FinAppHomeHelper)
    var isInitialized = false
        private set

    /** Prepares the game side of the activity. */
    fun initialize() {
        // Only sets the flag.
        isInitialized = true
    }

    /** Shows the container the game draws in. */
    fun show() {
        // Without a container, nothing happens.
        container?.getContainer()?.visibility = android.view.View.VISIBLE
    }

    /** An event for the game's service; without a bound service the callback gets null. */
    fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int, callback: android.webkit.ValueCallback<String>?) {
        val bound = service
        // Answers null at once, so callers waiting on the callback are not left hanging.
        if (bound == null) {
            callback?.onReceiveValue(null)
            return
        }
        // Null event and params are passed on as empty strings.
        bound.sendToServiceJSBridge(event.orEmpty(), params.orEmpty(), viewId, callback)
    }

    /**
     * Returns the container's view, with no fallback to root.
     */
    fun getGameCanvasView(): android.view.View? = container?.getContainer()
}
