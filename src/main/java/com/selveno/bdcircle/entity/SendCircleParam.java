/*
 * Write-only request body for publishing a post. The caller sets either the image fields or the
 * video fields alongside circle, title and content, and nothing here checks that only one kind is
 * set. Unset fields stay null, and longText stays 0.
 */
package com.selveno.bdcircle.entity;

/**
 * 发布动态：圈子、标题、正文，图片地址（逗号分隔）及其宽高，或视频、封面及其宽高
 */
public class SendCircleParam {
    private String circleId;
    private String title;
    private String content;
    private String img;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int longText;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgMsg(String imgMsg) {
        this.imgMsg = imgMsg;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    public void setLongText(int longText) {
        this.longText = longText;
    }
}
