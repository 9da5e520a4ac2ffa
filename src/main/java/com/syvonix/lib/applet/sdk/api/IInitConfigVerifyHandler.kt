/*
 * Hook that lets the host verify an offline store config itself; verify may return null instead of
 * a map.
 */
package com.syvonix.lib.applet.sdk.api

import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig

/**
 * A host's own check of an offline store's key: given the SM2-encoded nonce it answers a map whose "sign"
 * must match the nonce's digest.
 */
interface IInitConfigVerifyHandler {
    fun verify(context: Context, finStoreConfig: FinStoreConfig, encodedNonce: String): Map<String, Any?>?
}
