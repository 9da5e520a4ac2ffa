/*
 * Maps a style string to an animation style: "slide" or "Slide" gives Slide, and anything else,
 * including null or "SLIDE", gives None.
 */
package com.zenbefen.android.mod_home.model

/**
 * 悬浮窗动画样式
 */
enum class FloatAnimateStyle {
    None,
    Slide
    ;

    companion object {

        fun convert(typeStr: String?): FloatAnimateStyle {
            return when (typeStr) {
                "none", None.name -> None
                "slide", Slide.name -> Slide
                else -> None
            }
        }
    }
}
