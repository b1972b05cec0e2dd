/*
 * Starts the city picker with an area extra and waits until its list holds two city rows. It
 * checks the current-city label and the row texts, then expands the first city to show its
 * districts. Tapping the first district must finish the picker with RESULT_OK, carrying that
 * district's name and code.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.bdarticles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The city picker of the local news: the stand-in's cities with their districts; a picked district
 * goes back to the news with its name and code.
 */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Test
    public void aPickedDistrictGoesBackWithItsCode() throws Exception {
        startBackend();
        Intent intent = new Intent().putExtra("area", "沈阳市");
        CityActivity activity = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        // Waits for the adapter and for the list to hold exactly two laid-out rows. getChildCount
        // counts views, not data.
        waitFor(() -> activity.cityAdapter != null && activity.cityList.getChildCount() == 2);
        assertEquals("沈阳市", ((TextView) activity.findViewById(R.id.current_city)).getText().toString());
        // startsWith is used because the text goes on past these rows. The district names are
        // already in the text before the city is expanded.
        assertTrue(texts(activity.cityList).startsWith("沈阳市|展开|和平区|沈河区|大连市|"));

        View shenyang = activity.cityList.getChildAt(0);
        // Expanding makes the children container visible. Its first child is the first district.
        shenyang.findViewById(R.id.spread).performClick();
        ViewGroup districts = shenyang.findViewById(R.id.children);
        assertEquals(View.VISIBLE, districts.getVisibility());
        // A district tap finishes the picker at once, so no wait follows.
        districts.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("和平区", shadowOf(activity).getResultIntent().getStringExtra("area"));
        assertEquals("210102", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }
}
