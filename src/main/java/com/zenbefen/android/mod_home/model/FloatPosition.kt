/*
 * Maps an integer code to a float position: 1 gives LeftBottom, while 0, null or any other number
 * gives RightBottom.
 */
package com.zenbefen.android.mod_home.model

/**
 * 悬浮栏
 */
enum class FloatPosition {

    RightBottom,
    LeftBottom
    ;

    companion object {

        fun convert(typeStr: Int?): FloatPosition {
            return when (typeStr) {
                0 -> RightBottom
                1 -> LeftBottom
                else -> RightBottom
            }
        }
    }
}
