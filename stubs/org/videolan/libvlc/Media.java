/*
 * Stand-in for libvlc-android's org.videolan.libvlc.Media: one media location (MRL).
 */
package org.videolan.libvlc;

public class Media {
    private final String location;

    public Media(LibVLC libVLC, String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
