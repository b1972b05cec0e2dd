package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.IntegralTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import a2.AccountManager;
import app.network.RetrofitProvider;
import backend.BackendServer;

/**
 * The main screen as the launcher and links start it, against the backend stand-in: the home tab's
 * channels, the bottom bar's tabs, and a link handed on as a notification does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public Application app;

    @Before
    public void start() throws Exception {
        BackendServer.start();
        RetrofitProvider.instances.clear();
        AccountManager.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    public MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        IntegralTestSupport.waitFor(condition);
    }

    public static boolean shows(BaseFragment fragment, String text) {
        return fragment != null && fragment.isVisible() && IntegralTestSupport.texts(fragment.getView()).contains(text + "|");
    }

    public static void tap(MainActivity main, int tabId) {
        for (BottomTab tab : main.bottomView.tabs) {
            if (tab.tabId == tabId) {
                tab.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLauncherShowsTheHomeTabWithTheServersChannels() throws Exception {
        MainActivity main = launch(launcher());
        await(() -> shows(main.mainFragment, "推荐") && shows(main.mainFragment, "本地"));
        assertEquals(1, main.currentTab);
        assertTrue(main.bottomView.tabs.get(0).isSelected());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = launch(launcher());
        await(() -> main.mainFragment != null);
        tap(main, 2);
        await(() -> shows(main.page2Fragment, "视听"));
        tap(main, 4);
        await(() -> shows(main.titleFragment, "便民服务") && !main.page2Fragment.isVisible());
        tap(main, 5);
        await(() -> shows(main.myPageFragment, "点击登录"));
        tap(main, 9);
        assertEquals(SynthesisServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, main.currentTab);
        tap(main, 1);
        await(() -> main.mainFragment.isVisible() && !main.myPageFragment.isVisible());
    }

    @Test
    public void aLinkReachesItsScreen() throws Exception {
        MainActivity main = launch(launcher().putExtra("url", "bdy://page?id=201"));
        Intent[] page = new Intent[1];
        await(() -> page[0] != null || (page[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PageActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("活动专题页", ((Page) page[0].getParcelableExtra("data")).getTitle());

        MainActivity tab = launch(launcher().putExtra("url", "bdy://main?tab=5"));
        await(() -> shows(tab.myPageFragment, "点击登录"));
        assertTrue(tab.mainFragment == null || !tab.mainFragment.isVisible());
    }
}
