/*
 * Wraps a boolean result function and forwards each save outcome to it unchanged.
 */
package com.zenbefen.android.lib_architecture.util

/**
 * 图片保存到相册回调
 */
internal class AlbumSaveCallback(private val callback: Function1<Boolean, Unit>) :
    Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        callback.invoke(success)
    }
}
