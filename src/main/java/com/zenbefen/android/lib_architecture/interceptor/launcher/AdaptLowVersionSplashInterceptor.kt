/*
 * Shows a full-screen splash layout inside the launch chain's container and, 400 ms later, hands
 * control to the next interceptor. Adding the view is posted to the container, so it runs on the
 * view's thread once the container can handle posted work; the splash view is not removed here.
 */
package com.zenbefen.android.lib_architecture.interceptor.launcher

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.common.DelayedAction
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.databinding.HomeAdapteLowVersionSplashBinding
import launchflow.Chain
import launchflow.Interceptor

/**
 * 为兼容低版本添加的启动页拦截器
 */
class AdaptLowVersionSplashInterceptor : Interceptor {

    override fun intercept(request: Chain, interceptors: List<Interceptor>, index: Int) {
        val context = request.container.context
        val container = request.container
        container.post {
            val splash = LayoutInflater.from(context).let {
                DataBindingUtil.inflate<HomeAdapteLowVersionSplashBinding>(
                    it,
                    R.layout.home_adapte_low_version_splash,
                    null,
                    false
                )
            }

            container.addView(
                splash.root, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // Proceed is posted back to the container so that the rest of the chain runs on the
            // view's thread, whichever thread runs the timer callback.
            DelayedAction().schedule({
                container.post {
                    proceed(request, interceptors, index)
                }
            }, 400)
        }
    }
}
