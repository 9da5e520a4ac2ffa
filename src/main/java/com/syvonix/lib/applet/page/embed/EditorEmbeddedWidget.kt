/*
 * Hosts a text editor view inside an embedded-widget surface. Construction marks the editors
 * layout as embedded and, for a non-blank "data" param, runs LoadDataTask on the UI thread. The
 * task gets an editor from the subclass's obtainController, installs a draw callback that paints
 * onto this widget's surface, and sends a ready event over the service bridge. Drawing waits until
 * the surface exists and 500 ms have passed since it was created. Touches are scaled and forwarded
 * to the editor.
 */
package com.syvonix.lib.applet.page.embed

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.Surface
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.BaseEmbeddedWidget
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.input.InputController
import com.syvonix.lib.applet.input.TextEditorEditText
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import org.json.JSONObject

internal abstract class EditorEmbeddedWidget(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : BaseEmbeddedWidget(pageCore, params, widget) {

    /**
     * Stays null until LoadDataTask runs, and also when obtainController returns null; drawing and
     * touch forwarding then do nothing.
     */
    private var widgetView: TextEditorEditText? = null
    /**
     * -1 means no surface has been created yet.
     */
    private var surfaceCreatedTime = -1L

    init {
        // If construction happens on the UI thread, runOnUiThread runs the task at once, so
        // obtainController is called before the subclass finishes initializing. The shown
        // subclasses only use textEditorManager from this class.
        initialize()
    }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        surfaceCreatedTime = System.currentTimeMillis()
        drawWidget()
    }

    fun setWidgetView(textEditor: TextEditorEditText?) {
        widgetView = textEditor
    }

    private fun drawWidget() {
        widgetView?.draw(null)
    }

    abstract fun obtainController(params: String): TextEditorEditText?

    override fun onDraw(canvas: Canvas, surface: Surface) {
    }

    override fun dispatchTouch(ev: MotionEvent): Boolean {
        // Always returns false; touches reach the editor through onTouchEvent instead.
        return false
    }

    override fun getViewId(): String? {
        return widgetView?.inputId?.toString()
    }

    val textEditorManager: InputController
        get() = getPageCore().textEditorManager

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returns false when the event or widgetView is null, and otherwise returns the editor's
        // result for the scaled event.
        return ev?.let {
            widgetView?.let {
                it.onEmbeddedTouchEvent(scaleEvent(ev))
            }
        } ?: false
    }

    private fun initialize() {
        textEditorManager.textEditorsLayout.setEmbedded(true)
        // A missing or blank "data" value means no editor is ever loaded.
        getParams()["data"]?.let {
            if (it.isNotBlank()) {
                getActivity().runOnUiThread(LoadDataTask(it))
            }
        }
    }

    private inner class LoadDataTask(private val data: String) : Runnable {

        override fun run() {
            val controller = obtainController(data)
            controller?.let { view ->
                view.setCallback(
                    object : TextEditorEditText.DrawCallback {
                        override fun requestDraw(onLockCanvas: (Canvas?) -> Unit) {
                            if (surfaceCreatedTime == -1L) {
                                // Before the surface exists, the callback runs at once with a null
                                // canvas.
                                return onLockCanvas(null)
                            }

                            val action = {
                                val canvas = lockCanvas()
                                onLockCanvas(canvas)
                                unlockAndPost(canvas)
                            }

                            // Drawing starts no earlier than 500 ms after the surface was created
                            val elapsedTime = (System.currentTimeMillis() - surfaceCreatedTime)
                            // For example, with the surface created at t=1000, a request at 1200
                            // gives delay 300 and is posted; a request at 1600 gives -100 and
                            // draws immediately.
                            val delay = 500 - elapsedTime
                            if (delay > 0) {
                                view.handler.postDelayed({
                                    action()
                                }, delay)
                                return
                            }

                            action()
                        }
                    }
                )
                // The event name is keyed by inputId, and the payload is JSON holding that same
                // inputId as viewId.
                view.pageCore.sendToServiceBridge(
                    EmbeddedManager.getTongcengReadyEvent(view.inputId.toString()),
                    JSONObject().put("viewId", view.inputId).toString()
                )
            }

            // This runs even when controller is null, which clears any earlier widgetView.
            setWidgetView(controller)
            drawWidget()
        }
    }

}
