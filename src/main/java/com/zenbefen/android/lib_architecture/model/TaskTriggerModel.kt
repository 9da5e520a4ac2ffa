/*
 * Holds the task-trigger section; share is kept as untyped Any?, so readers inspect its shape.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * Task triggers (points for actions such as sharing).
 */
class TaskTriggerModel {
    var share: Any? = null
}
