/*
 * Persists a per-applet debug flag in the applet ext-info store, keyed by appId, and reads it back
 * as false when no record exists.
 */
package com.syvonix.lib.applet.debug.config

import android.app.Application
import android.content.Context
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.FinAppletExtInfo

class DebugConfig(context: Context, private val appId: String) {

    private val store = StoreManager.getInstance(context.applicationContext as Application)

    private val extInfoDao
        get() = store.appletExtInfoStore

    var isEnableDebug: Boolean
        get() = extInfoDao.loadById(appId)?.enableDebug ?: false
        set(value) {
            val info = extInfoDao.loadById(appId)
            // With no record yet, a new one is saved; an existing record is rewritten only when
            // the flag actually changes.
            if (info == null) {
                extInfoDao.save(FinAppletExtInfo(appId, value))
            } else if (info.enableDebug != value) {
                info.enableDebug = value
                extInfoDao.save(info)
            }
        }
}
