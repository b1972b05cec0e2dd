package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdlive.activity.LiveListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.UrlRouter;

/**
 * The links the application registers at its start, as a push notification hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    @Test
    public void anInviteLinkFromANotificationOpensTheInvitePageInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openUrl("bdy://invite", app);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theLiveStudioPageOpensTheLiveRooms() {
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openUrl("https://app.cloud.example/lib/Livestudio/index3.html", app);
        assertEquals(LiveListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostLinkOpensThePost() throws Exception {
        IntegralTestSupport.signInNewUser();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl("bdy://cycleart?id=t2&divcol=&type=0&circleId=r2", page);
        Intent[] next = new Intent[1];
        IntegralTestSupport.waitFor(() -> next[0] != null || (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(CircleArtDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("老街新开的面馆", ((CircleTheme) next[0].getSerializableExtra("theme")).getContent());
    }
}
