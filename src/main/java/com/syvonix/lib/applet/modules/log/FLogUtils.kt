/*
 * Provides logging shortcuts with fixed tags for applet state changes, downloads, SDK init and
 * offline packages. They write messages prefixed with "[appId=...]" through FLog, at info level
 * except for download failures, which use warn.
 */
package com.syvonix.lib.applet.modules.log

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.state.AppletState
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.xlog.XLogLevel

/**
 * 记录程序状态
 */
internal fun logAppletStatus(appId: String?, from: AppletState, to: AppletState) {
    FLog.i("appletStatus", "[appId=${appId}] from ${AppletState.names.stateName(from)} to ${AppletState.names.stateName(to)}")
}

/**
 * 记录文件下载请求
 */
internal fun logDownloadRequest(appId: String?, url: String) {
    FLog.i("download", "[appId=${appId}] will download url:${url}")
}

/**
 * 记录文件下载结果
 */
internal fun logDownloadResponse(success: Boolean, appId: String?, url: String, fileName: String?, error: String?) {
    if (success) {
        FLog.i("download", "[appId=${appId}] download success url:${url} fileName:$fileName")
    } else {
        FLog.w("download", "[appId=${appId}] download fail url:${url} fileName:$fileName error:$error")
    }
}

/**
 * 记录sdk初始化
 */
internal fun logFinSdkInit(finAppConfig: FinAppConfig) {
    // Repeats FLog.i's own enable and level check, so the whole config is serialized to JSON only
    // when the message would actually be logged.
    if (FLog.isEnableLog && FLog.logLevel <= XLogLevel.LEVEL_INFO) {
        FLog.i("sdkInit", gSon.toJson(finAppConfig))
    }
}

/**
 * 记录离线包Log
 */
internal fun logOfflinePackage(msg: String) {
    FLog.i("offlinePackage", msg)
}
