/*
 * Opens home page 111 and checks its AlbumFragment list. It then follows an album button into
 * AlbumActivity and checks the header, the count and the paging.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tab's album list (page type 9) with each album's first videos, and the album it opens:
 * header, count and the grid of its videos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Test
    public void theListShowsTheAlbumsAndOpensOne() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=111", PageActivity.class);
        AlbumFragment list = fragment(page, AlbumFragment.class);
        // Expects one album row, whose joined texts include its videos' titles.
        waitFor(() -> list.recyclerView.getChildCount() == 1 && texts(list.recyclerView).contains("春节庙会现场视频"));
        String shown = texts(list.recyclerView);
        // shown is the failure message, so a mismatch prints the full text.
        assertTrue(shown, shown.startsWith("新春系列|春节庙会现场视频|直播回放：新年音乐会|短视频：街头美食|"));

        list.recyclerView.getChildAt(0).findViewById(R.id.album_btn).performClick();
        AlbumActivity album = next(page, AlbumActivity.class);
        // The grid and the count text fill separately, so both are waited on.
        waitFor(() -> album.adapter.getItemCount() == 3 && album.videoCountView.getText().length() > 0);
        assertEquals("新春系列", album.nameView.getText().toString());
        assertEquals("3个视频", album.videoCountView.getText().toString());
        // pageNumber is 2 after the first load, that is, the next page to ask for.
        assertEquals(2, album.pageNumber);
        // Load-more with all three videos already listed: once loadingView hides, the count stays
        // 3.
        album.onLoadMore(album.refreshLayout);
        waitFor(() -> album.loadingView.getVisibility() == View.GONE);
        assertEquals(3, album.adapter.getItemCount());
    }
}
