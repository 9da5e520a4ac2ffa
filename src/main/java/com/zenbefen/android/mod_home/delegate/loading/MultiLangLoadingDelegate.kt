/*
 * Shows a spinner over a Flutter route fragment until its Flutter view draws its first frame.
 * onCreate builds the loading view and adds it to the fragment's root when that root is a
 * FrameLayout. It also registers a first-frame listener that removes the view and marks
 * FlutterRenderedRecord as rendered. The fragment's view must already exist at onCreate, because
 * both the FlutterView lookup and the overlay use it; onDestroy only drops the fragment reference.
 */
package com.zenbefen.android.mod_home.delegate.loading

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.zenbefen.android.lib_architecture.flutter.FlutterRenderedRecord
import com.zenbefen.android.lib_hogeview.view.HogeImageView
import com.zenbefen.android.mod_home.fragment.ProxyFlutterRouteFragment

import com.zenbefen.android.mod_home.delegate.ActivityDelegate

import com.zenbefen.android.lib_hogeview.util.DensityUtils

import com.idlefish.flutterboost.FlutterBoostUtils

import app.util.SafeExecuteUtils

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener

/**
 * 多语言Activity Loading
 */
class MultiLangLoadingDelegate(flutterRouteFragment: ProxyFlutterRouteFragment?) : ActivityDelegate {

    private var loadingView: View? = null
    private var fragment: ProxyFlutterRouteFragment? = flutterRouteFragment
    private var routeId = flutterRouteFragment?.getPageIndex() ?: -1

    private fun addLoadingView() {
        fragment?.let {
            val loadingView = loadingView
            if (it.view is FrameLayout && loadingView != null) {
                // Sizing example: if 50dp converts to 150px, the loader is 150/3*2 = 100px square,
                // centred and pushed down by a 150px top margin.
                val margin = DensityUtils.dp2px(it.requireContext(), 50f)
                val loadingSize = (margin / 3f * 2).toInt()
                val layoutParams = FrameLayout.LayoutParams(loadingSize, loadingSize)
                layoutParams.topMargin = margin
                layoutParams.gravity = Gravity.CENTER
                (it.view as FrameLayout).addView(loadingView, layoutParams)
            }
        }
    }

    /**
     * Passing true gives a light-grey indeterminate ProgressBar, and false gives a plain
     * HogeImageView. With no fragment, loadingView stays null and addLoadingView adds nothing.
     */
    private fun createLoadingView(dynamic: Boolean) {
        fragment?.let {
            if (dynamic) {
                loadingView = ProgressBar(it.requireContext()).also {
                    it.indeterminateTintList = ColorStateList.valueOf(Color.LTGRAY)
                }
            } else {
                loadingView = HogeImageView(it.requireContext())
            }
        }
    }

    private fun removeLoadingView() {
        // 需要在view创建完，不为空
        fragment?.let {
            SafeExecuteUtils.execute {
                // Checks for ViewGroup rather than FrameLayout, so removal is tried on any
                // container root.
                if (it.view is ViewGroup && loadingView != null) {
                    (it.view as ViewGroup).removeView(loadingView)
                }
            }
        }
    }

    override fun onCreate() {
        // 创建加载框
        fragment?.let {
            val flutterView = FlutterBoostUtils.findFlutterView(it.view)
            createLoadingView(true)
            addLoadingView()
            // If no FlutterView is found, the listener is never registered, so the loading view
            // stays until the fragment's view goes away.
            flutterView?.addOnFirstFrameRenderedListener(object : FlutterUiDisplayListener {
                override fun onUiHidden() {

                }

                override fun onUiDisplayed() {
                    removeLoadingView()
                    FlutterRenderedRecord.setRendered(true)
                }

            })
        }
    }

    override fun onDestroy() {
        fragment = null
    }
}
