/*
 * A strategy that turns a Java field and its property descriptor into a constant value.
 * NoOpResolver is a variant that always returns null.
 */
package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue

/**
 * 根据字段及其描述符解析出对应的值，无结果时返回 null。
 */
interface FieldResolver {

    fun resolve(field: JavaField, descriptor: PropertyDescriptor): ConstantValue<*>?

    object NoOpResolver : FieldResolver {
        // Returns null for every field, so each lookup reads as having no result.
        override fun resolve(field: JavaField, descriptor: PropertyDescriptor): ConstantValue<*>? = null
    }
}
