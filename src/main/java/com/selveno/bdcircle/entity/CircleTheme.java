/*
 * Carries one post between lists and screens; being Serializable, it can travel in intents alone
 * or inside an ArrayList. Most fields are read-only, but likes, myLike and comment have setters so
 * screens can adjust counts locally after a like or comment.
 */
package com.selveno.bdcircle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子动态：type 0 文字、1 图片、2 视频；imgMsg 为各图片宽高的 JSON 数组，videoMsg 为视频宽高的 JSON；
 * myLike 1 为我已点赞，comment 为评论数。
 */
public class CircleTheme implements Serializable {
    private String id;
    /**
     * Sent together with the id whenever the post is liked, its comments are loaded or it is
     * deleted.
     */
    private String divcol;
    private int type;
    private String userId;
    private String userName;
    private String userPhoto;
    private String name;
    private String content;
    /**
     * May be null or empty for posts without images; readers check for both.
     */
    private List<String> imgBean;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int likes;
    /**
     * Compared only with 1; any other value counts as not liked.
     */
    private int myLike;
    private int comment;
    private String address;
    /**
     * Passed to TimeFormatter.format as it is.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgBean() {
        return imgBean;
    }

    public String getImgMsg() {
        return imgMsg;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }
}
