/*
 * Opens page link 403 with the overlay permission granted and waits until the first programme is
 * drawn. It then checks the BroadCastFragment's station list, date table, current station and
 * per-date fragment cache. The steps run in order: the station is switched before a date is
 * chosen, so the date check counts the second station's programme.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdlive.fragment.BroadCastFragment;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * Broadcast by date (a page link): with the overlay permission, the page lists the stations, the last seven
 * days and the first station's programme of today, off-air segments marked; another station
 * brings its own programme, another date its own day's.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadCastTest {

    @Test
    public void stationsDatesAndEachStationsProgramme() throws Exception {
        // Set before the page opens, so the permission is already in place while the fragment
        // builds its content.
        ShadowSettings.setCanDrawOverlays(true);
        PageActivity page = LiveTests.openPage(403);
        BroadCastFragment broadcast = LiveTests.fragment(page);
        View screen = page.getWindow().getDecorView();
        // Waiting for the marked off-air segment means the first station's programme is loaded and
        // drawn before the texts are collected.
        LiveTests.waitFor(() -> LiveTests.find(screen, "设备检修(停播)") != null);
        List<String> texts = LiveTests.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("交广", "音乐广播", "路况早知道", "出行播报", "停播")));
        // Seven entries: today and the six days before it.
        assertEquals(7, broadcast.dateTable.getAdapter().getCount());

        LiveTests.tap(broadcast.programScrollView, "音乐广播");
        LiveTests.waitFor(() -> LiveTests.find(screen, "流行榜单") != null);
        // The tapped station becomes currentDomain, and the first station's segment must be gone,
        // so the programme was replaced rather than added to.
        assertEquals("fm2", broadcast.currentDomain.getId());
        assertFalse(LiveTests.texts(screen).contains("路况早知道"));

        // yesterday's programme in place of today's
        broadcast.dateTable.performItemClick(null, 1, 0);
        // The fragment for the chosen date is cached under selectedDate; the wait ends only when
        // it is both cached and visible.
        LiveTests.waitFor(() -> broadcast.fragmentCache.containsKey(broadcast.selectedDate)
                && broadcast.fragmentCache.get(broadcast.selectedDate).isVisible());
        // Exactly one copy of the segment, so the earlier day's fragment replaced today's on
        // screen instead of sitting beside it.
        assertEquals(1, Collections.frequency(LiveTests.texts(screen), "流行榜单"));
    }
}
