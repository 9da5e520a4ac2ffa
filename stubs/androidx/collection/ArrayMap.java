// Stand-in for androidx.collection.ArrayMap: a map kept in insertion order.
package androidx.collection;

import java.util.LinkedHashMap;

/**
 * AndroidX ArrayMap iterates in hash order, not insertion order.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
    public ArrayMap() {}

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
