/*
 * Opens a channel's timeline page through UrlRouter.openShareSheet and takes it through three
 * views of its days: the default newest-first list, the picked-date filter and the keyword filter.
 * Each step acts on the page's single TimeLineFragment and then waits for its adapter count to
 * settle, so the steps depend on running in this order. The keyword step runs after a date has
 * been picked, and it ends with no day left.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.navigation.UrlRouter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.TimeLineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A channel's timeline as a news block's "more" opens it: days newest first with their first three
 * articles, a day's further articles on "append", the days of a picked date and of a keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLinePageActivityTest {

    @Test
    public void daysListTheirArticlesAndAPickedDateNarrowsThem() throws Exception {
        startBackend();
        Activity news = Robolectric.buildActivity(Activity.class).setup().get();
        // The title passed here is the one the page header is expected to show below.
        UrlRouter.openShareSheet(news, 1, "时间轴");
        TimeLinePageActivity page = next(news, TimeLinePageActivity.class);
        TimeLineFragment timeline = page.timeLineFragment;
        // Each adapter item is one day, so five means five days and not five articles.
        waitFor(() -> timeline.adapter != null && timeline.adapter.getItemCount() == 5);
        assertEquals("时间轴", ((TextView) page.findViewById(R.id.title)).getText().toString());
        View day = timeline.listView.getChildAt(0);
        // The header shows the date, the channel name and, in brackets, the day's article count of
        // 4, while only three articles are listed until append is pressed.
        assertEquals("1月10日 推荐 (4)", ((TextView) day.findViewById(R.id.time_line_date)).getText().toString());
        assertTrue(texts(day).contains("两会闭幕|"));
        // This article is the day's fourth, held back until the append button is pressed.
        assertTrue(!texts(day).contains("全市两会开幕|"));

        day.findViewById(R.id.time_line_append_btn).performClick();
        waitFor(() -> texts(timeline.listView.getChildAt(0)).contains("全市两会开幕|"));
        // After append, the row holds every article of its day and its append button turns GONE.
        assertEquals(View.GONE, timeline.listView.getChildAt(0).findViewById(R.id.time_line_append_btn).getVisibility());

        // The date button must be visible on this page; the click below opens the page's
        // datePicker.
        assertEquals(View.VISIBLE, page.findViewById(R.id.date_btn).getVisibility());
        page.findViewById(R.id.date_btn).performClick();
        ((NumberPicker) page.datePicker.findViewById(R.id.year_picker)).setValue(2025 - page.datePicker.firstYear);
        ((NumberPicker) page.datePicker.findViewById(R.id.month_picker)).setValue(1);
        ((NumberPicker) page.datePicker.findViewById(R.id.day_picker)).setValue(3);
        // The year picker's value is an offset from firstYear, so 2025 - firstYear selects 2025.
        // With month 1 and day 3, the confirmed text reads 2025-01-03, with month and day padded
        // to two digits.
        page.datePicker.findViewById(R.id.confirm_btn).performClick();
        assertEquals("2025-01-03", ((TextView) page.findViewById(R.id.date_select)).getText().toString());
        // Only one day has articles on that date, and the article checked next is among them.
        waitFor(() -> timeline.adapter.getItemCount() == 1);
        assertTrue(texts(timeline.listView).contains("政务服务指南|"));

        // the keyword box narrows them to the titles that hold the word (once the list is back
        // from its refresh)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The text is set directly on the fragment's searchText, so the filter is triggered the
        // same way typing would trigger it.
        timeline.searchText.setText("两会");
        // The two-second idle lets main-looper tasks that were posted with a delay run before the
        // count is polled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the date filter, no remaining day holds a title containing 两会.
        waitFor(() -> timeline.adapter.getItemCount() == 0);
    }
}
