/*
 * Keeps a list of keyboard observers with no duplicates. When a subclass reports a measurement
 * through dispatchHeightChange, it tells them of an orientation change first and a height change
 * second. It stores the last values, so a repeated report reaches no observer.
 */
package com.syvonix.lib.applet.utils.keyboard

import android.app.Activity
import com.syvonix.lib.applet.modules.ext.forEachCopy
import com.syvonix.lib.applet.page.KeyboardObserver
import java.util.LinkedList

abstract class AbstractKeyboardProvider(activity: Activity) : KeyboardHeightProvider {

    private val observers = LinkedList<KeyboardObserver>()

    private var orientation: Int = activity.resources.configuration.orientation

    /**
     * Starts at -1, so the first dispatch with any other height notifies observers; only
     * dispatchHeightChange changes it.
     */
    final override var keyboardHeight: Int = -1
        private set

    override fun addObserver(observer: KeyboardObserver) {
        if (observers.contains(observer)) {
            return
        }

        observers.add(observer)
    }

    override fun removeObserver(observer: KeyboardObserver) {
        if (!observers.contains(observer)) {
            return
        }

        observers.remove(observer)
    }

    /**
     * Orientation is handled before height, so observers get the rotation callback first. Each
     * value is stored only after its observers have run. For example, a second report of height
     * 800 in the same orientation notifies nobody.
     */
    fun dispatchHeightChange(height: Int, newOrientation: Int, isShown: Boolean) {
        if (newOrientation != orientation) {
            observers.forEachCopy { observer ->
                observer.onKeyboardHeightChanged(orientation, newOrientation)
            }

            orientation = newOrientation
        }
        if (keyboardHeight != height) {
            observers.forEachCopy { observer ->
                observer.onKeyboardChanged(height, newOrientation, isShown)
            }

            keyboardHeight = height
        }
    }

    companion object

}
