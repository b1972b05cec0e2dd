/*
 * Opens the video detail screen through VideoTests.open and drives its player, action buttons and
 * share menu against the backend, checking the rows the backend stores for each action. The player
 * is reached through PlayerManager.getInstance with the screen's playerTag, which is the same
 * manager the panel's buttons act on. closeScreens runs after every test so screens opened by one
 * test are closed before the next. The stream test edits the article row in the store before the
 * screen opens, so the screen sees urlType 1 on its first load.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.backend;
import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.closeScreens;
import static com.selveno.bdarticles.VideoTests.installWeChat;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.share;
import static com.selveno.bdarticles.VideoTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.startup.PrivacyPrefs;
import playback.PlayerManager;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

/**
 * A video's detail page, as an article link of type 2 opens it: it plays the video (pause and full
 * screen on its panel) above its comments and similar videos, and the reader approves, collects and reports it on the stand-in; the
 * comment field opens the comment screen for it; a share goes to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivity2Test {

    @After
    public void closeTheScreens() {
        closeScreens();
    }

    @Test
    public void playsAndIsApprovedCollectedReportedAndCommented() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        // Type 2 in the link routes to VideoDetailActivity2; divcol is passed along as given.
        VideoDetailActivity2 detail = open("bdy://article?id=a2&divcol=7&type=2", VideoDetailActivity2.class);
        waitFor(() -> "春节庙会现场视频".equals(detail.titleView.getText().toString()));
        assertEquals("融媒体中心", detail.sourceView.getText().toString());
        // Comments and similar videos load on their own, so both are waited on together; texts
        // ends each text with a bar.
        waitFor(() -> texts(detail.videoScrollView).contains("热闹！|") && texts(detail.videoScrollView).contains("直播回放：新年音乐会|"));

        PlayerManager manager = PlayerManager.getInstance(detail.playerTag);
        // Only the end of the source is checked: the upload path of video a2, whatever the host.
        assertTrue(String.valueOf(manager.getPlayer().getSource()).endsWith("/upload/video/a2.mp4"));
        ((ExoPlayerAdapter) manager.getPlayer()).onPlaybackStateChanged(3);
        // Playback state 3 is ExoPlayer's ready state. Reporting it to the adapter by hand moves
        // the manager to PLAYING without any real media playing.
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getState());
        // center_play toggles, so pressing it while playing pauses.
        detail.player.getControlPanel().findViewById(R.id.center_play).performClick();
        assertEquals(PlayerManager.PlayerState.PAUSED, manager.getState());
        detail.player.getControlPanel().findViewById(R.id.screen_full).performClick();
        assertEquals(VideoView.PlayMode.FULLSCREEN, manager.getVideoView().getWindowType());
        // Back returns true while in full screen, and afterwards the manager's view is the page's
        // own player again.
        assertTrue(manager.handleBackPressed());
        assertEquals(detail.player, manager.getVideoView());

        detail.approveButton.performClick();
        // The row is awaited first, then the screen's approved flag, which is polled too rather
        // than read once.
        waitFor(() -> !rows("approves", "userId", user).isEmpty());
        assertEquals("a2", rows("approves", "userId", user).get(0).get("artId").getAsString());
        waitFor(() -> detail.approved);

        detail.shareButton.performClick();
        // share picks a menu item by its label; 收藏 collects the video.
        share("收藏");
        waitFor(() -> !rows("collects", "userId", user).isEmpty());
        assertEquals("a2", rows("collects", "userId", user).get(0).get("artId").getAsString());
        waitFor(() -> detail.collected);

        detail.shareButton.performClick();
        share("举报");
        ((ViewGroup) detail.reportHelper.findViewById(com.selveno.bdreport.R.id.report_list)).getChildAt(1).performClick();
        // After the second item of report_list is clicked, one report row is expected. It stores
        // the article id as tableId and, as type, the value the assertion expects.
        waitFor(() -> rows("reports", "userId", user).size() == 1);
        JsonObject report = rows("reports", "userId", user).get(0);
        assertEquals("a2", report.get("tableId").getAsString());
        assertEquals("1663225440690", report.get("type").getAsString());

        // The comment field starts RemarkActivity and passes the article id under the key artid.
        detail.remarkText.performClick();
        RemarkActivity remark = started(RemarkActivity.class);
        assertEquals("a2", remark.getIntent().getStringExtra("artid"));
    }

    /**
     * The menu's WeChat item hands the video's share page to WeChat through its SDK.
     */
    @Test
    public void aShareGoesToWeChat() throws Exception {
        signInNewUser();
        installWeChat();
        // the reader agreed to the privacy terms at the first start
        PrivacyPrefs.grantPrivacyAgreement(RuntimeEnvironment.getApplication());
        // Type 9 routes to the same screen as type 2 in the other tests.
        VideoDetailActivity2 detail = open("bdy://article?id=a6&divcol=7&type=9", VideoDetailActivity2.class);
        waitFor(() -> "直播回放：新年音乐会".equals(detail.titleView.getText().toString()));
        detail.shareButton.performClick();
        share("微信");
        // The share is started from the application context and not from the screen, so the
        // application's shadow is polled until a start has been recorded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        assertEquals("https://app.cloud.example/NRpaisss/plwfx_yhf.html?id=a6&divcol=7", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("直播回放：新年音乐会", weChat.getStringExtra("_wxobject_title"));
        // The extras carry the share page of a6 with divcol 7, the title and scene 0. The default
        // of -1 makes a missing scene extra fail the check.
        assertEquals(0, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    /**
     * A video the editors mark as a stream (urlType 1) plays through the time-shift player: it
     * starts once prepared, pauses and resumes from the panel, which shows no seek bar.
     */
    @Test
    public void aStreamPlaysThroughTheTimeShiftPlayer() throws Exception {
        startBackend();
        // The a2 row is changed in place, under the store lock, before the screen opens, so the
        // first load reads the stream URL and urlType 1.
        synchronized (backend.store) {
            JsonObject video = backend.store.find("articles", "id", "a2");
            video.addProperty("urlType", 1);
            video.addProperty("url", "https://live.cloud.example/live/tv1.m3u8");
        }
        VideoDetailActivity2 detail = open("bdy://article?id=a2&divcol=7&type=2", VideoDetailActivity2.class);
        PlayerManager manager = PlayerManager.getInstance(detail.playerTag);
        // A stream starts by itself once prepared, so PLAYING is awaited instead of being driven
        // by a state callback.
        waitFor(() -> manager.getState() == PlayerManager.PlayerState.PLAYING);
        // The cast expects urlType 1 to give the manager a LiveShiftPlayer.
        LiveShiftPlayer shift = (LiveShiftPlayer) manager.getPlayer();
        assertTrue(shift.isPlaying());
        assertEquals("https://live.cloud.example/live/tv1.m3u8", String.valueOf(shift.getSource()));
        // INVISIBLE hides the seek bar but keeps its space in the panel layout.
        assertEquals(View.INVISIBLE, detail.player.getControlPanel().findViewById(R.id.bottom_seek_progress).getVisibility());

        // Two presses of center_play: the first pauses both the manager and the player, the second
        // resumes both.
        detail.player.getControlPanel().findViewById(R.id.center_play).performClick();
        assertEquals(PlayerManager.PlayerState.PAUSED, manager.getState());
        assertFalse(shift.isPlaying());
        detail.player.getControlPanel().findViewById(R.id.center_play).performClick();
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getState());
        assertTrue(shift.isPlaying());
    }
}
