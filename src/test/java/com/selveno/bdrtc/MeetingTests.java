package com.selveno.bdrtc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ding.rtc.DingRtcEngine;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.webview.WebTests;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.rtc.RtcManager;
import backend.BackendServer;
import conference.WebSocketManager;

import org.robolectric.RuntimeEnvironment;

/**
 * What the conference and meeting tests share: a fresh backend session and the app's singletons
 * as a new start has them, signing in, and the texts a screen shows.
 */
public final class MeetingTests {

    private MeetingTests() {
    }

    public static BackendServer backend() throws Exception {
        a2.AccountManager.instance = null;
        WebSocketManager.instance = null;
        RtcManager.release();
        DingRtcEngine.channels.clear();
        return WebTests.backend();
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
        user.setName(backend.store.user(userId).get("name").getAsString());
        UserSave.saveUser(context, user);
    }

    /**
     * Waits for the backend's answers, letting the screens' clock run on (pull-to-refresh
     * animations, delayed reloads).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The texts of the visible text views under view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
