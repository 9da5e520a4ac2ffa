/*
 * Builds a create-comment request in two steps: the constructor fixes the text, both types, the
 * content and module ids and the target content, then the optional setters add comment_id and
 * site_id.
 */
package com.zenbefen.android.factory.comment.bean;

/** A comment (or, with a comment id, a reply) posted to the XY member centre. */
public class XYCreateCommentParam {
    private String content;
    private String content_type;
    private String source_type;
    private String content_id;
    private String module_id;
    private XYCommentTargetContent target_content;
    /**
     * The constructor does not set this, so it stays null for a plain comment; setComment_id makes
     * the request a reply to that comment.
     */
    private String comment_id;
    /**
     * Also outside the constructor, so it is null until setSite_id runs; getSite_id returns
     * whatever was last set.
     */
    private String site_id;

    public XYCreateCommentParam(String content, String contentType, String sourceType, String contentId,
                                String moduleId, XYCommentTargetContent targetContent) {
        this.content = content;
        this.content_type = contentType;
        this.source_type = sourceType;
        this.content_id = contentId;
        this.module_id = moduleId;
        this.target_content = targetContent;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getContent() {
        return content;
    }

    public String getContent_type() {
        return content_type;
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

    public XYCommentTargetContent getTarget_content() {
        return target_content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getSite_id() {
        return site_id;
    }
}
