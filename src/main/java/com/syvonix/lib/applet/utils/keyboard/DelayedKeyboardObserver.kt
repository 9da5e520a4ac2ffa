/*
 * Debounces keyboard height reports. Each new height cancels and reposts a 50 ms task, so only the
 * last height of a burst is handed to onKeyboardShown, when it is positive, or to
 * onKeyboardHidden, when it is zero. attach and detach register and unregister it with a
 * KeyboardHeightProvider.
 */
package com.syvonix.lib.applet.utils.keyboard

import com.syvonix.lib.applet.page.KeyboardObserver
import com.syvonix.lib.applet.utils.MainHandler

/**
 * @Desc: KeyboardObserver 的默认实现
 *
 */
open class DelayedKeyboardObserver : KeyboardObserver {

    private var provider: KeyboardHeightProvider? = null

    /**
     * 延时分发键盘状态
     */
    private var dispatchPending = false

    /**
     * 待分发的键盘高度
     */
    private var pendingHeight = 0

    /**
     * 分发键盘状态 Task
     */
    private val dispatchTask = object : Runnable {
        // Reads pendingHeight when the task runs; a negative height calls neither hook but still
        // clears the pending flag.
        override fun run() {
            if (pendingHeight > 0) {
                // 键盘开启
                onKeyboardShown(pendingHeight)
            } else if (pendingHeight == 0) {
                // 键盘隐藏
                onKeyboardHidden(pendingHeight)
            }

            dispatchPending = false
        }
    }

    /**
     * Touches no provider when none is attached.
     */
    fun detach() {
        provider?.removeObserver(this)
        provider = null
    }

    fun attach(provider: KeyboardHeightProvider) {
        this.provider = provider
        provider.addObserver(this)
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        super.onKeyboardHeightChanged(height, orientation)
    }

    /**
     * pendingHeight is set when the task is posted, not when it runs, so a report equal to the
     * last posted height is dropped. Because it starts at 0, a first report of 0 is ignored.
     * Example: reports of 300 and then 850 within 50 ms deliver only onKeyboardShown(850).
     */
    override fun onKeyboardChanged(height: Int, orientation: Int, isShown: Boolean) {
        if (pendingHeight == height) {
            return
        }
        if (dispatchPending) {
            MainHandler.getHandler().removeCallbacks(dispatchTask)
        }
        MainHandler.getHandler().postDelayed(dispatchTask, DELAY)
        dispatchPending = true
        pendingHeight = height
    }

    /**
     * 校验完成，键盘隐藏
     *
     * @param height 高度
     */
    open fun onKeyboardHidden(height: Int) {
        throw NullPointerException()
    }

    /**
     * 校验完成，键盘开启
     *
     * @param height 高度
     */
    open fun onKeyboardShown(height: Int) {
        throw NullPointerException()
    }

    companion object {

        private const val DELAY: Long = 50
    }

}
