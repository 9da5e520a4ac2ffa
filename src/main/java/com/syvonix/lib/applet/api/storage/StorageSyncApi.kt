/*
 * Routes storage events from the applet bridge to StorageModuleHandler, with separate entry points
 * for blocking calls and callback-based calls. The synchronous invoke returns the handler's string
 * result, while the callback invoke hands the callback to the handler for it to answer. apis()
 * lists the events this class accepts, and every name in it is matched by a branch in one of the
 * two invoke methods.
 */
package com.syvonix.lib.applet.api.storage

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

class StorageSyncApi(host: Host) : SyncApi(host.activity) {

    companion object

    /**
     * The handler is created on first use and receives both the host and this API object.
     */
    private val storageModuleHandler by lazy {
        StorageModuleHandler(host, this)
    }

    /**
     * A synchronous event that no branch matches returns null. The event name is forwarded so the
     * handler can use it when building its result string.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        return when (event) {
            "getStorageSync" -> getStorageSync(event, param)
            "setStorageSync" -> setStorageSync(event, param)
            "batchGetStorageSync" -> batchGetStorageSync(event, param)
            "batchSetStorageSync" -> batchSetStorageSync(event, param)
            "removeStorageSync" -> removeStorageSync(event, param)
            "clearStorageSync" -> clearStorageSync(event)
            "getStorageInfoSync" -> getStorageInfoSync(event)
            else -> null
        }
    }

    /**
     * An asynchronous event that no branch matches is ignored, and its callback is never invoked.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getStorage" -> getStorage(event, param, callback)
            "setStorage" -> setStorage(event, param, callback)
            "batchGetStorage" -> batchGetStorage(event, param, callback)
            "batchSetStorage" -> batchSetStorage(event, param, callback)
            "removeStorage" -> removeStorage(param, callback)
            "clearStorage" -> clearStorage(callback)
            "getStorageInfo" -> getStorageInfo(callback)
            else -> {

            }
        }
    }

    /**
     * Each name in this list has one matching branch: names ending in "Sync" go to the synchronous
     * invoke, and the others go to the callback invoke.
     */
    override fun apis(): Array<String> {
        return arrayOf(
                "setStorage",
                "setStorageSync",
                "getStorage",
                "getStorageSync",
                "batchSetStorage",
                "batchSetStorageSync",
                "batchGetStorage",
                "batchGetStorageSync",
                "getStorageInfo",
                "getStorageInfoSync",
                "removeStorage",
                "removeStorageSync",
                "clearStorage",
                "clearStorageSync"
        )
    }

    private fun batchGetStorageSync(event: String, param: JSONObject): String {
        return storageModuleHandler.batchGetStorageSync(event, param)
    }

    private fun batchSetStorageSync(event: String, param: JSONObject): String {
        return storageModuleHandler.batchSetStorageSync(event, param)
    }

    private fun getStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.getStorage(event, param, callback)
    }

    private fun setStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.setStorage(event, param, callback)
    }

    private fun batchGetStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.batchGetStorage(event, param, callback)
    }

    private fun batchSetStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.batchSetStorage(event, param, callback)
    }

    private fun getStorageInfo(callback: ICallback) {
        storageModuleHandler.getStorageInfo(callback)
    }

    /**
     * Unlike the other parameterised calls, no event name is passed on here.
     */
    private fun removeStorage(param: JSONObject, callback: ICallback) {
        storageModuleHandler.removeStorage(param, callback)
    }

    private fun clearStorage(callback: ICallback) {
        storageModuleHandler.clearStorage(callback)
    }

    private fun getStorageInfoSync(event: String): String {
        return storageModuleHandler.getStorageInfoSync(event)
    }

    private fun clearStorageSync(event: String): String {
        return storageModuleHandler.clearStorageSync(event)
    }

    private fun removeStorageSync(event: String, param: JSONObject): String {
        return storageModuleHandler.removeStorageSync(event, param)
    }

    private fun getStorageSync(event: String, param: JSONObject): String {
        return storageModuleHandler.getStorageSync(event, param)
    }

    private fun setStorageSync(event: String, param: JSONObject): String {
        return storageModuleHandler.setStorageSync(event, param)
    }
}
