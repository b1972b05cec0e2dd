/*
 * Helpers shared by the login and session tests, which run against a BackendServer started fresh
 * before each test. startBackend stores the server and the Robolectric application in fields that
 * the other helpers read. Request results come back on other threads, so each helper that waits
 * loops through await: it idles the main looper and polls a condition. Text messages are counted
 * per phone before an action, so that only a newer row in the store's "sms" table counts as the
 * reply. newUser gives each test its own account, which keeps one test's changes from reaching
 * another.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.login.LoginHelper;
import app.network.NetConfig;

import backend.BackendServer;
import backend.Routes;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.entity.User;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the login tests share: the backend stand-in, the app's settings, and acting as a user
 * (typing, tapping, reading the text message the stand-in sent).
 */
public abstract class LoginTestSupport {
    public BackendServer backend;
    public Context app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // identifier 0 of the server config: the auth server ("authorization/") paths
        NetConfig.getInstance().setRetryCount(1);
    }

    /**
     * Runs the main looper until the condition holds; requests run on other threads meanwhile.
     */
    public static void await(String what, BooleanSupplier condition) {
        // 2400 rounds of a 25 ms sleep allow about a minute before the test fails. A condition
        // that already holds returns after the first idle.
        for (int i = 0; i < 2400; i++) {
            // Idling first lets main-thread callbacks posted by the finished requests run before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The code of the last text message the stand-in sent to the phone, once it has sent one more
     * than before.
     */
    public String awaitSms(String phone, int sentBefore) {
        // A count, not a plain existence check, is needed because the phone may already have older
        // messages from an earlier step.
        await("an SMS to " + phone, () -> backend.store.where("sms", "phone", phone).size() > sentBefore);
        List<JsonObject> sent = backend.store.where("sms", "phone", phone);
        // Takes the code from the last row the query returns.
        return Routes.text(sent.get(sent.size() - 1), "code");
    }

    /**
     * Taps the screen's send-code button and reads the text message; returns once the screen has
     * the SMS token too (the button then counts down).
     */
    public String sendCode(Activity activity, int button, String phone) {
        // The count is taken before the tap; a reply that arrives quickly would otherwise already
        // be included and the wait would never end.
        int sent = smsCount(phone);
        click(activity, button);
        String code = awaitSms(phone, sent);
        await("the screen to get the SMS token", () -> !activity.findViewById(button).isClickable());
        return code;
    }

    public int smsCount(String phone) {
        return backend.store.where("sms", "phone", phone).size();
    }

    /**
     * Logs in through the app's own login request, as a finished login screen leaves the app.
     */
    public User logIn(String phone, String password) {
        // A one-element array lets the anonymous listener hand the user back, since a captured
        // local variable can't be reassigned.
        User[] user = new User[1];
        new LoginHelper(app, null, new LoginHelper.LoginListener() {
            @Override
            public void onLoginSuccess(User loggedIn) {
                user[0] = loggedIn;
            }

            @Override
            public void onLoginError(String message) {
                // Any error callback fails the test. If neither callback fires, the await below
                // times out instead.
                fail(message);
            }

            @Override
            public void error(int code, String msg) {
                fail(msg);
            }

            @Override
            public void finish() {
            }
        }).login(1, phone, null, password, null);
        await("the login", () -> user[0] != null);
        return user[0];
    }

    /**
     * A new account in the stand-in (password 123456), so that a test's changes touch no other test.
     */
    public String newUser() {
        // Holding the store's monitor keeps newRecord and insert together for any code that locks
        // the same object.
        synchronized (backend.store) {
            JsonObject user = backend.store.newRecord("users");
            // The phone is built from the new record's id. For example, id 42 gives 10000042 and
            // the phone "13710000042". parseInt throws if the id isn't numeric.
            String phone = "137" + (10000000 + Integer.parseInt(Routes.text(user, "id")));
            user.addProperty("phone", phone);
            user.addProperty("name", "用户" + Routes.text(user, "id"));
            user.addProperty("password", "123456");
            backend.store.insert("users", user);
            return phone;
        }
    }

    public JsonObject storedUser(String phone) {
        return backend.store.find("users", "phone", phone);
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
