/*
 * Fifteen constants with no fields; ordinals follow declaration order, so inserting a constant
 * shifts every later ordinal.
 */
package com.zenbefen.android.lib_architecture.easyfloat.enums

/**
 * 浮窗贴边模式，枚举类：默认不贴边；贴某一边；拖动结束后吸附到某一边；拖动中和结束后都按最近的边吸附
 */
enum class SidePattern {

    DEFAULT, LEFT, RIGHT, TOP, BOTTOM,

    RESULT_LEFT, RESULT_RIGHT, RESULT_TOP, RESULT_BOTTOM,

    RESULT_HORIZONTAL, RESULT_VERTICAL, RESULT_SIDE,

    AUTO_HORIZONTAL, AUTO_VERTICAL, AUTO_SIDE;

}
