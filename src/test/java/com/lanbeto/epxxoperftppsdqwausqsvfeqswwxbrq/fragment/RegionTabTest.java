package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import static com.selveno.bdregion.RegionTestSupport.await;
import static com.selveno.bdregion.RegionTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdregion.RegionTestSupport;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdshop.fragment.NoShopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import anchor.AnchorHelper;
import region.AnchorLoader;

/**
 * The region tab (tab 6): the follow tab and the server's tabs, search, and the live preview for a
 * region's owner.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionTabTest {

    /**
     * The main screen's tab container, with the region tab in it as MainActivity adds it.
     */
    public static class Host extends BaseActivity {
        @Override
        public void initBeforeLayout() {
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.content + 1);
            setContentView(container);
        }

        @Override
        public void initViews() {
        }

        @Override
        public void checkLogin() {
        }
    }

    @Before
    public void start() throws Exception {
        RegionTestSupport.start();
    }

    public static RegionCircleMainFragment open(Host host) {
        RegionCircleMainFragment region = new RegionCircleMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, region).commitNow();
        return region;
    }

    @Test
    public void theTabShowsFollowedRegionsSearchAndTheOwnersLivePreview() throws Exception {
        login("1001");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // the Me tab binds the user's region identity (MyPageFragment2.loadAnchor)
        AtomicReference<Anchor> anchor = new AtomicReference<>();
        new AnchorLoader(host, host, new AnchorLoader.AnchorCallback() {
            @Override
            public void onLoaded(Anchor loaded) {
                AnchorHelper.bindAnchor(host, loaded);
                anchor.set(loaded);
            }

            @Override
            public void error(int code, String msg) {
            }
        }).load();
        await(() -> anchor.get() != null);

        RegionCircleMainFragment region = open(host);
        await(() -> region.viewPager.getAdapter() != null);
        assertEquals("关注", region.titles.get(0));
        assertTrue(region.titles.containsAll(java.util.Arrays.asList("圈子", "小店", "直播")));
        RegionFollowFragment follow = (RegionFollowFragment) region.fragments.get(0);
        region.viewPager.setCurrentItem(0);
        await(() -> follow.adapter != null && follow.adapter.getItemCount() == 1);

        region.searchButton.performClick();
        assertEquals(CircleSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        region.selectedTab = region.tabTypes.indexOf(4);
        region.publishButton.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ViewGroup list = options.findViewById(com.selveno.bdviews.R.id.bottom_with_pic_container);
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
        RegionCircleMainFragment region = open(Robolectric.buildActivity(Host.class).setup().get());
        await(() -> region.viewPager.getAdapter() != null);
        int shop = region.tabTypes.indexOf(3);
        NoShopFragment placeholder = (NoShopFragment) region.fragments.get(shop);
        region.viewPager.setCurrentItem(shop);
        await(placeholder::isVisible);
        placeholder.getView().findViewById(com.selveno.bdshop.R.id.retry).performClick();
        await(() -> region.fragments.get(shop) instanceof LinkFragment && region.fragments.get(shop).isVisible());
        assertFalse(placeholder.isAdded());
    }
}
