/*
 * Tests the Me tab by launching MainActivity from the launcher intent, switching to tab 5 and
 * waiting until the fragment shows an expected name. It then clicks entry views and checks which
 * activity each click starts and with which extras. open, tap and opens are shared helpers built
 * on MainActivityTest's await, tap, shows and started. One test signs in a user who has an anchor
 * record, so the region and portal entries appear; the other starts only the server with no user
 * and expects login screens.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivity;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivityTest;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.MySettingActivity;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.UserMainPageActivity2;
import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdcircle.activity.CircleActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.LoginActivity2;
import com.selveno.bdprofile.activity.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The Me tab (tab 5) of the main screen: each entry opens its screen for a signed-in user, and a
 * signed-out user is sent to the login first.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTabTest {

    public static MyPageFragment2 open(String name) throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The helper waits for mainFragment before tapping. It then waits for the Me fragment to
        // show the given name: the user's name when signed in, otherwise the login prompt text.
        MainActivityTest.await(() -> main.mainFragment != null);
        MainActivityTest.tap(main, 5);
        MainActivityTest.await(() -> MainActivityTest.shows(main.myPageFragment, name));
        // The cast holds only while the Me fragment is a MyPageFragment2.
        return (MyPageFragment2) main.myPageFragment;
    }

    public static Intent tap(MyPageFragment2 page, View entry) throws Exception {
        entry.performClick();
        // The started intent is read from the hosting MainActivity, which the fragment starts
        // screens through.
        return MainActivityTest.started((MainActivity) page.getActivity());
    }

    public static void opens(Class<?> screen, Intent started) {
        // Compares by class name, so the intent must name a component.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachEntryOfTheMeTabOpensItsScreen() throws Exception {
        JsonObject me = IntegralTestSupport.signInNewUser();
        String id = me.get("id").getAsString();
        synchronized (IntegralTestSupport.backend.store) {
            // The anchor record, with anchor false and a region id, is inserted under the store's
            // lock before the tab opens. The wait below expects it to make the region entry
            // visible.
            JsonObject anchor = IntegralTestSupport.backend.store.insert("anchors", IntegralTestSupport.backend.store.newRecord("anchors"));
            anchor.addProperty("userId", id);
            anchor.addProperty("anchor", false);
            anchor.addProperty("regionId", "r1");
        }
        MyPageFragment2 page = open(me.get("name").getAsString());
        // the backend knows the signed-in user: the office portal's entry shows
        MainActivityTest.await(() -> page.regionLayout.getVisibility() == View.VISIBLE && page.adLayout.getVisibility() == View.VISIBLE
                && page.contentLayout.getChildCount() > 0 && page.linkLayout.getVisibility() == View.VISIBLE);
        // the service and feedback entries have no screen to open: nothing shows them
        assertEquals(View.GONE, page.serviceLayout.getVisibility());
        assertEquals(View.GONE, page.feedbackLayout.getVisibility());

        opens(UserProfileActivity.class, tap(page, page.profileCard));
        // Both the id row and the profile row open the user's home page; only the first is checked
        // for the signed-in id as its userId extra.
        Intent home = tap(page, page.idLayout);
        opens(UserMainPageActivity2.class, home);
        assertEquals(id, home.getStringExtra("userId"));
        opens(UserMainPageActivity2.class, tap(page, page.profileLayout));
        Intent follows = tap(page, page.followLayout);
        opens(FFUserActivity.class, follows);
        // The follow and fans rows open the same list screen, told apart by the sel extra: 0 for
        // follows and 1 for fans. The default of -1 would reveal a missing extra.
        assertEquals(0, follows.getIntExtra("sel", -1));
        assertEquals(1, tap(page, page.fansLayout).getIntExtra("sel", -1));
        Intent collections = tap(page, page.activeLayout);
        opens(UsreActiveActivity.class, collections);
        // The num extra picks the activity list's tab: 0 for the collections row, and 2 for both
        // the comments row and the published row.
        assertEquals(0, collections.getIntExtra("num", -1));
        assertEquals(2, tap(page, page.commentsLayout).getIntExtra("num", -1));
        assertEquals(2, tap(page, page.pubLayout).getIntExtra("num", -1));
        opens(MissionActivity.class, tap(page, page.missionLayout));
        opens(InviteActivity.class, tap(page, page.inviteLayout));
        opens(CircleActivity.class, tap(page, page.regionLayout));
        // Settings are reached both from the about row and from the settings icon.
        opens(MySettingActivity.class, tap(page, page.aboutLayout));
        opens(MySettingActivity.class, tap(page, page.settingImage));
        opens(LinkFullActivity.class, tap(page, page.linkLayout));
        // the page's ad images and the server's menus open their links
        opens(PageActivity.class, tap(page, page.adImageLeft));
        opens(InviteActivity.class, tap(page, page.adImageRight));
        // The first content row's second child is the entry built from the server's first menu; it
        // opens a page screen.
        opens(PageActivity.class, tap(page, ((ViewGroup) page.contentLayout.getChildAt(0)).getChildAt(1)));
    }

    @Test
    public void aSignedOutUserIsSentToTheLogin() throws Exception {
        // Only the server is started, with no user signed in, so the tab shows the login prompt
        // text in place of a name.
        BackendServer.start();
        MyPageFragment2 page = open("点击登录");
        // Entries that need an account start the login screen instead of their own.
        opens(LoginActivity2.class, tap(page, page.profileCard));
        opens(LoginActivity2.class, tap(page, page.missionLayout));
        // the office portal is for signed-in users
        assertEquals(View.GONE, page.linkLayout.getVisibility());
        // settings need no sign-in
        opens(MySettingActivity.class, tap(page, page.settingImage));
    }
}
