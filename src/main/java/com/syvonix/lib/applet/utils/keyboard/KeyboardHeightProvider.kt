/*
 * Contract for a keyboard height source: the current height plus observer registration for change
 * callbacks.
 */
package com.syvonix.lib.applet.utils.keyboard

import com.syvonix.lib.applet.page.KeyboardObserver

/**
 * @Desc: 键盘高度提供类
 *
 */
interface KeyboardHeightProvider {

    val keyboardHeight: Int

    fun addObserver(observer: KeyboardObserver)

    fun removeObserver(observer: KeyboardObserver)
}
