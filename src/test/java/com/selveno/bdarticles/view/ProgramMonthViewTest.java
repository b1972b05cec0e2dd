/*
 * Opens a ProgramMonthView in an AppCompatActivity, limits it to January and February 2025 and
 * starts it on 2025-01-06. The test checks the day count per month from the backend, that paging
 * stops at the range's ends, and that confirming a tapped day hands it to the listener as
 * yyyy-MM-dd and closes the picker.
 */
package com.selveno.bdarticles.view;

import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The programme schedule's month picker: it lists each day of the month that has a programme (from
 * the stand-in), pages between the first and last month only, and hands back the picked day.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramMonthViewTest {

    /**
     * The backend is started before each test, because the day lists come from it.
     */
    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void listsTheMonthsDaysPagesWithinTheRangeAndHandsBackThePick() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the listener lambda store the picked date where the test can
        // read it.
        final String[] picked = {null};
        ProgramMonthView picker = new ProgramMonthView(activity, 6);
        // With the range set to 2025-01 to 2025-02, January is the first month, so the left arrow
        // there must not move.
        picker.setRange("2025-01", "2025-02");
        picker.setListener(date -> picked[0] = date);
        // The month is passed 1-based here: 1 shows as 2025年01月.
        picker.setDate(2025, 1, 6);
        picker.show();
        RecyclerView list = picker.findViewById(R.id.arts_list);
        TextView month = picker.findViewById(R.id.program_month);
        // January has three days with programmes.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("2025年01月", month.getText().toString());

        picker.findViewById(R.id.program_month_left).performClick();
        // The heading stays at January, because January is the first month of the range.
        assertEquals("2025年01月", month.getText().toString());

        picker.findViewById(R.id.program_month_right).performClick();
        assertEquals("2025年02月", month.getText().toString());
        // Moving to February reloads the list, which then has a single day.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An explicit measure and a fixed 720 by 1200 layout create the list's first child so that
        // it can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.program_month_confirm).performClick();
        // The tapped day is only handed back on confirm, as 2025-02-01, and the picker is
        // dismissed.
        assertEquals("2025-02-01", picked[0]);
        assertFalse(picker.isShowing());
    }
}
