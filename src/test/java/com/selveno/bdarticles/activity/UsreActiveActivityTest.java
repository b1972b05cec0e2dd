/*
 * Robolectric test of the user activity screen's four tabs against the backend's store. Rows
 * inserted for a newly signed-in user appear in the collection, subscription, history and channel
 * lists, a refresh after a row is removed empties its list, and the history pages past its first
 * ten rows. Each check waits for the tab's adapter to exist and reach a count, since the lists
 * fill asynchronously.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.backend;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.fragment.MyChannelFragment;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdelements.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The Me tab's collections, subscriptions, history and channels: each tab lists what the user did,
 * the latest first; the search bar opens the search.
 */
@RunWith(RobolectricTestRunner.class)
public class UsreActiveActivityTest {

    /**
     * Adds one row linking the user to an item in the named table, holding the store's lock as the
     * other edits of the store here do.
     */
    private static void mark(String table, String userId, String field, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty(field, value);
        synchronized (backend.store) {
            backend.store.insert(table, row);
        }
    }

    @Test
    public void theTabsListTheUsersCollectionsSubscriptionsAndHistory() throws Exception {
        // A fresh user starts with no rows, so every count below comes only from the marks that
        // follow.
        String userId = signInNewUser().get("id").getAsString();
        mark("collects", userId, "artId", "a2");
        mark("subscriptions", userId, "mediaId", "md2");
        // Two history marks, a4 then a1; the order check further down compares the titles of these
        // two.
        mark("histories", userId, "artId", "a4");
        mark("histories", userId, "artId", "a1");
        mark("channelSubscriptions", userId, "channelId", "2");

        // A bare Activity launches the screen, and next builds the activity it started.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        UsreActiveActivity.launch(me, 0);
        UsreActiveActivity lists = next(me, UsreActiveActivity.class);
        MyCollectionFragment collections = (MyCollectionFragment) lists.fragments.get(0);
        waitFor(() -> collections.adapter != null && collections.adapter.getItemCount() == 1);
        assertTrue(texts(collections.recyclerView).contains("春节庙会现场视频|"));
        // uncollected elsewhere, a pull to refresh empties the list
        synchronized (backend.store) {
            backend.store.table("collects").removeIf(row -> userId.equals(row.get("userId").getAsString()));
        }
        collections.onRefresh(collections.refreshLayout);
        waitFor(() -> collections.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, collections.noDataView.getVisibility());

        // Each tab's fragment is read from lists.fragments after switching to it, then waited on
        // until its adapter is set.
        lists.viewPager.setCurrentItem(1);
        MySubscribeFragment subscriptions = (MySubscribeFragment) lists.fragments.get(1);
        waitFor(() -> subscriptions.adapter != null && subscriptions.adapter.getCount() == 1);
        assertEquals("政务服务", ((Media) subscriptions.adapter.getItem(0)).getName());

        lists.viewPager.setCurrentItem(2);
        MyHistoryFragment history = (MyHistoryFragment) lists.fragments.get(2);
        waitFor(() -> history.adapter != null && history.adapter.getItemCount() == 2);
        String read = texts(history.recyclerView);
        assertTrue(read, read.indexOf("城区新增三处口袋公园") < read.indexOf("图集：雪后的老街"));

        lists.viewPager.setCurrentItem(3);
        MyChannelFragment channels = (MyChannelFragment) lists.fragments.get(3);
        waitFor(() -> channels.adapter != null && channels.adapter.getItemCount() == 1);
        assertTrue(texts(channels.channelList).contains("本地|"));

        lists.searchText.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryGoesOnPastItsFirstTen() throws Exception {
        String userId = signInNewUser().get("id").getAsString();
        // Twelve marks over nine articles: i % 9 + 1 gives a1 to a9, then a1, a2 and a3 again, so
        // repeated articles still count as separate rows.
        for (int i = 0; i < 12; i++) {
            mark("histories", userId, "artId", "a" + (i % 9 + 1));
        }

        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        UsreActiveActivity.launch(me, 2);
        UsreActiveActivity lists = next(me, UsreActiveActivity.class);
        lists.viewPager.setCurrentItem(2);
        MyHistoryFragment history = (MyHistoryFragment) lists.fragments.get(2);
        // The first page holds ten rows; the other two come only through loading more.
        waitFor(() -> history.adapter != null && history.adapter.getItemCount() == 10);

        history.refreshLayout.autoLoadMore();
        // Advances the main looper by one second so any delayed work that autoLoadMore posts runs
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> history.adapter.getItemCount() == 12);
    }
}
