/*
 * Integer codes for the stages of a player's lifecycle, from ERROR at -1 and IDLE at 0 through
 * preparing, buffering, playing, paused and completed to STOPPED at 7. The annotation lets lint
 * check that an int holds one of them.
 */
package com.nornezo.player.common;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PlayerState {
    public static final int ERROR = -1;
    public static final int IDLE = 0;
    public static final int PREPARING = 1;// prepareAsync has called, onPrepared has not been called
    public static final int PREPARED = 2;// onPrepared
    public static final int BUFFERING = 3;
    public static final int PLAYING = 4;
    public static final int PAUSED = 5;
    public static final int PLAYBACK_COMPLETED = 6;
    public static final int STOPPED = 7;

    /**
     * Source-only lint check that an int marked with Type holds one of these nine state values.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ERROR, IDLE, PREPARING, PREPARED, BUFFERING, PLAYING, PAUSED, PLAYBACK_COMPLETED, STOPPED})
    public @interface Type {
    }
}
