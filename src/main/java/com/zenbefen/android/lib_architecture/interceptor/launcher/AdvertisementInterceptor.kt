/*
 * Runs the launch advertisement step of the interceptor chain. It loads launch entries from
 * ConfigCenter and also appends them to ConfigCenter's launch cache. With no entries it proceeds
 * at once; otherwise it replaces the container's content with a CustomSplashPagerLayout. The chain
 * continues only when that layout fires its ad-finished callback, so later interceptors wait until
 * the ad sequence ends.
 */
package com.zenbefen.android.lib_architecture.interceptor.launcher

import android.content.Context
import android.view.ViewGroup
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.interceptor.launcher.custom.CustomSplashPagerLayout
import com.zenbefen.android.lib_architecture.model.Launch
import launchflow.Chain
import launchflow.Interceptor
import app.log.Logger2

class AdvertisementInterceptor : Interceptor {
    private val TAG = "AdvertisementInterceptor"
    /**
     * Set on each intercept call from the request's container; reading it before the first
     * intercept throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private var launches = ArrayList<Launch>()
    lateinit var container: ViewGroup


    override fun intercept(request: Chain, interceptors: List<Interceptor>, index: Int) {
        Logger2.log(TAG, "进入启动页广告")
        container = request.container
        context = container.context
        launches = ConfigCenter.getLaunches(true)
        //广告数据放入缓存
        ConfigCenter.getLaunchCache().addAll(launches)
        // With no ads the chain moves on synchronously, and the container's current views are left
        // in place.
        if (launches.isEmpty()) {
            proceed(request, interceptors, index)
            return
        }
        container.post {
            // Clears any views the container already holds, so the ad pager becomes its only
            // child.
            container.removeAllViews()
            val layoutAdvertisement =
                CustomSplashPagerLayout(context).apply {
                    setLaunchData(launches)
                    initView(this@AdvertisementInterceptor.context)
                    setOnAdFinishCallback {
                        Logger2.log(
                            TAG,
                            "启动页广告结束"
                        )
                        proceed(request, interceptors, index)
                    }
                }
            container.addView(
                layoutAdvertisement, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

}
