/*
 * An EditText for page inputs and text areas that can run embedded: the view then stays visible at
 * alpha 0, hides its cursor and selection handles while unfocused, and paints into a canvas
 * supplied through DrawCallback. Touches in embedded mode arrive through onEmbeddedTouchEvent.
 * Once focused, it forwards them on the UI thread. Before that, it claims a gesture only when the
 * first move past touch slop can scroll the text in that direction. EditorState moves between
 * IDLE, PRE_SHOW, SHOW and COMPLETE only through the setters below. The secondary constructor is
 * the only public one and fills the lateinit fields that later calls read.
 */
package com.syvonix.lib.applet.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.syvonix.lib.applet.modules.ext.runOnUiThread
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import kotlin.math.abs

internal class TextEditorEditText private constructor(context: Context) : CallbackEditText(context) {

    internal enum class InputType {
        INPUT, TEXTAREA,
    }

    lateinit var pageCore: PageCore

    lateinit var type: InputType

    var inputId: Long = -1L
        private set

    var customKeyboard: Boolean = false

    var textEditorInputType: String? = null

    var maxLength: Int = -1
        set(value) {
            // Only positive values install a LengthFilter, and it replaces the whole filters
            // array; 0 or negative values are stored but leave the existing filters untouched.
            if (value > 0) {
                filters = arrayOf(InputFilter.LengthFilter(value))
            }
            field = value
        }

    private var embedded = false

    private var drawCallback: DrawCallback? = null

    fun setCallback(callback: DrawCallback?) {
        FLog.d(TAG, "setCallback $callback")
        drawCallback = callback
    }

    constructor(
        context: Context, pageCore: PageCore,
        id: Long, type: InputType,
        embedded: Boolean
    ) : this(context) {
        this.pageCore = pageCore
        this.inputId = id
        this.type = type
        setEmbedded(embedded)
    }

    private fun setEmbedded(embedded: Boolean) {
        if (embedded) {
            // Alpha 0 hides the view's own rendering; in embedded mode the visible text comes only
            // from drawToCallback.
            alpha = 0f
        }
        this.embedded = embedded
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        resetScrollY()
    }

    override fun setVisibility(visibility: Int) {
        // Every visibility request becomes VISIBLE in embedded mode, so the view keeps its layout
        // and can keep focus.
        if (embedded) {
            super.setVisibility(View.VISIBLE)
        } else {
            super.setVisibility(visibility)
        }
    }

    private fun resetScrollY() {
        // The reset applies only to empty text, and it is scheduled only when scrollY is already 0
        // at that moment; it runs 200ms later.
        if (length() > 0) {
            return
        }
        // 文本为空时，延迟将scrollY重置为0
        if (scrollY == 0) {
            postDelayed({ scrollY = 0 }, 200)
        }
    }

