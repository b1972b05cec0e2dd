/*
 * Stand-in for the DingRtc engine (com.ding.rtc), the audio and video meeting service and camera
 * device that no registry serves. Nothing is captured or sent: engines of one process that join a
 * channel of the same id see each other, and each one's calls reach the others as the engine's
 * events (joined and left, remote user online and offline, published tracks, mute changes), so that
 * the app's meeting state runs as it would with a real service.
 */
package com.ding.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DingRtcEngine {

    public enum DingRtcLogLevel {
        DingRtcLogLevelInfo, DingRtcLogLevelNone
    }

    public enum DingRtcAudioTrack {
        DingRtcAudioTrackNo, DingRtcAudioTrackMic
    }

    public enum DingRtcVideoTrack {
        DingRtcVideoTrackNo, DingRtcVideoTrackCamera, DingRtcVideoTrackScreen, DingRtcVideoTrackBoth
    }

    public enum DingRtcPublishState {
        DingRtcStatsPublishIdle, DingRtcStatsNoPublish, DingRtcStatsPublishing, DingRtcStatsPublished
    }

    public enum DingRtcUserOfflineReason {
        DingRtcUserOfflineQuit, DingRtcUserOfflineDropped
    }

    public enum DingRtcRenderMode {
        DingRtcRenderModeAuto, DingRtcRenderModeCrop, DingRtcRenderModeFill
    }

    public enum DingRtcRenderMirrorMode {
        DingRtcRenderMirrorModeOnlyFront, DingRtcRenderMirrorModeAllEnabled, DingRtcRenderMirrorModeAllDisable
    }

    public enum DingRtcEngineVideoDenoiseMode {
        DingRtcEngineVideoDenoiseOff, DingRtcEngineVideoDenoiseAuto
    }

    public static class DingRtcEngineVideoDenoiseOptions {
        public DingRtcEngineVideoDenoiseMode mode = DingRtcEngineVideoDenoiseMode.DingRtcEngineVideoDenoiseOff;
    }

    public static class DingRtcVideoCanvas {
        public View view;
        public DingRtcRenderMode renderMode = DingRtcRenderMode.DingRtcRenderModeAuto;
        public DingRtcRenderMirrorMode mirrorMode = DingRtcRenderMirrorMode.DingRtcRenderMirrorModeOnlyFront;
    }

    public static class DingRtcStats {
    }

    public static class DingRtcAudioVolumeInfo {
        public String userId;
        public int volume;
        public int speechState;
    }

    public static DingRtcLogLevel logLevel = DingRtcLogLevel.DingRtcLogLevelInfo;

    /**
     * The engines in each channel, by channel id.
     */
    public static final Map<String, List<DingRtcEngine>> channels = new HashMap<>();

    public final Context context;
    public DingRtcEngineEventListener listener = new DingRtcEngineEventListener() {
    };
    public String channelId;
    public String uid;
    public String displayName;
    public boolean previewing;
    public boolean frontCamera = true;
    public boolean speakerphone = true;
    public boolean videoEnabled = true;
    public boolean videoPublished = true;
    public boolean audioMuted = false;
    public boolean audioPublished = true;
    public boolean subscribeAllAudio = true;
    public boolean subscribeAllVideo = true;
    public int volumeInterval;
    public DingRtcVideoCanvas localCanvas;
    public DingRtcEngineVideoDenoiseOptions denoise;
    /**
     * The remote users this engine has seen online, with the canvases set for them.
     */
    public final Map<String, DingRtcRemoteUserInfo> remoteUsers = new HashMap<>();
    public final Set<String> subscribedVideo = new HashSet<>();

    public DingRtcEngine(Context context) {
        this.context = context;
    }

    public static void setLogLevel(DingRtcLogLevel level) {
        logLevel = level;
    }

    public static DingRtcEngine create(Context context, String extras) {
        return new DingRtcEngine(context);
    }

    public void setRtcEngineEventListener(DingRtcEngineEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only the interval is kept and onAudioVolumeIndication is never sent, whereas the real engine
     * reports the speakers' volumes at that interval.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, int reportVad) {
        volumeInterval = interval;
        return 0;
    }

    public int setVideoDenoise(DingRtcEngineVideoDenoiseOptions options) {
        denoise = options;
        return 0;
    }

    public int subscribeAllRemoteAudioStreams(boolean sub) {
        subscribeAllAudio = sub;
        return 0;
    }

    public int subscribeAllRemoteVideoStreams(boolean sub) {
        subscribeAllVideo = sub;
        return 0;
    }

    /**
     * Nothing draws into this plain SurfaceView, whereas the real engine renders local or remote
     * video onto the view it makes.
     */
    public SurfaceView createRenderSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    public int setLocalViewConfig(DingRtcVideoCanvas canvas, DingRtcVideoTrack track) {
        localCanvas = canvas;
        return 0;
    }

    /**
     * This only sets the flag and no camera opens, whereas the real engine starts capturing into
     * the local canvas.
     */
    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int enableSpeakerphone(boolean enable) {
        speakerphone = enable;
        return 0;
    }

    public DingRtcAudioTrack audioTrack() {
        return audioPublished ? DingRtcAudioTrack.DingRtcAudioTrackMic : DingRtcAudioTrack.DingRtcAudioTrackNo;
    }

    public DingRtcVideoTrack videoTrack() {
        return videoPublished ? DingRtcVideoTrack.DingRtcVideoTrackCamera : DingRtcVideoTrack.DingRtcVideoTrackNo;
    }

    /**
     * Joins as auth's user id, shown to the others under userName. The others in the channel come
     * online here with their tracks, and this engine comes online there.
     */
    public int joinChannel(DingRtcAuthInfo auth, String userName) {
        // The token, app id and server in auth are never checked, so any credentials join here,
        // whereas the real engine authenticates with the service.
        if (channelId != null) {
            return -1;
        }
        channelId = auth.channelId;
        uid = auth.userId;
        displayName = userName;
        List<DingRtcEngine> members = channels.computeIfAbsent(channelId, id -> new ArrayList<>());
        List<DingRtcEngine> others = new ArrayList<>(members);
        members.add(this);
        listener.onJoinChannelResult(0, channelId, uid, 0);
        for (DingRtcEngine other : others) {
            seeOnline(other);
            other.seeOnline(this);
        }
        return 0;
    }

    public void seeOnline(DingRtcEngine other) {
        remoteUsers.put(other.uid, new DingRtcRemoteUserInfo(other.uid, other.displayName));
        listener.onRemoteUserOnLineNotify(other.uid, 0);
        listener.onRemoteTrackAvailableNotify(other.uid, other.audioTrack(), other.videoTrack());
        if (other.audioMuted) {
            listener.onUserAudioMuted(other.uid, true);
        }
        if (!other.videoEnabled) {
            listener.onUserVideoMuted(other.uid, true, DingRtcVideoTrack.DingRtcVideoTrackCamera);
        }
    }

    public int leaveChannel() {
        if (channelId == null) {
            return -1;
        }
        List<DingRtcEngine> members = channels.get(channelId);
        members.remove(this);
        for (DingRtcEngine other : members) {
            other.remoteUsers.remove(uid);
            other.subscribedVideo.remove(uid);
            other.listener.onRemoteUserOffLineNotify(uid, DingRtcUserOfflineReason.DingRtcUserOfflineQuit);
        }
        if (members.isEmpty()) {
            channels.remove(channelId);
        }
        channelId = null;
        remoteUsers.clear();
        subscribedVideo.clear();
        listener.onLeaveChannelResult(0, new DingRtcStats());
        return 0;
    }

    /**
     * This only leaves the channel and the engine stays usable, whereas the real destroy releases
     * the engine.
     */
    public void destroy() {
        leaveChannel();
    }

    /**
     * The others in this engine's channel.
     */
    public List<DingRtcEngine> others() {
        List<DingRtcEngine> others = new ArrayList<>();
        if (channelId != null) {
            for (DingRtcEngine engine : channels.get(channelId)) {
                if (engine != this) others.add(engine);
            }
        }
        return others;
    }

    public int muteLocalAudio(boolean mute) {
        if (audioMuted != mute) {
            audioMuted = mute;
            for (DingRtcEngine other : others()) {
                other.listener.onUserAudioMuted(uid, mute);
            }
        }
        return 0;
    }

    public int publishLocalAudioStream(boolean publish) {
        if (audioPublished != publish) {
            audioPublished = publish;
            tracksChanged();
        }
        return 0;
    }

    public int enableLocalVideo(boolean enable) {
        if (videoEnabled != enable) {
            videoEnabled = enable;
            for (DingRtcEngine other : others()) {
                other.listener.onUserVideoMuted(uid, !enable, DingRtcVideoTrack.DingRtcVideoTrackCamera);
            }
        }
        return 0;
    }

    public int publishLocalVideoStream(boolean publish) {
        if (videoPublished != publish) {
            videoPublished = publish;
            tracksChanged();
        }
        return 0;
    }

    public void tracksChanged() {
        for (DingRtcEngine other : others()) {
            other.listener.onRemoteTrackAvailableNotify(uid, audioTrack(), videoTrack());
        }
    }

    public ArrayList<String> getOnlineRemoteUsers() {
        return new ArrayList<>(remoteUsers.keySet());
    }

    public DingRtcRemoteUserInfo getUserInfo(String uid) {
        return remoteUsers.get(uid);
    }

    public int setRemoteViewConfig(DingRtcVideoCanvas canvas, String uid, DingRtcVideoTrack track) {
        DingRtcRemoteUserInfo info = remoteUsers.get(uid);
        if (info == null) {
            return -1;
        }
        if (track == DingRtcVideoTrack.DingRtcVideoTrackScreen) {
            info.screenCanvas = canvas;
        } else {
            info.cameraCanvas = canvas;
        }
        return 0;
    }

    /**
     * Fails (non-zero) for a user who is not online in this engine's channel.
     */
    public int subscribeRemoteVideoStream(String uid, DingRtcVideoTrack track, boolean sub) {
        if (!remoteUsers.containsKey(uid)) {
            return -1;
        }
        if (sub) {
            subscribedVideo.add(uid);
        } else {
            subscribedVideo.remove(uid);
        }
        return 0;
    }
}
