/*
 * Shared helpers for the news tests. They start the backend server and keep it in a static field,
 * sign a new user in locally with a server session, and poll the main looper until a condition
 * holds. They also build the next started activity, query the store's records and collect a view
 * tree's texts. A backend must be started before rows reads the static field, and both helpers
 * lock the store because the server's request threads share it.
 */
package com.selveno.bdarticles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the news tests share: the backend stand-in, a new user signed in as the login screen leaves
 * it, waiting for the app's requests to come back, and the texts a screen shows.
 */
public class ArticleTestSupport {
    /**
     * Set by startBackend and read by rows; it is null until a test starts the server.
     */
    public static BackendServer backend;

    public static BackendServer startBackend() throws Exception {
        backend = BackendServer.start();
        return backend;
    }

    /**
     * Inserts the user under the store's lock, with a name built from the id the store assigns,
     * and opens a server session for that id. It then saves the user and the two strings the
     * session returns locally, so the app sends its requests as that user.
     */
    public static JsonObject signInNewUser() throws Exception {
        startBackend();
        Context context = RuntimeEnvironment.getApplication();
        JsonObject user;
        synchronized (backend.store) {
            user = backend.store.insert("users", backend.store.newRecord("users"));
            user.addProperty("name", "读者" + user.get("id").getAsString());
        }
        String[] tokens = backend.store.openSession(user.get("id").getAsString());
        UserSave.saveUser(context, new Gson().fromJson(user, User.class));
        TokenStore.saveToken(tokens[0], tokens[1], context);
        return user;
    }

    /**
     * Runs the main looper until the condition holds (the app's requests run on their own threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 6000 rounds of idling plus a 10 ms sleep give about a minute of real time. The
        // condition is checked before each round, so once it holds there is one last idle, and the
        // final assertion fails the test on timeout.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The screen the activity started last, built as the system would start it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The stand-in's records of a table whose field holds the value.
     */
    public static List<JsonObject> rows(String table, String field, Object value) {
        synchronized (backend.store) {
            // The matches are copied into a new list while the lock is held, so callers get a list
            // of their own.
            return new ArrayList<>(backend.store.where(table, field, value));
        }
    }

    /**
     * Every text a view shows, its children's included, each followed by "|".
     */
    public static String texts(View view) {
        // Views count whether shown or not, and an empty text still adds a bare separator; a
        // layout holding the texts A and B gives A|B|.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
