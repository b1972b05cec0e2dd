/*
 * Runs one video-meeting screen, from the permission check through creating, being invited to or
 * joining a meeting, and on to leaving or ending it. After login, checkPermissions asks for
 * runtime permissions, then startRtc sets up the shared RtcManager and handleIntent branches on
 * the start-type extra to show the prepare, dialing or in-meeting view and to call the invite or
 * attend presenter. A successful invite or attend result reaches startMeeting, which stores
 * meetingItem and meetingId and schedules a member load. The first member load made while not yet
 * in a meeting applies the mute state, shows the start view and joins the RTC channel. A socket
 * client receives pushed JSON messages keyed by a numeric code and forwards changes for the
 * current meetingId to RtcManager on the main thread, while the inMeeting flag gates leaving, the
 * back key and what member reloads do.
 */
package com.selveno.bdrtc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import config.AppConfig;
import json.JsonHelper;
import meeting.LoginApi;
import app.meeting.MeetingAttendPresenter;
import app.meeting.MeetingInvitePresenter;
import meeting.MemberLoader;
import app.network.NetConfig;
import app.rtc.RtcManager;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingAttendItem;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.view.MeetingBottomSheet;
import com.selveno.bdrtc.view.MeetingDialingView;
import com.selveno.bdrtc.view.MeetingPrepareView;
import com.selveno.bdrtc.view.MeetingStartView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.DealingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import settings.AppSettingsLauncher;

import toast.ToastUtil;

import statusbar.StatusBarUtil;

/**
 * Activity-wide fields are shared between the presenter, RTC and socket callbacks, so most of them
 * are valid only after startRtc and handleIntent have run.
 */
