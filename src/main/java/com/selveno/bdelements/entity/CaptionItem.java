/*
 * One timed caption whose natural order is by start alone, so sorting a list of these orders it by
 * start time; two captions with equal starts compare as 0 whatever their end or text.
 */
package com.selveno.bdelements.entity;

/** 一句字幕：start 与 end 为秒，按开始时间排列 */
public class CaptionItem implements Comparable<CaptionItem> {

    private long start;
    private long end;
    private String text;

    @Override
    public int compareTo(CaptionItem other) {
        // Long.compare avoids the overflow that subtracting two longs could hit.
        return Long.compare(start, other.start);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
