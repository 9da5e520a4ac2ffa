/*
 * Three dark-mode choices: follow the system setting, always light, or always dark.
 */
package com.zenbefen.android.lib_base.util

enum class HMASDarkMode {
    FOLLOW_SYSTEM,
    LIGHT,
    DARK
}
