/*
 * Opens page link 30 and waits until both a news title and a station name are drawn, because the
 * news and the stations arrive separately. It then checks the channels and tabs, that the TV
 * player stays hidden on this radio page, and that tapping a station moves the cover index.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdlive.fragment.LiveFragment3;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live page of radio (a page link): the group's stations under their cover, the page's channels and its
 * news; a tapped station becomes the cover shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePageTest {

    @Test
    public void radioPageShowsStationsChannelsAndNews() throws Exception {
        PageActivity page = LiveTests.openPage(30);
        LiveFragment3 live = LiveTests.fragment(page);
        View screen = page.getWindow().getDecorView();
        LiveTests.waitFor(() -> LiveTests.find(screen, "城区新增三处口袋公园") != null && LiveTests.find(screen, "交广") != null);
        List<String> texts = LiveTests.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("广播频道", "音乐广播", "推荐", "本地", "政务服务指南")));
        // GONE, since this radio page shows no TV block.
        assertEquals(View.GONE, live.tvPlayer.getVisibility());

        LiveTests.tap(live.programScroll, "音乐广播");
        // Index 1 is the tapped station's place in the cover, counted from 0.
        assertEquals(1, live.broadcastCover.currentIndex);
    }
}
