/*
 * Describes one attachment by an int fileType and either an image path string or a Bitmap,
 * depending on which constructor is used; the other stays null. fileType has no setter, so it is
 * fixed once built, while the video and audio addresses are set afterwards. The static
 * uploadFilesList is a single list shared by the whole process, so every screen that adds to or
 * clears it sees the others' items.
 */
package com.zenbefen.android.factory.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of an edit screen's attachment grid: fileType 0 video, 1 audio, 2 picture. The grid's
 * items are kept in the shared uploadFilesList, in the order they show.
 */
public class UploadFilesBean {
    /**
     * Static, so its items stay until some code removes them, even after the screen that added
     * them has closed.
     */
    public static List<UploadFilesBean> uploadFilesList = new ArrayList<>();

    private int fileType;
    private String imgDrr;
    private Bitmap mediaBitmap;
    private String videoUrl;
    private String audioUrl;

    public UploadFilesBean(int fileType, String imgDrr) {
        this.fileType = fileType;
        this.imgDrr = imgDrr;
    }

    public UploadFilesBean(int fileType, Bitmap mediaBitmap) {
        this.fileType = fileType;
        this.mediaBitmap = mediaBitmap;
    }

    public int getFileType() {
        return fileType;
    }

    public String getImgDrr() {
        return imgDrr;
    }

    public void setImgDrr(String imgDrr) {
        this.imgDrr = imgDrr;
    }

    public Bitmap getMediaBitmap() {
        return mediaBitmap;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
