/*
 * Opens the older VideoDetailActivity from an ACTION_VIEW intent that carries a share-page link.
 * It waits for the title, checks the player's source, and checks that the approve button stores a
 * row for the signed-in user. The ActivityController is kept in a field so that close can take the
 * screen through pause, stop and destroy after the test has run.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdplayer.view.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import playback.PlayerManager;

/**
 * The older video detail, opened by a link to a video's share page: it shows and plays the video,
 * and the reader approves it on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * Set by the test and used by close to run the screen's lifecycle to its end.
     */
    ActivityController<VideoDetailActivity> screen;

    /**
     * Closed, so that its timer of the seconds watched stops with the test.
     */
    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void aLinkedVideoPlaysAndIsApproved() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        // setClass pins the target screen, so only the data URI's id and divcol matter; id=a2
        // selects the video shown.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.cloud.example/NRpaisss/plwfx_yhf.html?id=a2&divcol=7"))
                .setClass(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        // Robolectric's setup runs create, start, resume and visible, so the screen is already
        // loading when get returns.
        screen = Robolectric.buildActivity(VideoDetailActivity.class, link).setup();
        VideoDetailActivity detail = screen.get();
        TextView title = detail.findViewById(R.id.title);
        waitFor(() -> "春节庙会现场视频".equals(title.getText().toString()));
        // The manager is found by the VideoView's name.
        PlayerManager manager = PlayerManager.getInstance(((VideoView) detail.findViewById(R.id.player)).getName());
        assertTrue(String.valueOf(manager.getPlayer().getSource()).endsWith("/upload/video/a2.mp4"));

        detail.findViewById(R.id.approve_btn).performClick();
        // Polled, since the approval reaches the backend asynchronously.
        waitFor(() -> !rows("approves", "userId", user).isEmpty());
        assertEquals("a2", rows("approves", "userId", user).get(0).get("artId").getAsString());
    }
}
