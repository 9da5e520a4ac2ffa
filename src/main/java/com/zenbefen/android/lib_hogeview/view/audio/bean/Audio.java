package com.zenbefen.android.lib_hogeview.view.audio.bean;

/**
 * One audio item of a play list: its id, where it plays from and its title.
 */
public class Audio {
    private String id;
    private String url;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
