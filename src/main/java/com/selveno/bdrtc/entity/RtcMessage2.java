/*
 * Read-only credentials for joining an RTC channel. There are no setters, so the parser fills the
 * fields, and gslbServer stays null when absent.
 */
package com.selveno.bdrtc.entity;

/**
 * The credentials for one user's RTC channel join.
 */
public class RtcMessage2 {
    private String appId;
    private String userId;
    private String token;
    private String[] gslbServer;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String[] getGslbServer() {
        return gslbServer;
    }
}
