/*
 * Stand-in for the DingRtc engine's event listener (see DingRtcEngine): every event is an empty
 * method that the app overrides.
 */
package com.ding.rtc;

import java.util.List;

public abstract class DingRtcEngineEventListener {

    public void onOccurError(int error, String message) {
    }

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onLeaveChannelResult(int result, DingRtcEngine.DingRtcStats stats) {
    }

    public void onRemoteTrackAvailableNotify(String uid, DingRtcEngine.DingRtcAudioTrack audioTrack,
                                             DingRtcEngine.DingRtcVideoTrack videoTrack) {
    }

    public void onAudioPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState,
                                           DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState,
                                           String channel) {
    }

    public void onVideoPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState,
                                           DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState,
                                           String channel) {
    }

    public void onUserAudioMuted(String uid, boolean muted) {
    }

    public void onUserVideoMuted(String uid, boolean muted, DingRtcEngine.DingRtcVideoTrack track) {
    }

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    public void onRemoteUserOffLineNotify(String uid, DingRtcEngine.DingRtcUserOfflineReason reason) {
    }

    public void onAudioVolumeIndication(List<DingRtcEngine.DingRtcAudioVolumeInfo> speakers) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }
}
