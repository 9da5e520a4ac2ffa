/*
 * Connects a PAGView back to the interceptor chain. When the animation ends, it removes the view
 * it was built with from the container and proceeds with the stored chain, list and index; every
 * other callback does nothing.
 */
package app.interceptor

import android.view.ViewGroup
import launchflow.Chain
import launchflow.Interceptor
import org.libpag.PAGView

/**
 * 启动页动画监听器
 * 作用：在动画结束时移除视图，并继续执行拦截器链中的下一个拦截器
 */
class SplashAnimationListener(
    private val container: ViewGroup,
    private val pagView: PAGView,
    private val interceptor: SplashInterceptor,
    private val chain: Chain,
    private val interceptors: List<Interceptor>,
    private val index: Int
) : PAGView.PAGViewListener {

    override fun onAnimationStart(pagView: PAGView) {}

    override fun onAnimationEnd(pagView: PAGView) {
        container.removeView(this.pagView)
        interceptor.proceed(chain, interceptors, index)
    }

    override fun onAnimationCancel(pagView: PAGView) {}

    override fun onAnimationRepeat(pagView: PAGView) {}

    override fun onAnimationUpdate(pagView: PAGView) {}
}
