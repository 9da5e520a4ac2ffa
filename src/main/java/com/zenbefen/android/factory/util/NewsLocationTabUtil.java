/*
 * Gives the news tabs the located city by reading the shared Variable.LOCATION_CITY_NAME on each
 * call.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.variable.Variable;

/**
 * The location entries of the news column tabs.
 */
public class NewsLocationTabUtil {
    /** The city the device was located in; empty before a location fix. */
    public static String getLocalActionName() {
        return Variable.LOCATION_CITY_NAME;
    }
}
