/*
 * Shows a full-screen, multi-slide guide on top of the launch container as one step of an
 * interceptor chain, then lets the chain continue. intercept records an analytics event and reads
 * the guide config. It then either proceeds at once or calls showGuide with two click listeners,
 * each of which proceeds with the same chain, list and index. showGuide builds one GuideSlide per
 * config item, loading each image from the downloaded resource folder first and from bundled
 * drawables second, and posts the finished view onto the container. Control leaves this step only
 * through proceed, either directly or from a guide button click.
 */
package app.interceptor

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.analytics.Analytics
import app.event.EventData
import app.guide.GuideSlide
import launchflow.Chain
import launchflow.Interceptor
import app.log.Logger2
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.GuideConfig
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_architecture.R as ArchR
import com.zenbefen.android.lib_hogeview.view.guideview.GuideView
import java.io.File

/**
 * 引导图拦截器
 * 处理逻辑：
 * 1. 从 ConfigCenter 的 MainJsonModel 读取引导图配置
 * 2. 若配置不存在或没有引导项，直接继续下一个拦截器。
 * 3. 否则展示引导图。
 * 4. 点击跳过或进入后，调用 `proceed()` 进入下一个拦截器。
 */
class GuideInterceptor : Interceptor {

    private val tag = "GuideInterceptor"

    override fun intercept(request: Chain, interceptors: List<Interceptor>, index: Int) {
        Logger2.debug(tag, "GuideInterceptor --- process --- start")

        val guideConfig = ConfigCenter.getMainJsonModel()?.guide
        Logger2.debug(tag, "引导图配置为$guideConfig")

        var context: Context = request.container.context

        // The event is tracked before the config check, so it is sent whether or not the guide is
        // shown.
        val analyticsData = EventData.generateEventData("firstInstallLaunchApp", emptyMap())
        Analytics.track(context, analyticsData)

        // A missing config, a null item list and an empty one all skip the guide, and no view is
        // added.
        if (guideConfig == null ||
            guideConfig.items.isNullOrEmpty()
        ) {
            proceed(request, interceptors, index)
            return
        }

        // Skip and enter run identical code, so either button moves the chain past this
        // interceptor.
        showGuide(request.container, guideConfig, View.OnClickListener { proceed(request, interceptors, index) },
            View.OnClickListener { v -> proceed(request, interceptors, index) })

    }

    /**
     * 显示引导图视图
     */
    fun showGuide(
        container: ViewGroup,
        guideConfig: GuideConfig,
        onSkip: View.OnClickListener,
        onEnter: View.OnClickListener
    ) {
        val context = container.context
        val guideView = GuideView(context)

        val resources = container.context.resources

        //配置按钮文本等等
        guideView.skipButtonText = resources.getString(R.string.hmas_guide_default_skip)//跳过按钮文本配置
        guideView.enterButtonText = resources.getString(R.string.hmas_guide_default_enter);//进入按钮文本配置
        guideView.enterButtonBackground = ResourcesCompat.getDrawable(
            resources,
            ArchR.drawable.guide_enter,
            null
        );//进入按钮背景配置


        val list: MutableList<GuideSlide> = ArrayList()

        // 跳过 / 进入回调
        guideView.skipListener = onSkip
        guideView.enterListener = onEnter

        // The backslash keeps the dollar sign literal, so the folder is literally named "$global"
        // under "images".
        val pre = ConfigCenter.getResourceRootPath().toString() + File.separator + "images" + File.separator + "\$global"

        for (item in guideConfig.items.orEmpty()) {
            //获取布局边距
            val margins = item.margin.split(",")

            // If the file cannot be decoded, this falls back to a bundled drawable named by the
            // text before the first dot, e.g. "bg_1.png" looks up drawable "bg_1".
            val backgroundDrawable = BitmapDrawable.createFromPath(pre + File.separator + item.bgImage)
                ?: ResourcesCompat.getDrawable(
                    resources,
                    resources.getIdentifier(item.bgImage.split(".")[0], "drawable", context.packageName),
                    null
                )!!

            val contentDrawable = BitmapDrawable.createFromPath(pre + File.separator + item.contentImage)
                ?: ResourcesCompat.getDrawable(
                    resources,
                    resources.getIdentifier(item.contentImage.split(".")[0], "drawable", context.packageName),
                    null
                )!!

            val slide = GuideSlide(
                backgroundDrawable,
                contentDrawable,
                margins[0].toInt(),
                margins[1].toInt(),
                margins[2].toInt(),
                margins[3].toInt()
            )
            list.add(slide)
        }
        guideView.dataList = list

        //将引导页添加到视图
        container.post {
            addGuideView(container, guideView)
        }
    }

    companion object {
        /**
         * 将引导页添加到容器视图中
         * @param container 父容器视图
         * @param guideView 引导页视图
         */
        private fun addGuideView(container: ViewGroup, guideView: GuideView) {
            container.addView(guideView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
