/*
 * Shows the privacy policy as a full-screen panel in the launch container and holds the
 * interceptor chain until the user answers. intercept clears the container and stores a padding
 * value, the policy text and the app version in fields. It then posts setupPolicyView, which
 * inflates the layout, renders the text in a WebView and wires the two buttons. Accepting stores
 * the version under "version_code", marks the agreement in ConfigCenter, proceeds with the chain
 * and then runs all registered initializers; declining posts finishAllSecondActivity and never
 * proceeds. The companion functions read the fields through the passed instance, so they rely on
 * intercept having filled them first.
 */
package app.interceptor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import app.cache.CacheManager
import app.http.CacheRequest
import app.init.InitializerRegistry
import launchflow.Chain
import launchflow.Interceptor
import app.log.Logger2
import app.router.HogeRouter
import app.util.DpUtils
import app.util.SystemUtil2
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.databinding.HomePrivacypolicyBinding
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_base.base.BaseApplication

/**
 * 隐私协议拦截器
 * 展示隐私协议弹框：同意后记录版本号并继续下一个拦截器，不同意则退出应用。
 */
class PrivacyPolicyInterceptor : Interceptor {

    private val tag = "PrivacyPolicyInterceptor"

    // 隐私协议文本
    private lateinit var privacyPolicy: String

    // 当前版本号
    private lateinit var versionCode: String

    // 状态栏(需要在 intercept 时赋值)
    private var statusBarHeight: Int = 0

    /**
     * All three fields are filled before showPolicy runs, because setupPolicyView reads them
     * later. A missing config yields empty text, and the panel is still shown with only the style
     * block as content.
     */
    override fun intercept(request: Chain, interceptors: List<Interceptor>, index: Int) {
        val parent = request.container //检索父容器
        val context = parent.context
        // Because every child is removed first, the panel replaces whatever earlier interceptors
        // left in the container.
        parent.removeAllViews()//清空当前容器中的视图

        // 状态栏高度
        statusBarHeight = SystemUtil2.getNavigationBarHeight(context)

        // 从配置中读取隐私协议文本
        privacyPolicy = ConfigCenter.getMainJsonModel()?.privacyPolicy ?: ""

        // 获取当前版本号
        versionCode = FunctionUtils.getVersionCode(context)

        Logger2.info(tag,"---privacyPolicy: +$privacyPolicy" + "\n---versionCode: +$versionCode-")

        // 弹框
        showPolicy(request, interceptors, index)
    }

    // 把隐私协议内容渲染到 WebView 的 HTML，自动加上 viewport（避免缩放/自适应）
    fun buildHtml(url: String): String {
        // Width is screen pixels divided by density and rounded, e.g. 1080 px at density 3
        // gives width=360.
        val htmlMetaViewport =
            ("<meta name=\"viewport\" content=\"width="
                    + ((Resources.getSystem().getDisplayMetrics().widthPixels / BaseApplication.getInstance()
                .getResources().getDisplayMetrics().density + 0.5f).toInt())
                    + ",initial-scale=1,maximum-scale=1,minimum-scale=1,user-scalable=no,viewport-fit=cover\">")

        // The viewport tag is prepended, so the document reads: meta tag, then whatever was passed
        // in. From loadPolicyHtml that is the style block followed by the policy text.
        return htmlMetaViewport + url
    }

    /**加载并显示隐私协议弹框 */
    fun showPolicy(chain: Chain, interceptors: List<Interceptor>, index: Int) {
        val container = chain.container
        val context = container.context

        // Posting defers inflation and view creation until after intercept has returned.
        container.post {
            setupPolicyView(context, this, container, chain, interceptors, index)
        }
    }

