package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdlive.activity.LiveListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
