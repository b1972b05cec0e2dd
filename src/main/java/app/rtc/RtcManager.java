/*
 * Wraps one DingRtcEngine for a meeting screen. It creates and configures the engine, joins and
 * leaves a channel, and keeps two pieces of shared state: the sorted meeting member list and a map
 * of per-participant stream records keyed by the engine's rtc id. Engine callbacks resolve an rtc
 * id to a member through the displayName in the engine's user info, update that member's flags or
 * stream record, and report changes to the registered RtcListener on the main thread. Local audio
 * is recomputed from the mic, speak-permission, mute-all and homeowner state whenever any of them
 * changes. joinChannel does nothing until init has created the engine.
 */
package app.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.entity.RtcMessage2;
import com.ding.rtc.DingRtcAuthInfo;
import com.ding.rtc.DingRtcEngine;
import com.ding.rtc.DingRtcEngineEventListener;
import com.ding.rtc.DingRtcRemoteUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.JsonHelper;

/**
 * Process-wide singleton reached through getInstance. release destroys the engine and drops the
 * instance, so the next getInstance returns a new manager that needs init again.
 */
public class RtcManager {
    private final String tag = "RtcManager";

    private static RtcManager instance;
    private DingRtcEngine engine;
    /**
     * User id, not rtc id, of the member pinned on screen; null means nothing is pinned. While it
     * is set, video change notifications for every other user are suppressed.
     */
    private String pinnedUserId;
    private SurfaceView localView;
    private Context appContext;
    /**
     * Guards startPreview so the engine preview is started at most once per manager.
     */
    private boolean previewStarted = false;
    private RtcListener listener;
    /**
     * Desired local camera state, stored even before the engine exists. It defaults to on, so the
     * self stream made on join advertises camera video unless setLocalVideo(false) ran first.
     */
    private boolean localVideoOn = true;
    /**
     * Set by setAllMuted. In shouldPublishAudio it blocks audio only while muteAllTime is not
     * older than unmuteTime.
     */
    private boolean allMuted = false;
    /**
     * The user's own mic choice, while speakAllowed below is the permission to speak;
     * non-homeowners need both to publish audio.
     */
    private boolean micEnabled = true;
    private boolean speakAllowed = true;
    private String selfUserId;
    /**
     * Mic choice made before the member list loads. When non-null it overrides the member's
     * muteType in markSelfMember; the shown code never resets it to null.
     */
    private Boolean pendingMic = null;
    /**
     * True from a join result until a leave result; updateShowingMembers does nothing while it is
     * false.
     */
    private boolean subscribeEnabled = false;
    /**
     * Wall-clock milliseconds of the last setAllMuted and the last setSpeakAllowed call.
     * shouldPublishAudio compares the two, so whichever happened later decides.
     */
    private long muteAllTime = 0;
    private long unmuteTime = 0;
    /**
     * Reused by every volume callback: it is cleared, refilled, then copied before posting,
     * because the next callback clears it again.
     */
    private List speakingUserIds = new ArrayList<>();

//媒体状态发生变化，重新渲染布局时，可使用该Handler来切换主线程
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stream records keyed by rtc id, including the self record under the self member's rtc id.
     * Engine callbacks write it directly and the posted join runnable writes it on the main
     * thread, hence the synchronized map.
     */
    private final Map<String, RemoteStream> streams = Collections.synchronizedMap(new HashMap<>());
    /**
     * Members kept in MeetingMember's natural order, re-sorted after setMembers, mergeMembers,
     * setTopOrder and transferHomeowner.
     */
    private final List<MeetingMember> members = new ArrayList<>();

    /**
     * A homeowner publishes whenever the mic is on, ignoring mute-all and speak permission. For
     * others, mute-all wins while muteAllTime >= unmuteTime. Example: setAllMuted(true) at 100 and
     * then setSpeakAllowed(true) at 200 make unmuteTime the newer stamp, so the result falls
     * through to micEnabled && speakAllowed, which is true if the mic is on.
     */
    public boolean shouldPublishAudio() {
        MeetingMember self = getMemberByUserId(selfUserId);
        if (self != null && self.getHomeowner() == 1) {
            return micEnabled;
        }
        if (allMuted && muteAllTime >= unmuteTime) {
            return false;
        }
        return micEnabled && speakAllowed;
    }

    /**
     * Despite the name it never creates a member. It returns the member already holding this rtc
     * id, or binds the id onto the member whose user id equals the engine's displayName for it. It
     * returns null when the engine has no info or no member matches. After a bind, later lookups
     * succeed in the first loop.
     */
    private MeetingMember findOrCreateMemberByRtcId(String rtcId) {
        // 1. 先从本地成员列表找
        for (MeetingMember member : members) {
            if (rtcId.equals(member.getRtcId())) {
                return member;
            }
        }

        // 2. 本地找不到，从 RTC 获取用户信息
        DingRtcRemoteUserInfo userInfo = engine.getUserInfo(rtcId);
        if (userInfo == null) return null;

        // 3. RTC 的 displayName 即 userId，找到对应成员
        MeetingMember member = getMemberByUserId(userInfo.getDisplayName());
        if (member == null) return null;

        // 4. 补写 rtcId
        member.setRtcId(rtcId);
        return member;
    }

