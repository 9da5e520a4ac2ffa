/*
 * Applies a config-check response one section at a time. News and configs are updated when their
 * is_update flag is 1. The theme is downloaded when both is_update and enable are 1, and cleared
 * when enable is 0.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.AppCheckConfigModel
import app.log.Logger2

/***
 * 校验结果
 */
object CheckResultHandler  : Function1<AppCheckConfigModel, Unit> {

    override fun invoke(result: AppCheckConfigModel) {
        handleCheckResult(result)
    }


    private fun handleCheckResult(result: AppCheckConfigModel){
            // Any error_code other than 200 leaves every section untouched.
            if (result.error_code == 200) {
                //正文
                val newsInfo = result.result.news
                if (newsInfo.is_update == 1) {
                    Logger2.i("ConfigCenter", "更新正文模版")
                    ConfigCenter.updateNews(newsInfo)
                }
                //配置
                val configInfo = result.result.configs
                if (configInfo.is_update == 1) {
                    Logger2.i("ConfigCenter", "更新配置资源")
                    ConfigCenter.updateConfigs(configInfo)
                }
                val themeInfo = result.result.theme
                // With is_update 1 and enable 0, the theme is still cleared, because the else-if
                // checks only enable. With is_update 0 and enable 1, nothing is done.
                if (themeInfo.is_update == 1 && themeInfo.enable == 1) {
                    //下载主题
                    Logger2.i("ConfigCenter", "更新主题配置")
                    ConfigCenter.downloadTheme(themeInfo.download_url)
                } else if (themeInfo.enable == 0) {
                    //主题关闭
                    ConfigCenter.clearTheme()
                }
            }
    }
}
