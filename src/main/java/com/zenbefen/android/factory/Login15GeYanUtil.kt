/*
 * Holds two settings that are written together through setDialogConfig and can be read anywhere;
 * they stay 0 and false until it is first called.
 */
package com.zenbefen.android.factory

/** How login 15 shows the GeYan one-click login page: its theme colour, and whether it stands alone (no other login). */
object Login15GeYanUtil {
    var themeColor: Int = 0
        private set
    var onlyGeYanLogin: Boolean = false
        private set

    @JvmStatic
    fun setDialogConfig(color: Int, onlyShowGeYanLogin: Boolean) {
        themeColor = color
        onlyGeYanLogin = onlyShowGeYanLogin
    }
}
