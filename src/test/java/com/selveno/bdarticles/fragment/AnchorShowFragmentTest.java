/*
 * Opens page 115 and checks AnchorShowFragment: the channel row in anchor_tab, and the first
 * channel's video list. Tapping the list's first item should open ShortVideoPlayerActivity on the
 * same channel, with the same article first. The list refreshes itself when shown, so the looper
 * is idled before its count is polled.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.started;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The anchor show (page type 15): the channel row its config lists, and the first channel's videos
 * in two columns, a tap opening the video pager.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorShowFragmentTest {

    @Test
    public void theFirstChannelsVideosOpenInThePager() throws Exception {
        startBackend();
        // page type 15: the start turns the articles module's extended tabs on
        PageActivity page = open("bdy://page?id=115", PageActivity.class);
        AnchorShowFragment show = fragment(page, AnchorShowFragment.class);
        // anchor_art_list is read from the fragment's view, which exists once open returns.
        RecyclerView videos = show.getView().findViewById(R.id.anchor_art_list);
        // the list pulls itself down to refresh, an animation
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Three videos from the first channel.
        waitFor(() -> videos.getAdapter().getItemCount() == 3);
        // Laid out before the clicks so that the tab texts are measured and
        // findViewHolderForAdapterPosition finds a bound holder.
        layout(show.getView());
        assertTrue(texts(show.getView().findViewById(R.id.anchor_tab)).contains("推荐|"));
        // The pager opens on channel 3, with the first listed video, a8, at position 0.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShortVideoPlayerActivity player = started(ShortVideoPlayerActivity.class);
        assertEquals(3, player.channelId);
        assertEquals("a8", player.adapter.getArticle(0).getId());
    }
}
