/*
 * Holders for theme.json; startTime and endTime bound the theme's validity, and animation and
 * mainTab start as empty objects so readers need no null checks on them.
 */
package com.zenbefen.android.lib_architecture.model

/**
 * The theme config (theme.json): a theme type (e.g. "GRAY") valid between two times, and for gray,
 * where it applies.
 */
class ThemeConfigModel {
    var id: Int = 0
    var version: Int = 0
    var type: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * validRange is null when absent, and each of its fields is null when not given rather than 0.
     */
    var validRange: ValidRange? = null
    var animation: ThemeAnimation = ThemeAnimation()
    var mainTab: ThemeMainTab = ThemeMainTab()
}

/**
 * The home tab bar's look in a theme package: its background image (under the image folder).
 */
class ThemeMainTab {
    var tabBg: String = ""
}

/**
 * Animation files of a theme package (under its image folder).
 */
class ThemeAnimation {
    var splash: String = ""
}

/**
 * Where a gray theme applies: 1 turns it on for the whole app, the splash, or detail pages.
 */
class ValidRange {
    var global: Int? = null
    var splash: Int? = null
    var detailPage: Int? = null
}
