/*
 * Starts FictionAnchorActivity and checks the two kinds of channel tab this module supplies: an
 * ArticleFragment for channel 1 and a ShortVideoFragment for the short-video channel. The fragment
 * helper finds each by class inside the anchor screen, and each list is awaited before its channel
 * field is checked.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdelements.activity.FictionAnchorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital anchor screen's channel tabs as this module makes them: a channel's article list,
 * and for a channel of type 4 the short-video grid, each showing its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorChannelsTest {

    @Test
    public void theAnchorTabsListTheirChannels() throws Exception {
        startBackend();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FictionAnchorActivity.start(page);
        FictionAnchorActivity anchor = next(page, FictionAnchorActivity.class);
        ArticleFragment articles = fragment(anchor, ArticleFragment.class);
        // Five rows, channel 1's first page, with 两会闭幕 first.
        waitFor(() -> articles.adapter != null && articles.adapter.getItemCount() == 5);
        assertEquals("两会闭幕", ((Article) articles.adapter.getArticles().get(0)).getTitle());
        assertEquals(1, articles.channelId);

        ShortVideoFragment videos = fragment(anchor, ShortVideoFragment.class);
        waitFor(() -> videos.adapter != null && videos.adapter.getItemCount() == 3);
        // ids holds the channel the grid lists, 3 here.
        assertEquals(3, videos.ids);
    }
}
