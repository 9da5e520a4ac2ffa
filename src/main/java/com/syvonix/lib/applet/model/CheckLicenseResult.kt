/*
 * Carries five independent flags, each defaulting to true, so a result the check never touched
 * allows everything.
 */
package com.syvonix.lib.applet.model

/**
 * What the host side's license check tells the applet process. Every flag starts true; the check
 * clears only the ones a loaded license or a failed license request denies.
 */
class CheckLicenseResult {
    var licenseRequestSuccess: Boolean = true
    var apiUrlValid: Boolean = true
    var androidDeviceEnable: Boolean = true
    var deviceAllowed: Boolean = true
    var appStoreNumValid: Boolean = true
}
