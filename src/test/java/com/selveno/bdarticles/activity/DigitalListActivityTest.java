/*
 * Builds the digital list with data set to -1 and checks its title at once. It then finds the
 * article fragment anywhere in the screen's fragment tree and waits until its adapter holds five
 * articles.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selveno.bdarticles.fragment.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital list of the recommended channel (-1): titled "推荐", it lists the newest articles of
 * every channel.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalListActivityTest {

    @Test
    public void theRecommendedChannelListsTheNewestArticles() throws Exception {
        startBackend();
        DigitalListActivity list = Robolectric.buildActivity(DigitalListActivity.class, new Intent().putExtra("data", -1)).setup().get();
        // The title is set during setup, before any load, so it is read without a wait.
        assertEquals("推荐", list.titleView.getText().toString());
        ArticleFragment articles = fragment(list, ArticleFragment.class);
        // Five is the number of newest articles this list expects across all channels for -1.
        waitFor(() -> articles.adapter != null && articles.adapter.getItemCount() == 5);
    }
}
