/*
 * Reflection helpers that read a superclass's type arguments, fetch the application Context
 * through ActivityThread, and write a field by name. setFieldValue finds the field with
 * getDeclaredField, which searches the class and then its superclasses, opens it with
 * makeAccessible, then sets it. Lookup failures are logged, except that setFieldValue throws
 * IllegalArgumentException for a missing field.
 */
package com.nornezo.util

import android.content.Context

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import kotlin.jvm.JvmStatic

object BeanUtils {

    @JvmStatic
    fun getGenericType(o: Any, index: Int): Type? {
        // Only the direct superclass is read, so for class A : Base<String, Int>() index 1 gives
        // Int; an index past the arguments throws.
        val genType = o.javaClass.genericSuperclass

        return if (genType is ParameterizedType) {
            genType.actualTypeArguments[index]
        } else null

    }


    @JvmStatic
    fun getReflectContext(): Context? {
        // Any failure, including a null application failing the cast, is logged and gives null.
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            return activityThread.getMethod("currentApplication").invoke(null) as Context
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    @JvmStatic
    fun setFieldValue(target: Any, name: String, value: Any?): Unit {
        val field = getDeclaredField(target, name)
        if (field == null) {
            throw IllegalArgumentException("Could not find field [" + name + "] on target [" + target.toString() + "]")
        } else {
            makeAccessible(field)

            try {
                field.set(target, value)
            } catch (exception: IllegalAccessException) {
                exception.printStackTrace()
            }

        }
    }

    @JvmStatic
    internal fun makeAccessible(field: Field) {
        if (!Modifier.isPublic(field.modifiers) || !Modifier.isPublic(field.declaringClass.modifiers)) {
            field.isAccessible = true
        }

    }

    @JvmStatic
    internal fun getDeclaredField(target: Any, name: String?): Field? {
        return getDeclaredField(target::javaClass.get(), name)
    }

    @JvmStatic
    internal fun getDeclaredField(clazz: Class<*>, name: String?): Field? {
        // Walks up the class hierarchy until the field is found or Object is reached
        var current: Class<*> = clazz
        while (Any::class.java != current) {
            try {
                // A null name gives null at once; a miss logs and moves to the superclass, so
                // Object's fields are never searched.
                return name?.let { current.getDeclaredField(it) }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }
            current = current.superclass ?: return null
        }

        return null
    }
}
