/*
 * Shared setup for the points tests. signInNewUser starts the article-test backend, adds a user
 * record, opens a session for it and saves both user and tokens where the app reads them, so
 * screens launched afterwards act as that user. The static backend is set by that call, and logs
 * and give read it, so signInNewUser must run first in every test. Store reads and writes lock the
 * store because the app's requests reach it from other threads.
 */
package com.selveno.bdintegral;

import android.content.Context;
import android.view.View;

import backend.BackendServer;
import backend.OperatingRoutes;

import com.google.gson.Gson;
import com.selveno.bdarticles.ArticleTestSupport;
import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the points tests share: a new user of the backend stand-in, signed in as the login screen
 * leaves it, and waiting for the app's requests to come back.
 */
public class IntegralTestSupport {
    /**
     * Replaced by each signInNewUser call. When a test signs in two users, this still refers to
     * the backend the latest call returned.
     */
    public static BackendServer backend;

    public static JsonObject signInNewUser() throws Exception {
        // Called again for every new user; two sign-ins in one test therefore leave the second
        // user signed in and the first merely present in the store.
        backend = ArticleTestSupport.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        JsonObject user;
        synchronized (backend.store) {
            // insert returns the stored record with its id assigned. The name and invite code are
            // derived from that id: for id 7 they are "测试7" and "IV7", which the invite tests
            // rebuild the same way.
            user = backend.store.insert("users", backend.store.newRecord("users"));
            user.addProperty("name", "测试" + user.get("id").getAsString());
            user.addProperty("inviteCode", "IV" + user.get("id").getAsString());
        }
        // openSession returns a pair of tokens; they are saved in that order as TokenStore's first
        // two arguments.
        String[] tokens = backend.store.openSession(user.get("id").getAsString());
        // The app reads the signed-in user from UserSave, so the JSON record is converted to the
        // app's User type with Gson.
        UserSave.saveUser(context, new Gson().fromJson(user, User.class));
        TokenStore.saveToken(tokens[0], tokens[1], context);
        return user;
    }

    /**
     * Runs the main looper until the condition holds (the app's requests run on their own threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ArticleTestSupport.waitFor(condition);
    }

    /**
     * The points lines of a user that the stand-in holds, oldest first.
     */
    public static List<JsonObject> logs(JsonObject user) {
        synchronized (backend.store) {
            // The list is copied under the lock, but its records are the store's own objects.
            // Changing a returned record changes the store, as MissionActivityTest does to move
            // points to an earlier day.
            return new ArrayList<>(backend.store.where("integralLogs", "userId", user.get("id").getAsString()));
        }
    }

    /**
     * Points the user earned elsewhere, as a line of the stand-in's records.
     */
    public static void give(JsonObject user, String title, int integral) {
        synchronized (backend.store) {
            // Goes through OperatingRoutes.addIntegral, so the line is written the same way the
            // server writes points, and the balance the app loads includes it.
            OperatingRoutes.addIntegral(backend.store, user.get("id").getAsString(), title, integral);
        }
    }

    /**
     * Every text a view shows, its children's included.
     */
    public static String texts(View view) {
        return ArticleTestSupport.texts(view);
    }
}
