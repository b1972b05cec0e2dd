/*
 * Holds the values for a comment a user submits: the article id, the comment text, a divcol value
 * and the id of the comment being replied to.
 */
package com.selveno.bdarticles.entity;

public class CommentUserParam {
    private String artid,content, divcol;
    /**
     * Starts at -1L rather than null, so it has a value unless a caller sets null explicitly.
     */
    private Long replyid= -1L;

    public String getArtid() {
        return artid;
    }

    public String getContent() {
        return content;
    }

    public String getDivcol() {
        return divcol;
    }

    public Long getReplyid() {
        return replyid;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setReplyid(Long replyid) {
        this.replyid = replyid;
    }
}
