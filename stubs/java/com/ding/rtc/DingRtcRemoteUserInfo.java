/*
 * Stand-in for what the DingRtc engine knows of a remote user (see DingRtcEngine): the name they
 * joined under and the canvases the app set for their video.
 */
package com.ding.rtc;

public class DingRtcRemoteUserInfo {
    public final String userId;
    public final String displayName;
    public DingRtcEngine.DingRtcVideoCanvas cameraCanvas;
    public DingRtcEngine.DingRtcVideoCanvas screenCanvas;

    public DingRtcRemoteUserInfo(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DingRtcEngine.DingRtcVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public DingRtcEngine.DingRtcVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }
}
