/*
 * One bean serves three uses, template, task and list query, so any instance has only some of its
 * fields filled. The accessors are one-way for the task result: target has only a setter, for
 * building a task, while info and status have only getters, for reading the outcome.
 */
package com.selveno.bdelements.entity;

/**
 * 换脸：模板（type 0 照片, 1 视频; link 为模板图片或视频, cover 为封面）与换脸任务（sourceImg 为人脸照片,
 * target 为模板, status 0 转换中, 1 完成, 2 失败, info 为结果）。pageNum/pageSize 只用于列表查询。
 */
public class Faceswap {

    private String id;
    private int type;
    private String link;
    private String cover;
    private String sourceImg;
    private String target;
    private String info;
    /**
     * Being an int, a task whose status was never filled reads 0, the converting code.
     */
    private int status;
    /**
     * The paging fields sit in this class so one object can also act as a list query; both stay 0
     * until set.
     */
    private int pageNum;
    private int pageSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
