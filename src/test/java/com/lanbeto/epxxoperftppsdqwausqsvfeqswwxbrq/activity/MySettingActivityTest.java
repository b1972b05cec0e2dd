package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.lanbeto.app.R;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdintegral.IntegralTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.UrlRouter;

/**
 * Settings as the web pages and the Me tab open them.
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        IntegralTestSupport.signInNewUser();
        Application app = RuntimeEnvironment.getApplication();
        String token = TokenStore.getToken(app);
        UrlRouter.openMySetting(app);
        Activity settings = Robolectric.buildActivity(MySettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View logout = settings.findViewById(R.id.accountLabel);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        IntegralTestSupport.waitFor(settings::isFinishing);
        assertFalse(TokenStore.isLoggedIn(app));
        assertFalse(IntegralTestSupport.backend.store.sessions.containsKey(token));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
