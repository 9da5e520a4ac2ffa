/*
 * Decides by reflection whether an object's class hierarchy overrides a method of a given name.
 */
package com.syvonix.lib.applet.utils

/**
 * Reflection helpers.
 */
object ReflectUtils {

    /**
     * True when obj's own class, or a superclass below the one first declaring it, overrides the
     * method named methodName; false for null, for a method declared only once, or one not found.
     */
    @JvmStatic
    fun isOverrideMethod(obj: Any?, methodName: String): Boolean {
        obj ?: return false
        var declaring: Class<*>? = null
        var type: Class<*>? = obj.javaClass
        var count = 0
        while (type != null) {
            // Counts each class up to Object that declares the name, with any overload matching;
            // overriding toString counts the class and Object, giving 2.
            if (type.declaredMethods.any { it.name == methodName && !it.isBridge && !it.isSynthetic }) {
                count++
                declaring = type
            }
            type = type.superclass
        }
        for (face in allInterfaces(obj.javaClass)) {
            // Only abstract interface methods count here; default ones fall through to the class
            // count.
            if (face.declaredMethods.any { it.name == methodName && !it.isDefault }) {
                // Declared abstract in an interface: any class method implements it.
                return count > 0
            }
        }
        // Two declaring classes are needed: a method declared in one class only gives count 1 and
        // false.
        return declaring != null && count > 1
    }

    private fun allInterfaces(type: Class<*>?): Set<Class<*>> {
        val result = LinkedHashSet<Class<*>>()
        var current = type
        while (current != null) {
            for (face in current.interfaces) {
                result.add(face)
                // Recursion adds super-interfaces; the set keeps each once.
                result.addAll(allInterfaces(face))
            }
            current = current.superclass
        }
        return result
    }
}