    /**
     * 加载隐私协议文本到 WebView
     * @param webView WebView 实例
     * @param rawText 原始 HTML/文本
     */
    fun loadPolicyHtml(webView: WebView, rawText: String) {
        // The style block sets paragraph font size, line height, color and alignment, plus link
        // color. It comes before the raw text so its rules apply to the whole policy body.
        val styledHtml = "<style>p{font-size:15px; line-height: 24px; !important; color:#666666;text-align: justify;}" +
                "a{color:#0A82FF!important; text-decoration:none}</style>$rawText"
        val html = buildHtml(styledHtml)
        // The string itself is rendered as a text/html page in UTF-8, with no base URL, instead of
        // being fetched from a location.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }



    companion object {

        /**
         * 初始化隐私协议弹框 View，并绑定相关 UI 与事件
         * @param context 当前上下文
         * @param interceptor 当前拦截器
         * @param container 父容器
         * @param chain 拦截器链
         * @param interceptors 拦截器列表
         * @param index 当前拦截器索引
         */
        private fun setupPolicyView(
            context: Context,
            interceptor: PrivacyPolicyInterceptor,
            container: ViewGroup,
            chain: Chain,
            interceptors: List<Interceptor>,
            index: Int
        ) {
            val inflater = LayoutInflater.from(context)
            // The layout is inflated without a parent; its layout params are supplied when the
            // root is added to the container below.
            val binding: HomePrivacypolicyBinding =
                DataBindingUtil.inflate(inflater, R.layout.home_privacypolicy, null, false)

            //设置初始化WebView
            val mWebView = binding.privacyContent
            val mWebSettings = mWebView.settings
            mWebView.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
            mWebView.setHorizontalScrollBarEnabled(false) //水平不显示小方块
            mWebView.setVerticalScrollBarEnabled(false) // 垂直不显示小方块

            //WebSettings配置
            mWebSettings.setSupportMultipleWindows(false) //是否支持多窗口
            mWebSettings.setLoadWithOverviewMode(true) //是否使用overview mode加载页面
            mWebSettings.setDisplayZoomControls(false) //显示或隐藏缩放控件
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false) //js是否支持自动打开窗口
            mWebSettings.setJavaScriptEnabled(true) //是否支持js
            mWebSettings.setSavePassword(false) //设置是否允许webview保存密码
            mWebSettings.setAllowFileAccess(true) //是否允许访问文件
            mWebSettings.setAllowFileAccessFromFileURLs(false) //设置是否允许webview通过file域去访问远程数据
            mWebSettings.setAllowUniversalAccessFromFileURLs(false) //设置是否允许webview跨域访问远程数据

            mWebView.setWebViewClient(object : WebViewClient() {

                // This always returns true, so the WebView never navigates on its own. Empty links
                // are dropped, and every other link is handed to HogeRouter with the application
                // context.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (TextUtils.isEmpty(url)) {
                        return true
                    }
                    //处理协议里超链接
                    HogeRouter.open(url, BaseApplication.getInstance())
                    return true
                }
            })

            interceptor.loadPolicyHtml(mWebView, interceptor.privacyPolicy)
            // The cast throws ClassCastException unless the container's context is a
            // LifecycleOwner, such as a ComponentActivity.
            binding.lifecycleOwner = context as LifecycleOwner

            // Only the top-left and top-right corners get a 20 dp radius; the last four zeros
            // leave the bottom corners square.
            binding.mainContent.background = android.graphics.drawable.GradientDrawable().apply {
                setColor(Color.WHITE);shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(DpUtils.dpToPx(20f), DpUtils.dpToPx(20f),
                                           DpUtils.dpToPx(20f), DpUtils.dpToPx(20f), 0f, 0f, 0f, 0f)
            }

            // The bottom padding is the value intercept stored from getNavigationBarHeight plus 8
            // dp; the other sides are fixed dp values.
            binding.mainContent.setPadding(
                DpUtils.dpToPxFromInt(25).toInt(), DpUtils.dpToPxFromInt(24).toInt(),
                DpUtils.dpToPxFromInt(25).toInt(), interceptor.statusBarHeight + DpUtils.dpToPxFromInt(8).toInt()
            )

            container.addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))


            // 同意 → 写入版本号 + 继续下一个拦截器
            binding.confirm.setOnClickListener { view: View ->   //确定按钮事件
                onConfirmClicked(container, interceptor, chain, interceptors, index, view)
            }
            // 不同意 → 退出应用
            binding.close.setOnClickListener { view: View ->  //关闭按钮事件
                onCloseClicked(container, view)
            }
        }

        /**
         * 点击确认按钮后，投递到父容器执行同意逻辑
         * @param container 父容器
         * @param interceptor 当前拦截器
         * @param chain 拦截器链
         * @param interceptors 拦截器列表
         * @param index 当前拦截器索引
         * @param view 当前视图
         */
        private fun onConfirmClicked(
            container: ViewGroup,
            interceptor: PrivacyPolicyInterceptor,
            chain: Chain,
            interceptors: List<Interceptor>,
            index: Int,
            view: View
        ) {
            // Disabling the button first stops a second tap from posting onConfirmed again and
            // proceeding twice.
            view.isEnabled = false
            container.post {
                onConfirmed(interceptor, chain, interceptors, index)
            }
        }

        /**
         * 用户点击“同意”后执行的逻辑
         * @param interceptor 当前拦截器
         * @param chain 拦截器链
         * @param interceptors 拦截器列表
         * @param index 当前拦截器索引
         */
        private fun onConfirmed(
            interceptor: PrivacyPolicyInterceptor,
            chain: Chain,
            interceptors: List<Interceptor>,
            index: Int
        ) {
            // 记录已同意的版本号
            CacheManager.put(
                CacheRequest(
                    "version_code",
                    value = interceptor.versionCode))
            // The version and the agreement flag are both written before proceed is called.
            ConfigCenter.privacyAgreed().value = true

            interceptor.proceed(chain, interceptors, index)
            // Initializers run only after proceed returns, so any interceptor that proceed runs
            // synchronously executes before they are initialized.
            InitializerRegistry.initializeAll()
        }

        /**
         * 用户点击“不同意”后执行的退出逻辑
         * @param container 父容器
         * @param v 当前视图
         */
        private fun onCloseClicked(container: ViewGroup, v: View) {
            // Declining never calls proceed, so the chain stops at this interceptor.
            container.post { closeAllActivities() }
        }

        /**
         * 关闭当前应用的所有 Activity
         */
        private fun closeAllActivities() {
            val application = BaseApplication.getInstance()
            application.finishAllSecondActivity()
        }

    }
}
