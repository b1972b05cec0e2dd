/*
 * One comment or reply, with its loaded replies kept alongside so a list can grow them page by
 * page. getChildren creates an empty list on first read, so callers can append without a null
 * check. setChildren may replace the list, even with null, which the next getChildren turns back
 * into an empty list.
 */
package com.selveno.bdcircle.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的评论或回复：回复带 parentId（所属评论）和被回复人 replyName；children 为已加载的回复，
 * childrenPage 为已加载的回复页数。
 */
public class CommentItem {
    private String id;
    private String divcol;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private String address;
    private long createTime;
    private String parentId;
    private String parentDivcol;
    private String replyName;
    /**
     * Kept separate from children, whose size counts only the replies loaded so far.
     */
    private int childNum;
    private List<CommentItem> children;
    /**
     * Stays 0 until setChildrenPage is called.
     */
    private int childrenPage;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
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

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentDivcol() {
        return parentDivcol;
    }

    public int getChildNum() {
        return childNum;
    }

    public List<CommentItem> getChildren() {
        if (children == null) children = new ArrayList<>();
        return children;
    }

    public void setChildren(List<CommentItem> children) {
        this.children = children;
    }

    public int getChildrenPage() {
        return childrenPage;
    }

    public void setChildrenPage(int childrenPage) {
        this.childrenPage = childrenPage;
    }
}