    private fun hideCursorHandles() {
        if (!embedded) return
        // The handle and cursor drawable getters exist only from API 29, so on older versions the
        // handles keep their normal look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textSelectHandle?.alpha = 0
            textSelectHandleLeft?.alpha = 0
            textSelectHandleRight?.alpha = 0
            textCursorDrawable?.alpha = 0
        }
    }

    private fun showCursorHandles() {
        if (!embedded) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textSelectHandle?.alpha = 255
            textSelectHandleLeft?.alpha = 255
            textSelectHandleRight?.alpha = 255
            textCursorDrawable?.alpha = 255
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hideCursorHandles()
    }

    override fun onFocusChanged(
        focused: Boolean, direction: Int, previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        FLog.d(TAG, "onFocusChanged $focused")
        if (focused) {
            showCursorHandles()
        } else if (embedded) {
            hideCursorHandles()
            drawToCallback()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FLog.d(TAG, "onDetachedFromWindow")
        setCallback(null)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        return if (type == InputType.INPUT) {
            super.onCreateInputConnection(outAttrs)
        } else {
            val inputConnection = super.onCreateInputConnection(outAttrs)

            // Text areas clear IME_FLAG_NO_ENTER_ACTION after super has filled outAttrs; INPUT
            // keeps the defaults.
            outAttrs.imeOptions =
                outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()

            inputConnection
        }
    }

    override fun performLongClick(): Boolean {
        // Once a move in onEmbeddedTouchEvent has cleared allowLongClick, long clicks report
        // handled without doing anything, until the next DOWN.
        return if (allowLongClick) {
            super.performLongClick()
        } else {
            true
        }
    }

    private var state = EditorState.IDLE

    fun isPreShow(): Boolean {
        return state == EditorState.PRE_SHOW
    }

    fun isShow(): Boolean {
        return state == EditorState.SHOW
    }

    fun setPreShow() {
        state = EditorState.PRE_SHOW
    }

    fun setShow() {
        state = EditorState.SHOW
    }

    fun hasInputId() = inputId != -1L

    fun setComplete() {
        state = EditorState.COMPLETE
    }

    override fun draw(canvas: Canvas?) {
        FLog.d(TAG, "draw $canvas")
        // In embedded mode the normal draw is skipped, and nothing is drawn unless a DrawCallback
        // is set.
        if (!embedded) {
            super.draw(canvas)
            return
        }
        drawToCallback()
    }

    private fun drawToCallback() {
        val cb = drawCallback ?: return
        cb.requestDraw { canvas ->
            if (canvas == null) return@requestDraw
            // The negative scroll offset puts the visible part of the text at the canvas origin;
            // the canvas is cleared to transparent so old glyphs do not remain.
            canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            super.draw(canvas)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Direct touches are refused while embedded and unfocused; forwardTouchEvent reaches
        // onTouchEvent without passing this check.
        if (embedded && !hasFocus()) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    private var downX: Float? = null
    private var downY: Float? = null
    private var pendingResult: Boolean? = null
    private var allowLongClick = true
    private val touchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun forwardTouchEvent(event: MotionEvent) {
        context.runOnUiThread {
            onTouchEvent(event)
        }
    }

    /**
     * Returns true when this view takes the event. Example: with touchSlop 16, a move of deltaX 30
     * and deltaY 5 on text that cannot scroll left stores false, so that MOVE and the later UP
     * both return false.
     */
    fun onEmbeddedTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        FLog.d(TAG, "onEmbeddedTouchEvent $action")
        if (hasFocus()) {
            forwardTouchEvent(event)
            return true
        }

        // 未获得焦点时，根据滑动方向决定是否自行处理事件
        return when (action) {

            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // A new gesture clears the earlier decision and re-enables long click; DOWN is
                // forwarded so the text sees the press, but it is not claimed.
                pendingResult = null
                allowLongClick = true
                forwardTouchEvent(event)
                false
            }

            MotionEvent.ACTION_UP -> {
                val result = pendingResult
                // If no move ever decided the gesture, as in a tap, UP is forwarded and claimed;
                // otherwise the stored decision is returned without forwarding.
                if (result == null) {
                    forwardTouchEvent(event)
                    true
                } else {
                    result
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val downX = downX
                val downY = downY
                if (downX != null && downY != null) {
                    // Only the first decisive move sets pendingResult, and any decisive move turns
                    // off long click for the rest of the gesture.
                    val handler: (Boolean) -> Unit = {
                        if (pendingResult == null) {
                            pendingResult = it
                        }
                        allowLongClick = false
                    }
                    val deltaX = event.x - downX
                    val deltaY = event.y - downY
                    if (abs(deltaX) > abs(deltaY)) {
                        // A rightward drag asks whether the text can scroll toward its start, and
                        // a leftward drag asks whether it can scroll toward its end; the vertical
                        // checks mirror this.
                        if (deltaX > touchSlop) {
                            handler(canScrollHorizontally(-1))
                        } else if (deltaX < -touchSlop) {
                            handler(canScrollHorizontally(1))
                        }
                    } else {
                        if (deltaY > touchSlop) {
                            handler(canScrollVertically(-1))
                        } else if (deltaY < -touchSlop) {
                            handler(canScrollVertically(1))
                        }
                    }
                }
                val result = pendingResult
                // Only gestures this view can scroll are forwarded; false lets the caller handle
                // the move itself.
                if (result == true) {
                    forwardTouchEvent(event)
                    true
                } else {
                    false
                }
            }

            else -> false
        }
    }

    internal enum class EditorState {

        IDLE,

        PRE_SHOW,

        SHOW,

        COMPLETE,

    }

    fun interface DrawCallback {

        fun requestDraw(block: (Canvas?) -> Unit)

    }

    internal companion object {

        private const val TAG = "TextEditorEditText"

    }

}
