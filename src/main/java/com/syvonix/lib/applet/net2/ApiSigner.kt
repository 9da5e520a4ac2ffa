/*
 * Produces uppercase signatures by digesting text with the SM routine when the crypt type is "SM"
 * and with MD5 for any other type. signParams parses a JSON store config and passes its secret and
 * crypt type to sign. signContent digests the content as it is, with no secret added.
 */
package com.syvonix.lib.applet.net2

import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.utils.CoreUtil
import com.syvonix.lib.applet.utils.Md5Utils
import java.util.Locale

object ApiSigner {
    @JvmStatic
    fun signParams(finAppStoreConfigJson: String, vararg params: String): String {
        val clientConfig = gSon.fromJson(finAppStoreConfigJson, FinStoreConfig::class.java)
        return sign(clientConfig.sdkSecret, clientConfig.cryptType, *params)
    }

    @JvmStatic
    fun sign(sdkSecret: String, encryptionType: String, vararg params: String): String {
        val origin = StringBuilder(params.joinToString("&")).run {
            // Parameters "a=1" and "b=2" give "a=1&b=2&secret=<sdkSecret>". A first parameter that
            // starts with "secret=" has no leading "&", so the secret is still appended.
            if (!contains("&secret=")) {
                append("&secret=")
                append(sdkSecret)
            }
            toString()
        }
        val sign = when (encryptionType) {
            "SM" -> CoreUtil.getInstance().messageDigestBySM(origin)
            else -> Md5Utils.md5(origin)
        }
        return sign.uppercase(Locale.getDefault())
    }

    @JvmStatic
    fun signContent(finAppStoreConfigJson: String, content: String): String {
        val clientConfig = gSon.fromJson(finAppStoreConfigJson, FinStoreConfig::class.java)
        val sign = when (clientConfig.cryptType) {
            "SM" -> CoreUtil.getInstance().messageDigestBySM(content)
            else -> Md5Utils.md5(content)
        }
        return sign.uppercase(Locale.getDefault())
    }
}
