/*
 * Holds one browse-history row for the afinal database layer. Every value, times and flags
 * included, is kept as a String, so callers parse or compare text.
 */
package com.zenbefen.android.factory.bean;

import net.tsz.afinal.db.annotation.sqlite.Id;

/**
 * One item of the browse history: what was opened, from which module, and when.
 */
public class BrowseHistoryBean {
    /**
     * The afinal Id annotation marks this field as the table's key, stored in column "id"; two
     * rows with the same id collide on that key.
     */
    @Id(column = "id")
    private String id;
    private String content_id;
    private String content_fromid;
    private String indexpic;
    private String outlink;
    private String module_id;
    private String title;
    private String publish_time;
    private String content_url;
    /**
     * The is_* fields hold flags as text, not booleans. Their accepted values come from the code
     * that fills them, and null means never set.
     */
    private String is_have_content_tuji;
    private String is_have_content_video;
    private String is_audio;
    /**
     * Kept as text, so ordering rows by it sorts lexically: "9" sorts after "10" unless every
     * value has the same width.
     */
    private String save_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getIs_have_content_tuji() {
        return is_have_content_tuji;
    }

    public void setIs_have_content_tuji(String is_have_content_tuji) {
        this.is_have_content_tuji = is_have_content_tuji;
    }

    public String getIs_have_content_video() {
        return is_have_content_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
