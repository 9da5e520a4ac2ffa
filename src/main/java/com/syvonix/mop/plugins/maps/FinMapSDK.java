/*
 * Holds a version string constant; the private constructor blocks instantiation.
 */
package com.syvonix.mop.plugins.maps;

public final class FinMapSDK {

    public static final String SDK_VERSION = "2.47.5";

    private FinMapSDK() {
    }
}
