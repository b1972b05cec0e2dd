/*
 * Two tests reach OperationLiveActivity the same way, from a LiveListActivity row. Both then work
 * on its anchor tab, the first fragment in the manager. The first follows the stream address, the
 * posts pushed into the WebView page, the image viewer opened through the JavaScript interface,
 * and a chat message sent from the input, listed again and written to the store. The second adds a
 * post to the store, makes the anchor tab visible again and expects exactly one new entry. It
 * removes the post afterwards.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.selveno.bdlive.activity.LiveListActivity;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.fragment.OperationAnchorListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.ImageJsInterface;

/**
 * Live rooms: the list shows each room with its state; a tapped portrait room plays its stream,
 * shows the anchor's posts, lists its chat, and a message sent there comes back to the room
 * through the chat socket.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Test
    public void listOpensTheRoomWhoseChatCarriesASentMessage() throws Exception {
        BackendServer backend = BackendServer.start();
        // Signed in as 1003, the user the stored message must carry.
        LiveTests.signIn("1003");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveListActivity.start(host);
        Intent start = shadowOf(host).getNextStartedActivity();
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class, start).setup().get();
        View content = list.getWindow().getDecorView();
        LiveTests.waitFor(() -> LiveTests.find(content, "城区口袋公园开园直播") != null);
        List<String> rows = LiveTests.texts(content);
        // One row per state, so the list shows live, replay and not-yet-started rooms together.
        assertTrue(rows.toString(), rows.containsAll(List.of("直播中", "回  放", "未开始", "非遗手艺进校园")));

        LiveTests.tap(content, "城区口袋公园开园直播");
        Intent open = shadowOf(list).getNextStartedActivity();
        OperationLiveActivity room = Robolectric.buildActivity(OperationLiveActivity.class, open).setup().get();
        // startsWith, because the stream address carries a query after the path that is not
        // compared.
        assertTrue(((String) room.videoView.getData()).startsWith("https://live.cloud.example/room/r1.m3u8?"));
        // the anchor tab: the posts go into the local page once it has loaded; a picture opens the viewer
        OperationAnchorListFragment anchors = (OperationAnchorListFragment) room.getSupportFragmentManager().getFragments().get(0);
        // The posts must be loaded before the page is told it finished, or nothing would be
        // pushed.
        LiveTests.waitFor(() -> !anchors.messages.isEmpty());
        // The WebView does not load the asset page under Robolectric, so onPageFinished is called
        // by hand to make the fragment hand its posts to the page.
        anchors.webClient.onPageFinished(anchors.webView, "file:///android_asset/anchor_conversation.html");
        // The post text in the last evaluated script shows the posts went to the page through
        // JavaScript.
        assertTrue(shadowOf(anchors.webView).getLastEvaluatedJavascript().contains("公园南门已经开放"));
        ((ImageJsInterface) shadowOf(anchors.webView).getJavascriptInterface("imagelistner"))
                .openImage("/upload/live/r1-p2.png", "/upload/live/r1-p1.png,/upload/live/r1-p2.png");
        // openImage with the tapped picture and the comma-joined list of all pictures opens
        // ImageViewActivity from the room.
        assertEquals(ImageViewActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        room.viewPager.setCurrentItem(1);
        RecyclerView chat = room.chartFragment.listView;
        // One stored message and a running poll before sending; the count below expects exactly
        // one more.
        LiveTests.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 1
                && room.pollFuture != null);

        room.chartMessageInput.setText("大家好");
        room.chartSendButton.performClick();
        // Grows to 2 when the sent message comes back to the list.
        LiveTests.waitFor(() -> chat.getAdapter().getItemCount() == 2);
        LiveTests.waitFor(() -> LiveTests.find(chat, "大家好") != null);
        // The input is cleared asynchronously, so it is awaited rather than asserted at once.
        LiveTests.waitFor(() -> room.chartMessageInput.getText().length() == 0);
        assertEquals("", room.chartMessageInput.getText().toString());
        JsonObject sent = backend.store.where("liveMessages", "content", "大家好").get(0);
        assertEquals("1003", sent.get("userId").getAsString());
        // Stored with status 1 under the signed-in user, unlike the status 0 of a landscape replay
        // room.
        assertEquals(1, sent.get("status").getAsInt());
    }

    /**
     * The anchor tab shown again reloads the posts: only a post added since joins the page's list.
     */
    @Test
    public void theAnchorTabShownAgainAddsOnlyTheNewPost() throws Exception {
        // No sign-in here: the anchor posts load without a user.
        BackendServer backend = BackendServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveListActivity.start(host);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View content = list.getWindow().getDecorView();
        LiveTests.waitFor(() -> LiveTests.find(content, "城区口袋公园开园直播") != null);
        LiveTests.tap(content, "城区口袋公园开园直播");
        OperationLiveActivity room = Robolectric.buildActivity(OperationLiveActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        OperationAnchorListFragment anchors = (OperationAnchorListFragment) room.getSupportFragmentManager().getFragments().get(0);
        LiveTests.waitFor(() -> !anchors.messages.isEmpty());
        // The count before the new post, compared exactly after the reload.
        int shown = anchors.messages.size();

        // deepCopy, so changing the id, content and time leaves lm1 itself untouched in the store.
        JsonObject post = backend.store.find("liveMessages", "id", "lm1").deepCopy();
        post.addProperty("id", "lm-anchor-new");
        post.addProperty("content", "下午还有一场游园活动");
        // 60000 later than lm1, so the copy is newer than every post already shown.
        post.addProperty("createTime", post.get("createTime").getAsLong() + 60000);
        backend.store.table("liveMessages").add(post);
        try {
            // Called as when the tab is shown again; it reloads and must add only what is new.
            anchors.onVisible();
            LiveTests.waitFor(() -> anchors.messages.size() > shown);
            // Exactly one more, so the posts already shown are not added twice.
            assertEquals(shown + 1, anchors.messages.size());
        } finally {
            // In finally, so a failed check still leaves the store without the extra post.
            backend.store.table("liveMessages").remove(post);
        }
    }
}
