// Stand-in for EasyPhotos' Photo (the EasyPhotos library, shaded into the runtime, is not served): one captured or chosen
// picture or video.
package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity;

public class Photo {
    public final String name;
    public final String path;
    public final long time;
    public final int width;
    public final int height;
    public final long size;
    public final String type;
    public final String mimeType;

    public Photo(String name, String path, long time, int width, int height, long size, String type, String mimeType) {
        this.name = name;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.type = type;
        this.mimeType = mimeType;
    }
}
