/*
 * Before the scan module starts, runs the base pre-initialization and then sets ScanConfig as
 * QrUtil's decoder.
 */
package com.zenbefen.android.comp_scan

import android.content.Context
import app.common.QrUtil
import app.qrcode.ScanConfig
import com.zenbefen.android.lib_base.base.BaseInitializer

/**
 * 扫描模块初始化
 */
class ScanInitializer: BaseInitializer() {

    override fun preInitialize(context: Context) {
        super.preInitialize(context)
        QrUtil.decoder = ScanConfig
    }
}
