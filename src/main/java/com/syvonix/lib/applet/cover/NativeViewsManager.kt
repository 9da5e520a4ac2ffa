/*
 * Serves a JSON-driven API for native cover views on a page: insert, update, remove and animate
 * calls each parse a JSON string with Gson, find a parent or target view by its tag, act on it,
 * and report ok or fail to the listener under the given callbackId. Views are looked up in the
 * scroll layout, then the fixed layout, then the extra FrameLayout parents and the player window
 * when it is in window mode. Touch, scroll and image-size events from created covers return as
 * JSON through listener.sendToPageView. The otherParents list is shared state that addOtherParent
 * can grow after construction.
 */
package com.syvonix.lib.applet.cover

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.media.video.PlayerWindow
import com.syvonix.lib.applet.media.video.VideoPlayer
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.firstNonNull
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.AnimateParams
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.page.components.coverview.model.RemoveParams
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * When tapEnabled is false, covers get null callbacks, so neither taps nor scroll moves are
 * forwarded. A non-null onLoad replaces the image-load page event.
 */
internal class NativeViewsManager(
        private val host: Host,
        private val listener: PageCore?,
        private val scrollCoversLayout: CoverHierarchyLayout,
        private val fixedCoversLayout: CoverHierarchyLayout,
        otherParents: List<FrameLayout>,
        private val tapEnabled: Boolean = true,
        private val onLoad: (() -> Unit)? = null
) : CoverManager {

    /**
     * These names serve as the opName in log lines and in the ok and fail callback strings.
     */
    companion object Methods {
        private const val TAG = "CoversManager"

        private const val INSERT_IMAGE_VIEW = "insertImageView"
        private const val INSERT_TEXT_VIEW = "insertTextView"
        private const val INSERT_SCROLL_VIEW = "insertScrollView"
        private const val ANIMATE_COVER_VIEW = "animateCoverView"
        private const val UPDATE_IMAGE_VIEW = "updateImageView"
        private const val UPDATE_TEXT_VIEW = "updateTextView"
        private const val UPDATE_SCROLL_VIEW = "updateScrollView"
        private const val REMOVE_IMAGE_VIEW = "removeImageView"
        private const val REMOVE_TEXT_VIEW = "removeTextView"
        private const val REMOVE_SCROLL_VIEW = "removeScrollView"
    }

    /**
     * Taken from the scroll layout and later cast to Activity. If it is not an Activity, every
     * player window lookup yields null and is skipped.
     */
    private val context by lazy { scrollCoversLayout.context }
    private val gson by lazy { Gson() }

    /**
     * A copy of the constructor list, so later additions do not touch the caller's list. Its order
     * is the search order in findCoverView.
     */
    private val otherParents: ArrayList<FrameLayout> = ArrayList(otherParents)

    /**
     * Parents added later are searched after earlier ones, and the first match wins.
     */
    fun addOtherParent(viewGroup: FrameLayout) {
        otherParents.add(viewGroup)
    }

    /**
     * Image covers also get a size listener whose callbacks go to onCoverImageLoad.
     */
    override fun insertImageView(params: String?, callbackId: String?) {
        insertCover(params, callbackId, INSERT_IMAGE_VIEW) { parent, coverParams ->
            CoverView(context, host, parent, coverParams,
                listener,
                if (tapEnabled) object : ICover.TouchCallback {
                    override fun onTouch(cover: ICover<*>, event: MotionEvent) {
                        onCoverViewTap(cover, event)
                    }
                } else null,
                object : CoverView.SizeListener {
                    override fun onSizeChanged(coverImage: CoverView, w: Int, h: Int) {
                        onCoverImageLoad(coverImage, w, h)
                    }
                }
            )
        }
    }

    /**
     * Text covers get only the optional tap callback and report no size changes.
     */
    override fun insertTextView(params: String?, callbackId: String?) {
        insertCover(params, callbackId, INSERT_TEXT_VIEW) { parent, coverParams ->
            CoverContainer(context, parent, coverParams,
                listener,
                if (tapEnabled) object : ICover.TouchCallback {
                    override fun onTouch(cover: ICover<*>, event: MotionEvent) {
                        onCoverViewTap(cover, event)
                    }
                } else null
            )
        }
    }

    /**
     * A single callback object carries both scroll moves and taps. With tapEnabled false it is
     * null, so scroll events are dropped as well.
     */
    override fun insertScrollView(params: String?, callbackId: String?) {
        insertCover(params, callbackId, INSERT_SCROLL_VIEW) { parent, coverParams ->
            ScrollCoverView(context, parent, coverParams, if (tapEnabled) object : ScrollCoverView.ScrollCoverCallback {
                override fun onTouchMove(cover: ICover<*>, event: MotionEvent) {
                    onCoverViewScroll(cover, event)
                }

                override fun onTouch(cover: ICover<*>, event: MotionEvent) {
                    onCoverViewTap(cover, event)
                }
            } else null)
        }
    }

    /**
     * Fails, without animating, on blank or unparsable params, a missing finalStyle, no view with
     * the tag, or a tagged view that is not an ICover.
     */
    override fun animateCoverView(params: String?, callbackId: String?) {
        FLog.d(TAG, "$ANIMATE_COVER_VIEW : $params, $callbackId")
        if (params.isNullOrBlank()) {
            notifyFailure(callbackId, ANIMATE_COVER_VIEW)
            return
        }
        val animateParams = try {
            gson.fromJson(params, AnimateParams::class.java)
        } catch (e: Exception) {
            null
        }
        if (animateParams == null) {
            notifyFailure(callbackId, ANIMATE_COVER_VIEW)
            return
        }
        val finalStyle = animateParams.finalStyle
        if (finalStyle == null) {
            notifyFailure(callbackId, ANIMATE_COVER_VIEW)
            return
        }
        val viewId = animateParams.viewId
        // The two layouts are searched first; findCoverView is tried only when both miss.
        val coverView = scrollCoversLayout.findViewWithTag<View>(viewId)
                ?: fixedCoversLayout.findViewWithTag<View>(viewId)
                ?: findCoverView(viewId)
        if (coverView == null) {
            notifyFailure(callbackId, ANIMATE_COVER_VIEW)
            return
        }
        if (coverView !is ICover<*>) {
            notifyFailure(callbackId, ANIMATE_COVER_VIEW)
            return
        }

        val targetView: View = coverView
        // Scale and opacity are given 1.0f as their fallback and rotation is given zero, so absent
        // fields aim at the identity transform.
        val toScaleX = finalStyle.scaleX.firstNonNull(1.0f).toFloat()
        val toScaleY = finalStyle.scaleY.firstNonNull(1.0f).toFloat()
        val toRotation = finalStyle.rotate.orZero().toFloat()
        val toAlpha = finalStyle.opacity.firstNonNull(1.0f).toFloat()
        // The offset fields are used on both axes only when offsetTop is set; otherwise left and
        // top are used. Values are in dp and converted to px. Example: offsetTop 10 with
        // offsetLeft absent gives translationX from 0 dp and translationY from 10 dp.
        val toTranslationX = if (finalStyle.offsetTop != null) {
            dipToPx(context, finalStyle.offsetLeft.orZero().toFloat()).toFloat()
        } else {
            dipToPx(context, finalStyle.left.orZero().toFloat()).toFloat()
        }
        val toTranslationY = if (finalStyle.offsetTop != null) {
            dipToPx(context, finalStyle.offsetTop.orZero().toFloat()).toFloat()
        } else {
            dipToPx(context, finalStyle.top.orZero().toFloat()).toFloat()
        }
        val viewPropertyAnimator = targetView.animate()
                .setDuration(animateParams.duration)
        // Only properties whose target differs from the current value are added to the animator.
        // Unchanged ones are left out rather than animated in place.
        if (targetView.rotation != toRotation) {
            viewPropertyAnimator.rotation(toRotation)
        }
        if (targetView.alpha != toAlpha) {
            viewPropertyAnimator.alpha(toAlpha)
        }
        if (targetView.scaleX != toScaleX) {
            viewPropertyAnimator.scaleX(toScaleX)
        }
        if (targetView.scaleY != toScaleY) {
            viewPropertyAnimator.scaleY(toScaleY)
        }
        if (targetView.translationX != toTranslationX) {
            viewPropertyAnimator.translationX(toTranslationX)
        }
        if (targetView.translationY != toTranslationY) {
            viewPropertyAnimator.translationY(toTranslationY)
        }
        // A hidden view is shown at the start unless either target scale is zero. This lets a
        // cover that grows from GONE be seen while it animates.
        viewPropertyAnimator.withStartAction {
            if (targetView.visibility != View.VISIBLE &&
                    toScaleX != 0f && toScaleY != 0f) {
                targetView.visibility = View.VISIBLE
            }
        }
        // At the end, a zero target scale on either axis leaves the view GONE so it takes no
        // touches or layout space. Example: scaleX 0 shrinks the cover and then hides it, while
        // scaleX 1 leaves it VISIBLE.
        viewPropertyAnimator.withEndAction {
            if (toScaleX == 0f || toScaleY == 0f) {
                targetView.visibility = View.GONE
            } else {
                targetView.visibility = View.VISIBLE
            }
        }
        viewPropertyAnimator.start()
        // Success is reported as soon as the animation starts, not when it ends.
        notifySuccess(callbackId, ANIMATE_COVER_VIEW)
    }

    // Looks in the extra parent containers first, then in the player window when it is in window mode.
    private fun findCoverView(viewId: String?): View? {
        var targetView: View? = null
        for (viewGroup in otherParents) {
            // A parent matches when its own tag equals viewId or when one of its descendants has
            // that tag. The loop stops at the first hit.
            targetView = if (viewGroup.tag == viewId) viewGroup else viewGroup.findViewWithTag<View>(viewId)
            if (targetView != null) {
                break
            }
        }
        if (targetView == null) {
            val activity = context as? Activity

            var playerWindow = activity
                    ?.findViewById<ViewGroup?>(R.id.fin_applet_player_window) as? PlayerWindow
            // The player window is searched only when it is in window mode. Otherwise the result
            // stays null.
            if (playerWindow?.isWindowMode() == true) {
                targetView = playerWindow.findViewWithTag(viewId)
            }
        }
        return targetView
    }

    /**
     * createCover only builds the cover for the chosen parent. This method picks the parent and
     * sends the single callback. A failure to parse or to find a parent returns before createCover
     * runs.
     */
    fun insertCover(
            params: String?,
            callbackId: String?,
            opName: String,
            createCover: (parent: FrameLayout, coverParams: CoverParams) -> Unit
    ) {
        FLog.d(TAG, "insert $opName : $params, $callbackId")
        if (params.isNullOrBlank()) {
            FLog.d(TAG, "$opName : fail with NullOrBlank")
            notifyFailure(callbackId, opName)
            return
        }
        val coverParams = try {
            gson.fromJson(params, CoverParams::class.java)
        } catch (e: Exception) {
            FLog.d(TAG, "$opName : fail with ${e.message}")
            null
        }
        if (coverParams == null) {
            notifyFailure(callbackId, opName)
            return
        }

        val activity = context as? Activity
        var playerWindow = activity
                ?.findViewById<ViewGroup?>(R.id.fin_applet_player_window) as? PlayerWindow
        val parentId = coverParams.parentId
        // Without a parentId, an active window-mode player window wins over the fixed flag. A
        // fixed value of null or false falls through to the scroll layout.
        if (parentId.isNullOrBlank()) {
            when {
                playerWindow?.isWindowMode() == true -> createCover(playerWindow, coverParams)

                coverParams.fixed == true -> createCover(fixedCoversLayout, coverParams)

                else -> createCover(scrollCoversLayout, coverParams)
            }
        } else {
            // The parent must resolve to a FrameLayout. A tagged view found only through
            // findCoverView that is not a FrameLayout counts as not found.
            var parentView: FrameLayout? = scrollCoversLayout.findViewWithTag(parentId)
                    ?: fixedCoversLayout.findViewWithTag(parentId)
                    ?: findCoverView(parentId) as? FrameLayout
            if (parentView == null) {
                FLog.d(TAG, "$opName : fail with null parent cover view")
                notifyFailure(callbackId, opName)
                return
            } else {
                // A VideoPlayer parent is swapped for the window container while the player is in
                // window mode, so new covers appear over the windowed video.
                val parent = if (playerWindow?.isWindowMode() == true && parentView is VideoPlayer) {
                    playerWindow.getWindowContainer()
                } else {
                    parentView
                }
                createCover(parent, coverParams)
            }
        }
        // Success is sent after createCover returns. Any exception thrown while building the cover
        // escapes before this point, so no callback is sent.
        notifySuccess(callbackId, opName)
    }

    override fun updateImageView(params: String?, callbackId: String?) {
        updateCover(params, callbackId, UPDATE_IMAGE_VIEW)
    }

    override fun updateTextView(params: String?, callbackId: String?) {
        updateCover(params, callbackId, UPDATE_TEXT_VIEW)
    }

    override fun updateScrollView(params: String?, callbackId: String?) {
        updateCover(params, callbackId, UPDATE_SCROLL_VIEW)
    }

    override fun removeImageView(params: String?, callbackId: String?) {
        removeCover(params, callbackId, REMOVE_IMAGE_VIEW)
    }

    override fun removeTextView(params: String?, callbackId: String?) {
        removeCover(params, callbackId, REMOVE_TEXT_VIEW)
    }

    override fun removeScrollView(params: String?, callbackId: String?) {
        removeCover(params, callbackId, REMOVE_SCROLL_VIEW)
    }

    /**
     * Removes a cover from whatever ViewGroup holds it. A cover with no parent is left as is, but
     * success is still reported.
     */
    fun removeCover(params: String?, callbackId: String?, opName: String) {
        FLog.d(TAG, "$opName : $params, $callbackId")
        if (params.isNullOrBlank()) {
            notifyFailure(callbackId, opName)
            return
        }
        val removeParams = try {
            gson.fromJson(params, RemoveParams::class.java)
        } catch (e: Exception) {
            null
        }
        if (removeParams == null) {
            notifyFailure(callbackId, opName)
            return
        }
        val viewId = removeParams.viewId
        var coverView: View? = scrollCoversLayout.findViewWithTag(viewId)
                ?: fixedCoversLayout.findViewWithTag(viewId)

        val activity = context as? Activity
        var playerWindow = activity
                ?.findViewById<ViewGroup?>(R.id.fin_applet_player_window) as? PlayerWindow
        // In window mode, the player window is searched when the two layouts have no match, and
        // the extra parents are then searched.
        if (coverView == null && playerWindow?.isWindowMode() == true) {
            coverView = playerWindow.findViewWithTag(viewId)
        }
        if (coverView == null) {
            coverView = findCoverView(viewId)
        }
        if (coverView == null) {
            notifyFailure(callbackId, opName)
            return
        } else {
            // Only ICover views may be removed, so a tag that matches an ordinary view fails
            // rather than removing it.
            if (coverView !is ICover<*>) {
                notifyFailure(callbackId, opName)
                return
            }
            val parent = coverView.parent as? ViewGroup
            parent?.removeView(coverView)
        }
        notifySuccess(callbackId, opName)
    }

    /**
     * The viewId is read from CoverParams itself, and the whole params object is handed to the
     * found cover's applyParams.
     */
    fun updateCover(params: String?, callbackId: String?, opName: String) {
        FLog.d(TAG, "$opName : $params, $callbackId")
        if (params.isNullOrBlank()) {
            notifyFailure(callbackId, opName)
            return
        }
        val coverParams = try {
            gson.fromJson(params, CoverParams::class.java)
        } catch (e: Exception) {
            null
        }
        if (coverParams == null) {
            notifyFailure(callbackId, opName)
            return
        }

        val viewId = coverParams.viewId
        var coverView = scrollCoversLayout.findViewWithTag<View?>(viewId)
                ?: fixedCoversLayout.findViewWithTag(viewId)
                ?: findCoverView(viewId)
        if (coverView == null) {
            notifyFailure(callbackId, opName)
            return
        } else {
            // A matching view that is not an ICover fails instead of being updated.
            if (coverView !is ICover<*>) {
                notifyFailure(callbackId, opName)
                return
            }
            coverView.applyParams(coverParams)
        }
        notifySuccess(callbackId, opName)
    }

    /**
     * Nothing is sent when there is no listener. The payload holds one touch with identifier 0.
     * clientX and clientY come from event.x and event.y, which are relative to the view, and pageX
     * and pageY come from the raw screen coordinates.
     */
    fun onCoverViewTap(cover: ICover<*>, event: MotionEvent) {
        if (listener == null) {
            return
        }
        val coverParams = cover.coverParams
        val viewId = coverParams.viewId
        FLog.d(TAG, "onCoverViewTapEvent $viewId $coverParams ${event.actionIndex}")
        val touches = JSONArray()
                .put(JSONObject()
                        .put("clientX", event.x)
                        .put("clientY", event.y)
                        .put("pageX", event.rawX)
                        .put("pageY", event.rawY)
                        .put("force", event.pressure)
                        .put("identifier", 0))
        val jsonObject = JSONObject()
                .put("viewId", viewId)
                .put("touches", touches)
        // This shadows the MotionEvent parameter. Image covers, meaning CoverView, send the image
        // tap event, and every other cover sends the view tap event.
        val event = if (cover is CoverView) {
            "custom_event_onCoverImageTapEvent"
        } else {
            "custom_event_onCoverViewTapEvent"
        }
        listener.sendToPageView(event, jsonObject.toString())
    }

    /**
     * Only a ScrollCoverView sends anything. Other cover types are ignored even if they reach this
     * method.
     */
    fun onCoverViewScroll(cover: ICover<*>, event: MotionEvent) {
        if (listener == null) {
            return
        }
        val coverParams = cover.coverParams
        val viewId = coverParams.viewId
        FLog.d(TAG, "onCoverViewScrollEvent $viewId ${event.actionIndex}")
        when (cover) {
            is ScrollCoverView -> {
                val jsonObject = JSONObject()
                        .put("viewId", viewId)
                        .put("scrollTop", cover.scrollY.toInt())
                listener.sendToPageView("custom_event_onCoverViewScrollEvent", jsonObject.toString())
            }
        }
    }

    /**
     * A constructor-supplied onLoad takes precedence. When it is set, it runs on every size change
     * and the page never receives the load event.
     */
    fun onCoverImageLoad(coverImage: CoverView, w: Int, h: Int) {
        val onLoad = onLoad
        if (onLoad != null) {
            onLoad()
            return
        }
        if (listener == null) {
            return
        }
        val coverParams = coverImage.coverParams
        val viewId = coverParams.viewId
        FLog.d(TAG, "onCoverImageViewLoad $viewId, $w, $h")
        val jsonObject = JSONObject()
                .put("viewId", viewId).put("width", w).put("height", h)
        listener.sendToPageView("custom_event_onCoverImageViewLoad", jsonObject.toString())
    }

    /**
     * Both notify methods do nothing when the listener is null, so calls without a listener end
     * silently.
     */
    fun notifySuccess(callbackId: String?, opName: String) {
        listener?.invokeCallback(callbackId, apiOkString(opName))
    }

    fun notifyFailure(callbackId: String?, opName: String) {
        listener?.invokeCallback(callbackId, apiFailString(opName))
    }
}
