/*
 * Maps permission scope strings and Android permission names onto one set of auth constants, so
 * that both kinds of request share a single category.
 */
package com.syvonix.lib.applet.modules.auth.constant

/**
 * Each constant is one category of permission. AUTH_UNKNOWN stands for any string with no mapping.
 */
enum class AuthEnum {
    AUTH_USERINFO,
    AUTH_USER_LOCATION,
    AUTH_RECORD,
    AUTH_READ_EXTERNAL_STORAGE,
    AUTH_WRITE_EXTERNAL_STORAGE,
    AUTH_CAMERA,
    AUTH_BLUETOOTH,
    AUTH_CONTACT,
    AUTH_PHONE_NUMBER,
    AUTH_ADD_CALENDAR,
    AUTH_UNKNOWN;

    companion object {
        @JvmStatic
        fun getAuthEnumFromValue(value: String): AuthEnum {
            return when (value) {
                /** scope values */
                "scope.userInfo" ->  AUTH_USERINFO
                "scope.getPhoneNumber" ->  AUTH_PHONE_NUMBER
                "scope.userLocation" ->  AUTH_USER_LOCATION
                "scope.userLocationBackground" -> AUTH_USER_LOCATION
                "scope.writePhotosAlbum" -> AUTH_WRITE_EXTERNAL_STORAGE
                "scope.record" -> AUTH_RECORD
                "scope.camera" -> AUTH_CAMERA
                "scope.addPhoneCalendar" -> AUTH_ADD_CALENDAR
                "scope.addPhoneContact" -> AUTH_CONTACT
                "scope.bluetooth" -> AUTH_BLUETOOTH

                /** Android permission values */
                "android.permission.READ_EXTERNAL_STORAGE" -> AUTH_READ_EXTERNAL_STORAGE
                "android.permission.READ_MEDIA_IMAGES" -> AUTH_READ_EXTERNAL_STORAGE
                "android.permission.WRITE_EXTERNAL_STORAGE" -> AUTH_WRITE_EXTERNAL_STORAGE
                "android.permission.ACCESS_FINE_LOCATION" -> AUTH_USER_LOCATION
                "android.permission.ACCESS_COARSE_LOCATION" -> AUTH_USER_LOCATION
                "android.permission.CAMERA" -> AUTH_CAMERA
                else -> AUTH_UNKNOWN
            }
        }
    }
}
