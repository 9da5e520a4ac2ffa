/*
 * Describes a separator by color string, integer height and integer visible.
 */
package com.zenbefen.android.lib_architecture.model

data class Separator(
    val color: String,
    val height: Int,
    val visible: Int
)
