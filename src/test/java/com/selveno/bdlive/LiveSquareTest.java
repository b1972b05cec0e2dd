package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.fragment.LiveFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live square: the first channel group of the page's config as tiles between the page's
 * elements; a tile opens the channel's TV player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSquareTest {

    @Test
    public void squareShowsTheGroupAndOpensAChannel() throws Exception {
        LiveTests.start();
        Bundle args = new Bundle();
        args.putString("config", "{\"domain\":[{\"id\":\"tv\",\"name\":\"电视\",\"program\":1},{\"id\":\"fm\",\"name\":\"广播\",\"program\":1}]}");
        args.putInt("id", 999);
        LiveHostActivity.next = LiveFragment.newInstance(args);
        LiveHostActivity page = Robolectric.buildActivity(LiveHostActivity.class).setup().get();
        LiveFragment square = (LiveFragment) page.fragment;
        LiveTests.waitFor(() -> LiveTests.find(square.liveSquareView, "公共频道") != null
                && square.loadingView.getVisibility() == View.GONE);
        List<String> tiles = LiveTests.texts(square.liveSquareView);
        assertEquals(List.of("综合", "公共频道"), tiles);

        LiveTests.tap(square.liveSquareView, "综合");
        assertEquals(LiveActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
