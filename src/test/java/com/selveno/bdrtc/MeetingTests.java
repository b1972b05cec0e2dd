/*
 * Helpers shared by the meeting and conference tests. backend() clears RtcManager and the engine
 * channels, takes a backend from WebTests and puts the seeded meeting tables back, so every test
 * starts from the same data. signIn stores a session and a User for a seeded id. await drives the
 * main looper until a condition holds. call makes an HTTP request as another user, remoteMember
 * puts another device into a channel, and texts reads what a screen shows.
 */
package com.selveno.bdrtc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ding.rtc.DingRtcAuthInfo;
import com.ding.rtc.DingRtcEngine;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.ElementTests;
import com.selveno.webview.WebTests;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.rtc.RtcManager;
import backend.BackendServer;
import backend.Store;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/**
 * What the conference and meeting tests share: a fresh backend session and the app's singletons
 * as a new start has them, signing in, and the texts a screen shows.
 */
public final class MeetingTests {

    private MeetingTests() {
    }

    public static BackendServer backend() throws Exception {
        // Releasing the manager and then clearing the channels means no engine from an earlier
        // test stays in a channel the next test joins.
        RtcManager.release();
        DingRtcEngine.channels.clear();
        BackendServer backend = WebTests.backend();
        // the conferences and meetings as seeded
        Store seed = Store.load();
        // Each table is replaced with the one from a freshly loaded seed. Rows an earlier test
        // renamed, deleted or added go back to how they were seeded.
        for (String table : new String[]{"meetings", "messages", "signins", "watches", "videoMeetings", "videoMembers"}) {
            backend.store.tables.put(table, seed.table(table));
        }
        return backend;
    }

    /**
     * Signs the app in as the backend's user with this id.
     */
    public static void signIn(BackendServer backend, String userId) {
        Context context = RuntimeEnvironment.getApplication();
        String[] tokens = backend.store.openSession(userId);
        TokenStore.saveToken(tokens[0], tokens[1], context);
        User user = new User();
        user.setId(userId);
        // The name comes from the backend's user row, so the id must exist in the seed.
        user.setName(backend.store.user(userId).get("name").getAsString());
        UserSave.saveUser(context, user);
    }

    /**
     * Waits for the backend's answers, letting the screens' clock run on (pull-to-refresh
     * animations, delayed reloads).
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is 60 s of real time. Each turn moves the looper 100 ms but sleeps only 20
        // ms, so looper time runs about five times faster than real time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A call to the backend as another user's app would make it; the answer's JSON.
     */
    public static String call(BackendServer backend, String userId, String method, String path, String json) throws Exception {
        // Every call opens a new session for that user and sends its first token in the "token"
        // header.
        String token = backend.store.openSession(userId)[0];
        // A null json gives no body, which OkHttp requires for GET.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.get("application/json"), json);
        Request request = new Request.Builder().url("https://" + backend.getHost() + "/cloud/apis/" + path)
                .header("token", token).method(method, body).build();
        // try-with-resources closes the response once its body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Another member's device in the meeting's RTC channel.
     */
    public static DingRtcEngine remoteMember(String meetingId, String userId) {
        DingRtcEngine engine = DingRtcEngine.create(RuntimeEnvironment.getApplication(), "");
        DingRtcAuthInfo auth = new DingRtcAuthInfo();
        auth.channelId = meetingId;
        // The "rtc-" prefix is the form engineOf searches for in the channel.
        auth.userId = "rtc-" + userId;
        // The engine joins the channel named by the meeting id, for example vm1, next to whatever
        // engines are already there.
        engine.joinChannel(auth, userId);
        return engine;
    }

    /**
     * The texts of the visible text views under view, in layout order.
     */
    public static List<String> texts(View view) {
        return ElementTests.texts(view);
    }
}
