/*
 * Stand-in for the DingRtc engine's join credentials (see DingRtcEngine).
 */
package com.ding.rtc;

public class DingRtcAuthInfo {
    public String channelId;
    public String userId;
    public String appId;
    public String token;
    public String gslbServer;
}
