/*
 * Holds three nullable advertisement slots that callers read and replace directly: launch,
 * switched during a process, and in-app page ads. Subclasses supply the storage key, the
 * id-to-index lookup, the refresh step, and the follow-up step, which takes an action string and
 * an index.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.ApiBean

/**
 * @description :  广告的缓存
 */

internal abstract class AdvertisementCache {

    /**
     * 缓存内容
     * */
    abstract val cacheKey: String

    /**
     * 根据ID查找对应的下标
     * */
    abstract fun findIndexById(id:String): Int

    /**
     * 启动页广告
     * */
    var launchAd: ApiBean? = null

    /**
     * 过程中切换广告的缓存对象
     * */
    var dynamicAd: ApiBean? = null

    /**
     * 应用内，页面广告
     * */
    var inAppAd: ApiBean? = null

    var lastMessage: String = ""

    /**
     * 更新缓存
     * */
    abstract fun refresh()

    /**
     * 做一些后续的处理 （如下载等操作）
     * */
    abstract fun dispatchEvent(action: String, index: Int)

    companion object {
        /** Prefix of the keys the cache keeps its id lists under. */
        const val cacheId = "state_cache"
    }
}
