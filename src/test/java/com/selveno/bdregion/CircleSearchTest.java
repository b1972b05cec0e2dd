/*
 * Tests the circle search screen under Robolectric. open() starts CircleSearchActivity from a
 * plain host activity and builds it from the intent the host recorded. results() finds the result
 * fragment in the activity's fragment manager, and laidOut() forces a 1080-wide layout so
 * RecyclerView rows exist to be read. The tests type or submit words, read rows by resource id,
 * and check the word history that SharedPreferencesUtil keeps under the "search" and "list" keys.
 * The follow test adds a user to BackendServer.instance.store and afterwards removes that user and
 * the follow rows it made.
 */
package com.selveno.bdregion;

import static com.selveno.bdregion.RegionTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.fragment.CircleSearchListFragment;
import com.selveno.bdregion.view.SearchingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Routes;

/**
 * Circle search: the typed word, history kept in order, results from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleSearchTest {
    /**
     * A plain activity built fresh before each test; open() starts the search screen from it, so
     * the started intent can be read back from its shadow.
     */
    public Activity host;

    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Robolectric does not launch started activities, so the intent that
     * CircleSearchActivity.start recorded on the host is popped from the shadow and built through
     * setup(). Each call pops exactly one intent, so each start must be matched by one read.
     */
    public CircleSearchActivity open() {
        CircleSearchActivity.start(host);
        return Robolectric.buildActivity(CircleSearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first CircleSearchListFragment among the activity's fragments, or null while
     * none is attached, which is why callers await a non-null result before using it.
     */
    public static CircleSearchListFragment results(CircleSearchActivity search) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CircleSearchListFragment) return (CircleSearchListFragment) fragment;
        }
        return null;
    }

    /**
     * RecyclerView creates child rows only during layout, so the list is measured at exactly 1080
     * wide and at most 1920 tall, then laid out in that box. getChildAt then sees only the rows
     * that fit. Returns the same list so calls can be chained.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aSearchShowsMatchingUsersAndIsRemembered() throws Exception {
        CircleSearchActivity search = open();
        EditText input = search.findViewById(R.id.search_text);
        // Typing alone makes the searching view visible; after the tap on it the view is gone, and
        // only then are result pages awaited.
        input.setText("李");
        SearchingView searching = search.findViewById(R.id.searching_view);
        assertEquals(View.VISIBLE, searching.getVisibility());
        searching.performClick();
        assertEquals(View.GONE, searching.getVisibility());

        // fragments.get(0) is the first result page, and its list can be looked up only once that
        // page's view exists.
        await(() -> results(search) != null && results(search).fragments.get(0).getView() != null);
        RecyclerView overview = results(search).fragments.get(0).getView().findViewById(R.id.search_list);
        await(() -> overview.getAdapter().getItemCount() == 1);
        View row = laidOut(overview).getChildAt(0);
        assertEquals("李明", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The searched word is stored as history. Robolectric starts each test with empty
        // preferences, so the list holds just this one word.
        assertEquals(Arrays.asList("李"), SharedPreferencesUtil.getList(search, "search", "list"));

        // A second screen reads the stored history into one entry, and tapping that entry puts the
        // word back into the input.
        CircleSearchActivity again = open();
        ViewGroup history = again.findViewById(R.id.history_search);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals("李", ((EditText) again.findViewById(R.id.search_text)).getText().toString());
    }

    /**
     * Lays the list out and reads the follow label of the row at an adapter position.
     * findViewHolderForAdapterPosition returns null for a row that was not laid out, so the
     * position must fall among the visible rows.
     */
    public static String followText(RecyclerView list, int position) {
        return ((TextView) laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.follow)).getText().toString();
    }

    @Test
    public void aFoundUserIsFollowedFromTheUserTab() throws Exception {
        // a second 王 to follow within the same moment
        JsonObject wangLei = BackendServer.instance.store.insert("users", BackendServer.instance.store.newRecord("users"));
        // Naming the new record with the searched character makes the user tab list two matches.
        // Its generated id is kept for the cleanup at the end.
        wangLei.addProperty("name", "王磊");
        String wangLeiId = Routes.text(wangLei, "id");
        // Following needs a signed-in user; user 1002 is the follower whose rows are checked and
        // then removed below.
        RegionTestSupport.login("1002");
        CircleSearchActivity search = open();
        search.search("王");
        await(() -> results(search) != null && results(search).fragments != null);
        // Index 4 is the fifth tab, the user tab in the title order checked in the next test, and
        // the last entry of fragments is that tab's page.
        results(search).viewPager.setCurrentItem(4);
        BaseFragment users = results(search).fragments.get(results(search).fragments.size() - 1);
        await(() -> users.getView() != null
                && ((RecyclerView) users.getView().findViewById(R.id.search_list)).getAdapter().getItemCount() == 2);
        RecyclerView list = laidOut(users.getView().findViewById(R.id.search_list));
        TextView follow = list.getChildAt(0).findViewById(R.id.follow);
        assertEquals("王芳", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("关注", follow.getText().toString());
        // both taps go out before either reply comes back, and each row takes its own reply
        follow.performClick();
        list.getChildAt(1).findViewById(R.id.follow).performClick();
        // row is copied into a final local because the lambda cannot capture the loop variable i,
        // which keeps changing.
        for (int i = 0; i < 2; i++) {
            int row = i;
            await(() -> "已关注".equals(followText(list, row)));
            assertEquals("已关注", followText(list, row));
        }
        // Only the follow of user 1003 is looked for. OR-ing over every row of user 1002 makes the
        // check independent of row order.
        boolean stored = false;
        for (JsonObject row2 : BackendServer.instance.store.where("follows", "userId", "1002")) {
            stored |= "1003".equals(Routes.text(row2, "followId"));
        }
        assertTrue(stored);
        // Removes the two follows and the added user so the shared store is left as it was before
        // the test.
        BackendServer.instance.store.table("follows").removeIf(f -> "1002".equals(Routes.text(f, "userId"))
                && ("1003".equals(Routes.text(f, "followId")) || wangLeiId.equals(Routes.text(f, "followId"))));
        BackendServer.instance.store.table("users").remove(wangLei);
    }

    /**
     * The circle, live and replay pages that the circle and live modules register at the start, each
     * under its title, show what the stand-in finds; a later search reaches each page.
     */
    @Test
    public void aSearchShowsCirclesLiveRoomsAndReplays() throws Exception {
        CircleSearchActivity search = open();
        search.search("城区");
        // The result fragment's fragments list is awaited non-null before the tabs and pages are
        // read.
        await(() -> results(search) != null && results(search).fragments != null);
        TabLayout tabs = results(search).tabLayout;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // Index 1 holds circles, 2 live rooms, 3 replays, and the last tab holds users.
        assertEquals(Arrays.asList("综合", "圈子", "直播", "回看", "用户"), titles);
        List<BaseFragment> pages = results(search).fragments;
        assertShown(Arrays.asList("城区圈"), pages.get(1));
        assertShown(Arrays.asList("城区口袋公园开园直播"), pages.get(2));
        // The replay page is a LiveListFragment whose loading view is GONE once it has loaded, so
        // the empty list checked next is its settled result and not its state before loading.
        LiveListFragment replays = (LiveListFragment) pages.get(3);
        await(() -> replays.loadingView != null && replays.loadingView.getVisibility() == View.GONE);
        assertShown(Arrays.asList(), replays);

        // A second search on the same screen reaches the pages already built: replays now show a
        // match, while the live and circle pages become empty.
        search.search("非遗");
        assertShown(Arrays.asList("非遗手艺进校园"), replays);
        assertShown(Arrays.asList(), pages.get(2));
        assertShown(Arrays.asList(), pages.get(1));
    }

    /**
     * Waits until a result page's rows show the names, then checks them.
     */
    public static void assertShown(List<String> names, BaseFragment page) throws InterruptedException {
        // The await gives the list time to refresh. The assertEquals afterwards reports the
        // expected and actual names if they still differ.
        await(() -> names.equals(shown(page)));
        assertEquals(names, shown(page));
    }

    /**
     * The names (circles) or titles (live rooms) of a result page's rows, null before its list shows.
     */
    public static List<String> shown(BaseFragment page) {
        // Returns null rather than an empty list before the view exists, so a page that has not
        // shown yet never matches an expected empty list.
        if (page.getView() == null) return null;
        // LiveListFragment pages expose their own recyclerView and use the live module's title id;
        // the other pages use search_list and name.
        RecyclerView list = page instanceof LiveListFragment ? ((LiveListFragment) page).recyclerView : page.getView().findViewById(R.id.search_list);
        List<String> texts = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(page instanceof LiveListFragment ? com.selveno.bdlive.R.id.title : R.id.name);
            texts.add(name.getText().toString());
        }
        return texts;
    }

    @Test
    public void historyPutsARepeatedWordFirstAndShowsTen() throws Exception {
        CircleSearchActivity search = open();
        // Twelve distinct words go in, then the fourth word is searched again. The repeat moves to
        // the front instead of adding a thirteenth entry, so the stored list stays at 12.
        for (int i = 0; i < 12; i++) {
            search.search("词" + i);
        }
        search.search("词3");
        assertEquals("词3", SharedPreferencesUtil.getList(search, "search", "list").get(0));
        assertEquals(12, SharedPreferencesUtil.getList(search, "search", "list").size());
        // After clear_search is tapped, the history view holds ten entries, fewer than the twelve
        // stored, with the repeated word first.
        search.findViewById(R.id.clear_search).performClick();
        ViewGroup history = search.findViewById(R.id.history_search);
        assertEquals(10, history.getChildCount());
        assertTrue(((TextView) history.getChildAt(0).findViewById(R.id.text)).getText().toString().equals("词3"));
    }
}
