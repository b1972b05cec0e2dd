package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbeto.app.R;
import com.selveno.bdintegral.IntegralTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.UrlRouter;
import backend.ProfileRoutes;

/**
 * Another user's home page, opened as a tap on a name in a circle opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageActivity2Test {

    @Test
    public void theUserPageShowsTheUserAndAFollowCountsAFan() throws Exception {
        JsonObject me = IntegralTestSupport.signInNewUser();
        JsonObject other;
        synchronized (IntegralTestSupport.backend.store) {
            other = IntegralTestSupport.backend.store.insert("users", IntegralTestSupport.backend.store.newRecord("users"));
            other.addProperty("name", "邻居老王");
        }
        String otherId = other.get("id").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openTab(app, otherId);
        UserMainPageActivity2 page = Robolectric.buildActivity(UserMainPageActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.tv_user_nickname);
        TextView fans = page.findViewById(R.id.tv_user_follow);
        IntegralTestSupport.waitFor(() -> "邻居老王".equals(name.getText().toString()) && "0".equals(fans.getText().toString()));

        page.findViewById(R.id.btn_user_follow).performClick();
        IntegralTestSupport.waitFor(() -> "1".equals(fans.getText().toString()));
        synchronized (IntegralTestSupport.backend.store) {
            assertEquals(otherId, ProfileRoutes.follow(IntegralTestSupport.backend.store, me.get("id").getAsString(), otherId).get("followId").getAsString());
        }
    }
}
