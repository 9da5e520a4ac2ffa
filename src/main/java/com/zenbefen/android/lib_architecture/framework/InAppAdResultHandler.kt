/*
 * Logs the raw in-app ad response, parses it as an AdvertisementBean, and posts it to
 * ConfigCenter's in-app LiveData. postValue allows this to run off the main thread.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import app.util.JsonUtils
import app.log.Logger2

internal object InAppAdResultHandler : (String) -> Unit {
    override fun invoke(result: String) {
        Logger2.debug("ConfigCenter", "请求应用内广告result:-------->$result")
        ConfigCenter.inAppAdLiveData.postValue(JsonUtils.fromJson(result, AdvertisementBean::class.java))
    }

}
