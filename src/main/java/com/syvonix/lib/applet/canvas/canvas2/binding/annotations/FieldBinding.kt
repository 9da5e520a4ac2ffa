package com.syvonix.lib.applet.canvas.canvas2.binding.annotations

/**
 * Marks a field whose value is bound into the script side's object of its owner.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldBinding(val binding: Boolean = true)
