package com.zenbefen.android.factory.ui.theme.util;

import java.util.Map;

/**
 * Checks on maps that may be null.
 */
public class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        // The short-circuit means isEmpty is never called on null.
        return map == null || map.isEmpty();
    }
}
