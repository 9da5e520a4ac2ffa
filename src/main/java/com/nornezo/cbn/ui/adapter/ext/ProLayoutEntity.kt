package com.nornezo.cbn.ui.adapter.ext

/**
 * Description: 显示边距 左右边距
 */
data class ProLayoutEntity(var marginLeft: Float = 0f, var marginRight: Float = 0f) {

    /**
     * Returns a new instance with the same margins when the class check passes, otherwise this instance.
     */
    fun copy(): ProLayoutEntity {
        // When the data-class check fails, the receiver itself is returned, so callers may get a
        // shared instance rather than an independent copy.
        if (!ProLayoutEntity::class.isData) {
            return this
        }
        return ProLayoutEntity(marginLeft, marginRight)
    }
}
