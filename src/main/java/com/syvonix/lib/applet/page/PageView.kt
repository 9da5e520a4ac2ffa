/*
 * Builds a page screen by inflating its layout, assigning the page, web and cover containers, and
 * placing a PageCore that fills the web container. The PageCore gets this view both as its owner
 * and as its lifecycle callback. Gestures are turned off, and every show attaches the web view
 * with the argument "hide".
 */
package com.syvonix.lib.applet.page

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.service.AppServiceView

@SuppressLint("ViewConstructor")
internal open class PageView(
    activity: FragmentActivity,
    host: Host,
    pagePath: String,
    webApisManager: WebApisManager,
    appService: AppServiceView,
    openType: String
) : PageBase(activity, host, pagePath, webApisManager, appService) {

    init {
        FrameLayout.inflate(context, R.layout.fin_applet_component_page, this)
        PageView@ this.pageLayout = this.findViewById<View>(R.id.pageLayout) as ViewGroup
        PageView@ this.webLayout = this.findViewById<View>(R.id.webLayout) as ViewGroup
        // With clipping turned off, children of the web container can draw outside its bounds and
        // padding.
        PageView@ this.webLayout.clipChildren = false
        PageView@ this.webLayout.clipToPadding = false
        PageView@ this.coverLayout = this.findViewById<View>(R.id.coverLayout) as ViewGroup

        this.pageCore = PageCore(activity, host, appService, webApisManager, PageView@ this, pagePath, openType, pageLifeCycleCallback = PageView@ this, null)

        // The two -1 values are MATCH_PARENT, so the PageCore fills the web container in both
        // directions.
        PageView@ this.webLayout.addView(this.pageCore, -1, -1)
        PageView@ this.setContentView(this.pageLayout)
        PageView@ this.setEnableGesture(false)
    }

    override fun onShow() {
        super.onShow()
        this.attachWebView("hide")
    }

}
