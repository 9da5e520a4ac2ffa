/*
 * Drives one native edit field laid over a page web view for an applet input. It applies show and
 * update parameters to the field, moves focus and either the system or a custom keyboard, and
 * shifts page content so the field stays above the keyboard. Focus changes and keyboard-height
 * callbacks flow into notifyKeyboardShow, sendKeyboardComplete and adjustPositionToInput, which
 * report height, cursor and value back to the page as custom_event_* JSON strings. Subclasses
 * supply content height, alignment, input and confirm types and update parsing. attachView must
 * run before show, because applyStyle casts the field's FrameLayout params and sets mStyle, which
 * positioning reads.
 */
package com.syvonix.lib.applet.input

import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.model.PlaceholderStyle
import com.syvonix.lib.applet.model.ShowParams
import com.syvonix.lib.applet.model.Style
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.modules.ext.dipToPx
import com.syvonix.lib.applet.modules.ext.isFullScreenOn
import com.syvonix.lib.applet.modules.ext.isVisible
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.ext.pxToDip
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.keyboard.IDKeyboard
import com.syvonix.lib.applet.page.view.webview.PageWebView
import com.syvonix.lib.applet.utils.ColorUtil
import com.syvonix.lib.applet.utils.KeyboardUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves a single inputId. Mutable state such as mStyle, properties, adjustPosition
 * and pendingKeyCode lives here and is shared by the focus, keyboard and update paths below.
 */
