/*
 * Launches MainActivity through Robolectric against a BackendServer started for each test, and
 * checks its behaviour through its fields and the intents it starts. The helpers tie the tests
 * together. launch builds the activity from an intent, usually launcher(), the package's launch
 * intent. await and started poll until asynchronous work lands. shows tests that a fragment is
 * visible and holds a label. tap clicks a bottom tab by id and drains the main looper. Tests that
 * change server data do so under the store's lock before launching, so the first start already
 * sees the change.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view.NoticePopDialog2;
import com.selveno.bdconnector.data.SharedPreferencesUtil;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdelements.ChannelEditActivityTest;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.tools.activity.CustomCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.sync.PushSettings;
import backend.BackendServer;
import dialog.MessageDialog;
import tabconfig.BottomTabConfig;

/**
 * The main screen as the launcher and links start it, against the backend stand-in: the home tab's
 * channels, scan and channel editor, the bottom bar's tabs, links from a notification or a web page,
 * the ads, the notice, double-back exit and the notification permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application of the current test, set in start.
     */
    public Application app;
    /**
     * Server returned by BackendServer.start in start; tests read and change its store.
     */
    public BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds MainActivity with the given intent and runs setup, which takes it through create,
     * start, resume and visible; asynchronous work started there is not waited for.
     */
    public MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The package's launch intent, so a launch goes through the same entry the home screen uses;
     * tests add extras to it or take its component.
     */
    public Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Delegates to IntegralTestSupport.waitFor; used for whatever settles off the main thread or
     * only after the looper runs.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        IntegralTestSupport.waitFor(condition);
    }

    /**
     * True only when the fragment exists, is visible and one of its texts ends with the label.
     * texts puts '|' after each text, as the channel assert '推荐|视频|' shows, so the appended '|'
     * anchors the label's end: 推荐 matches 推荐| but not 推荐频道|.
     */
    public static boolean shows(BaseFragment fragment, String text) {
        return fragment != null && fragment.isVisible() && IntegralTestSupport.texts(fragment.getView()).contains(text + "|");
    }

    /**
     * Clicks every bottom tab whose tabId matches, or none if the id is absent. It then idles the
     * main looper so work the click posted has run before the caller asserts.
     */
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
        // Both channel labels come from the server's channel data, so they show only after the
        // first requests finish.
        await(() -> shows(main.mainFragment, "推荐") && shows(main.mainFragment, "本地"));
        // Tab 1 is the home tab and the first entry of the bar.
        assertEquals(1, main.currentTab);
        assertTrue(main.bottomView.tabs.get(0).isSelected());
        // the set-up of the first start reached the stand-in: its server config (base URL, login
        // type), its display settings (the lists' read counts) and its bottom tab config
        await(() -> shows(main.mainFragment, "40阅读") && BottomTabConfig.getInstance(app).getTab(5) != null);
        assertEquals("https://" + backend.getConfiguredHost(), NetConfig.getInstance().getBaseUrl());
        assertEquals(1, account.AccountManager.getInstance().loginType);
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = launch(launcher());
        await(() -> main.mainFragment != null);
        // Tab ids are not positions in the bar; tap looks them up by tabId.
        tap(main, 2);
        await(() -> shows(main.page2Fragment, "视听"));
        tap(main, 4);
        await(() -> shows(main.titleFragment, "便民服务") && !main.page2Fragment.isVisible());
        tap(main, 5);
        await(() -> shows(main.myPageFragment, "点击登录"));
        // Tab 9 starts SynthesisServiceActivity instead of switching fragments, so currentTab
        // stays at 5, the tab shown before it.
        tap(main, 9);
        assertEquals(SynthesisServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, main.currentTab);
        tap(main, 1);
        await(() -> main.mainFragment.isVisible() && !main.myPageFragment.isVisible());
    }

    @Test
    public void aLinkReachesItsScreen() throws Exception {
        // A url extra on the launch intent is routed at start: page 201 opens PageActivity with
        // the Page parcelled as data.
        MainActivity main = launch(launcher().putExtra("url", "bdy://page?id=201"));
        Intent page = started(main);
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动专题页", ((Page) page.getParcelableExtra("data")).getTitle());

        MainActivity tab = launch(launcher().putExtra("url", "bdy://main?tab=5"));
        await(() -> shows(tab.myPageFragment, "点击登录"));
        // The home fragment may never be created when the link picks another tab, hence the null
        // case.
        assertTrue(tab.mainFragment == null || !tab.mainFragment.isVisible());

        // a tab that the bar leaves out: its page 19 shows the pages of its tab as top tabs
        MainActivity life = launch(launcher().putExtra("url", "bdy://main?tab=3"));
        await(() -> shows(life.page3Fragment, "生活") && shows(life.page3Fragment, "短视频") && shows(life.page3Fragment, "今日推荐"));
    }

    @Test
    public void aWebPagesLinkOpensItsTabAndItsItem() throws Exception {
        // A VIEW intent with the bdyapp scheme carries the tab and the item in one link; the
        // component is set so the intent reaches MainActivity directly.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bdyapp://open?tab=4&type=page&id=201"));
        MainActivity main = launch(view.setComponent(launcher().getComponent()));
        // The same link both opens page 201 and selects tab 4.
        assertEquals("活动专题页", ((Page) started(main).getParcelableExtra("data")).getTitle());
        await(() -> shows(main.titleFragment, "便民服务"));
    }

    /**
     * Polls until MainActivity has started another activity and returns that intent. The array
     * carries the intent out of the lambda and keeps it once found, since getNextStartedActivity
     * removes the intent it returns.
     */
    public static Intent started(MainActivity main) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theOpenScreenAdComesFirstThenThePopUpAndTheFloatShowsOnItsTabs() throws Exception {
        MainActivity main = launch(launcher());
        // The open-screen ad must be showing with one child while popView is still null; that
        // fixes the order the test name states.
        await(() -> main.openScreenView.isShown() && main.openScreenView.opContainer.getChildCount() == 1);
        assertNull(main.popView);
        // Skipping the open-screen ad is what lets the pop-up ad be created and shown.
        main.openScreenView.skipContainer.performClick();
        await(() -> main.popView != null && main.popView.isShowing());
        assertEquals(View.GONE, main.openScreenView.getVisibility());

        // the floating ad lists tabs 1 and 5
        await(() -> main.floatView.getVisibility() == View.VISIBLE);
        // Off its listed tabs the float is INVISIBLE rather than GONE, so it keeps its layout
        // space.
        tap(main, 2);
        assertEquals(View.INVISIBLE, main.floatView.getVisibility());
        tap(main, 5);
        assertEquals(View.VISIBLE, main.floatView.getVisibility());

        // Clicking the pop-up's image follows its link into PageActivity.
        main.popView.adImage.performClick();
        assertEquals(PageActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aFloatingAdListingTab3AlsoShowsOnTabs6To8() throws Exception {
        // Made under the store's lock before launch, so the first start already sees showTabs set
        // to "3".
        synchronized (backend.store) {
            backend.store.find("advertises", "id", "float1").addProperty("showTabs", "3");
        }
        MainActivity main = launch(launcher());
        await(() -> main.visibleTabs != null);
        // Each tab from 6 to 8 is reached through a link on the activity. Idling the looper lets
        // the switch run before currentTab is read.
        for (int tab = 6; tab <= 8; tab++) {
            UrlRouter.openUrl("bdy://main?tab=" + tab, main);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, main.currentTab);
            assertEquals(View.VISIBLE, main.floatView.getVisibility());
        }
        // Tab 5 is not covered by showTabs "3", so the float hides again.
        tap(main, 5);
        assertEquals(View.INVISIBLE, main.floatView.getVisibility());
    }

    @Test
    public void theServersNoticeShowsOverTheMainScreen() throws Exception {
        synchronized (backend.store) {
            // The notice's text and url are set inside the same lock as the insert and before
            // launch, so the first start can fetch them.
            JsonObject notice = backend.store.insert("notices", backend.store.newRecord("notices"));
            notice.addProperty("text", "今晚系统维护");
            notice.addProperty("url", "bdy://page?id=201");
        }
        MainActivity main = launch(launcher());
        // the pop-up ad may come over it
        NoticePopDialog2[] shown = new NoticePopDialog2[1];
        // Another dialog may be the latest, so all shown dialogs are searched; the assignment
        // inside the predicate keeps the match for the asserts below.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NoticePopDialog2 && (shown[0] = (NoticePopDialog2) d).isShowing()));
        NoticePopDialog2 dialog = shown[0];
        assertEquals("今晚系统维护", dialog.contentText.getText().toString());
        // The open button dismisses the notice and follows its url, page 201.
        dialog.openButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("活动专题页", ((Page) started(main).getParcelableExtra("data")).getTitle());
    }

    @Test
    public void aStoredNoticeShowsOnlyWhileFreshAndOnlyOnce() throws Exception {
        MainActivity main = launch(launcher());
        // showNotice reads this map from the notice preferences; the time key holds epoch
        // milliseconds as a string.
        Map<String, String> notice = new HashMap<>();
        notice.put("text", "旧通知");
        // Stamped 61 000 ms in the past; the assert below expects showNotice to treat a notice of
        // that age as stale.
        notice.put("time", String.valueOf(System.currentTimeMillis() - 61 * 1000));
        SharedPreferencesUtil.putStrings(main, "notice", notice);
        main.showNotice();
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticePopDialog2);

        // A current stamp makes the same notice fresh, so it shows.
        notice.put("time", String.valueOf(System.currentTimeMillis()));
        SharedPreferencesUtil.putStrings(main, "notice", notice);
        main.showNotice();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof NoticePopDialog2 && shown.isShowing());
        shown.dismiss();
        // A second call after dismissal must not show a notice dialog again.
        main.showNotice();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesTheApp() throws Exception {
        MainActivity main = launch(launcher());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first press only shows the warning toast and leaves the activity running.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // a press more than three seconds later only warns again
        main.lastBackPressTime = System.currentTimeMillis() - 3001;
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRefusedNotificationPermissionTurnsPushOff() throws Exception {
        // Notifications are disabled before launch, which makes MainActivity ask for
        // POST_NOTIFICATIONS during setup.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = launch(launcher());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The refusal is delivered to onRequestPermissionsResult with the request's own code and
        // permissions, so it takes the same path as a user's answer.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result must leave the app's push setting off.
        assertFalse(PushSettings.isPushOpen(main));
    }

    @Test
    public void aScannedCodeOfTheHomeTabOpensItsLink() throws Exception {
        // Camera is granted up front, so tapping scan opens the capture screen without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = launch(launcher());
        await(() -> shows(main.mainFragment, "扫一扫"));
        main.mainFragment.getView().findViewById(R.id.head_scan).performClick();
        Intent scan = started(main);
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back as a RESULT_OK intent holding SCAN_RESULT; that link is
        // routed like any other, so page 201 opens.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "bdy://page?id=201"));
        assertEquals("活动专题页", ((Page) started(main).getParcelableExtra("data")).getTitle());
    }

    @Test
    public void aRefusedCameraOffersTheAppSettings() throws Exception {
        // Camera is not granted here, so tapping scan asks for it.
        MainActivity main = launch(launcher());
        await(() -> shows(main.mainFragment, "扫一扫"));
        main.mainFragment.getView().findViewById(R.id.head_scan).performClick();
        // The permission request may be posted to the looper, so the looper is idled before the
        // request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal shows a MessageDialog whose confirm button opens the app's details screen in
        // system settings.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmButton.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(main).getAction());
    }

    @Test
    public void theChannelEditorsListBecomesTheHomeTabs() throws Exception {
        MainActivity main = launch(launcher());
        await(() -> shows(main.mainFragment, "本地"));
        View home = main.mainFragment.getView();
        home.findViewById(R.id.iv_edit_channel).performClick();
        Intent editor = started(main);
        assertEquals(ChannelEditActivity.class.getName(), editor.getComponent().getClassName());
        // Two pages built with ChannelEditActivityTest.page; the editor result returns them as
        // mychannels, with 103 as the selected id.
        ArrayList<Page> mine = new ArrayList<>(List.of(ChannelEditActivityTest.page(101, "推荐", 2, 1), ChannelEditActivityTest.page(103, "视频", 1, 2)));
        // Result code 200 is the code MainActivity applies as a changed list; selected 103 is the
        // second page, so the pager moves to item 1.
        shadowOf(main).receiveResult(editor, 200, new Intent().putExtra("mychannels", mine).putExtra("selected", 103L));
        shadowOf(Looper.getMainLooper()).idle();
        // The tab strip now holds exactly the returned list, in its order.
        assertEquals("推荐|视频|", IntegralTestSupport.texts(home.findViewById(R.id.tl_home_title)));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void leavingTheChannelEditorWithBackKeepsTheHomeTabs() throws Exception {
        MainActivity main = launch(launcher());
        await(() -> shows(main.mainFragment, "本地"));
        View home = main.mainFragment.getView();
        String tabs = IntegralTestSupport.texts(home.findViewById(R.id.tl_home_title));
        home.findViewById(R.id.iv_edit_channel).performClick();
        Intent editor = started(main);
        // A cancelled result with no data must leave the strip exactly as captured before the
        // editor opened.
        shadowOf(main).receiveResult(editor, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs, IntegralTestSupport.texts(home.findViewById(R.id.tl_home_title)));
    }
}
