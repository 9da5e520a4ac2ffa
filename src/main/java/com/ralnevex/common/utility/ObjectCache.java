/*
 * Keeps one process-wide map of named objects that screens put and read while the app runs,
 * reached through a lazily created single instance. Every access locks that instance, so callers
 * on different threads see each other's writes.
 */
package com.ralnevex.common.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects shared across the app's screens while it runs (the signed-in "Member" and the like).
 */
public class ObjectCache {

	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static ObjectCache instance;
	/**
	 * HashMap allows null keys and values, and a second put under the same key replaces the first
	 * object.
	 */
	private final Map<String, Object> objects = new HashMap<String, Object>();

	/**
	 * Synchronized on the class so two threads calling it first cannot create two caches.
	 */
	public static synchronized ObjectCache getInstance() {
		if (instance == null) {
			instance = new ObjectCache();
		}
		return instance;
	}

	/**
	 * Returns the stored reference itself, not a copy, and returns null both for an unknown key
	 * and for a key stored with null.
	 */
	public synchronized Object get(String key) {
		return objects.get(key);
	}

	public synchronized void put(String key, Object value) {
		objects.put(key, value);
	}

	public synchronized void remove(String key) {
		objects.remove(key);
	}

	/**
	 * Drops every entry; later get calls return null until something is put again.
	 */
	public synchronized void clear() {
		objects.clear();
	}
}
