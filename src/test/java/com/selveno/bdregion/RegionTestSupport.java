/*
 * Gives the shop and region tests two helpers: login stores a session that the running test
 * backend opens for a user id, and await drives the main looper forward in step with real time
 * until a condition holds. Start the backend before login, because login reads
 * BackendServer.instance.
 */
package com.selveno.bdregion;

import android.content.Context;

import com.selveno.bdconnector.data.TokenStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the circle, region and shop tests share: a user of the backend stand-in signed in, and
 * waiting with the screens' clock going on.
 */
public class RegionTestSupport {

    /**
     * Saves only the two session tokens. Unlike MeetingTests.signIn, it stores no User record.
     */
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
        // The loop runs at most 1200 turns of 50 ms, which is one minute. When time runs out it
        // returns without failing, so the caller's next assertion reports the timeout.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Sleeping in real time lets the backend's network threads answer while the looper
            // clock moves.
            Thread.sleep(50);
        }
    }
}
