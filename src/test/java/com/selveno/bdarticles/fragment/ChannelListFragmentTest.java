/*
 * Exercises the channel list that page 110 opens and the channel home its rows lead to, against
 * the backend. The first test subscribes from a row's button, checks the stored subscription,
 * opens the channel home from the same row and unsubscribes there. It then waits for the list row
 * to flip back, so both screens must read and write the same subscription state. The second test
 * edits stored channel 3 to type 4 before the page loads, opens that row and plays its first audio
 * row in the floating window.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.backend;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ChannelActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import floatwindow.FloatWindowManager;

/**
 * A home tab's channel list (page type 4) with its subscribe buttons, and the channel home a row
 * opens: header, totals, articles, and the subscription both screens share.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {

    @Test
    public void subscribingFromTheListAndUnsubscribingOnTheChannelHome() throws Exception {
        // A fresh user owns no earlier subscription rows, so the lookups by userId below see only
        // this test's writes.
        JsonObject user = signInNewUser();
        String userId = user.get("id").getAsString();
        PageActivity page = open("bdy://page?id=110", PageActivity.class);
        ChannelListFragment list = fragment(page, ChannelListFragment.class);
        // A set adapter and three rendered rows mean the channel request has returned and the list
        // has been laid out.
        waitFor(() -> list.adapter != null && list.channelList.getChildCount() == 3);
        // texts puts a bar after each text, so every row reads as name, intro and button label in
        // that order.
        assertTrue(texts(list.channelList).startsWith("推荐|每日推荐|订阅|本地|本地新闻|订阅|视频|"));

        View recommended = list.channelList.getChildAt(0);
        recommended.findViewById(R.id.subscribe).performClick();
        // Child 0 and its label are fetched afresh on each poll, because the row can be rebound
        // once the subscribe request returns.
        waitFor(() -> "已订阅".equals(((TextView) list.channelList.getChildAt(0).findViewById(R.id.subscribe)).getText().toString()));
        // The user's single subscription row must point at channel id 1, the one behind the 推荐
        // row.
        assertEquals("1", rows("channelSubscriptions", "userId", userId).get(0).get("channelId").getAsString());

        list.channelList.getChildAt(0).performClick();
        ChannelActivity home = next(page, ChannelActivity.class);
        // The three conditions wait on separate results: the eight articles, the subscribed state
        // of the button and the article total.
        waitFor(() -> home.articleAdapter.getItemCount() == 8 && home.subscribeButton.isSelected()
                && home.artNumText.getText().length() > 0);
        assertEquals("推荐", home.channelNameText.getText().toString());
        assertEquals("每日推荐", home.introText.getText().toString());
        assertEquals("8篇", home.artNumText.getText().toString());
        assertEquals("已订阅", home.subscribeButton.getText().toString());

        // Unsubscribing from the home must both clear the button's selected state and delete the
        // backend row.
        home.subscribeButton.performClick();
        waitFor(() -> !home.subscribeButton.isSelected());
        assertEquals("订阅", home.subscribeButton.getText().toString());
        assertTrue(rows("channelSubscriptions", "userId", userId).isEmpty());
        // The list screen still sits under the channel home, and its row must come back to the
        // unsubscribed label without being reopened.
        waitFor(() -> "订阅".equals(((TextView) list.channelList.getChildAt(0).findViewById(R.id.subscribe)).getText().toString()));
    }

    /**
     * An audio channel (type 4) lists its articles as audio rows; a tapped row plays in the
     * floating player.
     */
    @Test
    public void anAudioChannelsRowPlaysInTheFloatingPlayer() throws Exception {
        startBackend();
        synchronized (backend.store) {
            // The stored channel is changed before the page opens, so the list and the channel
            // home already see it as type 4.
            backend.store.find("channels", "id", 3).addProperty("type", 4);
        }
        PageActivity page = open("bdy://page?id=110", PageActivity.class);
        ChannelListFragment list = fragment(page, ChannelListFragment.class);
        waitFor(() -> list.adapter != null && list.channelList.getChildCount() == 3);
        // Row 2 is expected to be the edited channel, since the home must then fill its audio
        // adapter rather than the article one.
        list.channelList.getChildAt(2).performClick();
        ChannelActivity home = next(page, ChannelActivity.class);
        waitFor(() -> home.audioAdapter.getItemCount() == 3);

        // The overlay permission is granted before the tap, because the floating player draws over
        // other windows.
        ShadowSettings.setCanDrawOverlays(true);
        // Laying out the list creates its view holders; without this step
        // findViewHolderForAdapterPosition returns null.
        layout(home.articleList);
        home.articleList.findViewHolderForAdapterPosition(0).itemView.performClick();
        FloatWindowManager window = FloatWindowManager.getInstance(home);
        assertTrue(window.showing);
        // The first audio row is article a8, and the floating player must be showing and holding
        // it.
        assertEquals("a8", window.getPlayerView().getPlaying().getId());
    }
}
