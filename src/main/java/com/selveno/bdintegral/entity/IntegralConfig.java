/*
 * Mission holder whose fields are all boxed, so any of them may be null when the data leaves it
 * out. IntegralConfigFetcher checks type for null, and MissionListAdapter reads a null completed
 * as false. Only completeNum and completed have setters, so progress can change while everything
 * else stays as it was loaded.
 */
package com.selveno.bdintegral.entity;

/**
 * One points mission, as the missions list sends it and the local config database keeps it. type
 * groups the missions by the action that completes them (2 reading, 3 collect, 4 share, 6 post,
 * 7 comment, 8 like, 9 follow); completeNum and completed are today's progress of the user.
 */
public class IntegralConfig {
    private Long id;
    private Integer type, integral, toplimit, completeNum, duration;
    private Boolean completed;
    private String title, content;

    public Long getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getIntegral() {
        return integral;
    }

    public Integer getToplimit() {
        return toplimit;
    }

    /**
     * Today's count toward toplimit; MissionListAdapter shows the two together as
     * completeNum/toplimit.
     */
    public Integer getCompleteNum() {
        return completeNum;
    }

    /**
     * Seconds of reading or watching that complete a duration mission.
     */
    public Integer getDuration() {
        return duration;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setCompleteNum(Integer completeNum) {
        this.completeNum = completeNum;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }
}
