/*
 * Stand-in for libvlc-android's org.videolan.libvlc.LibVLC. The native VLC library is not here: the
 * player keeps what it is asked to play and decodes nothing (no picture, no sound, its time stays 0), but
 * plays, pauses and stops as asked and sends the events of each.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class LibVLC {
    public static final int HW_ACCELERATION_AUTOMATIC = -1;
    public static final int HW_ACCELERATION_DISABLED = 0;
    public static final int HW_ACCELERATION_DECODING = 1;
    public static final int HW_ACCELERATION_FULL = 2;

    private static LibVLC instance;
    private MediaList mediaList = new MediaList();
    private String mrl;
    private boolean playing;

    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public static synchronized LibVLC getExistingInstance() {
        return instance;
    }

    private int hardwareAcceleration = HW_ACCELERATION_AUTOMATIC;
    private Surface surface;

    /** The file path as a file:// MRL. */
    public static String PathToURI(String path) {
        return "file://" + Uri.encode(path, "/");
    }

    public int getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    /** A video player screen opened (true) or closed; without a decoder nothing changes. */
    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    /**
     * The player is dropped, so its setSurfaceSize is never called, whereas LibVLC calls it when
     * the video size becomes known.
     */
    public void attachSurface(Surface surface, IVideoPlayer player) {
        this.surface = surface;
    }

    public void detachSurface() {
        surface = null;
    }

    /** Nothing decoded has titles, chapters or tracks. */
    public int getTitle() {
        return -1;
    }

    public int getChapterCountForTitle(int title) {
        return 0;
    }

    public int getAudioTracksCount() {
        return 0;
    }

    public Map<Integer, String> getAudioTrackDescription() {
        return new HashMap<>();
    }

    public int setAudioTrack(int index) {
        return -1;
    }

    public int getSpuTracksCount() {
        return 0;
    }

    public Map<Integer, String> getSpuTrackDescription() {
        return new HashMap<>();
    }

    public int setSpuTrack(int index) {
        return -1;
    }

    /** A subtitle file is only shown by a decoder: not added. */
    public boolean addSubtitleTrack(String path) {
        return false;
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

    /**
     * The Playing event goes out at once, and no PositionChanged or EndReached event ever follows,
     * whereas LibVLC sends these as the media plays.
     */
    public void playMRL(String mrl) {
        this.mrl = mrl;
        playing = true;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, new Bundle());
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
        if (playing) {
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused, new Bundle());
        }
    }

    public void stop() {
        if (mrl != null) {
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, new Bundle());
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return 0;
    }

    /**
     * This is ignored, whereas LibVLC seeks to the given time.
     */
    public void setTime(long time) {
    }

    public long getLength() {
        return 0;
    }
}
