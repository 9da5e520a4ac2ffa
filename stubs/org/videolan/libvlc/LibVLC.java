/*
 * Stand-in for libvlc-android's org.videolan.libvlc.LibVLC. The native VLC library is not here: the
 * player keeps what it is asked to play, decodes nothing, and answers each play with the error event
 * a player without its decoder gives; it is never playing.
 */
package org.videolan.libvlc;

import android.os.Bundle;

public class LibVLC {
    public static final int HW_ACCELERATION_AUTOMATIC = -1;
    public static final int HW_ACCELERATION_DISABLED = 0;
    public static final int HW_ACCELERATION_DECODING = 1;
    public static final int HW_ACCELERATION_FULL = 2;

    private static LibVLC instance;
    private MediaList mediaList = new MediaList();
    private String mrl;

    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public static synchronized LibVLC getExistingInstance() {
        return instance;
    }

    public int getHardwareAcceleration() {
        return HW_ACCELERATION_AUTOMATIC;
    }

    public void setMediaList() {
        mediaList = new MediaList();
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    public void playIndex(int position) {
        playMRL(mediaList.getMRL(position));
    }

    public void playMRL(String mrl) {
        this.mrl = mrl;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError, new Bundle());
    }

    /** The media last asked for. */
    public String getMRL() {
        return mrl;
    }

    public void play() {
        if (mrl != null) {
            playMRL(mrl);
        }
    }

    public void pause() {
    }

    public void stop() {
        if (mrl != null) {
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, new Bundle());
        }
    }

    public boolean isPlaying() {
        return false;
    }

    public long getTime() {
        return 0;
    }

    public void setTime(long time) {
    }

    public long getLength() {
        return 0;
    }
}
