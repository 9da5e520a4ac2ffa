/*
 * Plays a PAG splash animation full-screen in the launch container as one step of the interceptor
 * chain. show builds the animation file path from the theme config and the download path. It
 * proceeds at once when either is missing or the file does not load. Otherwise it adds a PAGView
 * and registers a SplashAnimationListener, which removes the view and proceeds when playback ends,
 * so the chain waits for the animation to finish.
 */
package app.interceptor

import android.text.TextUtils
import android.view.ViewGroup
import launchflow.Chain
import launchflow.Interceptor
import app.log.Logger2
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import java.io.File
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 功能：启动页拦截器。
 * 当配置中存在启动页动画时，负责加载并播放启动页动画；
 * 如果没有配置或加载失败，则跳过启动页并执行下一个拦截器。
 */
class SplashInterceptor : Interceptor {


    private val tag = "SplashInterceptor"

    override fun intercept(request: Chain, interceptors: List<Interceptor>, index: Int) {
        val container = request.container // 父容器,需要添加自定义视图
        show(request, interceptors, index, container)
    }



    /**
     * 功能：尝试加载并播放启动页动画
     * 如果配置或文件无效，则直接调用 proceed() 进入下一阶段
     *
     * @param chain      拦截器链
     * @param interceptors 拦截器列表
     * @param index      当前拦截器索引
     * @param container  父容器，PAGView 会添加到此容器中
     */
    private fun show(chain: Chain, interceptors: List<Interceptor>, index: Int, container: ViewGroup) {
        // 从 ConfigCenter 读取主题配置与下载路径
        val viewModel = ConfigCenter.getThemeConfig()
        val downloadPath = ConfigCenter.getDownloadPath()

        ConfigCenter.getLottieDir()
        ConfigCenter.getFolderNo()
        ConfigCenter.getVideoDir()
        ConfigCenter.getAudioDir()

        if (viewModel == null || TextUtils.isEmpty(downloadPath)) {
            proceed(chain, interceptors, index)
            return
        }

        // 启动页动画文件路径
        val splashFilePath = downloadPath.toString() + File.separator + "image" + File.separator + viewModel.animation.splash
        val pagFile = PAGFile.Load(splashFilePath)
        Logger2.debug(tag, "splash文件路径:$pagFile")

        // A null result means the file could not be loaded, so the splash is skipped instead of
        // waiting for an end event that would never arrive.
        if (pagFile == null) {
            proceed(chain, interceptors, index)
        } else {
            val pagView = PAGView(container.context)
            pagView.setScaleMode(3) // PAGScaleMode.Zoom
            pagView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            pagView.setComposition(pagFile)
            container.addView(pagView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            // 播放动画
            pagView.addListener(SplashAnimationListener(container, pagView, this, chain, interceptors, index))
            pagView.play()
        }
    }
}
