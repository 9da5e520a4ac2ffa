/*
 * Holds a like request fixed at construction: the type string, the source type and the comment id,
 * with only getters, so the "0" or "1" choice cannot change later.
 */
package com.zenbefen.android.factory.comment.bean;

/** Likes a comment in the XY member centre ("0") or takes the like back ("1"). */
public class XYLikeCommentParam {
    private String type;
    private String source_type;
    private String comment_id;

    public XYLikeCommentParam(String type, String sourceType, String commentId) {
        this.type = type;
        this.source_type = sourceType;
        this.comment_id = commentId;
    }

    public String getType() {
        return type;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getComment_id() {
        return comment_id;
    }
}
