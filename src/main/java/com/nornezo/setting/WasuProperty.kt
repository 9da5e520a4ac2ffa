/*
 * Loads Properties text from an asset or a string, and parse then copies its entries into static
 * fields marked with the property annotation. Either loading constructor logs an IOException and
 * rethrows it as UnknownError. parse converts each value by the field's Java type, using
 * getBooleanProperty for boolean fields and the annotation's defaultVal when the key is absent.
 */
package com.nornezo.setting

import android.content.Context
import android.text.TextUtils
import com.nornezo.log.WLog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.reflect.Field
import java.nio.charset.Charset
import java.util.Properties

/**
 * 操作properties类型的配置文件
 */
open class WasuProperty : Properties {
    constructor() : super()
    constructor(context: Context, assetName: String) : super() {
        try {
            load(context.assets.open(assetName))
        } catch (e: IOException) {
            e.printStackTrace()
            WLog.e(null, "config read error !!!")
            throw UnknownError("config read error!!!")
        }
    }

    constructor(rawData: String) : super() {
        try {
            val bytes = rawData.toByteArray(Charset.forName("UTF-8"))
            ByteArrayInputStream(bytes).use {
                load(it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            WLog.e(null, "config read error !!!")
            throw UnknownError("config read error!!!")
        }
    }

    fun getBooleanProperty(key: String?, defaultVal: String?): Boolean {
        val property = getProperty(key, defaultVal)
        // Null or empty gives false, and "true"/"false" match ignoring case. Any other value is
        // true only if it is all digits and not exactly "0": "1" and "00" give true, "0" and "yes"
        // give false.
        return if (TextUtils.isEmpty(property)) false
        else if (property.equals("true", true)) true
        else if (property.equals("false", true)) false
        else TextUtils.isDigitsOnly(property) && "0" != property
    }

    /**
     * 按字段上的property注解读取配置，写入该类的静态字段
     */
    @Throws(IllegalAccessException::class, UnsupportedOperationException::class)
    fun parse(buildTypeClass: Class<*>) {
        val declaredFields: Array<Field> = buildTypeClass.declaredFields
        for (field in declaredFields) {
            // Fields without the annotation are skipped. The rest are set on a null receiver, so
            // they must be static.
            val annotation = field.getAnnotation(property::class.java) ?: continue

            field.isAccessible = true
            val cls = field.type
            if (cls == String::class.java) {
                val value = getProperty(annotation.value, annotation.defaultVal)
                val newVal = value?.let {
                    if (it.length > 2) {
                        it.replace("\\u0000".toRegex(), "").trim { it <= ' ' }
                    } else value
                }
                field.set(null, newVal)
            } else if (cls == Int::class.javaPrimitiveType) {
                val value = getProperty(annotation.value, annotation.defaultVal)
                // An empty value, or a missing one with no default, becomes -1. Text that is not
                // an integer, such as "1.5", throws IllegalArgumentException naming the key.
                val newVal = if (TextUtils.isEmpty(value)) -1 else try {
                    value.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw IllegalArgumentException(
                        "尝试读取格式不匹配的配置：" +
                            annotation.value
                    )
                }
                field.set(null, newVal)
            } else if (cls == Boolean::class.javaPrimitiveType) {
                val value = getBooleanProperty(annotation.value, annotation.defaultVal)
                field.set(null, value)
            } else if (cls == Float::class.javaPrimitiveType) {
                val value = getProperty(annotation.value, annotation.defaultVal)
                // Empty gives 0f rather than -1; bad text throws just as for int.
                val newVal: Float = if (TextUtils.isEmpty(value)) 0f else try {
                    value.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw IllegalArgumentException(
                        "尝试读取格式不匹配的配置：" +
                            annotation.value
                    )
                }
                field.set(null, newVal)
            } else {
                // Any other field type, including boxed Integer or Boolean, stops parse here, and
                // fields handled earlier stay set.
                throw UnsupportedOperationException("不支持的配置类型:$cls")
            }
        }
    }
}
