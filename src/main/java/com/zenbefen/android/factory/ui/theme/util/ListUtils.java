package com.zenbefen.android.factory.ui.theme.util;

import java.util.Collection;

/**
 * Checks on lists that may be null.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
