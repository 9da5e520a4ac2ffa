/*
 * Provides a full-width, bottom-anchored dialog shell that subclasses fill in by supplying a
 * layout resource and wiring up their views. onCreate sets the subclass layout before it calls
 * initViews, so views can be looked up inside initViews. Whenever the window gains focus, the
 * status bar is refreshed through the same path used for orientation changes.
 */
package com.syvonix.lib.applet.picker.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.AppConfigHolder
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.widget.OrientationListenLayout

internal abstract class BasePickerDialog(context: Context) : Dialog(context, R.style.FinCommonDialogTheme),
    OrientationListenLayout.OnOrientationChangedListener {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout()
        initViews()
    }

    override fun onOrientationChanged(orientation: Int) {
        // The orientation argument is not used. The status bar is restyled from the current app UI
        // config, which may be null.
        window?.updateStatusBar(context, AppConfigHolder.config?.uiConfig, null, -1, false)
    }

    public override fun onStart() {
        super.onStart()
        // This runs on every start, so the match-parent width, wrap-content height and bottom
        // gravity are reapplied each time the dialog is shown.
        window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) onOrientationChanged(context.resources.configuration.orientation)
    }

    private fun setContentLayout() {
        setContentView(getLayoutId())
    }

}
