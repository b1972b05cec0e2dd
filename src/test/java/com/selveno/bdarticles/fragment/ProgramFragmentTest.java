/*
 * Opens schedule page 6, waits for the first day's articles, then checks the date strip and date
 * range. It also checks what the player was given, read through playing. Tapping the second date
 * must reload that day's articles and switch the player's source. Tapping an article must start
 * ArticleActivity.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playback.PlayerManager;

/**
 * The programme schedule (page type 7): the newest day first in the date strip, its programme
 * playing with the day's articles below; another day plays its own programme, and an article opens
 * as its type routes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramFragmentTest {

    /**
     * Reads the source of the player registered under the fragment's TAG. String.valueOf turns a
     * null source into the text "null", so the endsWith checks fail instead of throwing.
     */
    static String playing(ProgramFragment schedule) {
        return String.valueOf(PlayerManager.getInstance(schedule.TAG).getPlayer().getSource());
    }

    @Test
    public void aDayPlaysItsProgrammeAndListsItsArticles() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=6", PageActivity.class);
        ProgramFragment schedule = fragment(page, ProgramFragment.class);
        waitFor(() -> schedule.articleList != null && schedule.articleList.size() == 1);
        // The strip holds four dates, bounded by minDate and maxDate.
        assertEquals(4, schedule.dateList.size());
        assertEquals("2025-01-04", schedule.minDate);
        assertEquals("2025-02-01", schedule.maxDate);
        // Opening the schedule already hands the newest day's programme to the player.
        assertTrue(playing(schedule).endsWith("/upload/video/a8.mp4"));
        layout(schedule.getView());
        // The first cell is the newest day, matching maxDate.
        assertEquals("2.1|", texts(schedule.dateSelectRlv.findViewHolderForAdapterPosition(0).itemView));

        schedule.dateSelectRlv.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> schedule.articleList.size() == 2);
        // The second day's programme replaces the first in the same player.
        assertTrue(playing(schedule).endsWith("/upload/video/a6.mp4"));
        layout(schedule.getView());
        assertTrue(texts(schedule.articleListRlv).contains("短视频：街头美食|"));
        // The article at position 1 of that day routes to ArticleActivity by its type.
        schedule.articleListRlv.findViewHolderForAdapterPosition(1).itemView.performClick();
        started(ArticleActivity.class);
    }
}
