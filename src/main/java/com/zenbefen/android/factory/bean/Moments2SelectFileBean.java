/*
 * Holds one entry of a file-selection list. The entry is either a real item, carrying a type
 * string, a video URL, a preview-picture string and an in-memory Bitmap, or an add-file entry
 * marked by isAddFile. Instances are plain mutable holders, and no value is checked on the way in.
 */
package com.zenbefen.android.factory.bean;

import android.graphics.Bitmap;

public class Moments2SelectFileBean {
    public Moments2SelectFileBean(String type, String videoUrl, String indexPic, Bitmap bitmap, boolean isAddFile) {
        this.type = type;
        this.videoUrl = videoUrl;
        this.indexPic = indexPic;
        this.bitmap = bitmap;
        this.isAddFile = isAddFile;
    }

    /**
     * Only isAddFile is set here, so type keeps its default empty string while videoUrl, indexPic
     * and bitmap stay null.
     */
    public Moments2SelectFileBean(boolean isAddFile) {
        this.isAddFile = isAddFile;
    }

    private String type = "";
    private String videoUrl;
    private String indexPic;
    private Bitmap bitmap;
    private boolean isAddFile;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isAddFile() {
        return isAddFile;
    }

    public void setAddFile(boolean addFile) {
        isAddFile = addFile;
    }
}
