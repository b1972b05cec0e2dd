/*
 * Opens page 402 and searches the window's decor view until a news title, a TV channel and a radio
 * station have all come in. It then checks the channel and section labels and taps a station in
 * the fragment's broadcast list. The tap must start LiveTopActivity with hasProgram set.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdlive.activity.LiveTopActivity;
import com.selveno.bdlive.fragment.LiveFragment2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TV and radio page (a page link): the TV channels, the stations and the news of the configured channel;
 * a station opens the radio page with its programme.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvRadioPageTest {

    @Test
    public void channelsStationsAndNews() throws Exception {
        PageActivity page = LiveTests.openPage(402);
        View screen = page.getWindow().getDecorView();
        // The whole window is searched because the three lists are filled separately and sit in
        // different views.
        LiveTests.waitFor(() -> LiveTests.find(screen, "城区新增三处口袋公园") != null
                && LiveTests.find(screen, "公共频道") != null && LiveTests.find(screen, "音乐广播") != null);
        List<String> texts = LiveTests.texts(screen);
        // The text list is the failure message, so a miss prints every visible text.
        assertTrue(texts.toString(), texts.containsAll(List.of("综合", "交广", "推荐", "查看更多")));

        LiveTests.tap(LiveTests.<LiveFragment2>fragment(page).broadcastProgramView, "音乐广播");
        Intent radio = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveTopActivity.class.getName(), radio.getComponent().getClassName());
        // The default is false, so a missing extra fails just like one set to false.
        assertTrue(radio.getBooleanExtra("hasProgram", false));
    }
}
