/*
 * Hosts a Flutter page as a FlutterBoost fragment on a cached engine and reports vertical drags on
 * it to a floating-ad listener. createFragment turns a route string into a page URL and
 * parameters, and onCreate deactivates any other container on top. Once the activity exists, a
 * loading delegate is installed, and in-app ad data with an animated float style attaches a touch
 * listener that tracks each gesture through downX, downY and dragging.
 */
package com.zenbefen.android.mod_home.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment
import com.zenbefen.android.mod_home.delegate.loading.MultiLangLoadingDelegate
import com.zenbefen.android.mod_home.model.FloatAnimateStyle
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.idlefish.flutterboost.containers.FlutterContainerManager
import com.idlefish.flutterboost.containers.FlutterViewContainer
import com.zenbefen.android.mod_home.delegate.ActivityDelegate
import com.zenbefen.android.mod_home.delegate.advertise.FloatDragListener
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import java.util.Objects
import app.route.RouteAliases.RouteParser

class ProxyFlutterRouteFragment : FlutterRouteFragment() {

    private var pageIndex = -1
    var delegate: ActivityDelegate? = null

    var velocityTracker: VelocityTracker? = null

    private var touchListener: FloatDragListener? = null

    var downX = 0f
    var downY = 0f

    /**
     * Set on the first qualifying move so onDragStart fires once per gesture; reset on ACTION_UP
     * only while a touch listener is set.
     */
    var dragging = false

    companion object {

        fun createFragment(route: String): ProxyFlutterRouteFragment {
            val params = mutableMapOf<String, Any?>()
            // The page sign is the route's host name and the custom parameters are parsed from the
            // same route, while its page name becomes the URL.
            params["hmas_page_sign"] = RouteParser.getHostName(route)
            params["hmas_page_custom_parameter"] = RouteParser.parseRouteParams(route)
            val fragmentBuilder = withCachedEngine()
            // The cast holds because withCachedEngine gives the builder this class to instantiate.
            return (fragmentBuilder.url(RouteParser.getPageName(route)).urlParams(params)
                .transparencyMode(TransparencyMode.transparent).renderMode(RenderMode.surface)
                .shouldAttachEngineToActivity(true).build() as ProxyFlutterRouteFragment)
        }

        fun withCachedEngine() =
            FlutterBoostFragment.CachedEngineFragmentBuilder(ProxyFlutterRouteFragment::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val d = MultiLangLoadingDelegate(this)
        this.delegate = d
        d.onCreate()

        ConfigCenter.inAppAdLiveData.observe(viewLifecycleOwner) { bean ->
            val floatStyle = bean?.floatAnimateStyle
            // Null ad data or an unknown style maps to None, so binding happens only for a
            // recognized animated style; each such emission sets the touch listener again,
            // replacing the last.
            if (FloatAnimateStyle.convert(floatStyle) != FloatAnimateStyle.None) {
                bindTouchListener(bean)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var topContainer: FlutterViewContainer? = FlutterContainerManager.instance().getTopContainer()
        // The identity check stops this fragment from deactivating itself when it is already on
        // top.
        if (topContainer != null && topContainer !== this) {
            topContainer.deactivate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate?.onDestroy()
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    fun setTouchListener(listener: FloatDragListener?) {
        this.touchListener = listener
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindTouchListener(bean: AdvertisementBean?) {
        // Throws if there is no view; the caller observes on viewLifecycleOwner, so a view exists
        // when it runs.
        Objects.requireNonNull(this.view).setOnTouchListener { view, event ->
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
            }
            velocityTracker?.addMovement(event)
            velocityTracker?.computeCurrentVelocity(1000)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_UP,
                -> {
                    val yVelocity = velocityTracker?.yVelocity
                    velocityTracker?.recycle()
                    velocityTracker = null
                    touchListener?.let {
                        it.onDragEnd(bean)
                        dragging = false
                    }
                }

                MotionEvent.ACTION_MOVE,
                -> {
                    var distanceX = Math.abs(event.x - downX)
                    var distanceY = Math.abs(event.y - downY)
                    val touchSlop =
                        ViewConfiguration.get(context).scaledTouchSlop
                    // Only a mostly vertical move past the slop counts: 5 px across and 30 px down
                    // with a slop of 24 starts a drag, 30 across and 20 down does not.
                    if (distanceY > distanceX && distanceY >= touchSlop) {
                        if (!dragging) {
                            dragging = true
                            touchListener?.onDragStart(bean)
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view still handles it.
            false
        }
    }
}
