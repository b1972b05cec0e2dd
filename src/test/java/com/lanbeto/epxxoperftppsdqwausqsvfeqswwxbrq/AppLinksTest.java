/*
 * Checks how UrlRouter handles links. From the application context, each link must start its
 * activity with FLAG_ACTIVITY_NEW_TASK and pass the link's query values on as extras. It also
 * checks that opening a circle video, or the circle tab's start notice, hides the floating window
 * that storeText put up. Finally, for a signed-in user, a circle post link must open the post with
 * its theme.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selveno.bdcircle.activity.CircleActivity;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdlive.activity.LiveListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import app.navigation.ShareHelper2;
import app.navigation.UrlRouter;
import floatwindow.FloatWindowManager;

/**
 * The links the application registers at its start, as a push notification or a page hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /**
     * Each link a notification hands on with the application's context reaches its screen in a
     * new task; the web pages' message list opens the messages tab.
     */
    @Test
    public void eachLinkFromANotificationReachesItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openUrl("bdy://invite", app);
        assertEquals(InviteActivity.class.getName(), next(app).getComponent().getClassName());
        UrlRouter.openUrl("https://app.cloud.example/lib/Livestudio/index3.html", app);
        assertEquals(LiveListActivity.class.getName(), next(app).getComponent().getClassName());
        UrlRouter.openUrl("bdy://cycle?id=r2&style=1", app);
        Intent circle = next(app);
        assertEquals(CircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("r2", circle.getStringExtra("id"));

        UrlRouter.openUrl("bdy://main?tab=6&type=1&sel=2", app);
        Intent main = next(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tab and sel query values arrive as int extras; the defaults 1 and -1 given here
        // would show through if either were missing.
        assertEquals(6, main.getIntExtra("tab", 1));
        assertEquals(2, main.getIntExtra("sel", -1));
        // The message-list callback of ShareHelper2's listener opens the main screen on tab 7 from
        // the application context.
        ShareHelper2.getInstance().getListener().onMessageList(app);
        assertEquals(7, next(app).getIntExtra("tab", 1));
    }

    /**
     * Takes the next activity started on the application and fails unless it carries
     * FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context needs. If nothing was
     * started, the intent is null and the flag check throws.
     */
    private static Intent next(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    /**
     * A video screen that opens, and the circle tab, stop what the floating player plays.
     */
    @Test
    public void aVideoAndTheCircleTabStopTheFloatingPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        FloatWindowManager window = FloatWindowManager.getInstance(app);
        // Overlay permission is granted first so that storeText can put the floating window up, as
        // the next assert expects.
        ShadowSettings.setCanDrawOverlays(true);
        UrlRouter.storeText(app, "口袋公园", "城区新增三处口袋公园。");
        assertTrue(window.showing);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl("bdy://circleVideoPlay?id=t7&divcol=0", host);
        // openUrl from an activity only records the start; building the started
        // CircleVideoActivity runs its lifecycle, and that is what hides the window.
        Robolectric.buildActivity(CircleVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertFalse(window.showing);

        // The window is shown again so the second check sees notifyCycleStart hide it, rather than
        // a state left hidden by the video screen.
        UrlRouter.storeText(app, "口袋公园", "城区新增三处口袋公园。");
        UrlRouter.notifyCycleStart();
        assertFalse(window.showing);
    }

    @Test
    public void aPostLinkOpensThePost() throws Exception {
        IntegralTestSupport.signInNewUser();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl("bdy://cycleart?id=t2&divcol=&type=0&circleId=r2", page);
        Intent[] next = new Intent[1];
        // The post lookup finishes asynchronously, so the check polls. The array keeps the first
        // intent found, because getNextStartedActivity removes the intent it returns, and a second
        // call would return null.
        IntegralTestSupport.waitFor(() -> next[0] != null || (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(CircleArtDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("老街新开的面馆", ((CircleTheme) next[0].getSerializableExtra("theme")).getContent());
    }
}
