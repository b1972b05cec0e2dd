/*
 * Checks two rules directly, without driving the screens. The first is
 * ProgramListFragment.computeCurrentIndex on hand-built programmes. The second is LiveActivity's
 * date table when its programme list callback reports a change. program and state build the inputs
 * for the first. yesterdaysTable resets the activity to the table before midnight for each case of
 * the second.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.BackendServer;

import com.google.gson.Gson;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.ProgramListFragment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stream.StreamSource;

/**
 * The rules the TV and radio pages rest on: which segment of a day is on air, and how the date
 * table moves on at midnight.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * Takes start and end pairs in seconds and builds one segment per pair, the second always off
     * air. An odd number of bounds makes the last pair read past the array and throw.
     */
    static Program program(long... bounds) {
        Program program = new Program();
        List<String> names = new ArrayList<>();
        List<String> starts = new ArrayList<>();
        List<String> ends = new ArrayList<>();
        for (int i = 0; i < bounds.length; i += 2) {
            // i steps by 2, so i == 2 is the second segment: six bounds give 节目0, 检修(停播), 节目4.
            names.add(i == 2 ? "检修(停播)" : "节目" + i);
            starts.add(String.valueOf(bounds[i]));
            ends.add(String.valueOf(bounds[i + 1]));
        }
        program.setName(names);
        program.setStartTimeStamp(starts);
        program.setEndTimeStamp(ends);
        // The name list is reused as the pull domains, so each segment has one.
        program.setPullDomain(names);
        return program;
    }

    /**
     * Builds a bare fragment that is never attached and gives it the programme and the yyyy-MM-dd
     * date from LocalDate.toString. It then returns computeCurrentIndex.
     */
    static int state(Program program, LocalDate date) {
        ProgramListFragment list = new ProgramListFragment();
        list.program = program;
        list.date = date.toString();
        return list.computeCurrentIndex();
    }

    /**
     * On air is the segment holding now, a gap counting to the segment before it; before the day's
     * first start nothing is (-1), after its last end or on a past day all is over (999), and a
     * coming day has not begun. An off-air segment plays the one before it.
     */
    @Test
    public void programmeState() {
        // Seconds since the epoch, the unit the bounds are given in.
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now();
        // 节目0 ended 90 minutes ago, 检修(停播) runs from an hour ago to an hour ahead, and 节目4 follows
        // it.
        Program day = program(now - 7200, now - 5400, now - 3600, now + 3600, now + 3600, now + 7200);
        // Now lies in the second segment, so index 1, even though it is off air.
        assertEquals(1, state(day, today));
        // From the off-air index 1 the playable segment is 节目0, index 0.
        assertEquals(0, day.getLastPlayable(1));
        // Now falls in the gap between a segment that ended 90 minutes ago and one starting in 60
        // s, so the earlier one, index 0, counts.
        assertEquals(0, state(program(now - 7200, now - 5400, now + 60, now + 3600), today));
        assertEquals(-1, state(program(now + 60, now + 3600), today));
        assertEquals(999, state(program(now - 7200, now - 3600), today));
        // A day over: bounds from 25 to 24 hours ago on yesterday's date give 999.
        assertEquals(999, state(program(now - 90000, now - 86400), today.minusDays(1)));
        // A coming day gives -1, as before a first start.
        assertEquals(-1, state(program(now + 86400, now + 90000), today.plusDays(1)));
    }

    /**
     * At midnight today joins the front of the seven days and the oldest leaves; the day chosen
     * stays chosen, unless the replay playing was on the day that left.
     */
    @Test
    public void dateTableMovesOnAtMidnight() throws Exception {
        BackendServer backend = BackendServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivity.startLive(new Gson().fromJson(backend.store.find("domains", "id", "tv1"), Domain.class), new ArrayList<>(), host, true);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The callback is set once the programme list has loaded; the midnight cases below call it
        // directly.
        LiveTests.waitFor(() -> live.programListCallback != null);
        LocalDate today = LocalDate.now();

        yesterdaysTable(live, today);
        // Position 2 of yesterday's table is three days ago.
        live.dateAdapter.setSelectedPosition(2);
        live.programListCallback.onLatestChanged(false);
        assertEquals(7, live.dateItems.size());
        assertEquals(today.toString(), ((DateItem) live.dateItems.get(0)).getRequestString());
        assertEquals(today.minusDays(6).toString(), ((DateItem) live.dateItems.get(6)).getRequestString());
        // Three days ago moves from 2 to 3 when today goes in front, so the choice follows the
        // day, not the position.
        assertEquals(3, live.dateAdapter.getSelectedPosition());

        yesterdaysTable(live, today);
        // Start of the day seven days back, in local time: the day that leaves when today joins.
        long dropped = today.minusDays(7).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // playInfo becomes a replay of that day's first hour, 3600 s long.
        live.playInfo = new StreamSource("https://live.cloud.example/live/tv1.m3u8", dropped, dropped + 3600, "");
        live.programListCallback.onLatestChanged(false);
        // The replay's day has left the table, so the page says so and falls back to today at
        // position 0.
        assertEquals("当前回放已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, live.dateAdapter.getSelectedPosition());
        assertEquals(today.toString(), live.selectedDate);
        // The dropped day is in none of the seven entries.
        assertFalse(live.dateItems.stream().anyMatch(item -> ((DateItem) item).getRequestString().equals(today.minusDays(7).toString())));
    }

    /**
     * The table as it stood before midnight: yesterday back to seven days ago, and no list of today.
     */
    static void yesterdaysTable(LiveActivity live, LocalDate today) {
        // Cleared and rebuilt with one entry per day, from yesterday (i = 1) to seven days ago (i
        // = 7).
        live.dateItems.clear();
        for (int i = 1; i <= 7; i++) {
            String day = today.minusDays(i).toString();
            // substring(8) keeps the day-of-month part of the yyyy-MM-dd string, and the full
            // string is the request date.
            live.dateItems.add(new DateItem("", day.substring(8), day));
        }
        // Removing today's fragment brings back the state before midnight, when there was no list
        // of today.
        live.programFragments.remove(today.toString());
    }
}
