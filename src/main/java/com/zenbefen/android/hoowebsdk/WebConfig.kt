/*
 * Global mutable holder; @JvmField lets Java read and write companyId as a plain static field.
 */
package com.zenbefen.android.hoowebsdk

/**
 * Settings the app hands the web SDK: the company its pages belong to.
 */
object WebConfig {
    @JvmField
    var companyId: String = ""
}
