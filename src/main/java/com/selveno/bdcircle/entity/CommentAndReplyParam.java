/*
 * Request body for a comment or a reply. The constructor fills the target and the text, and
 * setReply adds the parent comment and the replied-to item for a reply; without setReply the four
 * reply fields stay null.
 */
package com.selveno.bdcircle.entity;

/**
 * 发表评论（parentId 为空）或回复：回复挂在 parentId 评论下，replyId 为被回复的那条
 */
public class CommentAndReplyParam {
    private String targetId;
    private String targetType;
    private String content;
    private String parentId;
    private String parentDivcol;
    private String replyId;
    private String replyDivcol;

    public CommentAndReplyParam(String targetId, String targetType, String content) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.content = content;
    }

    public void setReply(String parentId, String parentDivcol, String replyId, String replyDivcol) {
        this.parentId = parentId;
        this.parentDivcol = parentDivcol;
        this.replyId = replyId;
        this.replyDivcol = replyDivcol;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentDivcol() {
        return parentDivcol;
    }
}
