/*
 * Runs the short-video grid and its full-screen pager against the backend with a signed-in reader.
 * The first test reaches the grid through a tab of page 202 and opens the first video. It moves to
 * the second by setting the pager's item, then likes that video, checking the approves rows and
 * the shown count. The second test opens the pager straight from an article link and collects,
 * comments on and shares that video. Playback is checked through the PlayerManager instance keyed
 * by the activity's playerTag, read via source.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.installWeChat;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.share;
import static com.selveno.bdarticles.VideoTests.started;
import static com.selveno.bdarticles.VideoTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.startup.PrivacyPrefs;

import playback.PlayerManager;

/**
 * The short-video grid (page type 12): the channel's videos in two columns; a tap opens the
 * full-screen pager at that video, which plays it, plays the next one on a swipe up, and likes it
 * from the side column.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFragmentTest {

    /**
     * String.valueOf turns a null source into the text "null", so the endsWith waits keep polling
     * instead of throwing.
     */
    static String source(ShortVideoPlayerActivity player) {
        return String.valueOf(PlayerManager.getInstance(player.playerTag).getPlayer().getSource());
    }

    @Test
    public void aTappedVideoPlaysInThePagerAndASwipePlaysTheNext() throws Exception {
        // A fresh user owns no earlier approves rows, so row 0 below is this test's like.
        String user = signInNewUser().get("id").getAsString();
        // a short-video page opens as a top tab (its link opens the share sheet instead): the tab
        // of the news page that page 201's element links
        PageActivity page = open("bdy://page?id=202", PageActivity.class);
        // The tabs are built only after the page loads, so the test waits until a view with the
        // tab's text exists.
        waitFor(() -> !withText(page.getWindow().getDecorView(), "短视频").isEmpty());
        withText(page.getWindow().getDecorView(), "短视频").get(0).performClick();
        ShortVideoFragment grid = fragment(page, ShortVideoFragment.class);
        waitFor(() -> grid.adapter != null && grid.adapter.getItemCount() == 3);
        layout(grid.recyclerView);
        // The first cell of the grid is article a8, which the pager must open on.
        grid.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShortVideoPlayerActivity player = started(ShortVideoPlayerActivity.class);
        // The pager's first child is the RecyclerView that holds its pages, and page holders are
        // looked up there.
        RecyclerView pages = (RecyclerView) player.viewPager.getChildAt(0);
        // Layout creates the current page, which then starts its video.
        layout(player.viewPager);
        waitFor(() -> source(player).endsWith("/upload/video/a8.mp4"));
        // After the source is set, the player must already be PREPARED for a8.
        assertEquals(PlayerManager.PlayerState.PREPARED, PlayerManager.getInstance(player.playerTag).getState());

        // setCurrentItem(1) stands for a swipe up to the next video, a6.
        player.viewPager.setCurrentItem(1);
        layout(player.viewPager);
        waitFor(() -> source(player).endsWith("/upload/video/a6.mp4"));
        ShortVideoPlayerAdapter2.PlayerViewHolder shown = (ShortVideoPlayerAdapter2.PlayerViewHolder) pages.findViewHolderForAdapterPosition(1);
        // The count is read before the tap, so the wait can expect exactly one more.
        int likes = Integer.parseInt(shown.rightView.approveText.getText().toString());
        shown.rightView.approveBtn.performClick();
        // The backend row is waited on first; the label is checked after it, once the screen has
        // updated.
        waitFor(() -> !rows("approves", "userId", user).isEmpty());
        assertEquals("a6", rows("approves", "userId", user).get(0).get("artId").getAsString());
        waitFor(() -> String.valueOf(likes + 1).equals(shown.rightView.approveText.getText().toString()));
        // Besides the label, the adapter's article itself must be marked approved.
        assertTrue(player.adapter.getArticle(1).isApproved());
    }

    /**
     * A short-video link (article type 12) opens the pager on that video, which the reader
     * collects, opens the comments of, and shares to WeChat as its short-video share page.
     */
    @Test
    public void aLinkedVideoIsCollectedCommentedAndShared() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        // Sets up sharing ahead of time: the share target app is made to look installed and the
        // privacy agreement is granted.
        installWeChat();
        PrivacyPrefs.grantPrivacyAgreement(RuntimeEnvironment.getApplication());
        // type=12 in the link must route straight to the pager, and divcol 7 comes back in the
        // shared URL.
        ShortVideoPlayerActivity player = open("bdy://article?id=a8&divcol=7&type=12", ShortVideoPlayerActivity.class);
        // A set adapter and a8 as the source mean the linked video is page 0 and has been loaded.
        waitFor(() -> player.adapter != null && source(player).endsWith("/upload/video/a8.mp4"));
        layout(player.viewPager);
        ShortVideoPlayerAdapter2.PlayerViewHolder shown = (ShortVideoPlayerAdapter2.PlayerViewHolder)
                ((RecyclerView) player.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(0);
        int collects = Integer.parseInt(shown.rightView.collectText.getText().toString());
        shown.rightView.collectBtn.performClick();
        // The collect count must rise by exactly one, and the backend row must name a8 for this
        // user.
        waitFor(() -> String.valueOf(collects + 1).equals(shown.rightView.collectText.getText().toString()));
        assertEquals("a8", rows("collects", "userId", user).get(0).get("artId").getAsString());

        // The comment button must show commentView; dismissing it clears the screen for the share
        // step.
        shown.rightView.commentBtn.performClick();
        assertTrue(shown.rightView.commentView.isShowing());
        shown.rightView.commentView.dismiss();

        shown.rightView.shareBtn.performClick();
        // Opening the share sheet must pause playback.
        assertEquals(PlayerManager.PlayerState.PAUSED, PlayerManager.getInstance(player.playerTag).getState());
        share("微信");
        // The target app is started asynchronously, so peekNextStartedActivity is polled before
        // the intent is taken.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        // The shared page is the short-video share page for a8 with divcol 7, passed in the web
        // page URL extra.
        assertEquals("https://app.cloud.example/NRpaisss/spfx.html?id=a8&divcol=7", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
    }
}
