package com.selveno.bdregion;

import android.content.Context;

import com.selveno.bdconnector.data.TokenStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The backend stand-in for the circle, region and shop tests: started once, with the app's
 * session made afresh for each test's application.
 */
public class RegionTestSupport {

    public static BackendServer start() throws Exception {
        return BackendServer.start();
    }

    public static void login(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        String[] tokens = BackendServer.instance.store.openSession(userId);
        TokenStore.saveToken(tokens[0], tokens[1], context);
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
