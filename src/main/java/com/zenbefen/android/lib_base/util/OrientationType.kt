package com.zenbefen.android.lib_base.util

/**
 * The comments give the screen orientation behaviour each value selects.
 */
enum class OrientationType {
    UNDEFINED, //跟随系统
    SENSOR, //自动旋转
    SENSOR_PORTRAIT, //强制正向
    SENSOR_LANDSCAPE //强制横向
}
