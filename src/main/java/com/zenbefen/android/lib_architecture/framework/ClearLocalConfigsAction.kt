/*
 * Wipes local configuration by deleting the directory from ConfigCenter.localConfigDir(), then
 * clears Glide's disk and memory caches so removed resources are not served from cache.
 */
package com.zenbefen.android.lib_architecture.framework

import com.bumptech.glide.Glide
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_base.base.BaseApplication
import java.io.File

object ClearLocalConfigsAction : Function0<Unit> {

    override fun invoke() {
        //删除资源目录
        FunctionUtils.deleteFile(File(ConfigCenter.localConfigDir()))
        //清除Glide的缓存
        Glide.get(BaseApplication.application).clearDiskCache()
        Glide.get(BaseApplication.application).clearMemory()
    }
}
