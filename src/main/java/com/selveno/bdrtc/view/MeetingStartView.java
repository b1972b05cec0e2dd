/*
 * Runs the in-meeting screen by tying the top bar, pager and bottom bar to RtcManager,
 * MuteController and MeetingRenamePresenter. It is the listener for the members dialog and the
 * pager, and turns their taps into manager calls or server requests. Request results come back
 * through the MuteView and MeetingRenameView callbacks, which mostly show toasts. The owner pushes
 * meeting events in through the update, refresh and set methods, each redrawing only what that
 * event touches. Every request carries meetingId, which stays null until setMeetingId is called.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;

import java.util.ArrayList;
import java.util.List;

import app.meeting.MeetingRenamePresenter;
import app.meeting.MuteController;
import app.rtc.RtcManager;
import toast.ToastUtil;

/**
 * The running meeting: the top bar (title, time, head count, leave), the member pages with the
 * pinned member, and the bottom bar (mic, camera, members, layout). The host also manages members
 * (mute, remove, mute all) and renames the meeting by tapping its title.
 */
public class MeetingStartView extends RelativeLayout implements MeetingMemberView.MemberActionListener,
        MuteController.MuteView, MeetingRenamePresenter.MeetingRenameView {
    /**
     * Menu ids for the member-manage sheet. Its click handler maps them back to mute, unmute or
     * remove.
     */
    private static final int MANAGE_MUTE = 1;
    private static final int MANAGE_UNMUTE = 2;
    private static final int MANAGE_REMOVE = 3;

    public MeetingStartTopView topView;
    public MeetingPagerView pagerView;
    public MeetingStartBottomView bottomView;
    public RtcManager manager;
    public MuteController muteController;
    public MeetingRenamePresenter renamePresenter;
    public RenameInputView renameDialog;
    public MeetingBottomSheet manageSheet;
    public String meetingId;
    /**
     * The saved user's id, read once in initView. It stays null when no user is saved, and it is
     * sent with this user's own mute-state changes and used to redraw their cell.
     */
    public String userId;
    public Listener listener;

    public interface Listener {
        void onMore();

        void onStart();
    }

    public MeetingStartView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start, this);
        topView = findViewById(R.id.meeting_start_top);
        pagerView = findViewById(R.id.meeting_start_pager);
        bottomView = findViewById(R.id.meeting_start_bottom);
        manager = RtcManager.getInstance();
        User user = UserSave.getUser(context);
        if (user != null) {
            userId = user.getId();
        }
        muteController = new MuteController(context, this);
        renamePresenter = new MeetingRenamePresenter(context, this);
        topView.setLeaveListener(new MeetingStartTopView.LeaveListener() {
            @Override
            public void onBack() {
                // Back first closes a pinned full view. Only when nothing was pinned does the tap
                // reach the owner as onMore.
                if (!handleBackPressed() && listener != null) {
                    listener.onMore();
                }
            }

            @Override
            public void onOver() {
                // Ending skips the full-view check and goes straight to the owner.
                if (listener != null) {
                    listener.onMore();
                }
            }
        });
        topView.nameView.setOnClickListener(v -> {
            // Title taps from non-hosts do nothing.
            if (manager.isHomeowner()) {
                showRename();
            }
        });
        bottomView.setMemberListener(this);
        // Layout picks go straight to the pager. The pager's onViewModeChanged reports back,
        // keeping the bar's highlight in step with layout changes made elsewhere.
        bottomView.setLayoutChangeListener(layoutType -> pagerView.setLayoutType(layoutType));
        pagerView.setListener(new MeetingPagerView.PagerListener() {
            @Override
            public void onViewModeChanged(int viewMode) {
                // A tap on the pinned member's full view closes it; closing reports the grid.
                if (viewMode == 0) {
                    pagerView.closeFullScreen();
                } else {
                    bottomView.setLayoutType(viewMode);
                }
            }

            @Override
            public void onCameraReverse() {
                manager.toggleCamera();
            }

            @Override
            public void onMemberSelected(MeetingMember member) {
                // A member picked on a page opens the same manage sheet as a row tap in the
                // members dialog.
                onMemberManage(member);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setTitle(String title) {
        topView.setTitle(title);
    }

    public void setStartTime(Long startTime) {
        topView.startTimer(startTime);
    }

    /**
     * The members in the meeting now.
     */
    public int getCount() {
        return topView.getCount();
    }

    public int getTimeLong() {
        return topView.getTimeLong();
    }

    public final void updateCount() {
        // Only status 1 counts. Statuses 1, 1, 0 and 2 give a count of 2.
        int count = 0;
        for (MeetingMember member : manager.getMembers()) {
            if (member.getStatus() == 1) count++;
        }
        topView.setCount(count);
    }

    /**
     * After the member list changed: the count, the pages and both bars.
     */
    public void updateMembers() {
        updateCount();
        pagerView.refreshSpeaker();
        bottomView.refresh();
        bottomView.refreshCamera();
    }

    /**
     * Lighter than updateMembers: the bottom bar refreshes only its members dialog, not its
     * buttons or camera state.
     */
    public void refreshMembers() {
        updateCount();
        pagerView.refreshSpeaker();
        bottomView.refreshMemberView();
    }

    public void refreshVideo() {
        pagerView.refreshSpeaker();
    }

    public void refreshLayout() {
        // The pages are left alone here; only the count and the bottom bar redraw.
        updateCount();
        bottomView.refresh();
    }

    public void setSpeaker(String userId) {
        pagerView.setSpeaker(userId);
    }

    public void setVolume(List list) {
        // The copy keeps later changes to the caller's list from reaching the pager.
        pagerView.setVolume(new ArrayList<String>(list));
    }

    public void setUserView(String userId) {
        pagerView.setUserView(userId);
        bottomView.refreshCamera();
    }

    public void setUserStatus(String userId) {
        pagerView.setUserStatus(userId);
        bottomView.refreshMemberView();
    }

    public void setUserInfo(String userId) {
        pagerView.setUserInfo(userId);
        bottomView.refresh();
    }

    public void showLookingUser(String userId) {
        // A null id means nobody is pinned, so the full view closes. Any other id pins that
        // member.
        if (userId == null) {
            pagerView.closeFullScreen();
        } else {
            pagerView.switchFullScreen(userId);
        }
    }

    /**
     * Back first leaves the pinned member's full view.
     */
    public boolean handleBackPressed() {
        if (pagerView.isFullScreen()) {
            pagerView.closeFullScreen();
            return true;
        }
        return false;
    }

    public void release() {
        // The top bar's timer is the only thing this view stops.
        topView.stopTimer();
    }

    public final void showRename() {
        // The dialog is created once and reused. Its send listener reads meetingId at send time,
        // so it renames whichever meeting is current.
        if (renameDialog == null) {
            renameDialog = new RenameInputView(getContext());
            renameDialog.setmOnTextSendListener(new com.selveno.bdviews.dialog.InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    renamePresenter.renameMeeting(meetingId, msg);
                }

                @Override
                public void dismiss(String msg) {
                }
            });
        }
        // The dialog is refilled with the current title on every open, so it reflects a rename
        // made since it last showed.
        renameDialog.setInputText(topView.nameView.getText().toString());
        renameDialog.show();
    }

    @Override
    public void onMicClick(MeetingMember member, boolean selected) {
        // selected: the mic shows off, so the click turns it on. A member the host muted can't.
        if (selected && !manager.isHomeowner() && !manager.shouldPublishAudio() && !manager.isSpeakAllowed()) {
            ToastUtil.show("您已被管理员静音");
            return;
        }
        // The local mic changes first, then the server state. selected true sends 0 and false
        // sends 1, so 0 means unmuted.
        manager.setMicEnabledAndNotify(selected);
        muteController.setMuteState(meetingId, userId, selected ? 0 : 1);
    }

    @Override
    public void onCameraClick(boolean selected) {
        // selected is passed straight through as the local video setting. The camera button and
        // this user's own cell then redraw to match.
        manager.setLocalVideo(selected);
        bottomView.refreshCamera();
        pagerView.setUserView(userId);
    }

    @Override
    public void onInvite() {
        // The members dialog, if open, closes before the owner's invite flow starts.
        if (bottomView.memberView != null) {
            bottomView.memberView.dismiss();
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onMemberManage(MeetingMember member) {
        // The sheet is created once. Its menu and click handler are rebuilt on each call, so a
        // pick acts on the member opened last.
        if (manageSheet == null) {
            manageSheet = new MeetingBottomSheet(getContext());
        }
        List<MeetingBottomSheet.MenuItem> items = new ArrayList<>();
        items.add(new MeetingBottomSheet.MenuItem(MANAGE_MUTE, "静音"));
        items.add(new MeetingBottomSheet.MenuItem(MANAGE_UNMUTE, "解除静音"));
        items.add(new MeetingBottomSheet.MenuItem(MANAGE_REMOVE, "移出会议", "#FF6363"));
        manageSheet.setMenu(member.getShowName(), items);
        manageSheet.setOnItemClickListener(id -> {
            if (id == MANAGE_REMOVE) {
                muteController.removeUser(meetingId, member.getUserId());
            } else {
                // MANAGE_MUTE sends true and MANAGE_UNMUTE sends false. The sheet closes right
                // after any pick.
                muteController.muteUser(meetingId, id == MANAGE_MUTE, member.getUserId());
            }
            manageSheet.dismiss();
        });
        manageSheet.show();
    }

    @Override
    public void onMuteAll(boolean mute) {
        muteController.muteAll(meetingId, mute);
    }

    @Override
    public void onMuteStateChanged(String userId, boolean isMute) {
    }

    @Override
    public void onUserMuted(String userId, boolean isMute) {
        // muteAll names no member.
        if (userId == null) {
            // A null id marks the result of a mute-all request.
            ToastUtil.show(isMute ? "全员已静音" : "已取消全员静音");
        } else {
            ToastUtil.show(isMute ? "已静音" : "已解除静音");
        }
    }

    @Override
    public void onMuted(String userId) {
    }

    @Override
    public void onUserUnmuted(String userId) {
    }

    @Override
    public void remove(String userId) {
        ToastUtil.show("已移出会议");
        manager.removeMember(userId);
    }

    @Override
    public void error(int code, String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onRenamed(String meetingId, String meetingName) {
        // The title comes from the name in the result, not from the dialog's text.
        setTitle(meetingName);
        ToastUtil.show("修改成功");
    }

    @Override
    public void onDeleted(String meetingId) {
    }
}
