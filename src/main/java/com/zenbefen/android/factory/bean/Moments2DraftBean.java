/*
 * Keeps one unsent moments post on the device: its text, forum id, picture paths packed into a
 * single string, and a video with its thumbnail. getPicsList unpacks that string, so any code that
 * writes picsPath must join the paths with ";" for the list to come back right.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments post a member left unsent, kept on the device: its text, forum, pictures (paths
 * each followed by ";") and video with its thumbnail.
 */
public class Moments2DraftBean {
    private int _id;
    private String content;
    private String forum_id;
    private String picsPath;
    private String videoPath;
    private String videoThumbPath;

    /** The row's key; 0 until the draft is first saved. */
    public int get_dataId() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getPicsPath() {
        return picsPath;
    }

    public void setPicsPath(String picsPath) {
        this.picsPath = picsPath;
    }

    /** The picture paths, in the order they were added. */
    public List<String> getPicsList() {
        // A new list is built on every call, so editing it never changes picsPath, and a null
        // picsPath gives an empty list rather than null.
        List<String> list = new ArrayList<>();
        if (picsPath == null) {
            return list;
        }
        // The string is split on ";" and empty pieces are skipped, so "a.jpg;;b.jpg;" yields
        // [a.jpg, b.jpg] and an empty string yields an empty list.
        for (String path : picsPath.split(";")) {
            if (!path.isEmpty()) {
                list.add(path);
            }
        }
        return list;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }
}
