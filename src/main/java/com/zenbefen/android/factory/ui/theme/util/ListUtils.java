/*
 * Thin wrapper whose answer comes entirely from Util.isEmpty.
 */
package com.zenbefen.android.factory.ui.theme.util;

import com.zenbefen.android.factory.util.Util;

import java.util.Collection;

/**
 * Checks on lists that may be null.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return Util.isEmpty(list);
    }
}
