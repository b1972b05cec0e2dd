/*
 * The conference page adds seconds locally through setTime between heartbeats.
 */
package com.selveno.bdconference.entity;

/**
 * The user's watch record of one conference: seconds watched, status 1 watching and 0 paused.
 */
public class Time {
    private String meetId;
    private int time;
    private int status;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }
}
