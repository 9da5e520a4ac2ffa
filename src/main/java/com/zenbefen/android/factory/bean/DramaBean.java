/*
 * Carries one drama as plain string fields, with its media file in a nested DramaContentBean. Both
 * classes only get and set fields, with no checks or defaults. Anything the source omits stays
 * null, or 0 for the primitive fields of the nested class. The nested class is static, so it is
 * built and serialized without an outer DramaBean.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One drama of a theatre programme, with its video content.
 */
public class DramaBean implements Serializable {
    /**
     * This id is text. The nested content has its own int content_id and a separate String id, and
     * no code here links the three.
     */
    private String id;
    private String title;
    /**
     * A single String holds the title picture value, and nothing here parses or splits it.
     */
    private String title_pics;
    /**
     * This status is a String, while DramaContentBean.status is an int, so the two must be read
     * with different types.
     */
    private String status;
    /**
     * video_url sits beside content, and nothing here keeps it in step with the content's host and
     * filepath.
     */
    private String video_url;
    /**
     * content may be null when the source gives none, so callers check it before reading its
     * fields.
     */
    private DramaContentBean content;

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

    public String getTitle_pics() {
        return title_pics;
    }

    public void setTitle_pics(String title_pics) {
        this.title_pics = title_pics;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public DramaContentBean getContent() {
        return content;
    }

    public void setContent(DramaContentBean content) {
        this.content = content;
    }

    /**
     * The video file of a drama as the back end describes it.
     */
    public static class DramaContentBean implements Serializable {
        /**
         * content_id is a primitive int, so a missing value reads as 0, not null. The same holds
         * for bitrate, status and the long fields below.
         */
        private int content_id;
        private String title;
        private String filepath;
        private String filename;
        /**
         * filesize is a long and can hold values above Integer.MAX_VALUE (2,147,483,647), which an
         * int could not. code_filesize below is a separate String.
         */
        private long filesize;
        private String filetype;
        /**
         * Width and height are longs, so they need a cast before being passed where an int size is
         * required.
         */
        private long imgwidth;
        private long imgheight;
        private String create_time;
        /**
         * host and filepath are kept apart, and nothing in this class joins them into one address.
         */
        private String host;
        private String id;
        private String source_filename;
        private String description;
        /**
         * code_filesize is a String, unlike the long filesize, so it must be parsed before any
         * arithmetic.
         */
        private String code_filesize;
        private int bitrate;
        /**
         * duration is a long whose unit is not stated in this class, so callers decide how to read
         * it.
         */
        private long duration;
        private String transcode_time;
        /**
         * audio_only is a String flag, not a boolean, so a test must compare its text.
         */
        private String audio_only;
        /**
         * The aspect ratio, resolution, frame rate and sample rate are all Strings, stored as
         * given with no parsing.
         */
        private String video_aspect_ratio;
        private String video_resolution;
        private String video_frame_rate;
        private String audio_sample_rate;
        /**
         * A missing status reads as 0 because the field is a primitive int.
         */
        private int status;

        public int getContent_id() {
            return content_id;
        }

        public void setContent_id(int content_id) {
            this.content_id = content_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public long getFilesize() {
            return filesize;
        }

        public void setFilesize(long filesize) {
            this.filesize = filesize;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public long getImgwidth() {
            return imgwidth;
        }

        public void setImgwidth(long imgwidth) {
            this.imgwidth = imgwidth;
        }

        public long getImgheight() {
            return imgheight;
        }

        public void setImgheight(long imgheight) {
            this.imgheight = imgheight;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSource_filename() {
            return source_filename;
        }

        public void setSource_filename(String source_filename) {
            this.source_filename = source_filename;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCode_filesize() {
            return code_filesize;
        }

        public void setCode_filesize(String code_filesize) {
            this.code_filesize = code_filesize;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getTranscode_time() {
            return transcode_time;
        }

        public void setTranscode_time(String transcode_time) {
            this.transcode_time = transcode_time;
        }

        public String getAudio_only() {
            return audio_only;
        }

        public void setAudio_only(String audio_only) {
            this.audio_only = audio_only;
        }

        public String getVideo_aspect_ratio() {
            return video_aspect_ratio;
        }

        public void setVideo_aspect_ratio(String video_aspect_ratio) {
            this.video_aspect_ratio = video_aspect_ratio;
        }

        public String getVideo_resolution() {
            return video_resolution;
        }

        public void setVideo_resolution(String video_resolution) {
            this.video_resolution = video_resolution;
        }

        public String getVideo_frame_rate() {
            return video_frame_rate;
        }

        public void setVideo_frame_rate(String video_frame_rate) {
            this.video_frame_rate = video_frame_rate;
        }

        public String getAudio_sample_rate() {
            return audio_sample_rate;
        }

        public void setAudio_sample_rate(String audio_sample_rate) {
            this.audio_sample_rate = audio_sample_rate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
