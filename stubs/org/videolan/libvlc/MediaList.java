/*
 * Stand-in for libvlc-android's org.videolan.libvlc.MediaList: the media LibVLC plays by index.
 */
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class MediaList {
    private final List<Media> media = new ArrayList<>();

    public void add(Media item) {
        media.add(item);
    }

    public int size() {
        return media.size();
    }

    public Media getMedia(int position) {
        return position >= 0 && position < media.size() ? media.get(position) : null;
    }

    public String getMRL(int position) {
        Media item = getMedia(position);
        return item == null ? null : item.getLocation();
    }

    public void clear() {
        media.clear();
    }

    /** 0 when the item expanded into a playlist; nothing is parsed without the decoder. */
    public int expandMedia(int position) {
        return -1;
    }
}
