/*
 * Checks an SDK key against the running app. Both verify methods first offer an external check.
 * When a handler is given, the offline key decodes as offline and the config enables
 * externalVerify, the outcome rests only on verifyWithNonce, where the handler must return a sign
 * matching a digest of a nonce. Otherwise the config's sdkKey is decoded through SDKKeyInfo, and
 * its bundleID must equal the package name.
 */
package com.syvonix.lib.applet.sdkkey

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.sdk.api.IInitConfigVerifyHandler
import com.syvonix.lib.applet.utils.CoreUtil
import java.util.UUID

object SDKKeyVerifier {

    @JvmStatic
    fun isOfflineSdkKey(sdkKey: String?): Boolean {
        if (sdkKey.isNullOrBlank()) {
            return false
        }
        // A key that fails to decode, or has no offline field, counts as not offline.
        return SDKKeyInfo.getOrDecodeSdkKey(sdkKey)?.offline ?: false
    }


    /**
     * sdkKey包名校验：
     * 在线模式：校验sdkKey中包含的包名与applicationId一致则通过；
     * 离线模式：①对sdkKey中包含的包名与applicationId一致进行校验；②离线标识与sdk中配置的离线模式一致进行校验。
     *
     * @param context ApplicationId校验一致性时使用的 Context
     * @param finStoreConfig 使用配置对sdkKey进行校验
     * @param externalVerifierHandler  第三方校验sdkKey, 可为null,若为null则跳过第三方校验
     * @param offlineSdkKey 可为null,若为null则跳过第三方校验
     * @return true 验证通过, false 验证不通过
     */
    fun verifyPackageName(context: Context, finStoreConfig: FinStoreConfig, externalVerifierHandler: IInitConfigVerifyHandler?, offlineSdkKey: String?): Boolean {
        // On this path neither the bundleID nor finStoreConfig.sdkKey is checked.
        if (externalVerifierHandler != null && isOfflineSdkKey(offlineSdkKey) && finStoreConfig.externalVerify) {
            return verifyWithNonce(context, finStoreConfig, externalVerifierHandler)
        }
        val sdkKeyInfo = SDKKeyInfo.getOrDecodeSdkKey(finStoreConfig.sdkKey)
        return if (sdkKeyInfo != null) {
            val sdkKeyBundleID = sdkKeyInfo.bundleID
            val applicationID = context.packageName
            if (sdkKeyBundleID != applicationID) {
                return false
            }
            true
        } else {
            false
        }
    }

    /**
     * Same flow as verifyPackageName, but the decoded key must also have offline == true; a
     * missing offline field fails.
     */
    fun verifyOfflineSdkKey(context: Context, finStoreConfig: FinStoreConfig, externalVerifierHandler: IInitConfigVerifyHandler?, offlineSdkKey: String?): Boolean {
        if (externalVerifierHandler != null && isOfflineSdkKey(offlineSdkKey) && finStoreConfig.externalVerify) {
            return verifyWithNonce(context, finStoreConfig, externalVerifierHandler)
        }
        val sdkKeyInfo = SDKKeyInfo.getOrDecodeSdkKey(finStoreConfig.sdkKey)
        return if (sdkKeyInfo != null) {
            val sdkKeyBundleID = sdkKeyInfo.bundleID
            val applicationID = context.packageName
            val sdkKeyOffline = sdkKeyInfo.offline
            if (sdkKeyBundleID != applicationID) {
                return false
            }
            sdkKeyOffline == true
        } else {
            false
        }
    }

    /**
     * The defaults let a caller pass a fixed nonce, digest or encoded nonce. Otherwise a random
     * UUID is hashed with messageDigestBySHA and encoded with encodeBySM2, and the handler sees
     * only the encoded form.
     */
    fun verifyWithNonce(context: Context, finStoreConfig: FinStoreConfig, verifyHandler: IInitConfigVerifyHandler, nonce: String? = null, digest: String? = null, encodedNonce: String? = null): Boolean {
        val nonceString = nonce ?: UUID.randomUUID().toString()
        val core = CoreUtil.getCoreManager()
        val digestString = digest ?: core.messageDigestBySHA(nonceString)
        val pubKey = "kjkZvo/R3I9omyCP5lur9PabLDyj8flP7rcqHhEtpae6B/GjrnQZzluW7ptu3RxnpJf1If/JwIntygPYJNcIDQ=="
        val finalEncodedNonce = encodedNonce ?: core.encodeBySM2(nonceString, pubKey)
        val result = verifyHandler.verify(context, finStoreConfig, finalEncodedNonce)
        val sign = result?.get("sign") as? String
        // Passes only when the handler's map holds a String under sign equal to the digest,
        // ignoring case. A null map, or a missing or non-string sign, gives false.
        return digestString.equals(sign, true)
    }

}
