/*
 * Opens the digital home through page link 107 and checks its blocks once their requests are back.
 * Those blocks are two channel lists with their names, one banner, the icon row and the flash
 * headlines. It then taps the second video and the first list's more link, each caught by started.
 * The second test keeps the first banner view, calls onRefresh directly and waits until that view
 * is replaced. It then checks that the refresh left one banner instead of adding to the old one.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.closeScreens;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.activity.DigitalVideoDetailActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital home (page type 1), from its page link: the banners, the icon row, the headlines of
 * its first channel and the two channel lists its config names; a video in a list opens the
 * digital video detail, and a list's "more" the channel's video hub.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalLnFragmentTest {

    @After
    public void closeTheScreens() {
        // Runs after each test, so screens opened here do not carry into the next test.
        closeScreens();
    }

    @Test
    public void showsItsBlocksAndOpensAVideoAndTheChannelHub() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=107", PageActivity.class);
        View home = fragment(page, DigitalLnFragment.class).getView();
        RecyclerView videos = home.findViewById(R.id.digital_list1);
        RecyclerView plans = home.findViewById(R.id.digital_list2);
        ViewGroup banners = home.findViewById(R.id.banner_card_view);
        // Each block loads separately. Set adapters on both lists and one shown banner mark the
        // first load as done.
        waitFor(() -> videos.getAdapter() != null && plans.getAdapter() != null && banners.getChildCount() == 1);
        assertEquals(3, videos.getAdapter().getItemCount());
        assertTrue(texts(banners).contains("城区新增三处口袋公园|"));
        assertEquals("数字视频", ((TextView) home.findViewById(R.id.list_name1)).getText().toString());
        assertEquals("数字方案", ((TextView) home.findViewById(R.id.list_name2)).getText().toString());
        assertTrue(texts(home.findViewById(R.id.digital_top_list)).contains("视频|"));
        // The flash titles are polled on their own, since they can still be empty when the lists
        // are already set.
        waitFor(() -> texts(home.findViewById(R.id.flash_title)).contains("短视频：街头美食|"));

        // Lays out the list so the holder at position 1 exists to be clicked.
        layout(videos);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        DigitalVideoDetailActivity detail = started(DigitalVideoDetailActivity.class);
        // Position 1 of the first list is article a6, and the detail screen must receive that id.
        assertEquals("a6", detail.articleId);

        home.findViewById(R.id.list_more1).performClick();
        DigitalVideoActivity hub = started(DigitalVideoActivity.class);
        // The more link opens the hub for the list's channel, 3.
        assertEquals(3, hub.channelId);
    }

    /**
     * A pull to refresh shows the banners once, in place of the ones shown before.
     */
    @Test
    public void aRefreshShowsTheBannersOnce() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=107", PageActivity.class);
        DigitalLnFragment home = fragment(page, DigitalLnFragment.class);
        ViewGroup banners = home.getView().findViewById(R.id.banner_card_view);
        waitFor(() -> banners.getChildCount() == 1);
        View shown = banners.getChildAt(0);

        // onRefresh is called directly with the fragment's refresh layout, as a pull gesture
        // would.
        home.onRefresh((RefreshLayout) home.getView().findViewById(R.id.refresh));
        // Waits until the banner block changes, either in child count or in the view at index 0. A
        // count of 1 afterwards means the old banner was replaced rather than added to.
        waitFor(() -> banners.getChildCount() != 1 || banners.getChildAt(0) != shown);
        assertEquals(1, banners.getChildCount());
    }
}
