/*
 * Fills an HTML page before display. Each hidden placeholder element is swapped for a sized
 * component element built from the JSON object stored under its hmas_mark. Client display settings
 * and news info are then spliced into the script text. extractHmasTag supplies the tag for the
 * generated elements, and readAsset loads asset text, returning empty text on IOException.
 */
package news.content

import android.content.Context
import app.storage.PreferenceReader
import app.util.AspectRatios
import app.util.JsonUtils
import org.json.JSONObject
import java.io.IOException

/**
 * HTML 渲染工具类
 * 负责将 HTML 内容中的占位元素替换为 JSON 数据中的组件定义
 */
object HtmlRenderer {
    
    /**
     * Arguments in order are tag, mark, type, ratio, extra style and closing tag; %% yields a
     * literal percent sign in the width.
     */
    private const val TEMPLATE = 
        "<%s class=\"scroll-render hmas-srid-%s\" data-component-type='%s' data-component-ratio='%s' style=\"width: 100%%; height: 10px; %s\"></%s>\n"
    
    /**
     * 从 assets 读取文本文件
     *
     * @param context Android 上下文
     * @param fileName 文件名
     * @return 文件内容，读取失败时返回空字符串
     */
    fun readAsset(context: android.content.Context, fileName: String): String {
        return try {
            context.assets.open(fileName).use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                String(buffer, Charsets.UTF_8)
            }
        } catch (e: IOException) {
            ""
        }
    }
    
    /**
     * 渲染 HTML 组件
     * 将 HTML 中的占位元素替换为 JSON 数据中的组件定义
     *
     * @param content HTML 内容
     * @param data JSON 数据
     * @param newsInfo 新闻信息
     * @param hmasMark 占位元素使用的标签，为空时使用 "div"
     * @return 渲染后的 HTML 内容
     */
    fun renderComponents(
        content: String,
        data: String,
        newsInfo: String?,
        hmasMark: String?
    ): String {
        var result = content
        
        // 占位元素的标签，未指定时为 "div"
        val markTag = if (hmasMark.isNullOrBlank()) "div" else hmasMark
        
        // 匹配占位元素：<tag hmas_mark="xxx" style="display:none"></tag>
        val placeholderPattern = String.format(
            "<%s hmas_mark=\"(.*?)\" style=\"display:none\"></%s>",
            markTag, markTag
        ).toRegex()
        
        // Matches come from the original content, while replacements accumulate in result.
        val matches = placeholderPattern.findAll(content)
        
        // Every occurrence of a placeholder's text is replaced at once, so a repeated placeholder
        // is already gone when its later match is processed.
        matches.forEach { match ->
            val placeholder = match.value
            
            // 解析 hmas_mark 值
            val start = placeholder.indexOf("hmas_mark=\"") + "hmas_mark=\"".length
            val end = placeholder.indexOf("\"", start)
            val mark = placeholder.substring(start, end)
            
            // 从 JSON 数据中获取组件定义
            val jsonObj = JSONObject(data).getJSONObject(mark)
            val style = jsonObj.optString("style_code", "")
            // The mark must contain an underscore: video_3 gives type video, and a mark without
            // one makes substring throw.
            val type = mark.substring(0, mark.indexOf("_"))
            val ratio = AspectRatios.calcAspectRatio(mark, JsonUtils.getStringByPath(jsonObj, "aspect"))
            
            // 生成的元素使用页面中声明的 hmas_tag
            val hmasTag = extractHmasTag(content)
            
            // 生成替换内容
            val replacement = String.format(
                TEMPLATE,
                hmasTag, mark, type, ratio, style, hmasTag
            )
            
            // 替换占位元素
            result = result.replace(
                match.value,
                replacement,
                false
            )
        }
        
        // 注入客户端信息
        // 夜间模式
        val nightStyle = if (PreferenceReader.getBoolean("flutter.hmas_newsDarkMode", false)) "1" else "0"
        // Font size defaults to 2 when no preference is stored; both values are written as quoted
        // strings.
        val fontSizeStyle = PreferenceReader.getLong("flutter.hmas_newsFontSize", 2L)
        val replacement = "window.clientInfo = { hmas_nightStyle : \"$nightStyle\", hmas_fontSize : \"$fontSizeStyle\" }"
        // Every occurrence of the text window.clientInfo becomes an assignment, e.g.
        // window.clientInfo = { hmas_nightStyle : "1", hmas_fontSize : "2" }.
        result = result.replace("window.clientInfo", replacement, false)
        
        // 注入新闻信息
        val newsInfoScript = "window.newsInfo = $newsInfo"
        // newsInfo is inserted raw, so a null value produces window.newsInfo = null.
        result = result.replace("window.newsInfo", newsInfoScript, false)
        
        return result
    }
    
    /**
     * 从 HTML 内容中提取 hmas_tag
     * 查找格式：window.hmas_tag = "xxx"
     *
     * @param content HTML 内容
     * @return 最后一个 hmas_tag 的值，如果未找到或为空白则返回 "span"
     */
    fun extractHmasTag(content: String): String {
        var hmasTag = ""
        
        val tagPattern = "window.hmas_tag = \"(.*?)\"".toRegex()
        val matches = tagPattern.findAll(content)
        
        // Each match overwrites the previous value, so the last declaration in the page wins.
        matches.forEach { match ->
            val tagPlaceholder = match.value
            val start = tagPlaceholder.indexOf("window.hmas_tag = \"") + "window.hmas_tag = \"".length
            val end = tagPlaceholder.indexOf("\"", start)
            hmasTag = tagPlaceholder.substring(start, end)
        }
        
        // A missing or blank declaration falls back to span.
        return if (hmasTag.isBlank()) 
            "span" 
        else 
            hmasTag
    }
}
