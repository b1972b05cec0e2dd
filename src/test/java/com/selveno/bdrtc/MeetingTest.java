package com.selveno.bdrtc;

import static com.selveno.bdrtc.MeetingTests.await;
import static com.selveno.bdrtc.MeetingTests.signIn;
import static com.selveno.bdrtc.MeetingTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ding.rtc.DingRtcEngine;
import com.google.gson.JsonObject;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.MeetingInviteActivity;
import com.selveno.bdrtc.activity.MeetingListActivity;
import com.selveno.webview.WebHostActivity;
import com.selveno.webview.WebTests;

import java.util.Arrays;

import app.navigation.UrlRouter;
import backend.BackendServer;
import backend.MeetingRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video meetings as the links, the meeting list and the invitation notification open them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = MeetingTests.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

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
        DingRtcEngine li = MeetingTests.remoteMember("vm1", "1002");
        MeetingTests.remoteMember("vm1", "1003");
        signIn(backend, "1001");
        UrlRouter.openUrl("bdy://meeting?id=vm1", RuntimeEnvironment.getApplication());
        MeetingCreateActivity meeting = open(nextStarted());
        assertEquals(1, MeetingRoutes.member(backend.store, "vm1", "1001").get("status").getAsInt());
        assertEquals("项目周会", meeting.startView.topView.nameView.getText().toString());
        await(() -> "3人在会议中".equals(meeting.startView.topView.countView.getText().toString()));
        assertTrue(DingRtcEngine.channels.get("vm1").size() == 3);
        await(() -> texts(meeting.startView.pagerView).containsAll(Arrays.asList("李明", "王芳", "张晓")));

        RecyclerView cells = meeting.startView.pagerView.pageViews.get(0).listView;
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (texts(cells.getChildAt(i)).contains("王芳")) cells.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, meeting.startView.pagerView.fullScreenView.getVisibility());
        assertEquals("王芳", meeting.startView.pagerView.fullScreenView.userNameView.getText().toString());
        assertEquals("1003", meeting.rtcManager.getPinnedId());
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
        await(() -> meeting.pingHandler.hasCallbacks(meeting.pingTask));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(meeting.pingHandler.hasCallbacks(meeting.pingTask));
        network.WebSocketClient first = meeting.socketClient.socket;
        first.socket.cancel();
        await(() -> !first.send("ping"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        await(() -> meeting.socketClient.socket != first && meeting.pingHandler.hasCallbacks(meeting.pingTask));
    }

    /**
     * The row of the list whose texts hold text.
     */
    static View row(RecyclerView list, String text) {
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
        WebHostActivity web = WebTests.open(WebTests.page("/NRpaisss/zq-list.html"));
        web.bridge.meetingListPage();
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.new_meeting).performClick();
        MeetingCreateActivity meeting = Robolectric.buildActivity(MeetingCreateActivity.class, nextStarted()).setup().get();
        assertEquals(View.VISIBLE, meeting.prepareView.getVisibility());
        assertTrue(meeting.previewContainer.getChildAt(0) instanceof SurfaceView);

        meeting.prepareView.titleView.setText("产品评审");
        meeting.prepareView.inviteView.performClick();
        Intent pick = shadowOf(meeting).getNextStartedActivityForResult().intent;
        MeetingInviteActivity invite = Robolectric.buildActivity(MeetingInviteActivity.class, pick).setup().get();
        RecyclerView orgs = invite.multiView.findViewById(R.id.to_select_list);
        RecyclerView people = invite.multiView.findViewById(R.id.list);
        await(() -> texts(orgs).contains("融媒体中心") && texts(people).contains("张晓"));
        row(orgs, "融媒体中心").findViewById(R.id.to_select).performClick();
        await(() -> texts(people).contains("技术部"));
        row(people, "技术部").findViewById(R.id.sel_point).performClick();
        await(() -> "2人".equals(invite.countView.getText().toString()));
        invite.confirmButton.performClick();

        shadowOf(meeting).receiveResult(pick, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        await(() -> meeting.inMeeting);
        JsonObject created = backend.store.find("videoMeetings", "id", meeting.meetingId);
        assertEquals("产品评审", created.get("title").getAsString());
        assertEquals(1, MeetingRoutes.member(backend.store, meeting.meetingId, "1001").get("homeowner").getAsInt());
        assertEquals(0, MeetingRoutes.member(backend.store, meeting.meetingId, "1002").get("status").getAsInt());
        assertEquals(1, DingRtcEngine.channels.get(meeting.meetingId).size());
        assertEquals(View.VISIBLE, meeting.startView.getVisibility());
        assertEquals("产品评审", meeting.startView.topView.nameView.getText().toString());
        await(() -> texts(meeting.startView.pagerView).equals(Arrays.asList("张晓", "主持人", "李明")));
    }
}
