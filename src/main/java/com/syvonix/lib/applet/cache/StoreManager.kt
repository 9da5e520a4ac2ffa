/*
 * Acts as a process-wide registry that creates and hands out cache stores. It is a double-checked
 * singleton built from the first Application and useCache passed in, and later calls return that
 * instance and ignore their arguments. Stores keyed by organ id, API host or app directory are
 * created on first request and kept in maps for reuse. Single stores are built lazily on first
 * property access. App store directories come from hashing the API URL and user key, so the same
 * apiUrl, appId and userId always map to the same store object.
 */
package com.syvonix.lib.applet.cache

import android.app.Application
import android.content.Context
import com.syvonix.lib.applet.modules.ext.defaultIfEmptyProvided
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.Md5Utils
import com.syvonix.lib.applet.utils.StorageUtil

@Suppress("DEPRECATION")
class StoreManager private constructor(private val application: Application, private val useCache: Boolean) {
    companion object {
        /**
         * Volatile makes the unsynchronized first read in getInstance see an instance fully
         * published by another thread.
         */
        @Volatile
        private var instance: StoreManager? = null

        fun getInstance(application: Application, useCache: Boolean = true): StoreManager {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: run {
                            val store = StoreManager(application, useCache)
                            instance = store
                            store
                        }
                }
        }

        fun clearStore(context: Context, storeName: String, apiUrl: String?, appId: String) {
            val storeRootDir = getStoreRootDir(context, storeName)
            // A null apiUrl is hashed as an empty string, and the path follows the same
            // hashed-apiUrl/appId layout that buildStoreDirectory produces.
            val storeDirPath = "$storeRootDir/${Md5Utils.md5(apiUrl.orEmpty())}/${appId}/"
            FileUtils.deleteFile(storeDirPath)
        }

        private fun getStoreRootDir(context: Context, storeName: String): String {
            return "${StorageUtil.getStorageRootPath(context)}/store/$storeName"
        }
    }

    /**
     * Passed to defaultIfEmptyProvided in buildStoreDirectory; it ignores its argument and always
     * returns the same fixed key.
     */
    private object DefaultCacheKey : (String?) -> String {
        override fun invoke(userId: String?): String {
            return "defaultcache"
        }
    }

    private val organStores = mutableMapOf<String, DomainCrtCache>()
    private val apiUrlStores = mutableMapOf<String, ReportEventCache>()
    private val cachedAppStores = mutableMapOf<String, RequestCacheStore>()
    private val uncachedAppStores = mutableMapOf<String, BackgroundFetchCache>()
    private val appletStoreLazy: Lazy<AppletCache> = lazy { AppletCache(application, useCache) }
    private val usedAppletStoreLazy: Lazy<UsedAppletStore> = lazy { UsedAppletStore(application, false) }
    private val renderingCacheStoreLazy: Lazy<RenderingCacheStore> = lazy { RenderingCacheStore(application) }
    private val privacySettingStoreLazy: Lazy<PrivacySettingCache> = lazy { PrivacySettingCache(application) }
    private val appletExtInfoStoreLazy:Lazy<ExtInfoCache> = lazy { ExtInfoCache(application,useCache) }

    fun getOrganStore(organId: String): DomainCrtCache {
        return organStores[organId] ?: run {
            val organStore = DomainCrtCache(application, organId)
            organStores[organId] = organStore
            organStore
        }
    }

    val renderingCacheStore: RenderingCacheStore
        get() = renderingCacheStoreLazy.value

    fun getApiUrlStore(apiUrl: String): ReportEventCache {
        // Stripping the scheme lets the http and https forms of the same host and path share one
        // key, and therefore one ReportEventCache.
        val key = apiUrl
            .removePrefix("https://")
            .removePrefix("http://")

        return apiUrlStores[key] ?: run {
            val apiUrlStore = ReportEventCache(application, key)
            apiUrlStores[key] = apiUrlStore
            apiUrlStore
        }
    }

    val appletStore: AppletCache
        get() {
            return appletStoreLazy.value
        }

    val privacySettingStore:PrivacySettingCache
        get() = privacySettingStoreLazy.value

     val appletExtInfoStore:ExtInfoCache
        get() = appletExtInfoStoreLazy.value

    val usedAppletStore: UsedAppletStore
        get() {
            return usedAppletStoreLazy.value
        }

    /**
     * Stores made here pass false as the third constructor argument, while getCachedAppStore
     * passes true. Each kind has its own map, so one directory can back one store of each kind.
     */
    @Synchronized
    fun getAppStore(apiUrl: String, appId: String, userId: String?): BackgroundFetchCache {
        val dirPath = buildStoreDirectory(apiUrl, appId, userId)
        return uncachedAppStores[dirPath] ?: run {
            val uncachedAppStore = BackgroundFetchCache(dirPath, application, false)
            uncachedAppStores[dirPath] = uncachedAppStore
            uncachedAppStore
        }
    }

    fun getCachedAppStore(apiUrl: String, appId: String, userId: String?): RequestCacheStore {
        val dirPath = buildStoreDirectory(apiUrl, appId, userId)
        return cachedAppStores[dirPath]
            ?: run {
                val cachedAppStore = RequestCacheStore(dirPath, application, true)
                cachedAppStores[dirPath] = cachedAppStore
                cachedAppStore
            }
    }

    private fun buildStoreDirectory(apiUrl: String, appId: String, userId: String?): String {
        FLog.d(
            "StoreManager",
            "createDirectoryByAppInfo: apiUrl: $apiUrl ; appId: $appId ; userId: $userId"
        )
        val userDir = userId.defaultIfEmptyProvided(DefaultCacheKey)
        // apiUrl and the user key are hashed so that each fits in the path as a single directory
        // name, while appId is used as given.
        return "${Md5Utils.md5(apiUrl)}/${appId}/${Md5Utils.md5(userDir)}"
    }
}
