/*
 * Generic emptiness check: null, a zero-length array, and an empty CharSequence, Collection, Map
 * or SparseArray count as empty; any other object, including a " " string, counts as not empty.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.util.SparseArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        // Array.getLength also handles primitive arrays, which a cast to Object[] would not.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) return true;
        if (obj instanceof CharSequence && obj.toString().length() == 0) return true;
        if (obj instanceof Collection && ((Collection<?>) obj).isEmpty()) return true;
        if (obj instanceof Map && ((Map<?, ?>) obj).isEmpty()) return true;
        if (obj instanceof SparseArray && ((SparseArray<?>) obj).size() == 0) return true;
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
