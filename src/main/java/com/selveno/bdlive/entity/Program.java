/*
 * Holds one day's segment lists and answers two questions about them: which on-air segment is
 * nearest at or before a position, and when the day ends. getLastPlayable reads only name, and
 * getLastEndTime reads only endTimeStamp. Both assume their list has been set, and callers that
 * index the other parallel lists with the returned position rely on all lists having the same
 * length.
 */
package com.selveno.bdlive.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One day's programme of a channel. The lists run in parallel, one entry per segment: its name,
 * its "HH:mm" start, its start and end in Unix seconds (as text) and its stream address. A name
 * ending with "(停播)" marks a segment that is off air.
 */
public class Program implements Serializable {
    private String day;
    private List<String> name;
    private List<String> time;
    private List<String> startTimeStamp;
    private List<String> endTimeStamp;
    private List<String> pullDomain;

    /**
     * The nearest segment at or before index that is on air, or -1 when there is none.
     */
    public int getLastPlayable(int index) {
        // Clamping to the last index makes a position past the day's end fall back to its final
        // segment: with five names and index 9, the scan starts at 4. An index below 0 skips the
        // loop and yields -1.
        for (int i = Math.min(index, name.size() - 1); i >= 0; i--) {
            // Segments are judged only by this name suffix, so an off-air segment whose name lacks
            // it counts as playable.
            if (!name.get(i).endsWith("(停播)")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The end of the day's last segment, "0" for a day without segments.
     */
    public String getLastEndTime() {
        // Returns the last end stamp as raw text. For an empty day, "0" keeps the result a numeric
        // string.
        return endTimeStamp.isEmpty() ? "0" : endTimeStamp.get(endTimeStamp.size() - 1);
    }

    public List<String> getName() {
        return name;
    }

    public List<String> getTime() {
        return time;
    }

    public List<String> getStartTimeStamp() {
        return startTimeStamp;
    }

    public List<String> getEndTimeStamp() {
        return endTimeStamp;
    }

    public List<String> getPullDomain() {
        return pullDomain;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public void setStartTimeStamp(List<String> startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setEndTimeStamp(List<String> endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setPullDomain(List<String> pullDomain) {
        this.pullDomain = pullDomain;
    }
}
