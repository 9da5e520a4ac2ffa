package com.zenbefen.android.lib_architecture.model

/**
 * An image a page asks to show natively: where it comes from and its size.
 */
data class ImageRenderModel(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
