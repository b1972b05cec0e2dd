/*
 * Holds one channel's data as boxed numbers, a Boolean and strings, with one plain getter and
 * setter per field and no other logic. No field has an initializer and no constructor is declared,
 * so every field is null until set. getSubscribe can therefore return null rather than false, and
 * any caller that unboxes count, id, showCount or type must handle null.
 */
package com.selveno.bdlive.entity;

public class Channel {
    private Long count;
    private String icon;
    private Integer id;
    private String intro;
    private String name;
    private Integer showCount;
    private Boolean subscribe;
    private Integer type;

    public Long getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public Boolean getSubscribe() {
        return subscribe;
    }

    public Integer getType() {
        return type;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public void setSubscribe(Boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
