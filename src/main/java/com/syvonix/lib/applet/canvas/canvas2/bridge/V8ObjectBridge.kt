/*
 * Copies the non-static fields of an object, inherited ones included, whose FieldBinding
 * annotation has binding set to true, onto a J2V8 script object, using each field's own name as
 * the key.
 */
package com.syvonix.lib.applet.canvas.canvas2.bridge

import com.eclipsesource.v8.V8Object
import java.lang.reflect.Modifier

/**
 * Binds a Kotlin object's fields marked for binding into a script object, by name.
 */
internal object V8ObjectBridge {

    fun bind(target: V8Object, source: Any) {
        var type: Class<*>? = source.javaClass
        // The walk stops before Object, so the runtime class's fields are added first and each
        // superclass's fields after them.
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers)) continue
                if (field.getAnnotation(com.syvonix.lib.applet.canvas.canvas2.binding.annotations.FieldBinding::class.java)?.binding != true) continue
                field.isAccessible = true
                // Only String, Int, Double, Float and Boolean values are added. A null or any
                // other type is skipped without error, and a Float is widened to Double because
                // add has no float overload.
                when (val value = field.get(source)) {
                    is String -> target.add(field.name, value)
                    is Int -> target.add(field.name, value)
                    is Double -> target.add(field.name, value)
                    is Float -> target.add(field.name, value.toDouble())
                    is Boolean -> target.add(field.name, value)
                }
            }
            type = type.superclass
        }
    }
}
