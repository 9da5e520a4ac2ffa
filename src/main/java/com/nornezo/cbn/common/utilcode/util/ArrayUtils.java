/*
 * Copies varargs into a new mutable ArrayList; a null array gives an empty list instead of
 * throwing.
 */
package com.nornezo.cbn.common.utilcode.util;

import java.util.ArrayList;
import java.util.Collections;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... array) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) Collections.addAll(list, array);
        return list;
    }
}
