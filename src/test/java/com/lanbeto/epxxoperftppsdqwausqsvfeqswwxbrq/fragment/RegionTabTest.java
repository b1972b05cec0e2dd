/*
 * Tests the region tab of the main screen, opened by building MainActivity from a launcher intent
 * whose url extra names the tab. The first test signs in user 1001 and saves that user from the
 * server's store. It opens the Me tab so the user's anchor info is bound, then opens tab 6 and
 * checks the tab titles, the follow list, search, and the publish options leading to the live
 * preview. The second test presses retry on the shop tab and expects the placeholder fragment to
 * be replaced by a page fragment. Readiness is polled throughout, because the tab's content loads
 * from the server.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdregion.RegionTestSupport.await;
import static com.selveno.bdregion.RegionTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;


import com.google.gson.Gson;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdregion.RegionTestSupport;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdshop.fragment.NoShopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import anchor.AnchorHelper;
import backend.BackendServer;

/**
 * The region tab (tab 6), opened by a link as the main screen opens it: the follow tab and the
 * server's tabs, search, and the live preview for a region's owner.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionTabTest {

    public static MainActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each call builds a fresh MainActivity; the link rides along as the url extra.
        return Robolectric.buildActivity(MainActivity.class, launcher.putExtra("url", link)).setup().get();
    }

    @Test
    public void theTabShowsFollowedRegionsSearchAndTheOwnersLivePreview() throws Exception {
        login("1001");
        // The server's user record is converted with Gson into the locally saved user, so the app
        // knows who is signed in.
        UserSave.saveUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(BackendServer.instance.store.find("users", "id", "1001"), User.class));
        // the Me tab binds the user's region identity (MyPageFragment2.loadAnchor)
        MainActivity me = open("bdy://main?tab=5");
        // The region tab depends on the anchor info that the Me tab stores, so the test waits for
        // that info before opening the region tab.
        waitFor(() -> AnchorHelper.getAnchorInfo(me) != null);

        MainActivity host = open("bdy://main?tab=6");
        // The fragment and its pager adapter appear only after the tab list loads, so the test
        // awaits both.
        await(() -> host.regionFragment != null && ((RegionCircleMainFragment) host.regionFragment).viewPager.getAdapter() != null);
        RegionCircleMainFragment region = (RegionCircleMainFragment) host.regionFragment;
        // The follow tab comes first and the server's tabs follow it; only their presence is
        // checked, not their order.
        assertEquals("关注", region.titles.get(0));
        assertTrue(region.titles.containsAll(java.util.Arrays.asList("圈子", "小店", "直播")));
        RegionFollowFragment follow = (RegionFollowFragment) region.fragments.get(0);
        region.viewPager.setCurrentItem(0);
        // Showing page 0 makes the follow fragment load, and the test expects exactly one followed
        // item for user 1001.
        await(() -> follow.adapter != null && follow.adapter.getItemCount() == 1);

        region.searchButton.performClick();
        assertEquals(CircleSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // selectedTab is set directly to the index of tab type 4 instead of by swiping, so the
        // publish button acts for that tab. indexOf gives -1 if the type is absent.
        region.selectedTab = region.tabTypes.indexOf(4);
        region.publishButton.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ViewGroup list = options.findViewById(com.selveno.bdviews.R.id.bottom_with_pic_container);
        // For a region owner the publish sheet offers two options, and the second opens the live
        // preview editor as a new dialog.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewEditBottomWindow);
    }

    /**
     * Without a shop address the shop tab offers 重试, which fetches it and shows the shop's page.
     */
    @Test
    public void theShopTabsRetryShowsTheShop() throws Exception {
        login("1001");
        MainActivity host = open("bdy://main?tab=6");
        await(() -> host.regionFragment != null && ((RegionCircleMainFragment) host.regionFragment).viewPager.getAdapter() != null);
        RegionCircleMainFragment region = (RegionCircleMainFragment) host.regionFragment;
        // Tab type 3 is the shop tab; its page starts as a NoShopFragment while no shop address is
        // known.
        int shop = region.tabTypes.indexOf(3);
        NoShopFragment placeholder = (NoShopFragment) region.fragments.get(shop);
        region.viewPager.setCurrentItem(shop);
        await(placeholder::isVisible);
        placeholder.getView().findViewById(com.selveno.bdshop.R.id.retry).performClick();
        // Retry fetches the address and puts a LinkFragment into the same pager slot, after which
        // the placeholder is no longer added.
        await(() -> region.fragments.get(shop) instanceof LinkFragment && region.fragments.get(shop).isVisible());
        assertFalse(placeholder.isAdded());
    }
}
