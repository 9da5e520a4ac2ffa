/*
 * Holder for the dynamic config; floatHidden stays null when absent, while isExamining defaults to
 * 0.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * The dynamic config from the back end: review state and hidden tabs.
 */
class DynamicConfigModel {
    var isExamining: Int = 0
    var hiddenTabSign: String? = null
    var floatHidden: Boolean? = null
}
