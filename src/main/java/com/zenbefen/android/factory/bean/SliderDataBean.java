/*
 * Holds one slider page's fields exactly as set: an id, title, index picture, module id, outlink,
 * video address, an integer video status and a click count kept as a string. There is no logic
 * here, so deciding which of outlink, video or module id a tap follows is left to the caller.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One page of a slider: its picture, title, the content it opens and, for a video, its live
 * status (1 live, 2 replay) and click count.
 */
public class SliderDataBean implements Serializable {
    private String id;
    private String title;
    private String indexpic;
    private String module_id;
    private String outlink;
    private String video;
    /**
     * An int, so it reads 0 when never set, which a reader cannot tell apart from a status of 0
     * that was set on purpose.
     */
    private int video_status;
    private String clickNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public String getClickNum() {
        return clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }
}
