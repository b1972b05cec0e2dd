package com.selveno.bdregion;

import android.content.Context;

import com.selveno.bdconnector.data.TokenStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.network.RetrofitProvider;
import backend.BackendServer;

/**
 * The backend stand-in for the circle, region and shop tests: started once, with the app's
 * Retrofit clients and session made afresh for each test's application.
 */
public class RegionTestSupport {

    public static BackendServer start() throws Exception {
        RetrofitProvider.instances.clear();
        a2.AccountManager.instance = null;
        return BackendServer.start();
    }

    /**
     * Leaves no client or session of this test's application to the tests after it.
     */
    public static void stop() throws InterruptedException {
        // points tasks run on a background thread a little after a like, comment or post, and
        // make a client for this test's application when they call the server
        Thread.sleep(500);
        RetrofitProvider.instances.clear();
        a2.AccountManager.instance = null;
    }

    public static void login(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        String[] tokens = BackendServer.instance.store.openSession(userId);
        TokenStore.saveToken(tokens[0], tokens[1], context);
        // a client made meanwhile for an earlier test's application would send that one's token
        RetrofitProvider.instances.clear();
    }

    /**
     * Runs the main looper, its clock going on with the time, until the condition holds, for at
     * most a minute.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
