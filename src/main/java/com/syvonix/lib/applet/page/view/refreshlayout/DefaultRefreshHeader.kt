/*
 * Builds a white pull-to-refresh header whose centered content is a 20 dip spinner with a status
 * text to its end, and updates them from FinRefreshLayout callbacks. onPrepare and onReset show
 * the pulling tip. onScroll swaps between the pulling and will-refresh tips around a full pull.
 * onRefresh starts the spinner and shows loading text, and onComplete stops the spinner.
 */
package com.syvonix.lib.applet.page.view.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.dip
import com.syvonix.lib.applet.modules.ext.px2sp
import com.syvonix.lib.applet.modules.log.FLog

class DefaultRefreshHeader constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {
    val chrysanthemumView: ChrysanthemumView
    val textView: TextView
    /**
     * Tracks whether the will-refresh tip is showing, so onScroll changes the text only when the
     * pull crosses a full percentage.
     */
    private var isReadyToRefresh = false

    init {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        val frameLayout = FrameLayout(context)
        addView(frameLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The cast holds because addView with a width and height builds FrameLayout's default
        // params; CENTER centers the content block in the header.
        frameLayout.layoutParams.apply {
            this as LayoutParams
            gravity = Gravity.CENTER
        }

        val relativeLayout = RelativeLayout(context)
        // The 32 and 40 dip margins add to the header's measured height, which getHeaderHeight and
        // getMaxPullDistance report.
        frameLayout.addView(relativeLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(32)
            bottomMargin = dip(40)
        })

        chrysanthemumView = ChrysanthemumView(context)
        // The id lets the text's END_OF rule below place it after the spinner.
        chrysanthemumView.id = R.id.refresh_header_chrysanthemum_view
        relativeLayout.addView(
            chrysanthemumView,
            RelativeLayout.LayoutParams(dip(20), dip(20)).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        )

        textView = TextView(context)
        // px2sp(36) converts 36 pixels to sp before it is handed to setTextSize.
        textView.setTextSize(px2sp(36))
        textView.setText(R.string.fin_applet_pull_down_pulling_tip)
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_888888))
        relativeLayout.addView(
            textView,
            RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.END_OF, chrysanthemumView.id)
                leftMargin = dip(7)
            }
        )
    }

    override fun onRefresh(refreshLayout: FinRefreshLayout) {
        FLog.d("DefaultHeader", "onRefresh")
        chrysanthemumView.startAnimation()
        textView.setText(R.string.fin_applet_loading)
    }

    override fun onPrepare(refreshLayout: FinRefreshLayout) {
        FLog.d("DefaultHeader", "onPrepare")
        textView.setText(R.string.fin_applet_pull_down_pulling_tip)
    }

    override fun onScroll(refreshLayout: FinRefreshLayout, scrollY: Int, percentage: Float, isPullDown: Boolean) {
        FLog.d("DefaultHeader", "onScroll $scrollY $percentage $isPullDown $isReadyToRefresh")
        // The text only changes when isPullDown is false.
        if (isPullDown) {
            return
        }

        // Example: percentage 0.8 then 1.05 switches to the will-refresh tip, 1.2 changes nothing,
        // and 0.9 switches back to the pulling tip.
        if (percentage >= 1f && !isReadyToRefresh) {
            isReadyToRefresh = true
            textView.setText(R.string.fin_applet_pull_down_will_refresh_tip)
        } else if (percentage < 1f && isReadyToRefresh) {
            isReadyToRefresh = false
            textView.setText(R.string.fin_applet_pull_down_pulling_tip)
        }
    }

    override fun onReset(refreshLayout: FinRefreshLayout) {
        FLog.d("DefaultHeader", "onReset")
        textView.setText(R.string.fin_applet_pull_down_pulling_tip)
    }

    override fun onComplete(refreshLayout: FinRefreshLayout, isPullDown: Boolean) {
        FLog.d("DefaultHeader", "onComplete")
        // Only the spinner stops here; the loading text stays until another callback sets a tip.
        chrysanthemumView.stopAnimation()
    }

    /**
     * Height is 0 before the first layout, so this and getHeaderHeight return 0 until then.
     */
    override fun getMaxPullDistance(): Int {
        return height * 4
    }

    override fun getHeaderHeight(): Int {
        return height
    }

    override fun getShowDelay(): Long {
        return 0
    }

    override fun getHideDelay(): Long {
        return 0
    }
}
