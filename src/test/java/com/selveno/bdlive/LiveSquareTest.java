/*
 * Opens page 401 through its page link, takes the live fragment that page hosts, and checks three
 * things. The square must list the tiles of the first channel group, and the page's other elements
 * must be split between the views above and below it. Tapping a tile must start the TV player
 * activity. All waiting and view walking goes through LiveTests, so the asserts run only after the
 * requests that fill the square have come back.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.fragment.LiveFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live square (a page link): the first channel group of the page's config as tiles between the
 * page's elements, those above the square and those below it; a tile opens the channel's TV player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSquareTest {

    @Test
    public void squareShowsTheGroupAndOpensAChannel() throws Exception {
        PageActivity page = LiveTests.openPage(401);
        LiveFragment square = LiveTests.fragment(page);
        // All four conditions are needed: the tiles, both element containers and the hidden
        // loading view. Each part is filled on its own, so checking earlier could see a half-built
        // page.
        LiveTests.waitFor(() -> LiveTests.find(square.liveSquareView, "公共频道") != null
                && square.aboveViews.getChildCount() > 0 && square.belowViews.getChildCount() > 0 && square.loadingView.getVisibility() == View.GONE);
        List<String> tiles = LiveTests.texts(square.liveSquareView);
        // The exact list also fixes the order, and shows that no hidden tile was counted, since
        // texts skips views that are not visible.
        assertEquals(List.of("综合", "公共频道"), tiles);
        assertTrue(LiveTests.texts(square.aboveViews).contains("广播直播"));
        // Each element name must appear on exactly one side, so an element drawn both above and
        // below the square fails.
        assertFalse(LiveTests.texts(square.aboveViews).contains("电视广播"));
        assertTrue(LiveTests.texts(square.belowViews).contains("电视广播"));
        assertFalse(LiveTests.texts(square.belowViews).contains("广播直播"));

        LiveTests.tap(square.liveSquareView, "综合");
        // getNextStartedActivity takes the intent that the tap started; only its target class is
        // checked, not its extras.
        assertEquals(LiveActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
