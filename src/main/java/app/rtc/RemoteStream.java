/*
 * Mutable holder for one remote member's render view, published tracks and mute flags. Callers set
 * the public fields directly, and isAudioOn and isVideoOn combine each track with its flag.
 */
package app.rtc;

import android.view.View;

import com.ding.rtc.DingRtcEngine;

/**
 * One member's media as the RTC engine reports it: the view their video renders into, the tracks
 * they publish and whether they muted them. A stream made before any track event publishes none.
 */
public class RemoteStream {
    public View view;
    public DingRtcEngine.DingRtcAudioTrack audioTrack = DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo;
    public DingRtcEngine.DingRtcVideoTrack videoTrack = DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo;
    public boolean audioMuted;
    public boolean videoMuted;
    /**
     * Set once the first track change after creation has been reported.
     */
    public boolean trackNotified;

    public RemoteStream() {
    }

    public RemoteStream(View view, DingRtcEngine.DingRtcAudioTrack audioTrack, DingRtcEngine.DingRtcVideoTrack videoTrack) {
        this.view = view;
        this.audioTrack = audioTrack;
        this.videoTrack = videoTrack;
    }

    public boolean isAudioOn() {
        // Audio counts as on only when a track is published and not muted. For example, a
        // published track with audioMuted true reads as off.
        return audioTrack != DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo && !audioMuted;
    }

    public boolean isVideoOn() {
        return videoTrack != DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo && !videoMuted;
    }
}
