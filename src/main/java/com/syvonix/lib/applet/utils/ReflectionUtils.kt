/*
 * Checks by reflection whether some class in an object's hierarchy redeclares a method its
 * superclass exposes.
 */
package com.syvonix.lib.applet.utils

/**
 * Reflection helpers for the host's handlers.
 */
object ReflectionUtils {

    /** Whether [obj]'s class, or a class between it and the one that first declares [methodName], overrides it. */
    fun isMethodOverridden(obj: Any?, methodName: String): Boolean {
        var type: Class<*>? = obj?.javaClass ?: return false
        while (type != null) {
            val declares = type.declaredMethods.any { it.name == methodName }
            // methods lists public methods only, inherited ones included, so a same-named
            // protected or private superclass method does not count.
            if (declares && type.superclass?.methods?.any { it.name == methodName } == true) return true
            type = type.superclass
        }
        return false
    }
}
