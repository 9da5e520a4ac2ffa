package com.zenbefen.android.mod_flutter

import be.MethodChannel

internal class DevLatestConfigCallback(private val result: MethodChannel.Result) : (Boolean) -> Unit {

    override fun invoke(isLatest: Boolean) {
        // The flag is passed through unchanged.
        result.success(isLatest)
    }
}
