package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdlive.fragment.BroadCastFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * Broadcast by date: with the overlay permission, the page lists the stations, the last seven
 * days and the first station's programme of today, off-air segments marked; another station
 * brings its own programme.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadCastTest {

    @Test
    public void stationsDatesAndEachStationsProgramme() throws Exception {
        LiveTests.start();
        ShadowSettings.setCanDrawOverlays(true);
        Bundle args = new Bundle();
        args.putString("config", "{\"broadcast\":\"fm\"}");
        LiveHostActivity.next = BroadCastFragment.newInstance(args);
        LiveHostActivity page = Robolectric.buildActivity(LiveHostActivity.class).setup().get();
        BroadCastFragment broadcast = (BroadCastFragment) page.fragment;
        View screen = page.getWindow().getDecorView();
        LiveTests.waitFor(() -> LiveTests.find(screen, "设备检修(停播)") != null);
        List<String> texts = LiveTests.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("交广", "音乐广播", "路况早知道", "出行播报", "停播")));
        assertEquals(7, broadcast.dateTable.getAdapter().getCount());

        LiveTests.tap(broadcast.programScrollView, "音乐广播");
        LiveTests.waitFor(() -> LiveTests.find(screen, "流行榜单") != null);
        assertEquals("fm2", broadcast.currentDomain.getId());
        assertFalse(LiveTests.texts(screen).contains("路况早知道"));
    }
}
