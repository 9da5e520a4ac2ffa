/*
 * Holds a comment-count request as three strings set by the constructor and only read after,
 * through getters that keep the snake_case field names.
 */
package com.zenbefen.android.factory.comment.bean;

/** Asks the XY member centre how many comments a content has. */
public class XYCommentCountParam {
    private String source_type;
    private String content_id;
    private String module_id;

    public XYCommentCountParam(String sourceType, String contentId, String moduleId) {
        this.source_type = sourceType;
        this.content_id = contentId;
        this.module_id = moduleId;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getModule_id() {
        return module_id;
    }
}
