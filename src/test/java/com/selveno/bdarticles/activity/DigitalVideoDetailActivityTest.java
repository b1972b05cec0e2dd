/*
 * Opens a video article through ArticleRouter, builds the detail with started(), and closes every
 * started screen after each test. The test waits for the title, then checks the player's source
 * and that the manager is PLAYING after the ready callback. It approves, collects and reports the
 * video through the share panel, checking each as a row for the user. Last, it checks that the
 * comment field starts the comment screen for the same article.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.closeScreens;
import static com.selveno.bdarticles.VideoTests.share;
import static com.selveno.bdarticles.VideoTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.entity.Article;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playback.PlayerManager;
import player.ExoPlayerAdapter;

/**
 * A video of a digital list opens the digital video detail: it plays the video, and the reader
 * approves, collects and reports it on the stand-in; the comment field opens the comment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalVideoDetailActivityTest {

    @After
    public void closeTheScreens() {
        closeScreens();
    }

    @Test
    public void playsAndIsApprovedAndCollected() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Parsing the JSON gives an Article with id, divcol and type 9. Type 9 must lead the
        // router to the video detail, which started() checks.
        ArticleRouter.openDigitalArticle(new Gson().fromJson("{\"id\":\"a6\",\"divcol\":\"7\",\"type\":9}", Article.class), list, "数字视频");
        DigitalVideoDetailActivity detail = started(DigitalVideoDetailActivity.class);
        // The title arrives with the loaded article, so the test waits for its text.
        waitFor(() -> "直播回放：新年音乐会".equals(detail.titleView.getText().toString()));

        // The detail exposes its own manager key in playerTag.
        PlayerManager manager = PlayerManager.getInstance(detail.playerTag);
        // Only the end of the path is checked, so the host part of the source url does not matter.
        assertTrue(String.valueOf(manager.getPlayer().getSource()).endsWith("/upload/video/a6.mp4"));
        ((ExoPlayerAdapter) manager.getPlayer()).onPlaybackStateChanged(3);
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getState());

        detail.approveButton.performClick();
        // approved and collected are the detail's own flags. The rows are read only after the
        // flags are set.
        waitFor(() -> detail.approved);
        assertEquals("a6", rows("approves", "userId", user).get(0).get("artId").getAsString());
        detail.shareButton.performClick();
        // Collecting is an item of the share panel, not a button of its own.
        share("收藏");
        waitFor(() -> detail.collected);
        assertEquals("a6", rows("collects", "userId", user).get(0).get("artId").getAsString());

        detail.shareButton.performClick();
        // Reporting opens a dialog, and its first reason is tapped.
        share("举报");
        ((ViewGroup) detail.reportDialog.findViewById(com.selveno.bdreport.R.id.report_list)).getChildAt(0).performClick();
        waitFor(() -> !rows("reports", "userId", user).isEmpty());
        // A report names the article in tableId rather than artId.
        assertEquals("a6", rows("reports", "userId", user).get(0).get("tableId").getAsString());

        detail.remarkText.performClick();
        // started() takes the comment screen's intent from the application's queue and builds the
        // screen.
        assertEquals("a6", started(RemarkActivity.class).getIntent().getStringExtra("artid"));
    }
}
