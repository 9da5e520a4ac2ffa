/*
 * Base client for a widget embedded in the web page; it holds the page core and the widget's
 * string params. Most lifecycle and surface callbacks only log under one tag, and touches are
 * reported as not consumed. On destroy, if the subclass supplies a view id, a message named after
 * that id is posted through the page core to the service bridge, carrying the id as JSON.
 */
package com.syvonix.lib.applet.embedded

import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.modules.log.FLog
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClient
import org.json.JSONObject

internal abstract class BaseEmbeddedClient(
    private val pageCore: PageCore,
    private val params: Map<String, String>,
    widget: IEmbeddedWidget
) : IEmbeddedWidgetClient {

    companion object AbsWidgetCompanion {
        const val TAG = "AbsEmbeddedWC"

    }

    fun getPageCore(): PageCore {
        return pageCore
    }

    fun getParams(): Map<String, String> {
        return params
    }

    /**
     * Returning null skips the destroy notification in onDestroy.
     */
    abstract fun getViewId(): String?

    override fun onActive() {
        FLog.d(TAG, "onActive")
    }

    override fun onDeactive() {
        FLog.d(TAG, "onDeactive")
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        FLog.d(TAG, "onVisibilityChanged isVisible: $isVisible")
    }

    override fun onRequestRedraw() {
        FLog.d(TAG, "onRequestRedraw")
    }

    override fun onRectChanged(rect: Rect?) {

    }

    override fun onSurfaceCreated(surface: Surface?) {
        FLog.d(TAG, "onSurfaceCreated surface: $surface")
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        FLog.d(TAG, "onSurfaceDestroyed surface: $surface")
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onDestroy() {
        FLog.d(TAG, "onDestroy")
        getViewId()?.let {
            // Wrapped in pageCore.post, so the bridge call runs in the posted task rather than
            // inside this callback.
            pageCore.post {
                // Example: view id "v1" sends event onTongcengWidgetDestroy_v1 with the payload
                // {"viewId":"v1"}.
                pageCore.sendToServiceBridge(
                    "onTongcengWidgetDestroy_$it",
                    JSONObject()
                        .put("viewId", it)
                        .toString()
                )
            }
        }
    }

}
