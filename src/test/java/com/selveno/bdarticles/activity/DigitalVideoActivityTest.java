/*
 * Opens the video hub through open() with a page_szln link and finds its video fragment in the
 * fragment tree. It checks the hub's title and that the fragment lists three videos. After laying
 * the fragment out so its rows are bound, tapping the third row must start the digital reader with
 * that article in its data extra.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.fragment.DigitalVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital video hub, from a digital page link: the channel's tab names the screen and its
 * video tab lists the channel's videos in two columns; a video opens in the digital reader.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalVideoActivityTest {

    @Test
    public void theTabsVideosOpenInTheDigitalReader() throws Exception {
        startBackend();
        DigitalVideoActivity hub = open("bdy://page_szln?id=3", DigitalVideoActivity.class);
        DigitalVideoFragment videos = fragment(hub, DigitalVideoFragment.class);
        assertEquals("数字视频", hub.titleView.getText().toString());
        waitFor(() -> videos.adapter.getItemCount() == 3);
        // Without a layout the list has no bound rows, so neither the row texts nor the view
        // holder below would exist.
        layout(videos.getView());
        assertTrue(texts(videos.recyclerView).contains("春节庙会现场视频|"));
        // Adapter position 2 is the third video, whose article id is expected to be a2.
        videos.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        DigitalArticleActivity reader = started(DigitalArticleActivity.class);
        // The article travels as a Parcelable under the data extra.
        assertEquals("a2", ((Article) reader.getIntent().getParcelableExtra("data")).getId());
    }
}
