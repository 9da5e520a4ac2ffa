/*
 * A thin facade whose three functions pass their arguments to the CoreUtil singleton and return
 * its results unchanged.
 */
package com.syvonix.lib.applet.utils

object LicenseServiceUtils {
    fun decodeBySM2(data: String, base64PrivateKey: String): String {
        return CoreUtil.getInstance().decodeBySM2(data, base64PrivateKey)
    }

    fun getSM2Key(): Map<String, String> {
        return CoreUtil.getInstance().getSM2Key()
    }

    fun messageDigestSha256(data: String): String {
        return CoreUtil.getInstance().messageDigestBySHA(data)
    }
}
