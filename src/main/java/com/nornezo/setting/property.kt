package com.nornezo.setting

/**
 * 标注配置字段：value为配置项的key，defaultVal为缺省值；由WasuProperty.parse读取
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class property(val value: String, val defaultVal: String = "")
