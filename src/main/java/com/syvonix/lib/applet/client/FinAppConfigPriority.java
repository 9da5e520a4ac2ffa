/*
 * Three precedence levels; FinAppConfig.screenShotPriority defaults to GLOBAL.
 */
package com.syvonix.lib.applet.client;

/**
 * Which setting wins where the host's config and the applet's own file both give one.
 */
public enum FinAppConfigPriority {
    GLOBAL, SPECIFIED, APPLET_FILE
}
