/*
 * Opens the points records through the points screen's record button with 25 earned lines, titled
 * 任务1 to 任务25 and worth 1 to 25 points. The test then checks paging: the first page holds 20 rows
 * with the newest first, load-more brings all 25, and pull-to-refresh returns to a single page.
 */
package com.selveno.bdintegral.activity;

import static com.selveno.bdintegral.IntegralTestSupport.give;
import static com.selveno.bdintegral.IntegralTestSupport.signInNewUser;
import static com.selveno.bdintegral.IntegralTestSupport.texts;
import static com.selveno.bdintegral.IntegralTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selveno.bdintegral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The points records, opened from the points screen: newest first, twenty a page.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {

    @Test
    public void theRecordsShowEachChangeNewestFirstTwentyAPage() throws Exception {
        JsonObject user = signInNewUser();
        for (int i = 1; i <= 25; i++) {
            give(user, "任务" + i, i);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The records screen is opened as users reach it. Each activity is built from the intent
        // its predecessor started.
        MissionActivity.launch(host);
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        mission.findViewById(R.id.score_record).performClick();
        Intent intent = shadowOf(mission).getNextStartedActivity();
        IntegralRecordActivity records = Robolectric.buildActivity(IntegralRecordActivity.class, intent).setup().get();

        // The first page holds 20 of the 25 lines.
        waitFor(() -> records.adapter.getItemCount() == 20);
        // A RecyclerView creates no child views until it is measured and laid out, so rows are
        // laid out before they are read.
        records.recyclerView.measure(0, 0);
        records.recyclerView.layout(0, 0, 1080, 1920);
        // The newest line is the 25th, so the top row shows 任务25 and "+25". texts joins each shown
        // text with a "|" after it.
        assertTrue(texts(records.recyclerView.getChildAt(0)).contains("任务25|"));
        assertTrue(texts(records.recyclerView.getChildAt(0)).endsWith("|+25|"));

        // Load-more adds the remaining 5 lines, 20 + 5 = 25.
        records.onLoadMore(records.refreshLayout);
        waitFor(() -> records.adapter.getItemCount() == 25);
        // pulled down: back to the first page
        records.onRefresh(records.refreshLayout);
        // pageNo reads 2 once the single first page is back.
        waitFor(() -> records.adapter.getItemCount() == 20 && records.pageNo == 2);
    }
}