public class MeetingCreateActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Nothing RTC-related starts before login; from here on, every later step waits behind the
     * permission check.
     */
    @Override
    public void onLoggedIn() {
        checkPermissions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the one in
        // handleIntent, read the new extras instead of the ones that first started the activity.
        this.setIntent(intent);
        // While in a meeting the user must confirm before the old meeting is left; choosing cancel
        // keeps the current meeting and does nothing else.
        if (inMeeting){
            new MyAlertDialog.AlertDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("是否离开当前会议，进入新的会议？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // leaveMeeting(false,false) leaves the RTC channel and reports attend
                            // state 2 but does not finish the activity, so the new presenters and
                            // listeners can be built on the same screen.
                            leaveMeeting(false,false);
                            initComponents();
                        }
                    }).create().show();
        }else{
            initComponents();
        }
    }

    /**
     * Extra keys are shared by the static launch helpers and handleIntent; the mic, speaker and
     * camera keys are read only in the START_FINISH branch.
     */
    public static String EXTRA_START_TYPE="startType";
    public static String EXTRA_MEETING_ID="meetingId";
    public static String EXTRA_INVITER_NAME="inviterName";
    public static String EXTRA_INVITER_PHOTO="inviterPhoto";
    public static String EXTRA_MEETING_TITLE="meeting_title";
    public static String EXTRA_MEETING_MEMBERS="meeting_members";
    public static String EXTRA_OPEN_MAC="openMac";
    public static String EXTRA_OPEN_OUT_VOICE="openOutVoice";
    public static String EXTRA_OPEN_CAMERA="openCamera";
    public static String EXTRA_CODE_INVITE="codeInvite";

    /**
     * Filled by checkPermissions according to the SDK level; the permission callbacks compare its
     * length with the granted or denied list.
     */
    public String[] permissions;
    /**
     * Default text, which checkPermissions always overwrites with the rationale matching the
     * permission set it chose.
     */
    public String permissionRationale="视频会议需要您的摄像头、发现附近设备、存储读写、电话状态权限";
    public FrameLayout previewContainer;
    public MeetingPrepareView prepareView;
    public MeetingStartView startView;
    public MemberLoader memberLoader;
    public MeetingInvitePresenter meetingCreator;
    public RtcManager rtcManager;
    public String inviterName;
    public String inviterPhoto;
    public String meetingTitle;
    public LoginApi socketClient;
    public MeetingItem meetingItem;
    public String meetingId;
    public String userId;
    public MeetingAttendPresenter meetingJoiner;
    /**
     * Passed on to every createInvite call, whether the meeting is being created or people are
     * being added.
     */
    public boolean codeInvite=false;
    /**
     * True while MeetingInviteActivity is open, so onStop keeps the camera and mic running;
     * onActivityResult clears it.
     */
    public boolean waitingInvite=false;
    /**
     * Holds the ids from the last invite-picker result; it is a raw list, read as strings.
     */
    public ArrayList selectedUsers;
    public DealingView dealingView;
    public MeetingBottomSheet menuSheet;
    public MeetingBottomSheet inviteSheet;
    /**
     * Set from the intent in handleIntent; the member loader uses it to decide whether the
     * meeting's own mute type overrides the mic choice already made.
     */
    public int startType;
    public MeetingDialingView dialingView;
    /**
     * Set to true only by showStartView and back to false only by leaveMeeting; leaveMeeting does
     * nothing while it is false.
     */
    public boolean inMeeting=false;
    public final String className=MeetingCreateActivity.class.getName();
    public final Handler uiHandler = new Handler();
    /**
     * Posted 3000 ms after startMeeting; the member load it fires is what, through
     * onMembersLoaded, finally joins the channel the first time. onDestroy removes it.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            memberLoader.loadMembers(meetingId);
        }
    };

    /**
     * The sheet object is created once, but its items and message are rebuilt on every call from
     * the current member count. For example, a homeowner with 3 members gets both leave and end, a
     * homeowner alone gets only end, and any non-homeowner gets only leave.
     */
    public final void showLeaveMenu() {
        if (menuSheet == null) {
            menuSheet = new MeetingBottomSheet(this);
            menuSheet.setOnItemClickListener(new MeetingBottomSheet.ItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    switch (id) {
                        case LEAVE_MEETING:
                            // Leaving only hangs up this user, so the activity is finished here;
                            // END_MEETING instead relies on leaveMeeting(true,...) to open the
                            // finish screen and finish.
                            leaveMeeting(false,false);
                            finish();
                            break;
                        case END_MEETING:
                            leaveMeeting(true,false);
                            break;
                    }
                }
            });
        }
        // The count comes from the start view, so it reflects the members that view currently
        // shows.
        int memberNum=startView.getCount();
        String msg=null;
        List<MeetingBottomSheet.MenuItem> items=new ArrayList<>();
        if (rtcManager.isHomeowner()) {
            if (memberNum>1){
                items.add(new MeetingBottomSheet.MenuItem(LEAVE_MEETING,LEAVE_MEETING_TITLE));
            }
            items.add(new MeetingBottomSheet.MenuItem(END_MEETING, END_MEETING_TITLE, "#FF6363"));
            // The message changes with the same count: with more than one member it explains the
            // difference between leaving and ending, otherwise it only asks whether to end.
            msg=memberNum>1?"离开会议：仅自己挂断；\n结束会议：所有参会人员将被挂断":"是否结束当前会议？";
        } else {
            items.add(new MeetingBottomSheet.MenuItem(LEAVE_MEETING, LEAVE_MEETING_TITLE));
            msg="是否离开当前会议？";
        }
        menuSheet.setMenu(msg,items);
        menuSheet.show();
    }

    public final Handler pingHandler = new Handler();
    /**
     * Sends "ping" again every 30000 ms as long as the send succeeds. When a send fails, the
     * socket is closed, the pending ping is cancelled, and connectSocket reconnects with the same
     * client. The first run is scheduled from the socket's onPing callback.
     */
    public final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            boolean isSuc=socketClient.sendMessage("ping");
            if (isSuc){
                pingHandler.postDelayed(this, 30000);
            }else{
                closeConnections();
                connectSocket();
            }
        }
    };
    /**
     * Start types read from EXTRA_START_TYPE in handleIntent; a missing extra falls back to
     * START_CREATE.
     */
    private static final int START_CREATE = 0;
    private static final int START_INVITE = 1;
    private static final int START_JOIN = 2;
    private static final int START_MEMBER_CREATE = 3;
    private static final int START_FINISH = 4;
    private static final int START_DEFAULT_CREATE = 5;
    /**
     * Item ids for the leave menu; they are matched in the sheet's click listener.
     */
    private static final int LEAVE_MEETING=1;
    private static final int END_MEETING=2;
    private static final String LEAVE_MEETING_TITLE="离开会议";
    private static final String END_MEETING_TITLE="结束会议";

    /**
     * Starts a create flow that invites the given members at once. The list must hold
     * MeetingMember objects, because handleIntent casts each element. Unlike launchInvite and
     * launchJoin it adds no FLAG_ACTIVITY_NEW_TASK, so it is meant to be called with an Activity
     * context.
     */
    public static void launchWithMembers(Context context, String title, ArrayList members, boolean codeInvite){
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, START_MEMBER_CREATE);
        intent.putExtra(EXTRA_MEETING_TITLE, title);
        intent.putParcelableArrayListExtra(EXTRA_MEETING_MEMBERS, members);
        intent.putExtra(EXTRA_CODE_INVITE, codeInvite);
        context.startActivity(intent);
    }

    public static void launchInvite(Context context, String meetingId, String inviterName, String inviterPhoto){
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, START_INVITE);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        intent.putExtra(EXTRA_INVITER_NAME, inviterName);
        intent.putExtra(EXTRA_INVITER_PHOTO, inviterPhoto);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or receiver.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchJoin(Context context, String meetingId){
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, START_JOIN);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchCreate(Context context){
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, START_CREATE);
        context.startActivity(intent);
    }

    /**
     * Reconnect path: it reuses an existing client, which keeps the listener installed by
     * initSocketListener, and only creates a new one when none exists.
     */
    private void connectSocket() {
        if (socketClient == null) {
            socketClient = LoginApi.create(this);
        }
        socketClient.connect();
        socketClient.startHeartbeat();
    }

    /**
     * A single DealingView is reused for every progress message; the first member load or
     * onDestroy dismisses it.
     */
    private void showDealingView(String msg){
        if (dealingView==null){
            dealingView=new DealingView(this);
        }
        dealingView.setMessage(msg);
        dealingView.show();
    }

    /**
     * Switches from the preview or prepare state to the in-meeting state. The local preview is
     * detached from previewContainer here, and meetingItem must already be set by startMeeting.
     */
    public final void showStartView(){
        inMeeting=true;
        prepareView.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
        previewContainer.removeAllViews();
        startView.setVisibility(View.VISIBLE);
        startView.setMeetingId(meetingId);
        startView.updateMembers();
        startView.setTitle(meetingItem.getTitle());
        startView.setStartTime(meetingItem.getStartTime());
    }

    @Override
    public void initViews() {
        // When no saved user exists, userId stays null, and later comparisons against it then have
        // no id to match.
        User user = UserSave.getUser(this);
        if (user != null) {
            userId = user.getId();
        }
        selectedUsers=new ArrayList();
        initComponents();
    }

    /**
     * Listeners are set before the presenters and loader are created; calling this again, as
     * onNewIntent does, replaces all of them with fresh instances.
     */
    private void initComponents() {
        initListeners();
        initCallbacks();
    }

    @Override
    public void initBeforeLayout() {
        // Keeping the screen on lasts for the whole activity; onDestroy clears the flag. The three
        // views looked up here are used by almost every later method.
        setContentView(R.layout.activity_meeting_create);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.transFull);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        previewContainer = findViewById(R.id.preview_container);
        prepareView = findViewById(R.id.meeting_prepare);
        startView = findViewById(R.id.meeting_start);
    }

    /**
     * A View can have only one parent, so the shared local RTC view is removed from any earlier
     * parent first; adding it while it still has one would throw IllegalStateException.
     */
    public final void attachRtcView() {
        View localView = rtcManager.getLocalViewInstance();
        ViewParent parent = localView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(localView);
        }
        previewContainer.addView(localView);
    }

    public final void initCallbacks() {
        // The invite presenter serves both creating a new meeting and inviting people into the
        // current one; onInvited tells the two apart by inMeeting.
        meetingCreator = new MeetingInvitePresenter(this, new MeetingInvitePresenter.MeetingInviteView() {
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onInvited(MeetingItem item) {
                // While in a meeting an invite only adds people, so the member list is reloaded
                // instead of the meeting being started again.
                if (inMeeting) {
                    ToastUtil.show("邀请已发出");
                    memberLoader.loadMembers(meetingId);
                    return;
                }
                if (dealingView !=null) {
                    dealingView.setMessage("正在启动会议...");
                }
                startMeeting(item);
            }
        });
        meetingJoiner=new MeetingAttendPresenter(this, new MeetingAttendPresenter.MeetingAttendView() {
            @Override
            public void error(int errCode, String msg) {
                // Error code 500 shows the exit dialog, which leaves the meeting before the user
                // exits; any other code shows a toast and closes the screen at once.
                if (errCode==500){
                    showExitDialog(msg);
                }else{
                    ToastUtil.show(msg);
                    MeetingCreateActivity.this.finish();
                }
            }

            @Override
            public void onAttendLoaded(MeetingAttendItem item, int updateType) {
                // Only updateType 1 is acted on: the attend item becomes a MeetingItem, a title
                // typed in this session replaces the server title, and the meeting is started
                // before the attendance update is sent.
                if (updateType==1){
                    MeetingItem meetingItem=new MeetingItem(item);
                    if (!TextUtils.isEmpty(meetingTitle)){
                        meetingItem.setTitle(meetingTitle);
                    }
                    startMeeting(meetingItem);
                    meetingJoiner.updateAttend(meetingId,userId);
                }
            }

            @Override
            public void finish() {

            }
        });
        memberLoader = new MemberLoader(this, new MemberLoader.Listener() {
            @Override
            public void onMembersLoaded(List memberList) {
                // Once in a meeting, a reload merges the new members into the current list; before
                // that, the first load configures the session and joins the channel.
                if (inMeeting){
                    rtcManager.mergeMembers(memberList);
                    startView.updateMembers();
                }else{
                    // For START_CREATE the mic choice made in the prepare view is kept; other
                    // starts apply the meeting's mute type, where null or 0 means the mic starts
                    // on.
                    if (startType!=START_CREATE) {
                        rtcManager.setPendingMic(meetingItem.getMuteType() == null || meetingItem.getMuteType() == 0);
                    }
                    // All-mute is on only for a value of exactly 1, so null gives false. Admin
                    // speaking is allowed for null or 0; for example, 1 blocks speaking.
                    boolean isAllMute = meetingItem.getAllMuteType() != null && meetingItem.getAllMuteType() == 1;
                    rtcManager.setAllMuted(isAllMute);
                    boolean speakAllowed = meetingItem.getAdminMuteType() == null || meetingItem.getAdminMuteType() == 0;
                    rtcManager.setSpeakAllowed(speakAllowed);
                    // Members are set before showStartView because updateMembers reads them there,
                    // and the channel is joined only after the view is shown.
                    rtcManager.setMembers(memberList);
                    showStartView();
                    rtcManager.joinChannel(meetingItem.getMsg(), userId, meetingId);
                    if (dealingView!=null){
                        dealingView.dismiss();
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    public final void startRtc() {
        // The RtcManager singleton is initialised and given a listener only once per activity
        // instance, while handleIntent runs on every call.
        if (rtcManager == null) {
            rtcManager = RtcManager.getInstance();
            rtcManager.init(this);
            rtcManager.setListener(new RtcManager.RtcListener() {
                @Override
                public void onUnknownMemberOnline() {
                    memberLoader.loadMembers(meetingId);
                }

                @Override
                public void onNotice(String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onLoudestSpeakerChanged(String userId) {
                    startView.setSpeaker(userId);
                }

                @Override
                public void onSpeakingUsersChanged(List list) {
                    startView.setVolume(list);
                }

                @Override
                public void onVideoStateChanged(String userId) {
                    startView.setUserView(userId);
                }

                @Override
                public void onMemberOnlineChanged(String userId, String name, boolean isOnline) {
                    // Going offline only marks the member's status, while coming online binds the
                    // video view and refreshes video; the layout is refreshed in both cases.
                    if (!isOnline){
                        startView.setUserStatus(userId);
                    }else{
                        startView.setUserView(userId);
                        startView.refreshVideo();
                    }
                    startView.refreshLayout();
                }

                @Override
                public void onWaitingAnswerChanged() {
                    startView.refreshVideo();
                }

                @Override
                public void remove(String userId) {
                    // A null id is ignored. Removing this user shows the exit dialog, which leaves
                    // the channel; removing anyone else only redraws the member list.
                    if (userId == null) {
                        return;
                    }
                    if (userId.equals(MeetingCreateActivity.this.userId)) {
                        showExitDialog("您已被移出会议");
                    } else {
                        startView.updateMembers();
                    }
                }

                @Override
                public void onAudioStateChanged(String userId) {
                    startView.setUserInfo(userId);
                }

                @Override
                public void onLookingUserChanged(String userId) {
                    startView.showLookingUser(userId);
                }

                @Override
                public void onMembersChanged() {
                    startView.refreshMembers();
                }

            });
        }
        handleIntent();
    }

    public final void initListeners() {
        // The prepare view is used only in the START_CREATE flow, where it feeds the pending mic,
        // local video and camera choices to RtcManager.
        prepareView.setListener(new MeetingPrepareView.PrepareListener() {
            @Override
            public void close() {
                finish();
            }

            @Override
            public void onSubmit(String title, boolean codeInvite) {
                // Title and codeInvite are kept until the picker returns, and onActivityResult
                // uses them to create the meeting. waitingInvite keeps local media running while
                // the picker covers this screen.
                meetingTitle=title;
                waitingInvite=true;
                MeetingCreateActivity.this.codeInvite=codeInvite;
                MeetingInviteActivity.startForCreate(MeetingCreateActivity.this,rtcManager.getUserIds());
            }

            @Override
            public void onMacToggled(boolean hasMac) {
                rtcManager.setPendingMic(hasMac);
            }

            @Override
            public void onVideoToggled(boolean hasVideo) {
                rtcManager.setLocalVideo(hasVideo);
            }

            @Override
            public void onCameraReverse() {
                rtcManager.toggleCamera();
            }
        });
        startView.setListener(new MeetingStartView.Listener() {
            @Override
            public void onMore() {
                showLeaveMenu();
            }

            @Override
            public void onStart() {
                // When numJoin equals 1 the invite sheet is shown, with organisation invite and
                // link copy; any other value opens the invite picker directly.
                if (meetingItem.getNumJoin()==1){//显示邀请列表
                    showInviteMenu();
                }else{
                    openInvite();
                }
            }
        });
    }

    public final void showExitDialog(String msg){
        // force=true leaves the channel without reporting attend state 2. The dialog has only an
        // exit button, so the user cannot stay.
        leaveMeeting(false,true);
        new MyAlertDialog.AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }

    public final void openInvite(){
        // Marks the picker as open so onStop does not stop local media; the picker receives the
        // current user ids.
        waitingInvite=true;
        MeetingInviteActivity.startInvite(MeetingCreateActivity.this,rtcManager.getUserIds());
    }


    public final void initSocketListener() {
        // Each call creates a new client with this listener, then connects and starts the
        // heartbeat; handleIntent calls it once for every start type.
        socketClient = LoginApi.create(this);
        socketClient.setListener(new LoginApi.Listener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose(String reason) {
                closeConnections();
                connectSocket();
            }

            @Override
            public void onPing() {
                // Starts the 30-second ping loop run by pingTask.
                pingHandler.postDelayed(pingTask,30000);
            }

            @Override
            public void onMessage(String message) {
                try {
                    // Replies of "pong" and null messages are skipped; everything else must be
                    // JSON with an int "code" and a "data" field.
                    if (message==null||"pong".equals(message)){
                        return;
                    }
                    JSONObject json = new JSONObject(message);
                    Gson gson = JsonHelper.getInstance().getGson();
                    // Each handled code first checks that the push concerns the current meetingId.
                    // Work on RtcManager or the UI is posted to the main looper so it runs on the
                    // UI thread whichever thread delivers onMessage.
                    switch (json.getInt("code")) {
                        // The all-mute value is stored on meetingItem at once and applied to RTC
                        // on the main thread; 0 shows the unmuted toast and clears all-mute, while
                        // 1 sets it.
                        case 996123: {
                            MeetingItem meetingItem = gson.fromJson(json.getString("data"), MeetingItem.class);
                            if (meetingId.equals(meetingItem.getId())) {
                                Integer newVal = meetingItem.getAllMuteType();
                                int allMute = newVal;
                                MeetingCreateActivity.this.meetingItem.setAllMuteType(newVal);
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(allMute == 0 ? "已取消全员静音" : "全员已静音");
                                        rtcManager.setAllMuted(allMute == 1);
                                    }
                                });
                            }
                            break;
                        }
                        // This push ends the meeting for this user through
                        // leaveMeeting(true,false), which opens the finish screen and finishes.
                        case 996159: {
                            MeetingItem updatedMeeting = gson.fromJson(json.getString("data"), MeetingItem.class);
                            if (meetingId.equals(updatedMeeting.getId())) {
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        leaveMeeting(true,false);
                                    }
                                });
                            }
                            break;
                        }
                        // Both codes only trigger a member reload for the current meeting.
                        case 996258:
                        case 996451: {
                            JSONObject data = json.getJSONObject("data");
                            String pushedMeetingId = data.getString("meetingId");
                            if (meetingId.equals(pushedMeetingId)) {
                                memberLoader.loadMembers(meetingId);
                            }
                            break;
                        }
                        case 996147: {
                            JSONObject data = json.getJSONObject("data");
                            // These locals shadow the fields, which is why the field is reached
                            // through MeetingCreateActivity.this.meetingId; a status of 1 moves
                            // the user to the top, and any other value does not.
                            String meetingId = data.getString("meetingId");
                            String userId = data.getString("userId");
                            int status = data.getInt("status");
                            if (MeetingCreateActivity.this.meetingId.equals(meetingId)) {
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rtcManager.setTopOrder(userId, status == 1);
                                    }
                                });
                            }
                            break;
                        }
                        // Removes the pushed member from RTC; if it is this user, the remove
                        // callback in startRtc shows the exit dialog.
                        case 996456: {
                            JSONObject data = json.getJSONObject("data");
                            String pushedMeetingId = data.getString("meetingId");
                            String memberId = data.getString("userId");
                            if (MeetingCreateActivity.this.meetingId.equals(pushedMeetingId)) {
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rtcManager.removeMember(memberId);
                                    }
                                });
                            }
                            break;
                        }
                        case 996321: {
                            JSONObject data = json.getJSONObject("data");
                            data.getString("meetingId");
                            data.getString("userId");
                            data.getInt("muteType");
                            break;
                        }
                        case 996322: {
                            // A homeowner ignores admin mute pushes. Otherwise only a push naming
                            // this user and this meeting applies, where muteType 0 allows speaking
                            // and any other value blocks it.
                            MeetingMember self=rtcManager.getMemberByUserId(MeetingCreateActivity.this.userId);
                            if (self !=null&&self.getHomeowner()==1){
                                break;
                            }
                            JSONObject data = json.getJSONObject("data");
                            String pushedMeetingId = data.getString("meetingId");
                            String pushedUserId = data.getString("userId");
                            int muteType = data.getInt("muteType");
                            if (meetingId.equals(pushedMeetingId)&&userId.equals(pushedUserId)){
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(muteType==0?"管理员已将您解除静音":"您已被管理员静音");
                                        rtcManager.setSpeakAllowed(muteType==0);
                                    }
                                });
                            }
                            break;
                        }
                        case 996789: {
                            // The pushed meeting's userId becomes the new homeowner in RTC.
                            MeetingItem meetingItemNew = gson.fromJson(json.getString("data"), MeetingItem.class);
                            if (MeetingCreateActivity.this.meetingId.equals(meetingItemNew.getId())) {
                                String newHomeowner = meetingItemNew.getUserId();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rtcManager.transferHomeowner(newHomeowner);
                                    }
                                });
                            }
                            break;
                        }
                        case 996654: {
                            // The looked-at user is stored on meetingItem immediately and applied
                            // to RTC on the main thread.
                            MeetingItem withLook = gson.fromJson(json.getString("data"), MeetingItem.class);
                            if (meetingId.equals(withLook.getId())) {
                                String newLookUserId = withLook.getNowLookUserId();
                                meetingItem.setNowLookUserId(newLookUserId);
                                new Handler(MeetingCreateActivity.this.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rtcManager.setLookingUser(newLookUserId);
                                    }
                                });
                            }
                            break;
                        }
                        case 996169: {
                            JSONObject data = json.getJSONObject("data");
                            String pushedMeetingId = data.getString("meetingId");
                            if (meetingId.equals(pushedMeetingId)) {
                                // A TypeToken is needed because Gson cannot recover
                                // List<MeetingMember> from a plain class literal after type
                                // erasure; the parsed list marks who is still waiting to answer.
                                List<MeetingMember> members = gson.fromJson(data.getString("users"), new TypeToken<List<MeetingMember>>() {

                                }.getType());
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rtcManager.markWaitingAnswers(members);
                                    }
                                });
                            }
                            break;
                        }
                        case 996987: {
                            MeetingItem notifyItem = gson.fromJson(json.getString("data"), MeetingItem.class);
                            break;
                        }
                    }
                } catch (Exception e) {
                    String errSocket = "newMessage deal error : " + e.getMessage();

                    e.printStackTrace();
                }
            }
        });
        socketClient.connect();
        socketClient.startHeartbeat();
    }


    @Override
    public void onDisplayFeatureHidden() {
        // Portrait is forced while the display feature is hidden, and the full sensor rotation
        // comes back when it is shown.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public final void checkPermissions() {
        // BLUETOOTH_CONNECT became a runtime permission at API 31, so it is added from 31. From 33
        // the storage permissions are left out, and the rationale text follows the chosen set.
        int buildVersion = android.os.Build.VERSION.SDK_INT;
        if (buildVersion >= 33) {
            permissions=new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH_CONNECT};
            permissionRationale="视频会议需要您的摄像头、发现附近设备权限";
        }else if (buildVersion >= 31) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.BLUETOOTH_CONNECT};
            permissionRationale="视频会议需要您的摄像头、发现附近设备、存储读写权限";
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
            permissionRationale="视频会议需要您的摄像头、存储读写权限";
        }
        // If everything is already granted, RTC starts synchronously; otherwise the answer arrives
        // through onRequestPermissionsResult and EasyPermissions using request code 1.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, permissionRationale,
                    1, permissions);
        } else {
            startRtc();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions can report a granted subset, so RTC starts only when every requested
        // permission was granted. For example, 4 requested and 3 granted shows the settings dialog
        // instead.
        if (permissions.length==perms.size()){
            startRtc();
        }else{
            showPermissionSettingsDialog();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog is shown here only when every requested permission was denied; a partial
        // grant is already handled in onPermissionsGranted.
        if (permissions.length==perms.size()){
            showPermissionSettingsDialog();
        }
    }

    public final void showPermissionSettingsDialog() {
        new MyAlertDialog.AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage(permissionRationale)
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the user to the app settings, and cancelling closes the screen,
                        // because the meeting cannot run without these permissions.
                        AppSettingsLauncher.open(MeetingCreateActivity.this,null);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        MeetingCreateActivity.this.finish();
                    }
                }).create().show();
    }

    @Override
    public void onDisplayFeatureShown() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void handleIntent() {
        // The local preview is started before any branch, so even join and invite flows have a
        // local camera stream ready.
        rtcManager.startPreview();
        Intent intent = getIntent();
        if (intent != null) {
            startType = intent.getIntExtra(EXTRA_START_TYPE,START_CREATE);
            switch (startType){
                // Only START_CREATE shows the preview and the prepare view; the meeting is then
                // created later through the prepare view's submit and the invite picker.
                case START_CREATE:
                    startView.setVisibility(View.INVISIBLE);
                    previewContainer.setVisibility(View.VISIBLE);
                    prepareView.setVisibility(View.VISIBLE);
                    attachRtcView();
                    break;
                case START_MEMBER_CREATE:
                case START_DEFAULT_CREATE:
                    showDealingView("正在创建会议...");
                    meetingTitle=intent.getStringExtra(EXTRA_MEETING_TITLE);
                    codeInvite=intent.getBooleanExtra(EXTRA_CODE_INVITE,false);
                    // The creator's own id is skipped, because createInvite takes only the other
                    // people. For example, members [self, B, C] invite [B, C].
                    if(startType==START_MEMBER_CREATE){
                        List memberList2=intent.getParcelableArrayListExtra(EXTRA_MEETING_MEMBERS);
                        rtcManager.setMembers(memberList2);
                        previewContainer.setVisibility(View.GONE);
                        prepareView.setVisibility(View.GONE);
                        startView.setVisibility(View.VISIBLE);
                        List userIds=new ArrayList();
                        for (Object o:memberList2){
                            MeetingMember member=(MeetingMember)o;
                            if (member.getUserId().equals(userId)){
                                continue;
                            }
                            userIds.add(member.getUserId());
                        }
                        // A null meetingId asks the presenter for a new meeting; onInvited then
                        // calls startMeeting.
                        meetingCreator.createInvite(null,meetingTitle,userIds,codeInvite);
                    }else{
                        previewContainer.setVisibility(View.GONE);
                        prepareView.setVisibility(View.GONE);
                        startView.setVisibility(View.VISIBLE);
                        // START_DEFAULT_CREATE reads the same extra key as a list of id strings
                        // rather than MeetingMember objects.
                        ArrayList userIds=intent.getStringArrayListExtra(EXTRA_MEETING_MEMBERS);
                        meetingCreator.createInvite(null,meetingTitle,userIds,codeInvite);
                    }
                    rtcManager.setLocalVideo(true);
                    rtcManager.setPendingMic(true);
                    break;
                // An invitation waits for the user in the dialing view; onJoin there starts the
                // same attend load used by START_JOIN.
                case START_INVITE:
                    meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                    inviterName = intent.getStringExtra(EXTRA_INVITER_NAME);
                    inviterPhoto = intent.getStringExtra(EXTRA_INVITER_PHOTO);
                    showDialingView();
                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);
                    startView.setVisibility(View.VISIBLE);
                    rtcManager.setLocalVideo(true);
                    rtcManager.setPendingMic(true);
                    cancelNotification();
                    break;
                case START_JOIN:
                    showDealingView("正在加入会议...");
                    meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                    meetingJoiner.loadAttend(meetingId,1);
                    startView.setVisibility(View.VISIBLE);
                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);
                    rtcManager.setLocalVideo(true);
                    rtcManager.setPendingMic(true);
                    cancelNotification();
                    break;
                // Mic, camera and speaker choices come from the extras and default to on when
                // absent.
                case START_FINISH:
                    showDealingView("正在加入会议...");
                    meetingId=intent.getStringExtra(EXTRA_MEETING_ID);
                    boolean mic=intent.getBooleanExtra(EXTRA_OPEN_MAC,true);
                    boolean sound=intent.getBooleanExtra(EXTRA_OPEN_OUT_VOICE,true);
                    boolean camera=intent.getBooleanExtra(EXTRA_OPEN_CAMERA,true);
                    rtcManager.setPendingMic(mic);
                    rtcManager.setLocalVideo(camera);
                    rtcManager.setSpeakerphone(sound);
                    meetingJoiner.loadAttend(meetingId,1);
                    startView.setVisibility(View.VISIBLE);
                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);
                    cancelNotification();
                    break;
            }
        }
        // The socket is set up after every branch, including an unmatched start type.
        initSocketListener();
    }

    public final void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is meetingId.hashCode(), so this cancels only a notification posted
        // under that same id; meetingId must be non-null here.
        notificationManager.cancel(meetingId.hashCode());
    }

    public final void showDialingView(){
        // The dialing view is built once, so later calls only update the inviter and show it
        // again.
        if (dialingView==null){
            dialingView=new MeetingDialingView(this);
            dialingView.setListener(new MeetingDialingView.Listener() {
                @Override
                public void onJoin() {
                    showDealingView("正在加入会议...");
                    // The attend result goes to onAttendLoaded, which starts the meeting.
                    meetingJoiner.loadAttend(meetingId,1);
                    dialingView.dismiss();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        dialingView.setInviter(inviterName,inviterPhoto);
        dialingView.show();
    }

    public final void showInviteMenu() {
        // The sheet and its items are built once, so the organisation-invite option reflects
        // AppConfig at first use only.
        if (inviteSheet == null) {
            inviteSheet = new MeetingBottomSheet(this);
            List<MeetingBottomSheet.MenuItem> items=new ArrayList<>();
            if (AppConfig.getInstance().isOrgInviteEnabled()){
                items.add(new MeetingBottomSheet.MenuItem(1, "组织内邀请"));
            }
            items.add(new MeetingBottomSheet.MenuItem(2, "复制会议链接"));
            inviteSheet.setMenu("邀请新成员",items);
            inviteSheet.setOnItemClickListener(new MeetingBottomSheet.ItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    switch (id) {
                        case 1:
                            openInvite();
                            break;
                        case 2:
                            copyInviteLink();
                            break;
                    }
                    inviteSheet.dismiss();
                }
            });
        }
        inviteSheet.show();
    }

    public final void copyInviteLink() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text combines the meeting title, the meeting number and a join address
        // built from the configured host.
        ClipData mClipData = ClipData.newPlainText("simple text",
                "会议名称："+meetingItem.getTitle()+"\n会议号："+meetingItem.getNum()+"\n会议地址：https://"+ NetConfig.getInstance().getHost()+"/console/rtcweb/#/dashboard?join=1"+"\n（复制该地址，打开PC端浏览器即可参与会议，推荐使用谷歌浏览器、360浏览器极速模式）");
        cm.setPrimaryClip(mClipData);
        ToastUtil.show("会议链接已复制到剪贴板");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results: type 1 invites into the current meetingId, leaving out this user and
        // anyone already in RTC, and is skipped when nobody remains.
        if (requestCode == MeetingInviteActivity.REQUEST_INVITE) {
            waitingInvite=false;
            if (resultCode == RESULT_OK && data != null) {
                int i=data.getIntExtra("type",0);
                ArrayList users=data.getStringArrayListExtra("users");
                selectedUsers=users;
                if (i==1&&selectedUsers!=null){
                    List userIds=new ArrayList();
                    ArrayList allUsers = rtcManager.getUserIds();
                    for (String id:(List<String>)selectedUsers){
                        if (id.equals(userId)||allUsers.contains(id)){
                            continue;
                        }
                        userIds.add(id);
                    }
                    if (userIds.size()>0){
                        meetingCreator.createInvite(meetingId,null,userIds,codeInvite);
                    }
                }else if (selectedUsers!=null&&selectedUsers.size()>1){
                    List userIds=new ArrayList();
                    for (String id:(List<String>)selectedUsers){
                        if (id.equals(userId)){
                            continue;
                        }
                        userIds.add(id);
                    }
                    showDealingView("正在创建会议...");
                    meetingCreator.createInvite(null,meetingTitle,userIds,codeInvite);
                }else{
                    ToastUtil.show("请至少邀请自己以外的一名人员参会");
                    return;
                }
            }
        }else if (requestCode==39172){
            checkPermissions();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void startMeeting(MeetingItem item) {
        // Adopts the meeting from the create or attend result, clears its notification, and delays
        // the member load by 3000 ms; that load then joins the channel.
        meetingItem =item;
        meetingId=meetingItem.getId();
        cancelNotification();
        uiHandler.postDelayed(refreshTask, 3000);
    }

    @Override
    public void onDestroy() {
        // The pending refresh is removed first so it cannot fire after the loader and views are
        // torn down; the RTC singleton, the progress view, the socket and the ping are then
        // released in turn.
        uiHandler.removeCallbacks(refreshTask);
        startView.release();
        RtcManager.release();
        if (dealingView !=null){
            dealingView.dismiss();
            dealingView=null;
        }
        closeConnections();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The leave menu is dismissed so it is not left showing over an activity that is going
        // away.
        if (menuSheet!=null){
            menuSheet.dismiss();
        }
        super.finish();
    }

    /**
     * Does nothing unless inMeeting. end=true reports leaving, ends the meeting for everyone when
     * this user is homeowner, opens the finish screen and finishes; end=false only leaves the
     * channel.
     */
    public final void leaveMeeting(boolean end,boolean force) {
        if (inMeeting){
            if (end){
                // Homeowner status is read before leaveChannel and decides whether leaveMeeting is
                // sent.
                boolean isHomeowner=rtcManager.isHomeowner();
                rtcManager.leaveChannel();
                meetingJoiner.loadAttend(meetingId,2);
                if (isHomeowner){
                    meetingJoiner.leaveMeeting(meetingId);
                }
                inMeeting=false;
                List members = rtcManager.getMembers();
                int answer=0,refuse=0;
                String homeOwnerName="";
                if (members!=null){
                    for (MeetingMember member:(List<MeetingMember>)members){
                        if (member.getHomeowner()==1){
                            homeOwnerName=member.getShowName();
                        }
                        // Status 0 counts as refused and any other status as answered. For
                        // example, statuses [1, 0, 2] give answer 2 and refuse 1, and the
                        // homeowner's display name goes to the finish screen.
                        if (member.getStatus()==0){
                            refuse+=1;
                        }else{
                            answer+=1;
                        }
                    }
                }
                MeetingFinishActivity.launch(this,meetingItem.getTitle(),homeOwnerName,startView.getTimeLong(),answer,refuse);
                finish();
            }else{
                // A forced leave, from the exit dialog, skips the attend report and only drops the
                // channel.
                if (!force){
                    meetingJoiner.loadAttend(meetingId,2);
                }
                rtcManager.leaveChannel();
                inMeeting=false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In a meeting the start view may consume back first; otherwise back opens the leave menu
        // and never closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && inMeeting){
            if (startView.handleBackPressed()) {
                return true;
            }
            showLeaveMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        // Local media stops whenever the screen leaves view, except while the invite picker is
        // open, and onRestart resumes it.
        if (rtcManager != null && !waitingInvite) {
            rtcManager.stopLocalMedia();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (rtcManager != null) {
            rtcManager.resumeLocalMedia();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Disconnects the socket and cancels any pending ping, so no ping fires against a closed
     * client.
     */
    private void closeConnections() {
        if (socketClient !=null){
            socketClient.disconnect();
        }
        pingHandler.removeCallbacks(pingTask);
    }
}
