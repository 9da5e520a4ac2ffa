/*
 * Fetches one store's licence once and keeps it for the life of the manager. checkLicense sends
 * the store config as JSON with the package name, takes the "license" string from a successful OK
 * response, decodes it through the sdkcore into a map and stores that map. The accessor methods
 * read keys from the stored map, and while the map is null each reads false or null.
 */
package com.syvonix.lib.applet.modules.common

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One store's licence: asked of the store, its content decoded by the sdkcore. Until a licence is
 * loaded, no API URL counts as licensed.
 */
class LicenseConfigManager(private val context: Context, private val finStoreConfig: FinStoreConfig) {

    interface OnCheckFinishedListener {
        /**
         * [requested] is true when the store was asked; [success] when a licence came back and was read.
         */
        fun onFinished(success: Boolean, requested: Boolean)
    }

    /**
     * Volatile so that a licence stored on a network callback thread is seen by callers on other
     * threads.
     */
    @Volatile
    private var license: Map<String, Any?>? = null

    fun checkLicense(listener: OnCheckFinishedListener? = null) {
        // Once a licence is loaded, the listener is answered at once with requested=false and the
        // store is not asked again.
        if (license != null) {
            listener?.onFinished(true, false)
            return
        }
        // Retrofit's enqueue runs the request asynchronously, and the listener is called from its
        // callback.
        obtainFinRequestService().getLicenseConfig(gSon.toJson(finStoreConfig), context.packageName)
            .enqueue(object : Callback<ApiResponse<Map<String, Any?>>> {
                override fun onFailure(call: Call<ApiResponse<Map<String, Any?>>>, t: Throwable) {
                    FLog.e(TAG, "license request failed", t)
                    // A network failure reports success=false and requested=true, and leaves the
                    // licence unloaded.
                    listener?.onFinished(false, true)
                }

                override fun onResponse(call: Call<ApiResponse<Map<String, Any?>>>, response: Response<ApiResponse<Map<String, Any?>>>) {
                    // Yields a string only when the HTTP call succeeded, the body's errcode is
                    // "OK", and data has a String under "license"; any other case gives null.
                    val content = response.body()?.takeIf { response.isSuccessful && it.errcode == "OK" }?.data?.get("license") as? String
                    // Assigned even when the result is null, so a bad response or an unreadable
                    // licence leaves nothing loaded and the next check asks again.
                    license = content?.let { decode(it) }
                    listener?.onFinished(license != null, true)
                }
            })
    }

    /**
     * The licence text is sealed by the store; only the sdkcore opens it.
     */
    private fun decode(content: String): Map<String, Any?>? {
        return try {
            val json = FinClipSDKCoreUtil.getFinClipSDKCore().decodeContentByAES(content)
            @Suppress("UNCHECKED_CAST")
            gSon.fromJson(json, Map::class.java) as Map<String, Any?>?
        } catch (e: Throwable) {
            FLog.e(TAG, "license cannot be read", e)
            null
        }
    }

    fun isLicenseLoaded(): Boolean = license != null

    fun isApiUrlValid(): Boolean {
        // A missing licence, or apiUrls that is not a list, reads false.
        val urls = license?.get("apiUrls") as? List<*> ?: return false
        // An exact match is needed, so a URL that differs only by a trailing slash does not count.
        return urls.any { it == finStoreConfig.apiServer }
    }

    /**
     * Only a Boolean true passes; a missing key or the string "true" reads false.
     */
    fun isAndroidDeviceEnable(): Boolean = license?.get("androidDeviceEnable") == true

    fun isDeviceAllowed(): Boolean = license?.get("deviceAllowed") == true

    /**
     * How many stores the licence allows; null when no licence is loaded.
     */
    fun getAppStoreNum(): Int? = (license?.get("appStoreNum") as? Number)?.toInt()

    companion object {
        private const val TAG = "LicenseConfigManager"
    }
}
