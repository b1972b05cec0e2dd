/*
 * Holds one channel's data: a numeric id, a type, a display name, an icon, intro text, a
 * subscription flag and two counts. Every field is a boxed type or a String with no default. Any
 * value that is never set therefore stays null, and code that unboxes showCount, count, id or
 * subscribe must handle that null.
 */
package com.selveno.bdarticles.entity;

public class Channel {
    private Integer id,showCount,type;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean subscribe;
    private Long count;
    private String icon,intro,name;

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
