/*
 * Tests how the two-column circle feed adapter sizes a cell from a post's JSON, with the cell
 * width fixed at 480 so each expected height can be worked out by hand. The adapter is built on a
 * Robolectric activity, and each post is parsed from an inline JSON string with Gson.
 */
package com.selveno.bdcircle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.selveno.bdcircle.adapter.CircleThemeListAdapter;
import com.selveno.bdcircle.entity.CircleTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-column feed sizes each cell from the post's video or first picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleThemeListAdapterTest {

    /**
     * Parses a post with Gson; videoMsg and imgMsg are JSON strings nested inside the JSON, hence
     * the double escaping in the callers.
     */
    public static CircleTheme theme(String json) {
        return new Gson().fromJson(json, CircleTheme.class);
    }

    @Test
    public void cellsKeepTheVideoOrFirstPictureRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleThemeListAdapter adapter = new CircleThemeListAdapter(activity, true, null);
        // All expected heights below scale from this width.
        adapter.itemWidth = 480;
        // A 1920×1080 video gives 480 × 1080 / 1920 = 270.
        assertEquals(270, adapter.getImageHeight(theme("{\"type\":2,\"videoMsg\":\"{\\\"width\\\":1920,\\\"height\\\":1080}\"}")));
        // With no video size the height is 640, four thirds of the width.
        assertEquals(640, adapter.getImageHeight(theme("{\"type\":2}")));
        // A zero video width gives the same 640 as no size at all.
        assertEquals(640, adapter.getImageHeight(theme("{\"type\":2,\"videoMsg\":\"{\\\"width\\\":0,\\\"height\\\":1080}\"}")));
        // Only the first picture counts: 480 × 1000 / 500 = 960, and the 100×100 entry is ignored.
        assertEquals(960, adapter.getImageHeight(theme("{\"type\":1,\"imgMsg\":\"[{\\\"width\\\":500,\\\"height\\\":1000},{\\\"width\\\":100,\\\"height\\\":100}]\"}")));
        // An empty list, an empty string and type 0 all give a square cell of 480.
        assertEquals(480, adapter.getImageHeight(theme("{\"type\":1,\"imgMsg\":\"[]\"}")));
        assertEquals(480, adapter.getImageHeight(theme("{\"type\":1,\"imgMsg\":\"\"}")));
        assertEquals(480, adapter.getImageHeight(theme("{\"type\":0}")));
    }
}
