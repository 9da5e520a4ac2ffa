/*
 * Lists the modes that decide where a floating window is shown.
 */
package com.zenbefen.android.lib_architecture.easyfloat.enums

/**
 * 浮窗显示模式，枚举类
 */
enum class ShowPattern {

    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME;

}
