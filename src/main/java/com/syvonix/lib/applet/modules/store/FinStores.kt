/*
 * Builds one FinStore per configured store config the first time any method here reads the list,
 * then answers every lookup from that fixed list in config order. A null config list gives no
 * stores, so every lookup returns null and the licence check fails.
 */
package com.syvonix.lib.applet.modules.store

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * The stores the host configured, one FinStore each, found by their API server.
 */
class FinStores(private val application: Application, private val finAppConfig: FinAppConfig) {

    private val stores: List<FinStore> by lazy {
        finAppConfig.finStoreConfigs.orEmpty().map { FinStore(application, finAppConfig, it) }
    }

    /**
     * Compares apiServer exactly, so when two configs name the same server the one listed first
     * always wins.
     */
    fun get(apiServer: String?): FinStore? = stores.firstOrNull { it.finStoreConfig.apiServer == apiServer }

    fun getAll(): List<FinStore> = stores

    /**
     * The first configured store, used when a request names none.
     */
    fun getDefault(): FinStore? = stores.firstOrNull()

    /**
     * Whether the licence allows as many stores as are configured; with no licence loaded it does not.
     */
    fun isAppStoreNumValid(): Boolean {
        // Takes the highest store count any loaded licence allows; e.g. three stores with licences
        // allowing 2 and 5 give 5, and 3 <= 5 passes.
        val allowed = stores.mapNotNull { it.licenseConfigManager.getAppStoreNum() }.maxOrNull() ?: return false
        return stores.size <= allowed
    }
}
