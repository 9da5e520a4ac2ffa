/*
 * Holds a target object and one chosen method, found by exact name and parameter types, made
 * accessible, then invoked on that target.
 */
package com.nornezo.util

import java.lang.reflect.Method

/**
 * 反射调用：Reflector.on(obj).method(name, types).call(args)
 */
class Reflector private constructor(private val target: Any) {
    private var method: Method? = null

    fun method(name: String, vararg types: Class<*>): Reflector {
        var c: Class<*>? = target.javaClass
        // getDeclaredMethod sees only one class's own methods, so a method declared on a parent
        // class is found on a later pass up the hierarchy.
        while (c != null) {
            try {
                method = c.getDeclaredMethod(name, *types).also { it.isAccessible = true }
                return this
            } catch (e: NoSuchMethodException) {
                c = c.superclass
            }
        }
        throw NoSuchMethodException(name)
    }

    fun call(vararg args: Any?): Any? {
        // Calling call before method has found one throws IllegalStateException.
        val m = method ?: throw IllegalStateException("method not set")
        return m.invoke(target, *args)
    }

    companion object {
        @JvmStatic
        fun on(target: Any): Reflector = Reflector(target)
    }
}
