/*
 * Wraps a sealed store answer. decryptInfo turns the ciphertext into JSON through the sdkcore,
 * then reads uuid and data from the root object.
 */
package com.syvonix.lib.applet.rest.model

import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil

/**
 * A store answer sent sealed (the store's encryptServerData setting): only the sdkcore opens it.
 * Opened, it holds the uuid of the request it answers and the data of type [T].
 */
class EncryptInfo<T>(
    @SerializedName("encryptData") val encryptData: String? = null
) {

    class DecryptInfo<T>(val uuid: String?, val data: T?)

    /**
     * Opens this answer through the sdkcore; without it (or for any answer it cannot open) the
     * result has no uuid and no data, which its callers report as a decrypt failure.
     */
    fun decryptInfo(sdkSecret: String, clazz: Class<T>): DecryptInfo<T> {
        return try {
            // A null encryptData is passed on as an empty string.
            val json = FinClipSDKCoreUtil.getFinClipSDKCore().decodeContentByAES(encryptData.orEmpty())
            val root = JsonParser.parseString(json).asJsonObject
            val uuid = if (root.has("uuid")) root.get("uuid").asString else null
            // data is parsed into clazz with the shared gSon instance; a root without uuid or data
            // leaves that part null.
            val data = if (root.has("data")) gSon.fromJson(root.get("data"), clazz) else null
            DecryptInfo(uuid, data)
        } catch (e: Throwable) {
            DecryptInfo(null, null)
        }
    }
}
