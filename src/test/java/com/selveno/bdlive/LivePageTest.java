package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdlive.fragment.LiveFragment3;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live page of radio: the group's stations under their cover, the page's channels and its
 * news; a tapped station becomes the cover shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePageTest {

    @Test
    public void radioPageShowsStationsChannelsAndNews() throws Exception {
        LiveTests.start();
        Bundle args = new Bundle();
        args.putString("config", "{\"page_type\":1,\"group_id\":\"fm\"}");
        args.putInt("id", 30);
        LiveHostActivity.next = LiveFragment3.newInstance(args);
        LiveHostActivity page = Robolectric.buildActivity(LiveHostActivity.class).setup().get();
        LiveFragment3 live = (LiveFragment3) page.fragment;
        View screen = page.getWindow().getDecorView();
        LiveTests.waitFor(() -> LiveTests.find(screen, "城区新增三处口袋公园") != null && LiveTests.find(screen, "交广") != null);
        List<String> texts = LiveTests.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("广播频道", "音乐广播", "推荐", "本地", "政务服务指南")));
        assertEquals(View.GONE, live.tvPlayer.getVisibility());

        LiveTests.tap(live.programScroll, "音乐广播");
        assertEquals(1, live.broadcastCover.currentIndex);
    }
}
