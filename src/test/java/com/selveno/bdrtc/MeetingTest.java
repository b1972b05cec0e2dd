/*
 * Runs video meeting flows with Robolectric, using a BackendServer from MeetingTests.backend() and
 * DingRtcEngine objects grouped in DingRtcEngine.channels by meeting id. start() grants camera,
 * audio and Bluetooth permissions before each test. open() builds MeetingCreateActivity from an
 * intent and returns once it is in the meeting with at least one member. Other users act through
 * MeetingTests.call and remoteMember, and the effects are read from the store via
 * MeetingRoutes.member, from MeetingRoutes.sockets, from toasts and from notifications. Activities
 * started through the application are popped from its shadow and built by hand, one intent per
 * start.
 */
package com.selveno.bdrtc;

import static com.selveno.bdrtc.MeetingTests.await;
import static com.selveno.bdrtc.MeetingTests.signIn;
import static com.selveno.bdrtc.MeetingTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ding.rtc.DingRtcEngine;
import com.google.gson.JsonObject;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.MeetingDetailActivity;
import com.selveno.bdrtc.view.MeetingActionSelect;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdrtc.activity.MeetingFinishActivity;
import com.selveno.bdrtc.view.MeetingBottomSheet;
import com.selveno.bdrtc.view.MeetingStartFullView;
import com.selveno.bdrtc.view.MeetingStartView;
import com.selveno.bdrtc.activity.MeetingInviteActivity;
import com.selveno.bdrtc.activity.MeetingListActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.webview.WebTests;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.navigation.UrlRouter;
import backend.BackendServer;
import backend.MeetingRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Video meetings as the links, the meeting list and the invitation notification open them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * Fresh for each test from MeetingTests.backend(); the tests read meeting and member records
     * from its store.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = MeetingTests.backend();
        // Granted on the application up front, so opening the camera preview and joining with
        // audio need no prompt during the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Pops the next intent started through the application context. Each read consumes one intent,
     * so reads must follow the starts in order.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns only after inMeeting is set and the RTC manager lists a member, so callers can check
     * the grid and the store right away.
     */
    private MeetingCreateActivity open(Intent intent) {
        MeetingCreateActivity meeting = Robolectric.buildActivity(MeetingCreateActivity.class, intent).setup().get();
        await(() -> meeting.inMeeting && meeting.rtcManager.getMembers().size() > 0);
        return meeting;
    }

    /**
     * bdy://meeting?id joins the meeting: the members come online in the grid, a tap pins one.
     */
    @Test
    public void joinByLinkShowsMemberPagesAndPinsAMember() {
        // Two remote members join channel vm1 before the signed-in user, so the channel holds
        // three once the link joins.
        DingRtcEngine li = MeetingTests.remoteMember("vm1", "1002");
        DingRtcEngine wang = MeetingTests.remoteMember("vm1", "1003");
        signIn(backend, "1001");
        // The router turns the link into a started activity on the application, and nextStarted
        // picks up its intent.
        UrlRouter.openUrl("bdy://meeting?id=vm1", RuntimeEnvironment.getApplication());
        MeetingCreateActivity meeting = open(nextStarted());
        // status 1 marks the signed-in user as joined in the store.
        assertEquals(1, MeetingRoutes.member(backend.store, "vm1", "1001").get("status").getAsInt());
        assertEquals("项目周会", meeting.startView.topView.nameView.getText().toString());
        await(() -> "3人在会议中".equals(meeting.startView.topView.countView.getText().toString()));
        assertTrue(DingRtcEngine.channels.get("vm1").size() == 3);
        await(() -> texts(meeting.startView.pagerView).containsAll(Arrays.asList("李明", "王芳", "张晓")));

        // These are the cells of the first grid page. The loop taps the cell whose texts include
        // the second remote member's name, which pins user id 1003.
        RecyclerView cells = meeting.startView.pagerView.pageViews.get(0).listView;
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (texts(cells.getChildAt(i)).contains("王芳")) cells.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, meeting.startView.pagerView.fullScreenView.getVisibility());
        assertEquals("王芳", meeting.startView.pagerView.fullScreenView.userNameView.getText().toString());
        assertEquals("1003", meeting.rtcManager.getPinnedId());
        // switched within a second from a member with video to one without, the pin keeps showing
        // the camera-off placeholder
        wang.enableLocalVideo(false);
        // The member's video is awaited as off in the RTC manager, by that member's rtc id, before
        // the full view switches between members.
        await(() -> !meeting.rtcManager.isRemoteVideoOn(meeting.rtcManager.getMemberByUserId("1003").getRtcId()));
        MeetingStartFullView full = meeting.startView.pagerView.fullScreenView;
        // The view switches to 1002 and straight back. Idling a whole second then lets any delayed
        // update run, and the placeholder for 1003 must still be visible afterwards.
        full.setData("1002");
        full.setData("1003");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, full.noCameraView.getVisibility());
        // back leaves the pinned view before it offers to leave the meeting
        meeting.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, meeting.startView.pagerView.fullScreenView.getVisibility());
    }

    /**
     * The socket's ping notice starts a ping every 30 s; a ping that can't be sent reconnects.
     */
    @Test
    public void socketPingsEveryThirtySecondsAndReconnects() {
        signIn(backend, "1001");
        MeetingCreateActivity meeting = open(new Intent(RuntimeEnvironment.getApplication(), MeetingCreateActivity.class)
                .putExtra(MeetingCreateActivity.EXTRA_START_TYPE, 2).putExtra(MeetingCreateActivity.EXTRA_MEETING_ID, "vm1"));
        // pingTask is awaited on pingHandler. After 30 s of idle time it has run and is posted
        // again, which shows it repeats.
        await(() -> meeting.pingHandler.hasCallbacks(meeting.pingTask));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(meeting.pingHandler.hasCallbacks(meeting.pingTask));
        // Cancelling the underlying web socket makes send fail. The next ping, after another 30 s,
        // replaces socketClient.socket and posts the task again.
        network.WebSocketClient first = meeting.socketClient.socket;
        first.webSocket.cancel();
        await(() -> !first.send("ping"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        await(() -> meeting.socketClient.socket != first && meeting.pingHandler.hasCallbacks(meeting.pingTask));
    }

    /**
     * The row of the list whose texts hold text.
     */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so rows outside the shown area are not found; the
        // failure message lists the texts that were seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * From the web page's meeting list: a new meeting with a title, the people picked in the
     * department tree are invited, and the host's camera joins the meeting's channel.
     */
    @Test
    public void createInvitesThePickedPeopleAndJoinsTheChannel() {
        signIn(backend, "1001");
        // The bridge call on the web page starts the meeting list from LinkActivity, read from
        // that activity's shadow rather than the application's.
        LinkActivity web = WebTests.open(WebTests.page("/NRpaisss/zq-list.html"));
        web.bridge.meetingListPage();
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.new_meeting).performClick();
        MeetingCreateActivity meeting = Robolectric.buildActivity(MeetingCreateActivity.class, nextStarted()).setup().get();
        // A new meeting starts in the prepare view, with a SurfaceView preview as the first child
        // of previewContainer.
        assertEquals(View.VISIBLE, meeting.prepareView.getVisibility());
        assertTrue(meeting.previewContainer.getChildAt(0) instanceof SurfaceView);

        // the mic is turned off before the meeting starts
        meeting.prepareView.macButton.performClick();
        meeting.prepareView.titleView.setText("产品评审");
        meeting.prepareView.inviteView.performClick();
        // The invite screen is started for result. The same intent is later passed to
        // receiveResult so the meeting matches the reply to its request.
        Intent pick = shadowOf(meeting).getNextStartedActivityForResult().intent;
        MeetingInviteActivity invite = Robolectric.buildActivity(MeetingInviteActivity.class, pick).setup().get();
        RecyclerView orgs = invite.multiView.findViewById(R.id.to_select_list);
        RecyclerView people = invite.multiView.findViewById(R.id.list);
        await(() -> texts(orgs).contains("融媒体中心") && texts(people).contains("张晓"));
        // to_select opens the organisation's children in the people list; sel_point on the
        // department then selects its two people, as the count confirms.
        row(orgs, "融媒体中心").findViewById(R.id.to_select).performClick();
        await(() -> texts(people).contains("技术部"));
        row(people, "技术部").findViewById(R.id.sel_point).performClick();
        await(() -> "2人".equals(invite.countView.getText().toString()));
        invite.confirmButton.performClick();

        // Handing the picker's result back lets the meeting create itself with the title and
        // invitees, and then join.
        shadowOf(meeting).receiveResult(pick, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        await(() -> meeting.inMeeting);
        JsonObject created = backend.store.find("videoMeetings", "id", meeting.meetingId);
        assertEquals("产品评审", created.get("title").getAsString());
        // homeowner 1 marks the creator as host, and the invitee has status 0, not yet joined.
        // Only the host's engine is in the channel, with audio unpublished because the mic was
        // turned off while preparing.
        assertEquals(1, MeetingRoutes.member(backend.store, meeting.meetingId, "1001").get("homeowner").getAsInt());
        assertEquals(0, MeetingRoutes.member(backend.store, meeting.meetingId, "1002").get("status").getAsInt());
        assertEquals(1, DingRtcEngine.channels.get(meeting.meetingId).size());
        assertFalse(engineOf(meeting.meetingId, "1001").audioPublished);
        assertEquals(View.VISIBLE, meeting.startView.getVisibility());
        assertEquals("产品评审", meeting.startView.topView.nameView.getText().toString());
        // 李明 hasn't joined yet: his cell shows the placeholder with his state, not this phone's
        // camera
        await(() -> texts(meeting.startView.pagerView).equals(Arrays.asList("张晓", "主持人", "未接听", "李明")));
    }

    /**
     * In the invite picker, select-all inside a department picks that department's people.
     */
    @Test
    public void selectAllInADepartmentPicksItsPeople() {
        signIn(backend, "1001");
        // Built without an intent, the picker loads the organisation tree on its own.
        MeetingInviteActivity invite = Robolectric.buildActivity(MeetingInviteActivity.class).setup().get();
        RecyclerView orgs = invite.multiView.findViewById(R.id.to_select_list);
        RecyclerView people = invite.multiView.findViewById(R.id.list);
        await(() -> texts(orgs).contains("融媒体中心"));
        row(orgs, "融媒体中心").findViewById(R.id.to_select).performClick();
        await(() -> texts(people).contains("技术部"));
        // A tap on the department row itself, not on its select point, opens it so its people are
        // listed. Select-all then picks them, including the signed-in user 1001.
        row(people, "技术部").performClick();
        await(() -> texts(people).contains("李明"));
        invite.multiView.findViewById(R.id.select_all_container).performClick();
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002")), invite.multiView.getSelectUsers());
        assertEquals("2人", invite.countView.getText().toString());
    }

    /**
     * An invitation while signed in shows the incoming meeting notification: hanging up removes
     * it, its body shows the invitation, answering joins the meeting.
     */
    @Test
    public void invitationNotificationHangsUpOrAnswers() throws Exception {
        signIn(backend, "1001");
        Robolectric.buildActivity(MeetingListActivity.class).setup();
        // Opening the list connects the meeting socket. The invitation is sent only after the
        // backend holds a socket for 1001, so its notice reaches this device.
        await(() -> MeetingRoutes.sockets.containsKey("1001") && !MeetingRoutes.sockets.get("1001").isEmpty());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        MeetingTests.call(backend, "1002", "POST", "lnoa/api/videomeeting/invite", "{\"id\":\"vm1\",\"users\":[\"1001\"]}");
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // contentView is inflated into a throwaway FrameLayout so that its buttons can be clicked
        // like ordinary views.
        View card = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertTrue(texts(card).contains("李明邀请您加入「项目周会」"));
        card.findViewById(R.id.rtc_notification_hang_up).performClick();
        await(() -> shadowOf(manager).getAllNotifications().isEmpty());

        // A second invitation after the hang-up shows a new notification to test the other two
        // buttons.
        MeetingTests.call(backend, "1002", "POST", "lnoa/api/videomeeting/invite", "{\"id\":\"vm1\",\"users\":[\"1001\"]}");
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        card = shadowOf(manager).getAllNotifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        // a tap on the body shows the invitation, one on the button answers it
        card.findViewById(R.id.rtc_notification_center).performClick();
        Intent invitation = nextStarted();
        // Start type 1 together with the inviter's name marks the invitation screen. The answer
        // button instead joins the meeting and clears the notification.
        assertEquals(1, invitation.getIntExtra(MeetingCreateActivity.EXTRA_START_TYPE, 0));
        assertEquals("李明", invitation.getStringExtra(MeetingCreateActivity.EXTRA_INVITER_NAME));
        card.findViewById(R.id.rtc_notification_pick_up).performClick();
        MeetingCreateActivity meeting = open(nextStarted());
        assertEquals(1, MeetingRoutes.member(backend.store, "vm1", "1001").get("status").getAsInt());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * Taps the item with this text in the bottom sheet on screen.
     */
    private static void choose(String text) {
        // Uses the latest dialog, which must be the MeetingBottomSheet opened by the tap just
        // before. Items are TextViews matched on their exact text.
        MeetingBottomSheet sheet = (MeetingBottomSheet) ShadowDialog.getLatestDialog();
        for (int i = 0; i < sheet.itemContainer.getChildCount(); i++) {
            if (text.equals(((TextView) sheet.itemContainer.getChildAt(i)).getText().toString())) {
                sheet.itemContainer.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * The host, back in the running meeting from the list: mutes and removes a member, renames
     * the meeting and ends it for everyone.
     */
    @Test
    public void hostMutesRemovesRenamesAndEnds() {
        MeetingTests.remoteMember("vm1", "1003");
        // User 1002 is the host of vm1 here, the name the finish screen reports, while remote
        // member 1003 is already in the channel.
        signIn(backend, "1002");
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        await(() -> texts(list.listView).contains("项目周会"));
        row(list.listView, "项目周会").findViewById(R.id.meeting_enter_btn).performClick();
        MeetingCreateActivity meeting = open(nextStarted());
        MeetingStartView start = meeting.startView;

        start.bottomView.memberButton.performClick();
        await(() -> texts(start.bottomView.memberView.listView).contains("王芳"));
        row(start.bottomView.memberView.listView, "王芳").performClick();
        choose("静音");
        // adminMuteType 1 on the member record shows that the mute reached the backend, and the
        // toast confirms it on screen.
        await(() -> MeetingRoutes.member(backend.store, "vm1", "1003").get("adminMuteType").getAsInt() == 1);
        await(() -> "已静音".equals(ShadowToast.getTextOfLatestToast()));

        row(start.bottomView.memberView.listView, "王芳").performClick();
        choose("移出会议");
        // Removal deletes the member's record and also drops the member from the RTC manager.
        await(() -> MeetingRoutes.member(backend.store, "vm1", "1003") == null);
        await(() -> meeting.rtcManager.getMemberByUserId("1003") == null);
        start.bottomView.memberView.dismiss();

        // Tapping the meeting name opens startView.renameDialog; the new title shows in the top
        // view and is stored on vm1.
        start.topView.nameView.performClick();
        start.renameDialog.inputView.setText("项目周会（二）");
        start.renameDialog.confirmView.performClick();
        await(() -> "项目周会（二）".equals(start.topView.nameView.getText().toString()));
        assertEquals("项目周会（二）", backend.store.find("videoMeetings", "id", "vm1").get("title").getAsString());

        // Ending for everyone starts MeetingFinishActivity with the host's name, sets the
        // meeting's status to 2 and finishes this screen.
        start.topView.overButton.performClick();
        choose("结束会议");
        Intent finish = nextStarted();
        assertEquals(MeetingFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("李明", finish.getStringExtra(MeetingFinishActivity.EXTRA_HOST));
        await(() -> backend.store.find("videoMeetings", "id", "vm1").get("status").getAsInt() == 2);
        assertTrue(meeting.isFinishing());
    }

    /**
     * Engines are matched on uid, which is the user id prefixed with "rtc-". Throws when that
     * user's engine is not in the meeting's channel.
     */
    private static DingRtcEngine engineOf(String meetingId, String userId) {
        for (DingRtcEngine engine : DingRtcEngine.channels.get(meetingId)) {
            if (engine.uid.equals("rtc-" + userId)) return engine;
        }
        throw new AssertionError("not in the channel: " + userId);
    }

    /**
     * A member hears the host's mutes over the socket: their mic goes silent for everyone until
     * the host lifts it.
     */
    @Test
    public void memberFollowsTheHostsMutes() throws Exception {
        MeetingTests.remoteMember("vm1", "1002");
        signIn(backend, "1001");
        MeetingCreateActivity meeting = open(new Intent(RuntimeEnvironment.getApplication(), MeetingCreateActivity.class)
                .putExtra(MeetingCreateActivity.EXTRA_START_TYPE, 2).putExtra(MeetingCreateActivity.EXTRA_MEETING_ID, "vm1"));
        await(() -> MeetingRoutes.sockets.containsKey("1001") && !MeetingRoutes.sockets.get("1001").isEmpty());
        assertTrue(engineOf("vm1", "1001").audioPublished);

        // A mute naming this user reaches the member over the socket as a toast, and its audio
        // stops being published.
        MeetingTests.call(backend, "1002", "POST", "lnoa/api/videomeeting/mute", "{\"meetingId\":\"vm1\",\"userId\":\"1001\",\"muteType\":0,\"status\":0}");
        await(() -> "您已被管理员静音".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(engineOf("vm1", "1001").audioPublished);
        // the member's own mic button can't lift it
        meeting.startView.bottomView.audioButton.performClick();
        assertEquals("您已被管理员静音", ShadowToast.getTextOfLatestToast());
        assertFalse(engineOf("vm1", "1001").audioPublished);

        // unmute carries both ids in the query string with an empty JSON body. A later mute
        // without a userId and with status 1 shows the toast for muting everyone.
        MeetingTests.call(backend, "1002", "POST", "lnoa/api/videomeeting/unmute?meetingId=vm1&userId=1001", "{}");
        await(() -> engineOf("vm1", "1001").audioPublished);
        MeetingTests.call(backend, "1002", "POST", "lnoa/api/videomeeting/mute", "{\"meetingId\":\"vm1\",\"muteType\":0,\"status\":1}");
        await(() -> "全员已静音".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(engineOf("vm1", "1001").audioPublished);
    }

    /**
     * The list's actions on the user's own meeting: rename, delete, and from its detail, the same
     * members again in a new meeting.
     */
    @Test
    public void listRenamesDeletesAndStartsAgain() {
        signIn(backend, "1001");
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        // The user's own meeting is listed by title; its row opens the detail with the meeting
        // number.
        await(() -> texts(list.listView).contains("选题策划会"));
        assertTrue(texts(list.listView).contains("暂无会议"));

        row(list.listView, "选题策划会").performClick();
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, nextStarted()).setup().get();
        assertEquals("会议号：100020002", detail.numView.getText().toString());
        // The detail's action button finishes the detail and opens a new meeting with the same
        // title and members; invitee 1002 is back at status 0.
        detail.actionButton.performClick();
        await(detail::isFinishing);
        MeetingCreateActivity again = open(nextStarted());
        assertEquals("选题策划会", backend.store.find("videoMeetings", "id", again.meetingId).get("title").getAsString());
        assertEquals(0, MeetingRoutes.member(backend.store, again.meetingId, "1002").get("status").getAsInt());
        // Finishing the new meeting screen leaves the list to work with for the rename and delete.
        again.finish();

        row(list.listView, "选题策划会").findViewById(R.id.meeting_more_btn).performClick();
        // The adapter keeps one action dialog, which is used again for the delete below after the
        // second tap on the more button.
        MeetingActionSelect actions = list.adapter.actionDialog;
        actions.findViewById(R.id.meeting_rename).performClick();
        InputTextMsgDialog rename = (InputTextMsgDialog) ShadowDialog.getLatestDialog();
        rename.inputView.setText("选题会（改）");
        rename.confirmView.performClick();
        await(() -> texts(list.listView).contains("选题会（改）"));
        // The renamed meeting is vm2 in the store; the same id is checked as removed after the
        // delete.
        assertEquals("选题会（改）", backend.store.find("videoMeetings", "id", "vm2").get("title").getAsString());

        row(list.listView, "选题会（改）").findViewById(R.id.meeting_more_btn).performClick();
        // Delete asks for confirmation in a MyAlertDialog; confirming removes the meeting from
        // both the list and the store.
        actions.findViewById(R.id.meeting_delete).performClick();
        ((MyAlertDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        await(() -> !texts(list.listView).contains("选题会（改）"));
        assertEquals(null, backend.store.find("videoMeetings", "id", "vm2"));
    }
}
