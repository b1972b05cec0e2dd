/*
 * Robolectric tests of the DIY page fragments against the backend server that startBackend runs.
 * Pages come from a page link or from openPage with an inline page JSON whose config is itself a
 * JSON string of channels, so its quotes are escaped twice; fragment picks out the fragment type
 * the page shows. Each check waits on the views or adapters, since content arrives asynchronously.
 * The failing-banner test changes the backend inside try and restores it in finally.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticlePages.openPage;
import static com.selveno.bdarticles.ArticleTestSupport.backend;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdelements.activity.PageActivity;

import backend.Routes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DIY pages (page type 0), picked by their config: one channel gives the page's blocks over
 * that channel's feed, several give the blocks over a tab per channel, each tab a feed that mixes
 * the channel's own blocks with its articles.
 */
@RunWith(RobolectricTestRunner.class)
public class DiyPagesTest {

    @Test
    public void oneChannelShowsTheBlocksOverItsFeed() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=302", PageActivity.class);
        DIYSingleFragment single = fragment(page, DIYSingleFragment.class);
        View blocks = single.getView().findViewById(R.id.container);
        // The wait is on a feed article's title; the blocks' own title must then come first in the
        // container's text, which places the blocks above the feed.
        waitFor(() -> texts(blocks).contains("图集：雪后的老街|"));
        assertTrue(texts(blocks).startsWith("本地要闻|"));
    }

    @Test
    public void severalChannelsGiveATabEachWithAMixedFeed() throws Exception {
        startBackend();
        // Two config entries, channels 1 and 2 with show_name 推荐 and 本地, so the page shows the
        // tabbed fragment with those two tab labels.
        PageActivity page = openPage("{\"id\":303,\"title\":\"首页\",\"type\":0,\"config\":"
                + "\"[{\\\"channelid\\\":1,\\\"show_name\\\":\\\"推荐\\\"},{\\\"channelid\\\":2,\\\"show_name\\\":\\\"本地\\\"}]\"}");
        DIYPageFragment diy = fragment(page, DIYPageFragment.class);
        waitFor(() -> diy.tabLayout.getTabCount() == 2);
        assertEquals("推荐", diy.tabLayout.getTabAt(0).getText().toString());
        assertEquals("本地", diy.tabLayout.getTabAt(1).getText().toString());

        diy.viewPager.setCurrentItem(1);
        // The second tab's child fragment, fetched after switching to it; its feed is one block,
        // then two articles in the asserted order.
        ArticleWithElementFragment local = (ArticleWithElementFragment) diy.childFragments.get(1);
        waitFor(() -> local.adapter != null && local.adapter.getItemCount() == 3);
        assertTrue(local.adapter.getItems().get(0) instanceof ElementWithView);
        assertEquals("便民：停水通知", ((Article) local.adapter.getItems().get(1)).getTitle());
        assertEquals("图集：雪后的老街", ((Article) local.adapter.getItems().get(2)).getTitle());
        // The block's own text is read from the RecyclerView's bound rows, so it gets its own
        // wait.
        waitFor(() -> texts(local.recyclerView).contains("视频推荐|"));
    }

    /**
     * A focus picture in a tab's feed whose banners can't be fetched holds back none of the feed.
     */
    @Test
    public void aTabsFeedShowsWhenItsBannersFail() throws Exception {
        startBackend();
        // The current banner route is kept so that finally can put it back for later tests.
        Routes.Route banners = backend.routes.get("GET cms/app/banner/list");
        JsonObject focus = backend.store.find("elements", "id", 2);
        try {
            synchronized (backend.store) {
                // Marks element 2 with feedOf 2, which makes the focus block part of channel 2's
                // feed, as the count of four below shows; the store's lock guards the edit.
                focus.addProperty("feedOf", 2);
            }
            // Every banner list request now fails with 503.
            backend.on("GET", "cms/app/banner/list", request -> backend.error(503, "busy"));
            PageActivity page = openPage("{\"id\":303,\"title\":\"首页\",\"type\":0,\"config\":"
                    + "\"[{\\\"channelid\\\":1,\\\"show_name\\\":\\\"推荐\\\"},{\\\"channelid\\\":2,\\\"show_name\\\":\\\"本地\\\"}]\"}");
            DIYPageFragment diy = fragment(page, DIYPageFragment.class);
            waitFor(() -> diy.tabLayout.getTabCount() == 2);
            diy.viewPager.setCurrentItem(1);
            ArticleWithElementFragment local = (ArticleWithElementFragment) diy.childFragments.get(1);
            // Four items, one more than the tab's usual three, and loading has finished: the
            // failed banner fetch neither blocks the feed nor empties it.
            waitFor(() -> local.adapter != null && local.adapter.getItemCount() == 4 && !local.loading);
        } finally {
            // Undoing both changes in finally keeps them out of other tests even when an assertion
            // fails.
            synchronized (backend.store) {
                focus.remove("feedOf");
            }
            backend.on("GET", "cms/app/banner/list", banners);
        }
    }

    /**
     * A tab's feed asks for what is older than its last article: the next articles follow, and past
     * the oldest one nothing is added.
     */
    @Test
    public void aTabsFeedGoesOnFromItsLastArticle() throws Exception {
        startBackend();
        // Channel -1, labelled 全部, comes first, so tab 0 is the feed this test pages through.
        PageActivity page = openPage("{\"id\":303,\"title\":\"首页\",\"type\":0,\"config\":"
                + "\"[{\\\"channelid\\\":-1,\\\"show_name\\\":\\\"全部\\\"},{\\\"channelid\\\":2,\\\"show_name\\\":\\\"本地\\\"}]\"}");
        DIYPageFragment diy = fragment(page, DIYPageFragment.class);
        waitFor(() -> diy.childFragments != null && !diy.childFragments.isEmpty());
        ArticleWithElementFragment all = (ArticleWithElementFragment) diy.childFragments.get(0);
        // Waiting for !loading as well as the count makes sure the first request has finished
        // before lastOrderTime is read.
        waitFor(() -> all.adapter != null && all.adapter.getItemCount() == 10 && !all.loading);
        // The feed keeps its last article's order time here, the point the next page is asked to
        // be older than.
        assertEquals(1735948800000L, all.lastOrderTime);

        all.onLoadMore(all.refreshLayout);
        // Ten plus three: the next page brings three older articles, the last of them at index 12.
        waitFor(() -> all.adapter.getItemCount() == 13 && !all.loading);
        assertEquals("城区新增三处口袋公园", ((Article) all.adapter.getItems().get(12)).getTitle());
        all.onLoadMore(all.refreshLayout);
        // The second load, past the oldest article, must finish without adding rows; waiting on
        // loading keeps the check from passing before the reply arrives.
        waitFor(() -> !all.loading);
        assertEquals("past the oldest article nothing is added", 13, all.adapter.getItemCount());
    }
}
