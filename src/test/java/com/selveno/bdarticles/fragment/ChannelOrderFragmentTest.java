package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticlePages.openPage;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tab's channel grid (page type 17): the channels its config lists, in that order, and a tap
 * opening the channel's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelOrderFragmentTest {

    @Test
    public void theGridShowsTheConfiguredChannelsAndOpensOne() throws Exception {
        startBackend();
        PageActivity page = openPage("{\"id\":117,\"title\":\"频道\",\"type\":17,\"config\":"
                + "\"{\\\"channels\\\":[{\\\"channelId\\\":3,\\\"cover\\\":\\\"/upload/c3.png\\\"},{\\\"channelId\\\":2,\\\"cover\\\":\\\"/upload/c2.png\\\"}]}\"}");
        ChannelOrderFragment grid = fragment(page, ChannelOrderFragment.class);
        waitFor(() -> grid.channelList.getChildCount() == 2);
        assertEquals("视频|本地|", texts(grid.channelList));

        grid.channelList.getChildAt(1).performClick();
        ArticleListActivity feed = next(page, ArticleListActivity.class);
        assertEquals(2, feed.channelId);
    }
}