internal abstract class BaseTextEditor(
    private val pageCore: PageCore,
    private val textEditorsLayout: TextEditorLayout,
    private val type: TextEditorEditText.InputType,
    private val inputId: Long,
    private val adjustForKeyboard: Boolean
) {
    /**
     * Taken from pageCore once, at construction.
     */
    private val activity: FragmentActivity = pageCore.activity
    val gSon by lazy { Gson() }
    /**
     * Assigned only in applyStyle; reading it earlier, for example from adjustPositionToInput,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mStyle: Style
    /**
     * Holds the latest cursor, selection, placeholder, hold, confirm and data values from show or
     * update; applySelection, setPlaceholder comparisons and setKeyboardValue read them later.
     */
    val properties by lazy { Properties() }
    /**
     * Built on first access with the FinAppletTextAreaStyle theme, and handed the same inputId,
     * type and adjustForKeyboard flag this editor was given.
     */
    internal val editText by lazy {
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.FinAppletTextAreaStyle)
        TextEditorEditText(contextThemeWrapper, pageCore, inputId, type, isAdjustForKeyboard())
    }

    /**
     * Bound to the main looper, so adjustPositionDelayed always runs its positioning on the UI
     * thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Created once and added as the text listener in attachView; suspend and resume are toggled
     * around focus loss and programmatic value changes.
     */
    private val textEditorWatcher by lazy { TextEditorWatcher(this) }

    /**
     * Starts as the provider's height at construction; onKeyboardHeightChanged overwrites it, and
     * the delayed clear-focus check reads it.
     */
    protected var keyboardHeight = pageCore.keyboardHeightProvider.keyboardHeight

    /**
     * When false, adjustPageScroll never pushes the page up, but it still restores the page once
     * the keyboard is gone.
     */
    private var adjustPosition = true

    /**
     * Set by attachView so the first focusInput after attaching defers focus by 300 ms; later
     * calls focus immediately.
     */
    private var needsInitialFocus = false

    /**
     * Last key-down code, or -1 when none; setKeyboardValue reads it to tag a delete and then
     * resets it.
     */
    private var pendingKeyCode = -1

    /**
     * If the height is already 0 the page is restored here after 20 ms; otherwise restoring waits
     * for the next onKeyboardHeightChanged call.
     */
    private fun hideKeyboard() {
        if (editText.customKeyboard) {
            getKeyboard().hide()
        } else {
            KeyboardUtil.hideSoftInput(activity, editText)
        }
        if (getCurrentKeyboardHeight() == 0) {
            // 键盘已收起，回正页面
            adjustPositionDelayed(0, 20)
        }
    }

    /**
     * Acts only while the field is in show or pre-show state. It reports height 0 twice, as a
     * height change with cursor and value and as onKeyboardComplete, then tells pageCore about
     * completion and blur.
     */
    private fun sendKeyboardComplete() {
        if (editText.isShow() || editText.isPreShow()) {
            editText.setComplete()
            val defaultInputId = editText.inputId
            val cursor = editText.getSelectionStart()
            val value = editText.getText()?.toString().nullToEmpty()
            sendHeightChange(defaultInputId, 0, cursor, value)
            sendKeyboardEvent("custom_event_onKeyboardComplete", defaultInputId, 0, cursor, value)

            pageCore.onKeyboardComplete()

            pageCore.onInputBlur(editText.inputId)
        }
    }

    /**
     * For the system keyboard the custom keyboard is hidden first, so the two are not shown
     * together.
     */
    private fun toggleKeyboard() {
        if (editText.customKeyboard) {
            getKeyboard().show()
        } else {
            getKeyboard().hide()
            KeyboardUtil.showSoftInput(editText)
        }
    }

    /**
     * SOFT_INPUT_ADJUST_NOTHING stops the window from resizing or panning for the keyboard; the
     * page is moved by adjustPageScroll instead. In full screen the status bar is refreshed too.
     */
    private fun prepareWindow() {
        pageCore.onTextEditorPrepare()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (activity.isFullScreenOn()) {
            activity.updateStatusBar(FinAppEnv.finAppConfig.uiConfig, null, null, PlayerWindowManager.isInFullscreenMode())
        }
    }

    open fun attachView() {
        // Starts as match_parent; applyStyle later rewrites margins and size on these same
        // FrameLayout params.
        textEditorsLayout.addView(editText, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        editText.isVerticalScrollBarEnabled = false
        editText.setPadding(0, 0, 0, 0)
        editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                onFocusChanged(hasFocus)
            }
        }
        editText.addTextChangedListener(textEditorWatcher)
        //监听软件盘自带删除键
        editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    pendingKeyCode = keyCode
                    if (pendingKeyCode == KeyEvent.KEYCODE_DEL) {
                        val value = editText.getText()
                        if (value.isEmpty() || editText.getSelectionStart() == 0) {
                            setKeyboardValue(value.toString(), true)
                        }
                    }
                }
                // Returning false lets the field still handle the key itself.
                return false
            }
        })

        // A maxLength of 0 or less skips this check. Once the text length has reached the limit,
        // each commit reports the current value without the delete flag.
        editText.addCommitListener(object : CallbackEditText.CallbackInputConnection.CommitListener {
            override fun onCommitText(text: CharSequence?, newCursorPosition: Int) {
                val maxLength = editText.maxLength
                if (maxLength <= 0) return
                val currentText = editText.getText()
                if (currentText != null && currentText.length >= maxLength) {
                    setKeyboardValue(currentText.toString(), false)
                }
            }
        })
        needsInitialFocus = true
    }

    /**
     * Field height in pixels; adjustPositionToInput uses it for the input's top-to-bottom span.
     */
    abstract fun getInputContentHeight(): Int

    /**
     * Sent to the page only, not the service. A JSONException is swallowed, so any fields already
     * put are still sent.
     */
    fun sendKeyboardConfirm() {
        val json = JSONObject()
        try {
            val text = editText.getText().toString()
            json.put("inputId", editText.inputId)
            json.put("value", text)
            json.put("cursor", editText.getSelectionStart())
        } catch (e: JSONException) {
        }
        sendToCurrentPage("custom_event_onKeyboardConfirm", json.toString())
    }

    /**
     * Ignored unless the field has an inputId. On gaining focus the field is bound to the manager,
     * pre-shown, wired to the custom keyboard if any, told the hold flag, and given a keyboard. If
     * a height is already known, show is reported and the page moved now; otherwise that waits for
     * onKeyboardHeightChanged. On loss the keyboard is hidden unless held, completion is sent, the
     * watcher suspended and the field set to GONE.
     */
    private fun onFocusChanged(hasFocus: Boolean) {
        val inputId = editText.inputId
        val shouldResponse = editText.hasInputId()
        FLog.d("TextEditor", "onFocusChange $inputId, $shouldResponse, $hasFocus")
        if (!shouldResponse) {
            return
        }
        if (hasFocus) {
            getTextEditorManager().bindEditText(this)
            editText.setPreShow()
            textEditorWatcher.resume()
            if (editText.customKeyboard) {
                getKeyboard().setEditText(editText)
            }
            updateHoldKeyboard(properties.holdKeyboard)
            toggleKeyboard()

            val height = getCurrentKeyboardHeight()
            if (height > 0) {
                notifyKeyboardShow(height)
                adjustPositionDelayed(height, 20)
            }
        } else {
            if (!properties.holdKeyboard) {
                hideKeyboard()
            }
            sendKeyboardComplete()
            textEditorWatcher.suspend()
            editText.setVisibility(View.GONE)
        }
    }

    private fun parseTextColorApply(color: String) {
        editText.setTextColor(parseTextColor(color))
    }

    /**
     * A positive height picks the extra strip above the keyboard: a visible accessory view first,
     * then the text-area confirm bar, else nothing. A height of 0 skips measuring and asks
     * adjustPageScroll to restore the page.
     */
    private fun adjustPositionToInput(keyboardAreaHeight: Int) {
        // Works in pixels. The web view's on-screen Y is used directly as its distance from the
        // root's top, and the root height serves as the bottom edge.
        fun adjust(keyboardExtensionHeight: Int) {
            val rootViewHeight = pageCore.getHost().rootLayout.height
            val pageWebViewArr = IntArray(2)
            getPageWebView().getLocationOnScreen(pageWebViewArr)
            val pageWebViewLocationYOnScreen = pageWebViewArr[1]
            val inputHeight = getInputContentHeight()

            var inputTopToPageWebViewTop: Int
            val pagWebViewTopToRootViewTop = pageWebViewLocationYOnScreen

            // With offsetTop, the input's position is offsetTop minus the inner view's scroll.
            // Example: root 2000, web view Y 100, input height 100, offsetTop 1500 px with scroll
            // 0 gives top 1500 and bottom 1600, both within 1900, so the else branch only logs.
            val offsetTop = mStyle.getOffsetTop()
            if (offsetTop != null) {
                val pageWebViewTopToRootViewBottom: Int
                val inputBottomToPageWebViewTop: Int

                val pageWebViewInnerViewScrollValue = getInnerView().scrollY
                inputTopToPageWebViewTop = dipToPx(activity, offsetTop) - pageWebViewInnerViewScrollValue
                pageWebViewTopToRootViewBottom = rootViewHeight - pagWebViewTopToRootViewTop
                inputBottomToPageWebViewTop = inputTopToPageWebViewTop + inputHeight
                when {
                    // Example: scroll 800, offsetTop 300 px, height 100 gives top -500 and bottom
                    // -400; scrollHeight is 400 + 1900 = 2300, so the view scrolls back by 800 to
                    // the top and the input top becomes 300.
                    inputBottomToPageWebViewTop < 0 -> {
                        // 部分内容不可见
                        val scrollHeight = -inputBottomToPageWebViewTop + pageWebViewTopToRootViewBottom
                        if (pageWebViewInnerViewScrollValue < scrollHeight) {
                            getInnerView().scrollBy(0, -pageWebViewInnerViewScrollValue)
                            inputTopToPageWebViewTop += pageWebViewInnerViewScrollValue
                        } else {
                            getInnerView().scrollBy(0, -scrollHeight)
                            inputTopToPageWebViewTop = pageWebViewTopToRootViewBottom - inputHeight
                        }
                    }
                    // Example: top 2100 and bottom 2200 against 1900 scroll the view down by 300,
                    // and the top is then taken as 1900 - 100 = 1800.
                    inputTopToPageWebViewTop > pageWebViewTopToRootViewBottom -> {
                        // 输入框在键盘区域之下
                        getInnerView().scrollBy(0, inputBottomToPageWebViewTop - pageWebViewTopToRootViewBottom)
                        inputTopToPageWebViewTop = pageWebViewTopToRootViewBottom - inputHeight
                    }
                    inputBottomToPageWebViewTop > pageWebViewTopToRootViewBottom -> {
                        FLog.d("TextEditor", "inputBottomToPageWebViewTop > pageWebViewTopToRootViewBottom")
                    }
                    else -> {
                        FLog.d("TextEditor", "inputBottomToPageWebViewTop <= pageWebViewTopToRootViewBottom")
                    }
                }
            } else {
                // Without offsetTop, style top is used as is, with no scroll correction.
                inputTopToPageWebViewTop = dipToPx(activity, mStyle.getTop().toFloat())
            }

            // Cursor spacing is marginBottom capped by the room left below the input inside the
            // inner view, and never negative. Example: inner height 1800, top 1500, height 100
            // leaves 200, so a 300 px margin becomes 200.
            val pageWebViewInnerViewHeight = getInnerView().height
            val cursorSpacing = dipToPx(activity, mStyle.getMarginBottom()).toFloat()
            val maxCursorSpacing =
                    Math.max(0f, Math.min((pageWebViewInnerViewHeight - inputTopToPageWebViewTop - inputHeight).toFloat(), cursorSpacing))
            // Continuing the example: keyboard 800 plus a 100 extension gives 900, plus 200
            // spacing gives 1100. The input's top on the root is 1600, leaving 300 below it, so
            // pushUpDistance is 800. The web view ends 100 above the root bottom, so
            // maxTranslationY is 900 - 100 = 800.
            val keyboardHeight = keyboardAreaHeight + keyboardExtensionHeight
            val cursorSpacingToKeyboardArea = keyboardHeight + maxCursorSpacing
            val inputTopToRootViewTop = (inputTopToPageWebViewTop + pagWebViewTopToRootViewTop).toFloat()
            val inputBottomToRootViewBottom = rootViewHeight - inputTopToRootViewTop - inputHeight
            val pushUpDistance =
                    Math.max(cursorSpacingToKeyboardArea - inputBottomToRootViewBottom, 0f)
            val pageWebViewBottomToRootViewBottom = rootViewHeight - pagWebViewTopToRootViewTop - pageWebViewInnerViewHeight
            val maxTranslationY = Math.max(keyboardHeight - pageWebViewBottomToRootViewBottom, 0).toFloat()

            adjustPageScroll(pushUpDistance, maxTranslationY)
            FLog.d("TextEditor",
                "pageWebViewLocationYOnScreen: $pageWebViewLocationYOnScreen\n" +
                        "pagWebViewTopToRootViewTop: $pagWebViewTopToRootViewTop\n" +
                        "pageWebViewBottomToRootViewBottom: $pageWebViewBottomToRootViewBottom\n" +
                        "pageWebViewInnerViewHeight: $pageWebViewInnerViewHeight\n" +
                        "inputTopToPageWebViewTop: $inputTopToPageWebViewTop\n" +
                        "inputTopToRootViewTop: $inputTopToRootViewTop\n" +
                        "inputContentHeight: $inputHeight\n" +
                        "inputBottomToRootViewBottom: $inputBottomToRootViewBottom\n" +
                        "cursorSpacing: $cursorSpacing\n" +
                        "cursorSpacingToKeyboardArea: $maxCursorSpacing\n" +
                        "height: $keyboardAreaHeight\n" +
                        "keyboardExtensionHeight: $keyboardExtensionHeight\n" +
                        "keyboardAreaHeight: $cursorSpacingToKeyboardArea\n" +
                        "maxTranslationY: $maxTranslationY\n" +
                        "pushUpDistance: $pushUpDistance")
        }

        if (keyboardAreaHeight > 0) {
            val accessoryView = pageCore.keyboardAccessoryManager.getKeyboardAccessory(editText.inputId)
            if (accessoryView?.isVisible() == true) {
                adjust(accessoryView.height)
            } else if (isTextArea()) {
                adjust(pageCore.textAreaConfirmBar.height)
            } else {
                adjust(0)
            }
        } else {
            adjustPageScroll(0f, 0f)
        }
    }

    /**
     * The custom keyboard belongs to the host, so all editors on the page share it.
     */
    fun getKeyboard(): IDKeyboard = pageCore.getHost().getIDKeyboard()

    /**
     * Equal text returns early. Suspend and resume bracket the clear and append, so the watcher is
     * paused for this programmatic replacement.
     */
    private fun updateInputValue(newValue: String) {
        if (editText.getText()?.toString() == newValue) {
            FLog.d("TextEditor", "updateInputValue equals")
            return
        }
        textEditorWatcher.suspend()
        editText.getText().clear()
        editText.append(newValue)
        textEditorWatcher.resume()
    }

    /**
     * Always makes the field visible and requests focus; the flag only chooses which selection
     * rules applySelection uses. The first call after attachView waits 300 ms and sets focus
     * before the selection; later calls set the selection first.
     */
    private fun focusInput(focus: Boolean) {
        editText.setVisibility(View.VISIBLE)
        if (needsInitialFocus) {
            editText.postDelayed({
                editText.requestFocus()
                applySelection(focus)
            }, 300)
            needsInitialFocus = false
        } else {
            applySelection(focus)
            editText.requestFocus()
        }
    }

    /**
     * A value of -1 means unset. With focus and a selectionStart from 0 to len, the range runs to
     * selectionEnd, or to len when the end is negative or past len. A start of -1 falls back to
     * the cursor. A start below -1 or past len puts the caret at selectionEnd when it is in range,
     * else at len. Example with len 5: start 2 and end 10 give (2, 5); start -1 and cursor 3 give
     * 3.
     */
    private fun applySelection(focus: Boolean) {
        val cursor = properties.cursor
        val selectionStart = properties.selectionStart
        val selectionEnd = properties.selectionEnd
        val len = editText.length()
        // Any negative cursor, or one beyond the length, puts the caret at the end.
        fun selectCursor() {
            when {
                cursor < -1 -> {
                    editText.setSelection(len)
                }
                cursor < 0 -> {
                    editText.setSelection(len)
                }
                cursor > len -> {
                    editText.setSelection(len)
                }
                else -> {
                    editText.setSelection(cursor)
                }
            }
        }
        if (focus) {
            when {
                selectionStart < -1 -> {
                    when {
                        selectionEnd < -1 -> {
                            editText.setSelection(len)
                        }
                        selectionEnd < 0 -> {
                            editText.setSelection(len)
                        }
                        selectionEnd > len -> {
                            editText.setSelection(len)
                        }
                        else -> {
                            editText.setSelection(selectionEnd)
                        }
                    }
                }
                selectionStart < 0 -> {
                    selectCursor()
                }
                selectionStart > len -> {
                    when {
                        selectionEnd < -1 -> {
                            editText.setSelection(len)
                        }
                        selectionEnd < 0 -> {
                            editText.setSelection(len)
                        }
                        selectionEnd > len -> {
                            editText.setSelection(len)
                        }
                        else -> {
                            editText.setSelection(selectionEnd)
                        }
                    }
                }
                else -> {
                    when {
                        selectionEnd < -1 -> {
                            editText.setSelection(selectionStart, len)
                        }
                        selectionEnd < 0 -> {
                            editText.setSelection(selectionStart, len)
                        }
                        selectionEnd > len -> {
                            editText.setSelection(selectionStart, len)
                        }
                        else -> {
                            editText.setSelection(selectionStart, selectionEnd)
                        }
                    }
                }
            }
        } else {
            selectCursor()
        }
    }

    abstract fun setTextAlign(textAlign: String?)

    @ColorInt
    private fun parseTextColor(colorStr: String): Int {
        val color: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isDarkModeOn = ThemeModeUtil.getCurrentThemeMode(activity) == "dark"
            val isAppletDarkMode = pageCore.getHost().appConfig.darkMode
            val alphaZeroColor = isDarkModeOn && isAppletDarkMode &&
                "^#\\w{0,2}0{6}$".toRegex().matches(colorStr)
            color = if (alphaZeroColor) {
                ColorUtil.parseColor("#FFFFFF")
            } else {
                ColorUtil.parseColor(colorStr)
            }
        } else {
            color = ColorUtil.parseColor(colorStr)
        }
        return color
    }

    abstract fun setInputType(editText: TextEditorEditText, isEmojiOnly: Boolean? = null, numInputMode: String? = null)

    abstract fun setConfirmType(confirmType: String?)

    /**
     * Unlike show, this leaves focus untouched when the focus flag is false.
     */
    fun showWithFocus(showParams: ShowParams) {
        applyShowParams(showParams)
        if (showParams.getFocus()) {
            focusInput(true)
        }
    }

    /**
     * focusInput runs even when the focus flag is false, so the field is still shown and focused,
     * with cursor-only selection.
     */
    fun show(showParams: ShowParams) {
        applyShowParams(showParams)
        focusInput(showParams.getFocus())
    }

    /**
     * prepareWindow runs first and the selection properties are stored last, so the focusInput
     * that follows in show reads the new values. A missing cursor or selection becomes -1, the
     * unset value in applySelection.
     */
    open fun applyShowParams(showParams: ShowParams) {
        prepareWindow()
        setEnabledState(showParams.getDisabled())

        adjustPosition = showParams.getAdjustPosition()

        editText.setTypeface(Typeface.SANS_SERIF)

        applyPlatformParams(showParams)

        setConfirmType(showParams.getConfirmType())

        applyStyle(showParams.getStyle())

        editText.maxLength = showParams.getMaxLength()

        setPlaceholder(showParams.getPlaceholder(), showParams.getPlaceholderStyle())

        editText.setText(showParams.getDefaultValue())

        properties.confirmHold = showParams.getConfirmHold()
        properties.holdKeyboard = showParams.getHoldKeyboard()
        properties.cursor = showParams.getCursor() ?: -1
        properties.selectionStart = showParams.getSelectionStart() ?: -1
        properties.selectionEnd = showParams.getSelectionEnd() ?: -1
        properties.data = showParams.getData()
    }

    fun setScrollBarEnabled(isEnable: Boolean) {
        editText.isVerticalScrollBarEnabled = isEnable
    }

    abstract fun applyPlatformParams(showParams: ShowParams)

    /**
     * mStyle is set before anything reads it. Only changed margins or sizes mark the layout dirty,
     * and the top margin uses offsetTop when present, else top. requestLayout is skipped when a
     * new max height was set. A focused field is repositioned after 20 ms.
     */
    private fun applyStyle(style: Style) {
        mStyle = style
        parseTextColorApply(style.getColor())
        editText.setBackground(null)

        setTextAlign(style.getTextAlign())

        editText.setTextSize(style.getFontSize())

        val layoutParams = editText.getLayoutParams() as FrameLayout.LayoutParams
        var needRequestLayout = false
        val leftDipToPx = dipToPx(activity, style.getLeft())
        if (layoutParams.leftMargin != leftDipToPx) {
            layoutParams.leftMargin = leftDipToPx
            needRequestLayout = true
        }
        val offsetTopDipToPx = dipToPx(activity, style.getOffsetTop() ?: style.getTop().toFloat())
        if (layoutParams.topMargin != offsetTopDipToPx) {
            layoutParams.topMargin = offsetTopDipToPx
            needRequestLayout = true
        }

        val widthDipToPx = dipToPx(activity, style.getWidth())
        if (layoutParams.width != widthDipToPx) {
            layoutParams.width = widthDipToPx
            needRequestLayout = true
        }

        val heightDipToPx = dipToPx(activity, style.getHeight())
        if (layoutParams.height != heightDipToPx) {
            layoutParams.height = heightDipToPx
            needRequestLayout = true
        }

        val maxHeight = style.getMaxHeight()
        var heightConstrained = false
        if (maxHeight != null && maxHeight > 0) {
            val maxHeightDipToPx = dipToPx(activity, maxHeight)
            if (editText.getMaxHeight() != maxHeightDipToPx) {
                editText.setMaxHeight(maxHeightDipToPx)
                needRequestLayout = true
                heightConstrained = true
            }
        }

        if (needRequestLayout) {
            if (!heightConstrained) {
                editText.requestLayout()
            }
            if (editText.hasFocus()) {
                adjustPositionDelayed(getCurrentKeyboardHeight(), 20)
            }
        }
    }

    private fun setEnabledState(disabled: Boolean) {
        val enabled = !disabled
        editText.setEnabled(enabled)
        editText.setClickable(enabled)
        editText.setLongClickable(enabled)
    }

    /**
     * The flag is always stored, but the page is told only while focused; onFocusChanged passes it
     * on again when focus is gained.
     */
    private fun updateHoldKeyboard(holdKeyboard: Boolean) {
        properties.holdKeyboard = holdKeyboard
        if (editText.hasFocus()) {
            pageCore.setHoldKeyboard(holdKeyboard)
        }
    }

    /**
     * For the custom keyboard its height counts only while it is VISIBLE, otherwise 0; for the
     * system keyboard the provider's value is returned.
     */
    fun getCurrentKeyboardHeight(): Int {
        return if (editText.customKeyboard) {
            if (getKeyboard().getVisibility() == View.VISIBLE) {
                getKeyboard().getKeyboardHeight()
            } else {
                0
            }
        } else {
            pageCore.keyboardHeightProvider.keyboardHeight
        }
    }

    /**
     * Example: keyboard 800 with no visible accessory gives 800 for a plain input, or 800 plus the
     * confirm bar's height2 (say 100, so 900) for a text area. A height of 0 or less returns 0.
     */
    private fun getKeyboardExtensionHeight(keyboardHeight: Int): Int {
        return if (keyboardHeight > 0) {
            var extensionHeight = pageCore.keyboardAccessoryManager.getMaxVisibleHeight().orZero().toInt()
            if (extensionHeight <= 0) {
                if (!isTextArea()) {
                    return keyboardHeight
                }
                extensionHeight = pageCore.textAreaConfirmBarManager.height2.orZero().toInt()
            }
            keyboardHeight + extensionHeight
        } else {
            0
        }
    }

    /**
     * The isShow guard makes this report once per show. pageCore gets the raw pixel height, while
     * the page events carry keyboard plus extension converted to dip.
     */
    private fun notifyKeyboardShow(keyboardHeight: Int) {
        if (editText.isShow()) {
            return
        }
        editText.setShow()

        val inputId = editText.inputId
        val cursor = editText.getSelectionStart()
        val value = editText.getText()?.toString().nullToEmpty()
        pageCore.updateKeyboardHeight(inputId, keyboardHeight, isTextArea())
        val extensionHeight = getKeyboardExtensionHeight(keyboardHeight)
        val height = pxToDip(activity, extensionHeight.toFloat()).toInt()
        sendHeightChange(inputId, height, cursor, value)
        sendKeyboardEvent("custom_event_onKeyboardShow", inputId, height)
    }

    fun isAdjustForKeyboard(): Boolean {
        return adjustForKeyboard
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    fun getPageCore() = pageCore

    abstract fun onDestroy()

    abstract fun isTextArea(): Boolean

    /**
     * A null result makes updateEditor return null without applying anything.
     */
    abstract fun parseUpdateParams(params: String?): UpdateParams?

    private fun setPlaceholder(placeholder: String, placeholderStyle: PlaceholderStyle?) {
        // The raw text and style are kept so updateEditor can compare against them later. The font
        // size is applied in dip; without a style, a plain hint is set and the hint color is left
        // unchanged.
        var value: CharSequence = placeholder
        properties.placeholder = placeholder
        properties.placeholderStyle = placeholderStyle
        if (placeholderStyle != null) {
            editText.setHintTextColor(parseTextColor(placeholderStyle.getColor()))

            val current = SpannableString(placeholder)
            if (placeholderStyle.getFontWeight() == "bold") {
                current.setSpan(StyleSpan(Typeface.BOLD), 0, current.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            current.setSpan(AbsoluteSizeSpan(placeholderStyle.getFontSize().toInt(), true), 0, current.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            value = current
        }
        editText.setHint(value)
    }

    /**
     * prepareWindow runs before the inputId check, so it happens even for updates meant for
     * another input. Only non-null fields are applied. Cursor and selection are stored before
     * focus is handled, so focus true in the same update uses them. Focus false clears focus,
     * which goes through onFocusChanged(false).
     */
    open fun updateEditor(params: String?, eventType: String?): UpdateParams? {
        FLog.d("TextEditor", "update $params, $eventType")
        val updateParams = parseUpdateParams(params) ?: return null
        prepareWindow()

        fun isCurrentInput() = updateParams.getInputId() == editText.inputId
        // Falls back to the stored style when the update carries none.
        fun getNewPlaceholderStyle() = updateParams.getPlaceholderStyle() ?: this@BaseTextEditor.properties.placeholderStyle

        if (!isCurrentInput()) {
            return null
        }

        if (updateParams.getAdjustPosition() != null) {
            adjustPosition = updateParams.getAdjustPosition()!!
        }

        if (updateParams.getPlaceholder() != null ||
                updateParams.getPlaceholderStyle() != null) {
            // Style only: the stored text is redrawn when the new style differs. Same text:
            // redrawn only for a new, different style. New text: drawn with the new style or the
            // stored one.
            if (updateParams.getPlaceholder() == null) {
                if (updateParams.getPlaceholderStyle() != this@BaseTextEditor.properties.placeholderStyle) {
                    val placeholder = this@BaseTextEditor.properties.placeholder
                    if (placeholder != null) {
                        setPlaceholder(placeholder, updateParams.getPlaceholderStyle())
                    }
                }
            } else {
                if (updateParams.getPlaceholder() == this@BaseTextEditor.properties.placeholder) {
                    if (updateParams.getPlaceholderStyle() != null &&
                            updateParams.getPlaceholderStyle() != this@BaseTextEditor.properties.placeholderStyle) {
                        setPlaceholder(updateParams.getPlaceholder()!!, updateParams.getPlaceholderStyle())
                    }
                } else {
                    setPlaceholder(updateParams.getPlaceholder()!!, getNewPlaceholderStyle())
                }
            }
        }

        if (updateParams.getHoldKeyboard() != null) {
            updateHoldKeyboard(updateParams.getHoldKeyboard()!!)
        }

        if (updateParams.getConfirmHold() != null) {
            properties.confirmHold = updateParams.getConfirmHold()!!
        }

        if (updateParams.getConfirmType() != null) {
            setConfirmType(updateParams.getConfirmType()!!)
        }

        if (updateParams.getStyle() != null) {
            applyStyle(updateParams.getStyle()!!)
        }

        if (updateParams.getValue() != null) {
            // Goes through updateInputValue, so an unchanged value is skipped.
            updateInputValue(updateParams.getValue()!!)
        }

        if (updateParams.getCursor() != null) {
            properties.cursor = updateParams.getCursor()!!
        }
        if (updateParams.getSelectionStart() != null) {
            properties.selectionStart = updateParams.getSelectionStart()!!
        }
        if (updateParams.getSelectionEnd() != null) {
            properties.selectionEnd = updateParams.getSelectionEnd()!!
        }

        if (updateParams.getData() != null) {
            properties.data = updateParams.getData()!!
        }

        if (updateParams.getMaxLength() != null) {
            editText.maxLength = updateParams.getMaxLength()!!
        }

        if (updateParams.getDisabled() != null) {
            setEnabledState(updateParams.getDisabled()!!)
        }

        if (updateParams.getFocus() != null) {
            if (updateParams.getFocus() == true) {
                focusInput(true)
            } else {
                editText.clearFocus()
            }
        }

        return updateParams
    }

    private fun sendHeightChange(inputId: Long, height: Int, cursor: Int, value: String?) {
        sendKeyboardEvent("custom_event_onkeyboardheightchange", inputId, height, cursor, value)
    }

    /**
     * hasInputId() gates every response here, the same way it gates onFocusChanged. A
     * positive height is ignored unless this input has focus.
     */
    fun onKeyboardHeightChanged(keyboardAreaHeight: Int) {
        val inputId = editText.inputId
        val shouldResponse = editText.hasInputId()
        val focus = editText.hasFocus()
        FLog.d("TextEditor", "onKeyboardHeightChanged $inputId, $shouldResponse, $focus, $keyboardAreaHeight")
        if (!shouldResponse) {
            return
        }
        if (keyboardAreaHeight > 0) {
            if (!focus) {
                return
            }
            // The stored height changes only while focused, since an unfocused positive height
            // returned above.
            keyboardHeight = keyboardAreaHeight
            notifyKeyboardShow(keyboardAreaHeight)
        } else {
            // A custom keyboard drops focus at once if it is no longer visible. For the system
            // keyboard, focus is cleared after 200 ms only if no positive height has arrived in
            // the meantime.
            keyboardHeight = 0
            if (focus) {
                if (editText.customKeyboard) {
                    if (getKeyboard().getVisibility() != View.VISIBLE) {
                        editText.clearFocus()
                    }
                } else {
                    // 延迟确认键盘仍处于收起状态后再移除焦点
                    editText.postDelayed(object : Runnable {
                        override fun run() {
                            if (keyboardHeight == 0) {
                                editText.clearFocus()
                            }
                        }
                    }, 200)
                }
            }
        }
        // Reached for a positive focused height and for every zero height, focused or not.
        adjustPositionDelayed(keyboardAreaHeight, 20)
    }

    /**
     * The default of -1, and any delay below 1, runs the adjustment synchronously; otherwise it is
     * posted to the main handler.
     */
    fun adjustPositionDelayed(keyboardAreaHeight: Int, delay: Long = -1) {
        if (delay < 1) {
            adjustPositionToInput(keyboardAreaHeight)
        } else {
            handler.postDelayed({
                adjustPositionToInput(keyboardAreaHeight)
            }, delay)
        }
    }

    /**
     * A positive push up moves the page only when adjustPosition is true. A zero push up restores
     * the page and the input count only once no keyboard height is reported.
     */
    private fun adjustPageScroll(pushUpDistance: Float, maxTranslationY: Float) {
        if (pushUpDistance > 0) {
            if (!adjustPosition) {
                return
            }
            // Example: push up 1000 and max 800 leave 200, capped by the remaining content
            // (content height times scale, minus inner height and scroll); with 150 left,
            // setLineSpacing(-800, 150) is called. When push up is at or below max, it is passed
            // whole with null.
            val translationY = pushUpDistance - maxTranslationY
            if (translationY > 0) {
                val currentTranslationY = translationY.coerceAtMost(getPageWebView().getContentHeight() * getPageWebView().getScale() - getInnerView().height - getInnerView().scrollY)
                val lineSpacingTransY = currentTranslationY.toInt()
                getTextEditorManager().setLineSpacing(-maxTranslationY, lineSpacingTransY)
            } else {
                getTextEditorManager().setLineSpacing(-pushUpDistance, null)
            }
        } else {
            if (getCurrentKeyboardHeight() > 0) {
                return
            }
            // 恢复初始状态
            getTextEditorManager().setLineSpacing(0f, -getTextEditorManager().getInputCount())
        }
    }

    private fun getTextEditorManager() = pageCore.textEditorManager

    private fun getPageWebView(): PageWebView = pageCore.pageWebView

    /**
     * The !! throws if the web view has no inner view yet.
     */
    private fun getInnerView() = getPageWebView().getInnerView()!!

    /**
     * Only GO dismisses the keyboard. Other types call adjustPositionToInput(0), which reaches
     * adjustPageScroll(0, 0) and leaves the page alone while a keyboard height is still reported.
     * The value is reported next, and the page is repositioned after 200 ms.
     */
    fun handleConfirmType(confirmType: Int) {
        when (confirmType) {
            GO -> {
                getTextEditorManager().dismissKeyboard()
            }
            else -> {
                adjustPositionToInput(0)
                setKeyboardValue(editText.getText()?.toString().nullToEmpty(), false)
                pageCore.postDelayed(Runnable {
                    adjustPositionDelayed(getCurrentKeyboardHeight(), 20)
                }, 200)
            }
        }
    }

    /**
     * putOpt drops null cursor or value, so the show event carries only inputId and height. A
     * JSONException is swallowed.
     */
    private fun sendKeyboardEvent(eventName: String, inputId: Long, heightInDip: Int, cursor: Int? = null, value: String? = null) {
        val json = JSONObject()
        try {
            json.put("inputId", inputId)
            json.put("height", heightInDip)
            json.putOpt("cursor", cursor)
            json.putOpt("value", value)
        } catch (e: JSONException) {
        }
        val params = json.toString()
        FLog.d("TextEditor", "$eventName : $params")
        sendToCurrentPage(eventName, params)
    }

    /**
     * The same JSON goes to the service bridge and the page. keyCode 8 is added for a delete key
     * press or when the last key-down was DEL. pendingKeyCode is reset on every call, so a later
     * value without a delete is not tagged.
     */
    fun setKeyboardValue(value: String, fromDeleteKey: Boolean) {
        val json = JSONObject()
        try {
            json.put("inputId", editText.inputId)
            json.put("value", value)
            json.put("cursor", editText.getSelectionStart())
            json.put("isTongceng", false)
            json.put("data", properties.data)
            if (fromDeleteKey) {
                json.put("keyCode", 8)
            } else {
                if (pendingKeyCode == KeyEvent.KEYCODE_DEL) {
                    json.put("keyCode", 8)
                }
            }
            pendingKeyCode = -1
        } catch (e: JSONException) {
        }
        val params = json.toString()
        sendToService("custom_event_setKeyboardValue", params, null)
        sendToCurrentPage("custom_event_setKeyboardValue", params)
    }

    fun sendToCurrentPage(eventName: String, params: String) {
        FLog.d("TextEditor", "sendToCurrentPage $eventName, $params")
        pageCore.sendToPageView(eventName, params)
    }

    fun sendToService(eventName: String, params: String?, callback: ValueCallback<String>?) {
        // Carries the page web view's id along with the event; the callback may be null.
        pageCore.getHost().sendToServiceJSBridge(eventName, params, getPageWebView().getViewId(), callback)
    }

    companion object {
        /**
         * Matched in handleConfirmType; every other confirm type takes the else branch.
         */
        const val GO = 2
    }
}
