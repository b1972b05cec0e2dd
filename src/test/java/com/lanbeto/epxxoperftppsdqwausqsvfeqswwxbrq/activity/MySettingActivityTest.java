/*
 * Tests the settings screen against the backend server and real app state. One test signs a user
 * in, opens settings through UrlRouter, and checks that the logout label clears the local token,
 * removes the server session and finishes with RESULT_OK. The other starts settings from a plain
 * activity and clicks each row, checking the cache file, the started screens and their extras, the
 * push preference and both privacy consent dialogs. Each screen is built from the intent
 * Robolectric recorded as started.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.lanbeto.app.R;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdelements.activity.FontSettingActivity;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.startup.PrivacyPrefs;
import app.sync.PushSettings;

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
        // The token is read before logout so the server's sessions map can afterwards be checked
        // for that exact key.
        String token = TokenStore.getToken(app);
        // The router only records a start on the application, so the test builds the activity
        // itself from that recorded intent.
        UrlRouter.openMySetting(app);
        Activity settings = Robolectric.buildActivity(MySettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The logout action is the accountLabel view, and it must be visible for a signed-in user.
        View logout = settings.findViewById(R.id.accountLabel);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // Logout completes only after the server call returns, so the test polls until the
        // activity is finishing before it checks either side.
        IntegralTestSupport.waitFor(settings::isFinishing);
        assertFalse(TokenStore.isLoggedIn(app));
        assertFalse(IntegralTestSupport.backend.store.sessions.containsKey(token));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    /**
     * The rows as the Me tab opens settings: the cache empties, font and account open their
     * screens, an agreement its page, the switch turns push off, and the privacy consent is given,
     * then taken back with a restart.
     */
    @Test
    public void eachRowDoesWhatItSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        MySettingActivity.start(me);
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        File cached = new File(app.getCacheDir(), "page.json");
        // A 2048-byte file in the cache directory gives the cache row something to delete.
        Files.write(cached.toPath(), new byte[2048]);
        settings.findViewById(R.id.cacheRow).performClick();
        assertFalse(cached.exists());
        assertEquals(FontSettingActivity.class.getName(), opened(settings, R.id.fontRow).getComponent().getClassName());
        assertEquals(AccountAndSaveActivity.class.getName(), opened(settings, R.id.accountRow).getComponent().getClassName());
        assertEquals("https://docs.example/pages/policy.html?type=0", opened(settings, R.id.userAgreementRow).getStringExtra("url"));
        settings.pushSwitch.performClick();
        assertFalse(PushSettings.isPushOpen(app));

        // The revoke label's text changes once the close button grants consent, so the row behaves
        // differently before and after consent is held.
        assertEquals("查看个人信息保护引导", settings.revokeLabel.getText().toString());
        settings.findViewById(R.id.revokeRow).performClick();
        // In the first dialog it is the close button that records consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(PrivacyPrefs.hasPrivacyAgreement(app));
        assertEquals("撤回隐私授权", settings.revokeLabel.getText().toString());
        settings.findViewById(R.id.revokeRow).performClick();
        // Confirming in the second dialog clears consent, starts an activity of the app's own
        // package and kills the process; Robolectric records the kill instead of performing it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(PrivacyPrefs.hasPrivacyAgreement(app));
        assertEquals(app.getPackageName(), shadowOf(settings).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns the next intent the screen recorded, or null if the click started nothing, in which
     * case the caller's getComponent throws.
     */
    private static Intent opened(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
