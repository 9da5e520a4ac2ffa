/*
 * Shows a news article body in a web view, taking its HTML either from a JSON parameter passed on
 * navigation or from a network request. beforeBinding parses customParameter into id and
 * contentType. When hmas_html is present, it renders the HTML into contentPath and markInfo at
 * once; otherwise it reads the newsDetail API config and requests the article in the background.
 * showDetail runs from initView and again after the request, loading contentPath against a base
 * URL built from the cached news path and contentType. initView saves the status bar font color
 * and finish restores it.
 */
package com.zenbefen.android.mod_newsdetail

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.hoowebsdk.webview.adapter.DefaultWebAdapter
import com.zenbefen.android.lib_architecture.base.BaseDetailMvvmActivity
import com.zenbefen.android.lib_architecture.constant.ApiService
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_base.util.StatusBarFontColor
import com.zenbefen.android.mod_newsdetail.databinding.ActivityNewsDetailBinding
import com.zenbefen.android.mod_newsdetail.viewmodel.NewsDetailViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.cache.CacheManager
import news.content.HtmlRenderer
import app.util.AspectRatios
import app.util.JsonUtils
import app.util.SystemUtil2
import app.log.Logger2
import org.json.JSONObject
import java.io.File

@Route(path = "/news_detail/NewsInfoStyle1")
class NewsDetailActivity :
    BaseDetailMvvmActivity<ActivityNewsDetailBinding, NewsDetailViewModel>() {

    @JvmField
    @Autowired(name = "hmas_page_custom_parameter")
    var customParameter: String? = null

    @JvmField
    @Autowired(name = "hmas_page_sign")
    var pageSign: String? = null

    /**
     * Taken from customParameter; if it is set and no inline HTML was given, it starts the network
     * request.
     */
    var id: String? = null

    /**
     * This holds rendered HTML, not a path: it is passed as the data argument of loadLocalContent.
     * It stays null until rendering finishes and becomes an empty string after a failed request.
     */
    var contentPath: String? = null // 需要显示的正文内容

    private val TAG = "NewsDetailActivity"

    /**
     * This is also the last folder of the base URL in showDetail, so it chooses the template
     * directory.
     */
    var contentType = "" // 需要显示的内容类型

    private var markInfo: String? = null // 正文里原生标记(hmas_mark)的预设数据, 交给页面的 getHMASMarkInfo

    // 进入页面前的状态栏字体颜色, 退出时恢复
    private var statusBarHeight = 0

    override fun getViewModelClass(): Class<NewsDetailViewModel> = NewsDetailViewModel::class.java

    override val layoutId: Int get() = R.layout.activity_news_detail



    override fun beforeBinding() {
        super.beforeBinding()
        AspectRatios.screenHeight = SystemUtil2.getScreenHeight(windowManager).toFloat()
        AspectRatios.screenWidth = SystemUtil2.getScreenWidth(windowManager).toFloat()
        Logger2.log(TAG,"hmasNewsDetail is : $customParameter")

        // 界面传参方式 // 优先从上个页面传来的数据获取模版
        customParameter?.let { jsonStr ->
            Logger2.log(TAG, "页面传参 - 获取数据")
            // 解析 JSON 数据
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.has("id")) {
                id = jsonObject.getString("id")
            }
            // A missing or blank sign falls back to zhengwen; for example, a value of " " gives
            // zhengwen.
            contentType = if (jsonObject.has("hmas_sign") && !jsonObject.getString("hmas_sign").isNullOrBlank())
                jsonObject.getString("hmas_sign")
            else
                "zhengwen"

            if (jsonObject.has("hmas_html")) {
                Logger2.log(TAG, "页面传参 - 直接加载模版")
                val htmlStr = jsonObject.getString("hmas_html")
                val attachments = jsonObject.getString("hmas_attachments")
                markInfo = attachments
                // Once contentPath is set here, the network branch below is skipped.
                contentPath = HtmlRenderer.renderComponents(htmlStr, attachments, jsonObject.toString(),jsonObject.optString("hmas_sign", ""))

            }

        }

        // 接口获取方式
        if (contentPath == null && id != null) {
            Logger2.log(TAG, "接口获取")
            val mainJsonModel = ConfigCenter.getMainJsonModel()
            val api = mainJsonModel?.api
            // Returns without a request when the config, its api or its newsDetail entry is
            // missing; initView's showDetail then loads a null contentPath.
            val newsDetailObj = api?.let { JsonUtils.getJsonElement<com.google.gson.JsonObject>(it, "newsDetail") } ?: return
            // Runs in the background, so beforeBinding returns before the content arrives.
            GlobalScope.launch {
                val newsDetailJson = JsonUtils.fromJsonElement(
                    newsDetailObj, Api::class.java
                )
                // Suspends until a callback resumes it; onError resumes with an empty string.
                contentPath = suspendCoroutine { continuation ->
                    ApiService.requestJsonObject( FunctionUtils.joinUrlPath(
                        newsDetailJson.api?.host,
                        newsDetailJson.api?.path
                    ), id!!, onNext = { responseJson ->
                        if(responseJson.has("hmas_html")){
                            Logger2.log(TAG, "接口获取 - 获取数据成功")
                            val htmlStr = responseJson.getString("hmas_html")
                            val attachments = responseJson.getString("hmas_attachments")
                            markInfo = attachments
                            val data = HtmlRenderer.renderComponents(htmlStr, attachments, responseJson.toString(),responseJson.optString("hmas_sign", ""))
                            continuation.resume(data)
                        }

                    }, onError = { error ->
                        Logger2.log(TAG, "接口获取 - 网络获取新闻内容失败: $error")
                        continuation.resume("")
                    })
                }
                // Loads a second time, now with the fetched content.
                showDetail()
            }
        }
    }

    override fun initView() {
        statusBarHeight = SystemUtil2.getStatusBarFontColor(this)
        SystemUtil2.setStatusBarFontColor(this, StatusBarFontColor.WHITE.getCode())
        val webView = binding.webView
        webView.setAdapter(adapter = DefaultWebAdapter())
        binding.actionBar.titleEvaluatorValue = 10f //设置标题渐变高度
        // Title alpha follows the vertical scroll offset, with the fade height of 10 set above.
        webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.actionBar.updateTitleAlpha(scrollY.toFloat())
        }
        showDetail()
    }



    /**
     * Runs after super.finish, putting back the font color saved in initView.
     */
    override fun finish() {
        super.finish()
        SystemUtil2.setStatusBarFontColor(this, statusBarHeight)
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy tears down the rest of the activity.
        binding.webView.destroy()
        super.onDestroy()
    }
    fun showDetail() {
        Logger2.log(TAG, "显示正文内容")
        // 正文
        GlobalScope.launch {
            val contentPath =
                (CacheManager.get("current_news_path", String::class.java, "").ifEmpty { "file:///android_asset/" }
                        + contentType + File.separator)
            runOnUiThread {
                Logger2.log(TAG, "正文路径为: $contentPath")
                // Set before loadLocalContent, so the page has markInfo from its first load.
                binding.webView.customArguments = markInfo
                binding.webView.loadLocalContent(
                    contentPath,
                    this@NewsDetailActivity.contentPath, "text/html",
                    "UTF-8",
                    ""
                );
            }
        }

    }
}
