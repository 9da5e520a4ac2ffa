// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector): one picked media file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String realPath;
    private long size;
    private long duration;
    private String mimeType;

    public LocalMedia() {}

    public LocalMedia(String realPath, long size, String mimeType) {
        this.path = realPath;
        this.realPath = realPath;
        this.size = size;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getAvailablePath() { return realPath != null ? realPath : path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    /**
     * Always 0 here, since nothing sets it; PictureSelector fills in the length of a picked video
     * or audio file.
     */
    public long getDuration() { return duration; }
    public String getMimeType() { return mimeType; }
    public String getFileName() { String p = getAvailablePath(); return p == null ? null : new java.io.File(p).getName(); }
}
