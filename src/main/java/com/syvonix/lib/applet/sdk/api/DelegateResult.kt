/*
 * Two-state result the host reports for a delegated network call.
 */
package com.syvonix.lib.applet.sdk.api

/**
 * Outcome of a network call the host carried out for the applet.
 */
public enum class DelegateResult {
    SUCCESS,
    FAILURE
}
