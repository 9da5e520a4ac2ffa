/*
 * Reads the search module's on-demand detail link from its config under attrs/vodDetailLink,
 * passing the caller's default to the lookup.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Settings of the search module.
 */
public class SearchConstants {
    public static final String vodDetailLink = "attrs/vodDetailLink";

    public static String getvodDetailLink(Map<String, String> module_data, String defaultValue) {
        return ConfigureUtils.getMultiValue(module_data, vodDetailLink, defaultValue);
    }
}
