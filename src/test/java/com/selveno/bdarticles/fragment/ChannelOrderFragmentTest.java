/*
 * Opens page 117 through its link and waits for the grid to render its two channels, then checks
 * their order. It taps the first cell and follows the ArticleListActivity that starts. That feed
 * must carry channel 3 and, once its fragment container is filled, host a ShortVideoFragment.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tab's channel grid (page type 17): the channels its config lists, in that order, and a tap
 * opening the channel's feed, here the short videos that the video channel's show type names.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelOrderFragmentTest {

    @Test
    public void theGridShowsTheConfiguredChannelsAndOpensOne() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=117", PageActivity.class);
        ChannelOrderFragment grid = fragment(page, ChannelOrderFragment.class);
        waitFor(() -> grid.channelList.getChildCount() == 2);
        // The grid order must follow the config, which differs from the channel ids' order.
        assertEquals("视频|本地|", texts(grid.channelList));

        grid.channelList.getChildAt(0).performClick();
        ArticleListActivity feed = next(page, ArticleListActivity.class);
        // channelId is read at once, while the fragment below is only present after a wait.
        assertEquals(3, feed.channelId);
        // The fragment is chosen from the channel's show type after the activity starts, so the
        // test polls the container until it holds ShortVideoFragment.
        waitFor(() -> feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShortVideoFragment);
    }
}
