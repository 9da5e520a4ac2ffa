/*
 * Answers these questions from the manufacturer name and the API level alone, without reading any
 * setting.
 */
package app.util

import android.os.Build

/**
 * Which vendor settings for hiding or replacing the navigation bar this device has: Huawei/Honor's
 * "min navigation bar", Xiaomi's forced full-screen gestures, and the system gesture navigation
 * (Android 10 and later).
 */
object NavigationConfig {
    /**
     * Lowercased, so "HUAWEI" and "Huawei" match alike; a null manufacturer becomes empty and
     * matches nothing.
     */
    private val brand: String get() = (Build.MANUFACTURER ?: "").lowercase()

    fun isMinNavigationBarSupported(): Boolean = brand.contains("huawei") || brand.contains("honor")

    fun isForceFsgNavBarSupported(): Boolean = brand.contains("xiaomi") || brand.contains("redmi")

    /**
     * True on every device with API 29 or later, whether or not gesture navigation is turned on.
     */
    fun isGestureNavigationSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
