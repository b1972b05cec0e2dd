/*
 * Signs in, opens LiveListActivity from a host, taps the replay room and builds
 * OperationLiveHorizontalActivity from the started intent. It checks that the VideoView holds the
 * recording's address and that the room's content has loaded, then sends a message through
 * OperationTextMsgDialog. The result is read from the backend store itself: the message is saved
 * against room r2 with status 0, while the room's chat list stays empty.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.selveno.bdlive.activity.LiveListActivity;
import com.selveno.bdlive.activity.OperationLiveHorizontalActivity;
import com.selveno.bdlive.dialog.OperationTextMsgDialog;
import com.selveno.bdplayer.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A landscape room in replay plays its recording; a message written in its input dialog goes to
 * review, so it is held back from the room's list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomHorizontalTest {

    @Test
    public void replayRoomSendsMessagesToReview() throws Exception {
        BackendServer backend = BackendServer.start();
        LiveTests.signIn("1002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveListActivity.start(host);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View content = list.getWindow().getDecorView();
        LiveTests.waitFor(() -> LiveTests.find(content, "非遗手艺进校园") != null);
        LiveTests.tap(content, "非遗手艺进校园");
        Intent open = shadowOf(list).getNextStartedActivity();
        OperationLiveHorizontalActivity room = Robolectric.buildActivity(OperationLiveHorizontalActivity.class, open).setup().get();
        View screen = room.getWindow().getDecorView();
        // A replay room gets the recorded .mp4 address, compared in full, not a live stream.
        assertEquals("https://vod.cloud.example/room/r2.mp4", ((VideoView) room.findViewById(R.id.player)).getData());
        // Waits for the room's content so the send happens on a loaded room.
        LiveTests.waitFor(() -> LiveTests.find(screen, "剪纸与面塑") != null);

        room.findViewById(R.id.send_text).performClick();
        OperationTextMsgDialog dialog = (OperationTextMsgDialog) ShadowDialog.getLatestDialog();
        dialog.inputView.setText("老师辛苦了");
        dialog.confirmView.performClick();
        // The toast is the only sign on screen that the send went through.
        LiveTests.waitFor(() -> "发送成功，请耐心等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The content is unique to this test, so the first match is the sent message; an empty
        // result would throw here.
        JsonObject sent = backend.store.where("liveMessages", "content", "老师辛苦了").get(0);
        assertEquals("r2", sent.get("activityId").getAsString());
        // Status 0 marks the message as held for review, against the 1 that LiveRoomTest's
        // portrait room stores.
        assertEquals(0, sent.get("status").getAsInt());
        // Nothing is listed: the held message never reaches the room's list.
        assertEquals(0, ((RecyclerView) room.findViewById(R.id.chart_list)).getAdapter().getItemCount());
    }
}
