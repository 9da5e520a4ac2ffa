/*
 * Back-button display modes, each tied to a string code that findByValue turns back into its
 * constant.
 */
package com.zenbefen.android.lib_hogeview.view.player

import java.util.NoSuchElementException

enum class PlayerBackStatus(private val value: String) {
    /**
     * 不显示
     */
    HIDDEN("0"),
    /**
     * 显示可以返回
     */
    BACK("1"),
    /**
     * 显示可以关闭按钮
     */
    CLOSE("2");

    /**
     * 获取实际的值
     */
    fun getValue(): String {
        return value
    }

    companion object {
        /**
         * 根据value返回对应的[PlayerBackStatus].
         */
        infix fun findByValue(findValue: String): PlayerBackStatus {
            // Scans in declaration order; a code matching no constant ends in
            // NoSuchElementException.
            for (type in values()) {
                if (type.getValue() == findValue) {
                    return type
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
