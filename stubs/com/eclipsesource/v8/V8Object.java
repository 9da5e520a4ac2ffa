// Stand-in for J2V8's com.eclipsesource.v8.V8Object (J2V8 is not served; a plain stand-in: without the native
// library no runtime is ever made, so no object is either; the members keep their keys as a plain map).
package com.eclipsesource.v8;

import java.util.LinkedHashMap;
import java.util.Map;

public class V8Object extends V8Value {

    private final Map<String, Object> values = new LinkedHashMap<>();

    protected V8Object() {
    }

    /**
     * The runtime is ignored; J2V8 makes the object inside it.
     */
    public V8Object(V8 v8) {
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public V8Object add(String key, V8Value value) {
        values.put(key, value);
        return this;
    }

    public V8Object add(String key, String value) {
        values.put(key, value);
        return this;
    }

    public V8Object add(String key, double value) {
        values.put(key, value);
        return this;
    }

    public V8Object add(String key, int value) {
        values.put(key, value);
        return this;
    }

    public V8Object add(String key, boolean value) {
        values.put(key, value);
        return this;
    }
}
