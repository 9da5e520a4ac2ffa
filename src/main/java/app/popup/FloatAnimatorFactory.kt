/*
 * Declares how a floating view gets its enter and exit animators, from its window layout params,
 * WindowManager and SidePattern. Exit params may be null, enter params may not.
 */
package app.popup

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import com.zenbefen.android.lib_architecture.easyfloat.enums.SidePattern

interface FloatAnimatorFactory {
    fun createEnterAnimator(
        view: View?,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager?,
        sidePattern: SidePattern
    ): Animator

    fun createExitAnimator(
        view: View?,
        params: WindowManager.LayoutParams?,
        windowManager: WindowManager?,
        sidePattern: SidePattern
    ): Animator
}
