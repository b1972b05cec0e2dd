/*
 * Builds a live square by hand from a group with id tv, taps its channel tile, and builds
 * LiveActivity from the intent that tap started. It checks the seven-day date table and the on-air
 * mark in today's programme list. It also checks that the player manager under the activity's tag
 * holds a time-shift player fed a live source carrying auth_key. Picking the second date and
 * tapping a programme there must switch that manager to the ExoPlayer adapter, with a source
 * bounded by that day's segment.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.aliyun.player.source.LiveShift;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.LiveGroup;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdlive.view.LiveSquareView;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playback.PlayerManager;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

/**
 * Live TV: a channel tapped in the live square opens the TV player on today's programme, playing
 * the segment on air with time shift; an earlier day of the date table plays its replay.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    @Test
    public void squareOpensTheChannelOnAirAndTheDateTableReplaysAnEarlierDay() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveSquareView square = new LiveSquareView(host);
        host.setContentView(square);
        // Only id and hasProgram are set; loadData fetches the group's channels itself, so no page
        // or config is involved.
        LiveGroup group = new LiveGroup();
        group.setId("tv");
        group.setHasProgram(true);
        square.loadData(group);
        LiveTests.waitFor(() -> LiveTests.find(square, "综合") != null);
        LiveTests.tap(square, "综合");

        Intent intent = shadowOf(host).getNextStartedActivity();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // The selected date's fragment exists before its list has loaded; waiting for the adapter
        // makes sure the rows, including the on-air one, are there.
        LiveTests.waitFor(() -> live.programFragments.get(live.selectedDate) instanceof ProgramListFragment
                && ((ProgramListFragment) live.programFragments.get(live.selectedDate)).adapter != null);

        GridView dates = live.dateGrid;
        assertEquals(7, dates.getAdapter().getCount());
        // Item 0 must equal today in the ISO form that LocalDate.toString gives, so the table
        // starts at today.
        assertEquals(LocalDate.now().toString(), ((DateItem) dates.getAdapter().getItem(0)).getRequestString());
        Fragment today = (Fragment) live.programFragments.get(live.selectedDate);
        assertTrue(LiveTests.texts(today.getView()).contains("直播中"));
        assertTrue(PlayerManager.getInstance(live.playerTag).getPlayer() instanceof LiveShiftPlayer);
        // The data source object is the player library's LiveShift, and its URL must carry an
        // auth_key query.
        LiveShift shift = (LiveShift) live.videoView.getDataSourceObject();
        assertTrue(shift.getUrl(), shift.getUrl().startsWith("https://live.cloud.example/live/tv1.m3u8?auth_key="));

        // Position 1 is the day before today; the click changes selectedDate, so the lookups below
        // read that day's fragment.
        dates.performItemClick(dates.getChildAt(1), 1, 1);
        LiveTests.waitFor(() -> live.programFragments.get(live.selectedDate) != null
                && ((Fragment) live.programFragments.get(live.selectedDate)).getView() != null);
        Fragment yesterday = (Fragment) live.programFragments.get(live.selectedDate);
        LiveTests.tap(yesterday.getView(), "夜间剧场");
        // Start of the replay: yesterday's midnight in the system zone, in epoch seconds. The
        // tapped programme is expected to span six hours, so the end is start plus 21600.
        long start = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        assertTrue(PlayerManager.getInstance(live.playerTag).getPlayer() instanceof ExoPlayerAdapter);
        // After the switch the source is a plain String with the lhs start and end parameters
        // appended, so getData is read as a String and not as a LiveShift.
        assertTrue((String) live.videoView.getData(), ((String) live.videoView.getData()).endsWith("&lhs_start_unix_s_0=" + start + "&lhs_end_unix_s_0=" + (start + 6 * 3600)));
    }
}
