/*
 * Process-wide option store that every player reads through one static ConcurrentHashMap. Callers
 * put objects by key, and typed getters coerce what they find. Numbers or strings become ints, and
 * anything else becomes a boolean by its text. A null value deletes the key, so an absent key and
 * a null put read the same way.
 */
package com.nornezo.player.common;

import java.util.concurrent.ConcurrentHashMap;

public class PlayerConfig {
    public static final String KEY_URL_TRANSFORM = "player.url.transform";
    public static final String KEY_MEDIA_FACTORY = "player.media.factory";
    public static final String KEY_MEDIA_MAX_RETRY = "player.retry.max";
    public static final String KEY_MEDIA_PROXY_LISTENER = "player.proxy.listener";
    public static final String OPTION_MEDIA_STAT = "player.stat";
    public static final String KEY_DISPLAY_TYPE = "player.display";

    public static final int SURFACE_VIEW = 1;
    public static final int TEXTURE_VIEW = 2;

    /**
     * Static, so all players in the process share the same options, and the concurrent map lets
     * threads put and get without extra locking.
     */
    private static final ConcurrentHashMap<String, Object> options = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so null is treated as unset and removes the key.
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
    }

    public static Object getObject(String key) {
        return options.get(key);
    }

    /**
     * A Number is truncated by intValue (3.9 gives 3), and a String is parsed as a decimal ("5"
     * gives 5). A missing key, another type or text like "5x" yields defaultValue.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        Object value = options.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public static boolean getBoolean(String key) {
        Object value = options.get(key);
        // A Boolean is returned as stored, and any other value goes through toString and
        // parseBoolean, so "TRUE" gives true and 1 gives false. A missing key gives false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }
}
