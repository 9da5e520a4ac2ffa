/*
 * Applies each parsed ThemeConfigModel through ConfigCenter.applyTheme. Errors are logged under
 * the ConfigCenter tag, and nothing is applied for them.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.ThemeConfigModel
import app.http.Observer
import app.log.Logger2

class ThemeInfoSubscriber : Observer<ThemeConfigModel> {


    override fun onSubscribe() {
    }

    override fun onNext(t: ThemeConfigModel) {
        Logger2.i(
                "ConfigCenter",
                "主题信息解析成功"
        )
        ConfigCenter.applyTheme(t)
    }

    override fun onError(e: Throwable) {
        Logger2.e("ConfigCenter", e)
    }

    override fun onComplete() {
    }
}
