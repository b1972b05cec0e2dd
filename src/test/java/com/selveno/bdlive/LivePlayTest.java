package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;

import com.selveno.bdlive.activity.LivePlayActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdlive.view.LiveTvView;
import com.selveno.bdviews.dialog.InputTextMsgDialog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import playback.PlayerManager;

/**
 * Live play of a channel: the TV block of the TV live page opens the channel's page with its stored comments; a signed
 * in viewer's chat keeps a 30 s heartbeat, a lost connection is reconnected by the next beat, and
 * a message sent comes back to the page; leaving the TV page releases its player.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

    @Test
    public void tvBlockOpensTheChannelWithCommentsChatAndHeartbeat() throws Exception {
        BackendServer backend = BackendServer.start();
        LiveTests.signIn("1004");
        // the TV live page (page type 23), as a page link opens it
        PageActivity live = LiveTests.openPage(404);
        LiveTvView tv = ((LiveFragment3) LiveTests.fragment(live)).tvPlayer;
        LiveTests.waitFor(() -> LiveTests.find(live.getWindow().getDecorView(), "公共频道") != null);
        tv.performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();

        LivePlayActivity page = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        assertEquals("综合", page.titleText.getText().toString());
        LiveTests.waitFor(() -> LiveTests.find(page.chatList, "晚间新闻几点开始？") != null);
        LiveTests.waitFor(() -> page.heartbeatFuture != null);
        long delay = page.heartbeatFuture.getDelay(TimeUnit.SECONDS);
        assertTrue(delay > 20 && delay <= 30);

        // the connection drops: the next beat cannot be sent and connects again
        page.messageClient.disconnect();
        ScheduledFuture<?> lost = page.heartbeatFuture;
        page.heartbeatTask.run();
        LiveTests.waitFor(() -> page.heartbeatFuture != lost && page.messageClient.socket != null);
        assertTrue(lost.isCancelled());

        page.chatMessageView.performClick();
        InputTextMsgDialog dialog = (InputTextMsgDialog) ShadowDialog.getLatestDialog();
        dialog.inputView.setText("今晚几点直播？");
        dialog.confirmView.performClick();
        LiveTests.waitFor(() -> LiveTests.find(page.chatList, "今晚几点直播？") != null);
        assertEquals("", page.chatMessageView.getText().toString());

        // leaving the TV page releases its player
        PlayerManager tvManager = PlayerManager.getInstance(tv.tag);
        live.getSupportFragmentManager().beginTransaction().remove(LiveTests.fragment(live)).commitNow();
        assertNotSame(tvManager, PlayerManager.getInstance(tv.tag));
    }
}