    /**
     * Lazily creates the instance. The engine-backed methods return early until init has run.
     */
    public static RtcManager getInstance() {
        if (instance == null) {
            instance = new RtcManager();
        }
        return instance;
    }

    /**
     * destroyEngine also clears members and streams, so none of that state carries into the next
     * instance.
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        instance.destroyEngine();
        instance = null;
    }

    /**
     * Uses the application context so the long-lived singleton does not hold an activity. Only
     * remote audio is subscribed up front; remote video is subscribed per member later through
     * subscribeVideo. selfUserId comes from the saved user and stays null if none is stored, and
     * then no member is ever marked as self. The listener and the local view are set up last,
     * after the engine exists.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        DingRtcEngine.setLogLevel(DingRtcEngine.DingRtcLogLevel.DingRtcLogLevelNone);
        engine = DingRtcEngine.create(appContext, "");
        User user = UserSave.getUser(context);
        if (user != null) {
            selfUserId = user.getId();
        }
        engine.enableAudioVolumeIndication(500, 3, 1);
        DingRtcEngine.DingRtcEngineVideoDenoiseOptions options = new DingRtcEngine.DingRtcEngineVideoDenoiseOptions();
        options.mode = DingRtcEngine.DingRtcEngineVideoDenoiseMode.DingRtcEngineVideoDenoiseAuto;
        engine.setVideoDenoise(options);
        engine.subscribeAllRemoteAudioStreams(true);
        engine.subscribeAllRemoteVideoStreams(false);
        registerEngineListener();
        setupLocalView();
    }

    /**
     * The callbacks below share the manager's fields. Those that reach the listener post to
     * mainHandler, while most member and stream updates happen directly on the callback's thread.
     */
    private void registerEngineListener() {
        engine.setRtcEngineEventListener(new DingRtcEngineEventListener() {

            @Override
        public void onOccurError(int error, String errmsg) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("发生错误，错误码：").append(error).append(" 错误信息：").append(errmsg);
        }
    }

    // The self stream record is built inside the posted runnable, but syncRemoteRtcIds and setting
    // subscribeEnabled run at once on the callback thread, so both come before the record exists.
    // The runnable returns early if setupLocalView produced no view. The record uses localView,
    // with tracks from the current mic and camera state and muted flags set to their negation.
    @Override
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("onJoinChannelResult: ").append(result);
        }
        mainHandler.post(() -> {
            if (localView == null) {
                return;
            }
            boolean pubAudio = shouldPublishAudio();
            RemoteStream remoteStream = new RemoteStream(
                    localView,
                    pubAudio ? DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackMic : DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo,
                    isLocalVideoOn() ? DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera : DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo
            );
            remoteStream.videoMuted = !isLocalVideoOn();    // 同步视频暂停状态
            remoteStream.audioMuted = !pubAudio;  // 同步音频暂停状态
            // Keyed by the id this callback reports, which becomes the self member's rtcId.
            MeetingMember self = getMemberByUserId(selfUserId);
            if (self != null) {
                self.setRtcId(userId);
            }
            streams.put(userId, remoteStream);
            if (listener != null) listener.onVideoStateChanged(selfUserId);
            if (listener != null) listener.onNotice("进入会议");
        });
        // Binds rtc ids for users already online in the channel, so later callbacks can map them
        // to members.
        syncRemoteRtcIds();
        subscribeEnabled = true;
    }

            // Stops updateShowingMembers from issuing subscriptions after leaving; streams and
            // members are left as they are.
            @Override
        public void onLeaveChannelResult(int result, DingRtcEngine.DingRtcStats stats) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("onLeaveChannelResult: ").append(result);
        }
        subscribeEnabled = false;
    }

    // Called when a remote user's published tracks change. Replacing a video track first clears
    // the engine's view config for the old track, then binds the new track and reuses the existing
    // view. On an existing record, the first track report always counts as a change through
    // trackNotified; after that, only an on/off flip of isVideoOn or isAudioOn counts. A record
    // first created here counts as both a video and an audio change.
    @Override
    public void onRemoteTrackAvailableNotify(String remoteUserId,
                                             DingRtcEngine.DingRtcAudioTrack audioTrack,
                                             DingRtcEngine.DingRtcVideoTrack videoTrack) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder()
                    .append("remote track available ")
                    .append(remoteUserId)
                    .append(" videoTrack is ")
                    .append(videoTrack)
                    .append(" audioTrack is ")
                    .append(audioTrack);
        }

        // Tracks from users who are not in the member list are ignored, and no record is created
        // for them.
        MeetingMember member = findOrCreateMemberByRtcId(remoteUserId);
        if (member == null) return;

        // True only for another user while a different user is pinned. If such a member is
        // currently showing, its camera video gets subscribed.
        boolean pinned = !member.getUserId().equals(selfUserId)
                && pinnedUserId != null
                && !pinnedUserId.equals(member.getUserId());

        boolean videoChanged = false;
        boolean audioChanged = false;

        RemoteStream rs = streams.get(remoteUserId);
        if (rs != null) {
            if (rs.videoTrack != videoTrack) {
                boolean prevVideo = rs.isVideoOn();
                DingRtcEngine.DingRtcVideoTrack prevTrack = rs.videoTrack;
                rs.videoTrack = videoTrack;
                boolean newVideo = rs.isVideoOn();
                engine.setRemoteViewConfig(null, remoteUserId, prevTrack);
                rs.view = bindRemoteView(remoteUserId, videoTrack, rs.view);
                if (pinned && member.isShowing()) subscribeVideo(member, true, 0);
                if (!rs.trackNotified) { rs.trackNotified = true; videoChanged = true; }
                else if (prevVideo != newVideo) videoChanged = true;
            }
            if (rs.audioTrack != audioTrack) {
                boolean prevAudio = rs.isAudioOn();
                rs.audioTrack = audioTrack;
                boolean newAudio = rs.isAudioOn();
                if (!rs.trackNotified) { rs.trackNotified = true; audioChanged = true; }
                else if (prevAudio != newAudio) audioChanged = true;

            }
        } else {
            // 首次收到该用户的轨道，创建流记录
            View canvasView = bindRemoteView(remoteUserId, videoTrack, null);
            rs = new RemoteStream(canvasView, audioTrack, videoTrack);
            streams.put(remoteUserId, rs);
            if (pinned && member.isShowing()) subscribeVideo(member, true, 0);
            videoChanged = true;
            audioChanged = true;
        }

        // Nothing changed in a way the listener tracks, so no notification is sent.
        if (!videoChanged && !audioChanged) return;
        dispatchRemoteChange(videoChanged, audioChanged, member.getUserId());
    }

    @Override
    public void onAudioPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState,
                                           DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState,
                                           String channel) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("audio state is ").append(newState.name());
        }
    }

    @Override
    public void onVideoPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState,
                                           DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState,
                                           String channel) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("video state is ").append(newState.name());
        }
    }

    // Mute flags can arrive before any track report, so an empty RemoteStream record is created to
    // hold them. A notification goes out only when isAudioOn actually reports a different value
    // after the flag changes; otherwise the flag is stored silently.
    @Override
    public void onUserAudioMuted(String rtcId, boolean muted) {
        super.onUserAudioMuted(rtcId, muted);
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("onUserAudioMuted: uid is ").append(rtcId).append("  isMute:").append(muted);
        }
        RemoteStream rm = streams.get(rtcId);
        if (rm == null) {
            rm = new RemoteStream();
            streams.put(rtcId, rm);
        }
        if (rm.audioMuted == muted) return;
        boolean cur = rm.isAudioOn();
        rm.audioMuted = muted;
        if (cur == rm.isAudioOn()) return;
        MeetingMember one = findOrCreateMemberByRtcId(rtcId);
        if (one == null) return;
        dispatchRemoteChange(false, true, one.getUserId());
    }

    // Follows the same pattern as the audio mute callback but reports a video change, which
    // dispatchRemoteChange drops while another user is pinned.
    @Override
    public void onUserVideoMuted(String rtcId, boolean muted, DingRtcEngine.DingRtcVideoTrack videoTrack) {
        super.onUserVideoMuted(rtcId, muted, videoTrack);
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("onUserVideoMuted: uid is ").append(rtcId).append("  isMute:").append(muted);
        }
        RemoteStream rm = streams.get(rtcId);
        if (rm == null) {
            rm = new RemoteStream();
            streams.put(rtcId, rm);
        }
        if (rm.videoMuted == muted) return;
        boolean cur = rm.isVideoOn();
        rm.videoMuted = muted;
        if (cur == rm.isVideoOn()) return;
        MeetingMember one = findOrCreateMemberByRtcId(rtcId);
        if (one == null) return;
        dispatchRemoteChange(true, false, one.getUserId());
    }

    // Status 1 marks a member online (the offline callback sets 2). The waitAnswer mark that
    // markWaitingAnswer set is cleared once the user shows up. If the engine has no info for the
    // id, the event is dropped without notifying anyone.
    @Override
    public void onRemoteUserOnLineNotify(String userId, int audioTrack) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("remote user online ").append(userId);
        }
        DingRtcRemoteUserInfo userInfo = engine.getUserInfo(userId);
        if (userInfo == null) return;
        // 用 displayName（即 userId）找成员
        MeetingMember one = getMemberByUserId(userInfo.getDisplayName());
        if (one == null) {
            if (listener != null) listener.onUnknownMemberOnline();  // 找不到成员才直刷
            return;
        }

        one.setRtcId(userId);
        one.setStatus(1);
        one.setWaitAnswer(0);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onMemberOnlineChanged(one.getUserId(), one.getShowName(), true);
                }
            }
        });
    }

    // Marks the member offline (status 2) and re-invitable, so a later markWaitingAnswer(null)
    // picks it up. The member's stream record is kept.
    @Override
    public void onRemoteUserOffLineNotify(String userId, DingRtcEngine.DingRtcUserOfflineReason reason) {
        if (TokenStore.isDebug(appContext)) {
            new StringBuilder().append("remote user offline ").append(userId);
        }
        MeetingMember one = findOrCreateMemberByRtcId(userId);
        if (one == null) return;

        one.setStatus(2);
        one.setReInvitable(true);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onMemberOnlineChanged(one.getUserId(), one.getShowName(), false);
                }
            }
        });
    }

    // Entry id "0" stands for the local user and maps to the self member. Every entry that maps to
    // a member is added to the speaking list and has its volume flag set from speechState (0
    // clears it, any other value sets it). The list therefore holds selfUserId for the local entry
    // and the engine's id for remote ones.
    @Override
    public void onAudioVolumeIndication(List<DingRtcEngine.DingRtcAudioVolumeInfo> audioVolumeInfos) {
        super.onAudioVolumeIndication(audioVolumeInfos);
        // An empty report returns before clearing, so the listener keeps the previous speaking
        // list and loudest speaker.
        if (audioVolumeInfos.isEmpty()) {
            return;
        }
        speakingUserIds.clear();
        // Example: entries A=30, B=55 and C=55 leave loudVolume at 55 and loudestUserId at B's
        // user id.
        String loudestUserId = null;
        int loudVolume = 0;
        for (DingRtcEngine.DingRtcAudioVolumeInfo volume : audioVolumeInfos) {
            if (volume.userId == null) {
                continue;
            }
            MeetingMember one;
            if ("0".equals(volume.userId)) {
                one = getMemberByUserId(selfUserId);
                if (one == null) {
                    continue;
                }
                one.setVolume((volume.speechState == 0) ? false : true);
                speakingUserIds.add(selfUserId);
            } else {
                one = findOrCreateMemberByRtcId(volume.userId);
                if (one == null) {
                    continue;
                }
                one.setVolume((volume.speechState == 0) ? false : true);
                speakingUserIds.add(volume.userId);
            }
            // loudVolume starts at 0, so if every volume is 0 loudestUserId stays null. On equal
            // volumes the first entry wins.
            if (volume.volume > loudVolume) {
                loudVolume = volume.volume;
                loudestUserId = one.getUserId();
            }
        }
        final String speakerId = loudestUserId;//要给另一个线程去用所以变成了final的
        final List speakingCopy = new ArrayList<>(speakingUserIds);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSpeakingUsersChanged(speakingCopy);//正在说话的用户列表
                if (listener != null) listener.onLoudestSpeakerChanged(speakerId);//音量最大者的userId，页面据此查显示名
            }
        });
    }

    // Only posts a notice; streams, members and subscriptions are untouched on loss and on
    // recovery.
    @Override
    public void onConnectionLost() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNotice("连接丢失，请检查网络");
            }
        });
    }

    @Override
    public void onConnectionRecovery() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNotice("连接已恢复");
            }
        });
    }
        });
    }

    /**
     * Creates the single local SurfaceView and binds it to the camera track with crop rendering,
     * mirrored only for the front camera. The same view becomes the self record's view on join and
     * in markSelfMember.
     */
    private void setupLocalView() {
        if (engine == null) {
            return;
        }
        localView = engine.createRenderSurfaceView(appContext);
        DingRtcEngine.DingRtcVideoCanvas canvas = new DingRtcEngine.DingRtcVideoCanvas();
        canvas.view = localView;
        canvas.renderMode = DingRtcEngine.DingRtcRenderMode.DingRtcRenderModeCrop;
        canvas.mirrorMode = DingRtcEngine.DingRtcRenderMirrorMode.DingRtcRenderMirrorModeOnlyFront;
        engine.setLocalViewConfig(canvas, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera);
    }

    public SurfaceView getLocalViewInstance() {
        return localView;
    }

    public void startPreview() {
        if (engine != null && !previewStarted) {
            engine.startPreview();
            previewStarted = true;
        }
    }

    /**
     * Turns off camera capture and both publications without touching localVideoOn, micEnabled or
     * the permission flags, so resumeLocalMedia can restore the earlier state.
     */
    public void stopLocalMedia() {
        if (engine == null) {
            return;
        }
        engine.enableLocalVideo(false);
        engine.publishLocalVideoStream(false);
        engine.muteLocalAudio(true);
        engine.publishLocalAudioStream(false);
    }

    /**
     * Rebuilds the engine's local state from the stored flags. Audio follows shouldPublishAudio,
     * so a mute-all received in between keeps the mic off.
     */
    public void resumeLocalMedia() {
        if (engine == null) {
            return;
        }
        boolean pubAudio = shouldPublishAudio();
        boolean pubVideo = isLocalVideoOn();
        engine.enableLocalVideo(pubVideo);
        engine.publishLocalVideoStream(pubVideo);
        engine.muteLocalAudio(!pubAudio);
        engine.publishLocalAudioStream(pubAudio);
    }

    /**
     * Maps the user id to its member, then the member's rtc id to its stream record. It returns
     * null until the member has an rtc id and a record exists, and the stored view may itself be
     * null.
     */
    public View getRemoteView(String userId) {
        MeetingMember m = getMemberByUserId(userId);
        if (m == null) {
            return null;
        }
        RemoteStream rm = streams.get(m.getRtcId());
        if (rm == null) {
            return null;
        }
        return rm.view;
    }

    /**
     * The userId here is the rtc id the engine knows. Camera and Both bind the camera canvas and
     * Screen binds the screen canvas; any other track, such as No, binds nothing and returns null.
     * rootView lets a re-bind reuse the view already in the layout instead of creating a new
     * surface.
     */
    private View bindRemoteView(String userId, DingRtcEngine.DingRtcVideoTrack videoTrack, View rootView) {
        DingRtcRemoteUserInfo info = engine.getUserInfo(userId);
        if (info == null) {
            return null;
        }

        DingRtcEngine.DingRtcVideoCanvas cameraCanvas = info.getCameraCanvas();
        DingRtcEngine.DingRtcVideoCanvas screenCanvas = info.getScreenCanvas();
        if (videoTrack == DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera) {
            cameraCanvas = ensureCanvas(cameraCanvas, rootView);
            engine.setRemoteViewConfig(cameraCanvas, userId, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera);
            return (View) cameraCanvas.view;
        }
        if (videoTrack == DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackScreen) {
            screenCanvas = ensureCanvas(screenCanvas, rootView);
            engine.setRemoteViewConfig(screenCanvas, userId, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackScreen);
            return (View) screenCanvas.view;
        }
        if (videoTrack == DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackBoth) {
            cameraCanvas = ensureCanvas(cameraCanvas, rootView);
            engine.setRemoteViewConfig(cameraCanvas, userId, DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera);
            return (View) cameraCanvas.view;
        }
        return null;
    }

    /**
     * Keeps an existing canvas only if it already has a view. Otherwise a new crop-mode canvas
     * gets preferredView, or a new render surface from the engine when preferredView is null.
     */
    private DingRtcEngine.DingRtcVideoCanvas ensureCanvas(DingRtcEngine.DingRtcVideoCanvas canvas, View preferredView) {
        if (canvas != null && canvas.view != null) {
            return canvas;
        }
        DingRtcEngine.DingRtcVideoCanvas newCanvas = new DingRtcEngine.DingRtcVideoCanvas();
        if (preferredView == null) {
            newCanvas.view = engine.createRenderSurfaceView(appContext);
        } else {
            newCanvas.view = preferredView;
        }
        newCanvas.renderMode = DingRtcEngine.DingRtcRenderMode.DingRtcRenderModeCrop;
        return newCanvas;
    }

    /**
     * Parses the auth JSON into RtcMessage2. appId, userId and token come from it, while the
     * channel id comes from the argument. Only the first gslb server is used, and none is set when
     * the array is null or empty. The join result arrives later through onJoinChannelResult.
     */
    public void joinChannel(String authInfoJson, String userId, String channelId) {
        if (engine == null) {
            return;
        }
        RtcMessage2 dto = JsonHelper.getInstance().getParser().fromJson(authInfoJson, RtcMessage2.class);
        DingRtcAuthInfo auth = new DingRtcAuthInfo();
        auth.channelId = channelId;
        auth.appId = dto.getAppId();
        auth.userId = dto.getUserId();
        auth.token = dto.getToken();
        if (dto.getGslbServer() != null && dto.getGslbServer().length > 0) {
            auth.gslbServer = dto.getGslbServer()[0];
        }
        engine.joinChannel(auth, userId);
    }

    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    /**
     * localVideoOn is stored even without an engine, so later joins and resumeLocalMedia use it.
     * If the self record exists, it is updated directly. The listener is called synchronously on
     * the caller's thread, and only when nothing is pinned or self is pinned, the same rule
     * dispatchRemoteChange applies to remote users.
     */
    public void setLocalVideo(boolean enable) {
        if (engine != null) {
            engine.enableLocalVideo(enable);
            engine.publishLocalVideoStream(enable);
        }
        localVideoOn = enable;
        MeetingMember one = getMemberByUserId(selfUserId);
        if (one == null) {
            return;
        }
        RemoteStream rm = streams.get(one.getRtcId());
        if (rm == null) {
            return;
        }
        rm.videoTrack = enable ? DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera : DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo;
        rm.videoMuted = !enable;
        String pinned = pinnedUserId;
        if (pinned == null || pinned.equals(selfUserId)) {
            if (listener != null) listener.onVideoStateChanged(selfUserId);
        }
    }

    public boolean isLocalVideoOn() {
        return localVideoOn;
    }

    /**
     * allMuted and speakAllowed flip together, and muteAllTime is stamped so a later
     * setSpeakAllowed can override this mute-all. Passing false also sets speakAllowed to true.
     */
    public void setAllMuted(boolean muted) {
        allMuted = muted;
        speakAllowed = !muted;
        muteAllTime = System.currentTimeMillis();
        refreshLocalAudio();
        if (listener != null) listener.onAudioStateChanged(selfUserId);
    }

    public void setMicEnabledAndNotify(boolean enabled) {
        setMicEnabled(enabled);
        if (listener != null) listener.onAudioStateChanged(selfUserId);
    }

    /**
     * Remembers the choice so a later setMembers does not replace it with the member's muteType.
     */
    public void setPendingMic(boolean enabled) {
        pendingMic = Boolean.valueOf(enabled);
        setMicEnabled(enabled);
    }

    /**
     * Stamps unmuteTime so shouldPublishAudio lets this decision win over an earlier mute-all.
     */
    public void setSpeakAllowed(boolean allowed) {
        speakAllowed = allowed;
        unmuteTime = System.currentTimeMillis();
        refreshLocalAudio();
        if (listener != null) listener.onAudioStateChanged(selfUserId);
    }

    /**
     * Pushes shouldPublishAudio to the engine and copies it into the self record's audio track, so
     * isAudioPlaying for the self rtc id matches what is published. It returns quietly when the
     * self member or its record is missing.
     */
    private void refreshLocalAudio() {
        boolean pub = shouldPublishAudio();
        if (engine != null) {
            engine.muteLocalAudio(!pub);
            engine.publishLocalAudioStream(pub);
        }
        MeetingMember me = getMemberByUserId(selfUserId);
        if (me == null) {
            return;
        }
        RemoteStream rm = streams.get(me.getRtcId());
        if (rm == null) {
            return;
        }
        rm.audioTrack = pub ? DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackMic : DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo;
    }

    /**
     * Looks the id up directly in streams, which are keyed by rtc id. Audio counts as playing only
     * with a track other than No and no mute flag.
     */
    public boolean isAudioPlaying(String userId) {
        RemoteStream rm = streams.get(userId);
        if (rm == null) return false;
        return rm.audioTrack != DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo && !rm.audioMuted;
    }

    /**
     * Only homeowner value 1 counts; any other value, or a missing self member, gives false.
     */
    public boolean isHomeowner() {
        MeetingMember me = getMemberByUserId(selfUserId);
        if (me == null) {
            return false;
        }
        return me.getHomeowner() == 1;
    }

    public boolean isSpeakAllowed() {
        return speakAllowed;
    }

    public void setListener(RtcListener rtcListener) {
        this.listener = rtcListener;
    }

    /**
     * Events from engine callbacks are posted to the main thread. Calls made from setters such as
     * setAllMuted, setLocalVideo, removeMember and transferHomeowner run on the caller's thread.
     */
    public interface RtcListener {
        void onNotice(String message);

        void onLoudestSpeakerChanged(String userId);

        void onVideoStateChanged(String userId);

        void onAudioStateChanged(String userId);

        void onSpeakingUsersChanged(List speakingUserIds);

        void onUnknownMemberOnline();

        void onWaitingAnswerChanged();

        void onMembersChanged();

        void onMemberOnlineChanged(String userId, String showName, boolean isOnline);

        void onLookingUserChanged(String userId);

        void remove(String userId);
    }

    /**
     * Updates the engine and the self record but does not notify the listener;
     * setMicEnabledAndNotify does.
     */
    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        refreshLocalAudio();
    }

    /**
     * Uses the given id directly as a stream key, and streams are keyed by rtc id.
     */
    public boolean isRemoteVideoOn(String userId) {
        RemoteStream rm = streams.get(userId);
        if (rm == null) {
            return false;
        }
        return rm.isVideoOn();
    }

    public void toggleCamera() {
        if (engine == null) {
            return;
        }
        engine.switchCamera();
    }

    /**
     * Replaces the whole list, then marks self before sorting; marking self recomputes mic and
     * speak state and may store the self record. Rtc ids bound onto the previous member objects
     * are not copied to the new ones.
     */
    public void setMembers(List<MeetingMember> data) {
        members.clear();
        members.addAll(data);
        markSelfMember();
        Collections.sort(members);
    }

    /**
     * Returns the live list itself, so outside changes affect every lookup.
     */
    public List<MeetingMember> getMembers() {
        return members;
    }

    /**
     * Linear scan in the current sort order that returns the first match. A null userId matches
     * nothing and gives null.
     */
    public MeetingMember getMemberByUserId(String userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId().equals(userId)) {
                return members.get(i);
            }
        }
        return null;
    }

    /**
     * The index is only valid until the next sort. It is -1 when the user is absent.
     */
    public int indexOfUser(String userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList getUserIds() {
        ArrayList ids = new ArrayList();
        for (MeetingMember m : members) {
            ids.add(m.getUserId());


        }
        return ids;
    }

    /**
     * Removes only the first member with this user id, together with its stream record.
     * listener.remove is called even when no member matched.
     */
    public void removeMember(String userId) {
        Iterator<MeetingMember> iterator = members.listIterator();
        while (iterator.hasNext()) {
            MeetingMember m = iterator.next();
            if (m.getUserId().equals(userId)) {
                streams.remove(m.getRtcId());
                iterator.remove();
                break;
            }
        }
        if (listener != null) {
            listener.remove(userId);
        }
    }

    /**
     * Applies the set of user ids currently on screen. Self, offline members (status other than 1)
     * and members whose last change is newer than changedAt are skipped; an equal timestamp still
     * passes here, unlike in updateRemoteScribe. showing and the timestamp are recorded even
     * without an rtc id, but a subscription change needs one and is made only when it differs from
     * the current subscription.
     */
    public void updateShowingMembers(List<String> showingUserIds, long changedAt) {
        if (engine == null) {
            return;
        }
        if (!subscribeEnabled) {
            return;
        }
        for (MeetingMember onlyOne : members) {
            if (selfUserId.equals(onlyOne.getUserId())) {
                continue;
            }
            if (changedAt < onlyOne.getScribeChangeTime()) {
                continue;
            }
            if (onlyOne.getStatus() != 1) {
                continue;
            }
            boolean inShowing = showingUserIds.contains(onlyOne.getUserId());
            onlyOne.setShowing(inShowing);
            onlyOne.setScribeChangeTime(changedAt);
            if (onlyOne.getRtcId() != null && onlyOne.isScribing() != inShowing) {
                subscribeVideo(onlyOne, inShowing, 0);
            }
        }
    }

    /**
     * Returns at once when the member is already in the target state. A non-zero engine result
     * retries immediately, up to three more times (four calls in all). If every call fails, the
     * scribing flag keeps its old value, so a later request still sees a mismatch and tries again.
     */
    private void subscribeVideo(MeetingMember m, boolean target, int retry) {
        if (m.isScribing() == target) {
            return;
        }
        int rs = engine.subscribeRemoteVideoStream(
                m.getRtcId(), DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera, target);
        if (rs == 0) {
            m.setScribing(target);
            return;
        }
        if (retry < 3) {
            subscribeVideo(m, target, retry + 1);
        }
    }

    /**
     * promote sets orders to -99 and demote sets it to 0. The list is then re-sorted by
     * MeetingMember's natural order, and the listener is told even when the user was not found.
     */
    public void setTopOrder(String userId, boolean promote) {
        MeetingMember m = getMemberByUserId(userId);
        if (m != null) {
            m.setOrders(promote ? -99 : 0);
        }
        Collections.sort(members);
        if (listener != null) {
            listener.onMembersChanged();
        }
    }

    /**
     * Sets homeowner 1 on the matching member and 0 on every other member. The notice and the
     * members-changed event fire only when the new owner was found with a non-empty show name.
     * Local audio is recomputed because homeowner status changes the result of shouldPublishAudio.
     */
    public void transferHomeowner(String newOwnerUserId) {
        String ownerName = "";
        for (MeetingMember m : members) {
            if (m.getUserId().equals(newOwnerUserId)) {
                m.setHomeowner(1);
                ownerName = m.getShowName();
                continue;
            }
            m.setHomeowner(0);
        }
        Collections.sort(members);
        if (!TextUtils.isEmpty(ownerName) && listener != null) {
            listener.onNotice(ownerName + "被任命为管理员");
            listener.onMembersChanged();
        }
        refreshLocalAudio();
    }

    public String getPinnedId() {
        return pinnedUserId;
    }

    public void setPinnedUserId(String pinnedUserId) {
        this.pinnedUserId = pinnedUserId;
    }

    /**
     * Video takes priority: when both flags are set, only onVideoStateChanged is sent. A video
     * change for anyone other than the pinned user sends nothing at all, not even the audio event.
     */
    private void dispatchRemoteChange( boolean videoChanged,boolean audioChanged,final String userId) {
        TokenStore.isDebug(appContext);
        if (videoChanged) {
            String pinned = pinnedUserId;
            // 已固定其他用户时不刷新该用户的视频
            if (pinned != null && !pinned.equals(userId)) {
                return;
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onVideoStateChanged(userId);
                    }
                }
            });
        } else if (audioChanged) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onAudioStateChanged(userId);
                    }
                }
            });
        }
    }

    /**
     * A null argument marks every re-invitable member (set by the offline callback) as waiting.
     * Otherwise only the named member is marked, whether or not it was re-invitable. Each marked
     * member gets the current time as its wait time and loses its re-invitable mark.
     */
    public void markWaitingAnswer(String one) {
        if (one == null) {
            for (MeetingMember m : members) {
                if (m.isReInvitable()) {
                    m.setWaitAnswer(1);
                    m.setReInvitable(false);
                    m.setWaitTime(System.currentTimeMillis());
                }
            }
        } else {
            MeetingMember m = getMemberByUserId(one);
            if (m != null) {
                m.setWaitAnswer(1);
                m.setReInvitable(false);
                m.setWaitTime(System.currentTimeMillis());
            }
        }
        if (listener != null) {
            listener.onWaitingAnswerChanged();
        }
    }

    /**
     * Calls markWaitingAnswer for each member, so the listener gets one onWaitingAnswerChanged per
     * entry; an empty list sends none.
     */
    public void markWaitingAnswers(List<MeetingMember> many) {
        for (MeetingMember m : many) {
            markWaitingAnswer(m.getUserId());
        }
    }

    /**
     * Sets lookType 1 on the matching member and 0 on all others, so a userId that matches no one
     * clears everyone.
     */
    public void setLookingUser(String userId) {
        for (MeetingMember m : members) {
            if (m.getUserId().equals(userId)) {
                m.setLookType(1);
            } else {
                m.setLookType(0);
            }
        }
        if (listener != null) {
            listener.onLookingUserChanged(userId);
        }
    }

    /**
     * The engine is destroyed once and nulled, so later calls skip it and engine-dependent methods
     * return early. Streams and members are cleared on every call.
     */
    public void destroyEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        streams.clear();
        members.clear();
    }

    /**
     * Single-member counterpart of updateShowingMembers. It ignores self, members without an rtc
     * id, requests that already match the subscription, timestamps not newer than the last change,
     * and offline members. The timestamp is recorded only when every check passes.
     */
    public void updateRemoteScribe(String userId, boolean on, long changedAt) {
        MeetingMember one = getMemberByUserId(userId);
        if (one != null && selfUserId != null && selfUserId.equals(one.getUserId())) {
            return;
        }
        if (one == null || one.getRtcId() == null) {
            return;
        }
        if (on == one.isScribing()) {
            return;
        }
        if (changedAt <= one.getScribeChangeTime()) {
            return;
        }
        if (one.getStatus() != 1) {
            return;
        }
        one.setScribeChangeTime(changedAt);
        subscribeVideo(one, on, 0);
    }

    /**
     * Treats each online remote user's displayName as a user id and binds the rtc id onto the
     * matching member. Users without info or without a member are skipped.
     */
    private void syncRemoteRtcIds() {
        for (String rtcId : engine.getOnlineRemoteUsers()) {
            DingRtcRemoteUserInfo info = engine.getUserInfo(rtcId);
            if (info == null) continue;
            MeetingMember m = getMemberByUserId(info.getDisplayName());
            if (m != null) {
                m.setRtcId(rtcId);
            }
        }
    }

    /**
     * speakAllowed comes from adminMuteType == 0, and the mic comes from muteType == 0 unless
     * pendingMic was set. The self stream is stored under the member's rtcId once it is known.
     */
    private void markSelfMember() {
        // Every member's self flag is reset on each call, so only the member whose user id equals
        // selfUserId ends up marked.
        for (MeetingMember m : members) {
            boolean isSelf = m.getUserId().equals(selfUserId);
            if (isSelf) {
                m.setSelf(true);
                speakAllowed = (m.getAdminMuteType() == 0);
                micEnabled = (m.getMuteType() == 0);
                if (pendingMic != null) {
                    micEnabled = pendingMic.booleanValue();
                }
                // setMicEnabled pushes the result to the engine through refreshLocalAudio, which
                // needs the member list already filled in, as it is when called from setMembers.
                setMicEnabled(micEnabled);
                // A self member without an rtc id gets no record here; onJoinChannelResult creates
                // one once the channel is joined.
                if (m.getRtcId() == null) {
                    continue;
                }
                streams.put(m.getRtcId(), new RemoteStream(localView,
                        shouldPublishAudio()
                                ? DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackMic
                                : DingRtcEngine.DingRtcAudioTrack.DingRtcAudioTrackNo,
                        isLocalVideoOn()
                                ? DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackCamera
                                : DingRtcEngine.DingRtcVideoTrack.DingRtcVideoTrackNo));
            } else {
                m.setSelf(false);
            }
        }
    }

    public void setSpeakerphone(boolean speaker){
        if (engine != null) {
            engine.enableSpeakerphone(speaker);
        }
    }

    /**
     * Adds only members whose id (getId, not the user id) is not yet present; existing entries are
     * kept as they are. Self marking is not rerun before the re-sort, so added members keep
     * whatever self flag they arrived with.
     */
    public void mergeMembers(List<MeetingMember> data) {
        List ids = new ArrayList<>();
        for (MeetingMember m : members) {
            ids.add(m.getId());
        }
        for (MeetingMember m : data) {
            if (!ids.contains(m.getId())) {
                members.add(m);
            }
        }
        Collections.sort(members);
    }

}
