/*
 * Deletes a launch-ad file on the calling coroutine's dispatcher, then switches to the main
 * dispatcher only to log the removed path.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.util.FunctionUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger2

/***
 * 删除启动广告文件
 */
suspend fun deleteLaunchAD(filePath:String) {
    FunctionUtils.deleteFile(File(filePath))
    withContext(Dispatchers.Main) {
        Logger2.i("ConfigCenter","启动广告---删除广告文件$filePath")
    }
}
