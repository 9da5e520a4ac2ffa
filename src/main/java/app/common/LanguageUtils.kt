/*
 * Applies and resolves the app's display language. applyLanguage reads a saved language_country
 * code from preferences, switches the locale through the utilcode library and posts that library's
 * callback value to a shared LiveData. loadStrings maps a code to an Android values folder name,
 * using the plain folder when the code equals the configured default, and falls back to the
 * default folder when the named one is missing. getSystemLanguage builds the same lower-case code
 * form from the system locale.
 */
package app.common

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.log.Logger2
import app.storage.PreferenceReader
import com.blankj.utilcode.util.LanguageUtils as LanguageSwitcher
import app.util.FileUtils
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale

class LanguageUtils {

    companion object LanguageHelper {

        /**
         * Starts as false. applyLanguage writes the switcher's callback value here with postValue,
         * so the update may come from any thread.
         */
        private val languageLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

        fun getLanguageLiveData(): MutableLiveData<Boolean> = languageLiveData

        /**
         * 读取已保存的语言设置并应用
         */
        fun applyLanguage(context: Context) {
            Logger2.info(
                "LanguageUtils",
                "当前系统语言: ${com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()}"
            )
            Logger2.info(
                "LanguageUtils",
                "当前AppContext语言: ${com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage()}"
            )

            val currentSaveLanguage =
                PreferenceReader.getString("flutter.hmas_savedCurrentLanguage")

            Logger2.info("LanguageUtils", "currentSaveLanguage : $currentSaveLanguage")

            // Only codes with at least two parts are applied. A saved "en" or an empty string
            // splits into one part and changes nothing, while "zh_CN" gives Locale("zh", "CN");
            // any parts after the second are ignored.
            val parts = currentSaveLanguage.split("_")
            if (parts.size > 1) {
                val locale = Locale(parts[0], parts[1])
                LanguageSwitcher.applyLanguage(
                    locale,
                    true
                ) { t -> LanguageUtils.getLanguageLiveData().postValue(t) }
                // 支持过渡动画控制
                if (context is Activity) {
                    // Runs after the switch is requested and replaces the activity's transition
                    // with the no_anim resource for both directions.
                    context.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
                }
            }
        }

        /**
         * 生成指定语言代号的Android资源文件夹名称
         * 例如：
         * 参数为空   =》返回 values
         * （英语）en_us  =》返回  values-en-rUS
         * （中文）zh_cn  =》返回  values-zh-rCN
         * @param languageCode 语言代号  例如：en_us
         */
        fun toResourceFolderName(languageCode: String = ""): String {
            if (languageCode.isEmpty()) {
                return "values"
            }

            // Trace: "en_us" gives "en" and "US", so "values-en-rUS". "fr" has one part, so there
            // is no region suffix and the result is "values-fr".
            val parts = languageCode.split("_")
            val langCode = parts[0].lowercase(Locale.ROOT)
            val countryCode =
                if (parts.size > 1) parts[1].uppercase(Locale.ROOT) else ""

            return "values-$langCode${if (countryCode.isNotEmpty()) "-r$countryCode" else ""}"
        }

        /**
         * 获取json文件中配置文字，根据传入的语言代号去获取相应的字符串数据
         *
         * @param languageCode 例如传入 ：en_us 、zh_cn
         */
        @Throws(IOException::class, JSONException::class, XmlPullParserException::class)
        fun loadStrings(context: Context, languageCode: String): JSONObject? {
            Logger2.info("LanguageUtils", "获取指定语言代号的字符串资源Map,语言代号 = $languageCode")
            // If the main config or its multilingual section is null, this is null and never
            // equals a String, so the region-specific folder is always used.
            val defaultLanguageSign =
                ConfigCenter.getMainJsonModel()?.multilingual?.defaultLanguageSign
            val stringFolderName =
                if (languageCode == defaultLanguageSign) {
                    toResourceFolderName()
                } else {
                    toResourceFolderName(languageCode)
                }
            Logger2.info("LanguageUtils", "生成指定语言代号文件夹名称 = $stringFolderName")

            try {
                return FileUtils.loadMultilingualStrings(context, stringFolderName).also {
                    Logger2.info("LanguageUtils", "获取到的字符串数据: $it")
                }
            } catch (e: FileNotFoundException) {
                Logger2.error("LanguageUtils", "找不到该资源 $stringFolderName")
                //资源获取失败，读取默认的资源
                return FileUtils.loadMultilingualStrings(context).also {
                    Logger2.info("LanguageUtils", "获取到的字符串数据: $it")
                }
            }
        }

        /**
         * 从Android系统的配置文件中 获取当前系统的语言代号与国家代号的组合，以“_”分隔开，例如 en_us ， zh_cn
         */
        /**
         * The system's language and country joined by "_", lower case, e.g. en_us, zh_cn.
         */
        fun getSystemLanguage(): String {
            val locale = com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()
            // Example: the locale zh-CN gives "zh_cn". A locale with an empty country keeps the
            // underscore, giving "en_".
            return "${locale.language}_${locale.country}".lowercase(Locale.ROOT)
        }

        fun getSystemLanguage2(): String {
            Logger2.info(
                "LanguageUtils",
                "获取当前系统语言:${com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()}"
            )
            // Logs the system locale, then returns exactly what getSystemLanguage builds.
            return app.common.LanguageUtils.getSystemLanguage().toString()
        }
    }
}
