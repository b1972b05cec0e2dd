/*
 * Opens a page built from a JSON description (type 5, config ids -1) and drives its
 * ArticleFragment through load-more, an empty page, a refresh and a tap. page holds the number of
 * the next page to request, and listLoader.active shows whether a request is under way; the waits
 * read both.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticlePages.openPage;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.layout;
import static org.junit.Assert.assertEquals;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's article list as a home tab shows it (page type 5): five newest a page, a further
 * page added below on load-more, a pull-down starting again from the first page, and a tapped
 * article opening in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    @Test
    public void pagesAppendAndARefreshStartsAgain() throws Exception {
        startBackend();
        // The config is a JSON string nested inside the page JSON, hence the doubled escapes.
        PageActivity page = openPage("{\"id\":101,\"title\":\"推荐\",\"type\":5,\"config\":\"{\\\"ids\\\":-1}\"}");
        ArticleFragment list = fragment(page, ArticleFragment.class);
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 5);
        assertEquals("两会闭幕", ((Article) list.adapter.getArticles().get(0)).getTitle());
        // After page one loads, page points at the next page, 2.
        assertEquals(2, list.page);

        // Pages of five: the count goes 5, then 10, then 13, as the third page holds only three.
        list.onLoadMore(list.refreshLayout);
        waitFor(() -> list.adapter.getItemCount() == 10);
        list.onLoadMore(list.refreshLayout);
        waitFor(() -> list.adapter.getItemCount() == 13);
        assertEquals("城区新增三处口袋公园", ((Article) list.adapter.getArticles().get(12)).getTitle());
        list.onLoadMore(list.refreshLayout);
        // A fourth load-more finds nothing: page moves to 4 and the loader goes idle with the
        // count unchanged.
        waitFor(() -> list.page == 4 && !list.listLoader.active);
        assertEquals("an empty page adds nothing", 13, list.adapter.getItemCount());

        // A refresh starts again from page one, so the count falls back to 5 and page to 2.
        list.onRefresh(list.refreshLayout);
        waitFor(() -> list.adapter.getItemCount() == 5);
        assertEquals(2, list.page);

        // Laid out so the first view holder exists to click.
        layout(list.recyclerView);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ArticleActivity reader = next(page, ArticleActivity.class);
        // The tapped article arrives as the parcelable extra data; t4 is the first row's id.
        assertEquals("t4", ((Article) reader.getIntent().getParcelableExtra("data")).getId());
    }
}
