package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArtPlayerFullActivity;
import com.selveno.bdarticles.adapter.VideoManagerListAdapter2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playback.PlayerManager;
import player.ExoPlayerAdapter;

/**
 * The video channel as the home page's "视频" tab shows it (page type 8): the channel's videos,
 * newest first; a tap on a cover plays that row in place, the panel's full-screen button hands the
 * video and its time to the full-screen player, and the row plays on from the time it hands back;
 * the row's menu collects it and reports it, and another row's menu reports that row; a pull to
 * refresh lists the videos afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    @Test
    public void aRowPlaysInPlaceGoesFullScreenAndIsCollectedAndReported() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        PageActivity page = open("bdy://page?id=103", PageActivity.class);
        VideoFragment videos = fragment(page, VideoFragment.class);
        waitFor(() -> videos.adapter != null && videos.adapter.getItemCount() == 3);
        assertEquals("短视频：街头美食", videos.adapter.getArticle(0).getTitle());
        assertEquals("春节庙会现场视频", videos.adapter.getArticle(2).getTitle());

        layout(videos.recyclerView);
        videos.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.above_views).performClick();
        layout(videos.recyclerView);
        VideoManagerListAdapter2.ViewHolderPlaying row =
                (VideoManagerListAdapter2.ViewHolderPlaying) videos.recyclerView.findViewHolderForAdapterPosition(1);
        PlayerManager player = PlayerManager.getInstance(videos.tag);
        assertTrue(String.valueOf(player.getPlayer().getSource()).endsWith("/upload/video/a6.mp4"));
        ((ExoPlayerAdapter) player.getPlayer()).onPlaybackStateChanged(3);
        assertEquals(PlayerManager.PlayerState.PLAYING, player.getState());

        row.player.getControlPanel().findViewById(com.selveno.bdplayer.R.id.screen_full).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArtPlayerFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("position", -1));
        assertEquals(PlayerManager.PlayerState.PAUSED, player.getState());

        row.moreButton.performClick();
        share("收藏");
        waitFor(() -> !rows("collects", "userId", user).isEmpty());
        assertEquals("a6", rows("collects", "userId", user).get(0).get("artId").getAsString());
        waitFor(() -> videos.adapter.getArticle(1).isCollected());

        row.moreButton.performClick();
        share("举报");
        assertTrue(videos.reportView.isShowing());
        ((ViewGroup) videos.reportView.findViewById(com.selveno.bdreport.R.id.report_list)).getChildAt(0).performClick();
        waitFor(() -> !rows("reports", "tableId", "a6").isEmpty());
        JsonObject report = rows("reports", "tableId", "a6").get(0);
        assertEquals(user, report.get("userId").getAsString());
        assertEquals("7", report.get("divcol").getAsString());
        // another row's report is filed against that row's article
        ((VideoManagerListAdapter2.ViewHolder) videos.recyclerView.findViewHolderForAdapterPosition(0)).moreButton.performClick();
        share("举报");
        ((ViewGroup) videos.reportView.findViewById(com.selveno.bdreport.R.id.report_list)).getChildAt(0).performClick();
        waitFor(() -> !rows("reports", "tableId", "a8").isEmpty());

        // back from full screen with the time it reached: the row plays on from there
        shadowOf(page).receiveResult(full, Activity.RESULT_OK, new Intent().putExtra("playtime", 7000L)
                .putExtra("position", 1).putExtra("url", full.getStringExtra("url")));
        layout(videos.recyclerView);
        assertEquals(7000, player.getCurrentPosition());

        // a pull to refresh lists the channel's videos afresh
        Article shown = videos.adapter.getArticle(0);
        videos.onRefresh(videos.refreshLayout);
        waitFor(() -> videos.adapter.getArticle(0) != shown);
        layout(videos.recyclerView);
        assertEquals(3, videos.recyclerView.getChildCount());
    }
}
