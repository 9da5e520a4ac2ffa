package com.nornezo.player.common;

/**
 * Keys for a string-keyed player configuration; SURFACE_VIEW and TEXTURE_VIEW are the values used
 * for KEY_DISPLAY_TYPE.
 */
public class PlayerConfig {
    public static final String KEY_URL_TRANSFORM = "player.url.transform";
    public static final String KEY_MEDIA_FACTORY = "player.media.factory";
    public static final String KEY_MEDIA_MAX_RETRY = "player.retry.max";
    public static final String KEY_MEDIA_PROXY_LISTENER = "player.proxy.listener";
    public static final String OPTION_MEDIA_STAT = "player.stat";
    public static final String KEY_DISPLAY_TYPE = "player.display";

    public static final int SURFACE_VIEW = 1;
    public static final int TEXTURE_VIEW = 2;
}
