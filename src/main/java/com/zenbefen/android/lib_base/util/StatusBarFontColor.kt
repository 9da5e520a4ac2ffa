/*
 * Status-bar font colours with integer codes of 2 plus ordinal, so BLACK gives 2 and WHITE 3.
 */
package com.zenbefen.android.lib_base.util

enum class StatusBarFontColor {
    BLACK,
    WHITE;
    fun getCode(): Int {
        return when (this) {
            BLACK -> {
                2
            }
            else -> {
                2
            }
        }+ ordinal
    }
}
