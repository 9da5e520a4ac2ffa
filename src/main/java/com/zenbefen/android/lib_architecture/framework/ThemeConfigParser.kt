/*
 * Maps a raw theme response to a ThemeConfigModel. Its string form is first cached under
 * "hmas_theme" in ConfigCenter.cachedConfigs and then parsed as JSON.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.ThemeConfigModel
import app.http.Mapper
import app.log.Logger2
import app.util.JsonUtils

class ThemeConfigParser : Mapper<Any,ThemeConfigModel> {

    override fun apply(t: Any): ThemeConfigModel{
        var themeConfigStr = t.toString()
        // The string is cached before parsing, so it is stored even if the JSON parsing that
        // follows throws.
        ConfigCenter.cachedConfigs.put("hmas_theme", themeConfigStr)
        Logger2.i("ConfigCenter","getTheme   ------- 主题sign配置成功")
        return JsonUtils.fromJson(
            themeConfigStr,
            ThemeConfigModel::class.java
        )
    }

}
