/*
 * Passes the latest-config flag to Flutter as the result, unchanged.
 */
package com.zenbefen.android.mod_flutter

import io.flutter.plugin.common.MethodChannel

internal class DevLatestConfigCallback(private val result: MethodChannel.Result) : (Boolean) -> Unit {

    override fun invoke(isLatest: Boolean) {
        result.success(isLatest)
    }
}
