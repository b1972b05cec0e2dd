/*
 * Shared helpers for the web tests: starting the backend, building page URLs on its host, opening
 * a URL the way the app routes it, polling for asynchronous results, and tapping a choice in a
 * bottom dialog. open, await and choose all work through Robolectric shadows and the main looper,
 * so they must run on the test thread.
 */
package com.selveno.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.navigation.UrlRouter;
import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the web tests share: the backend stand-in, a web screen on a page, waiting for answers.
 */
public final class WebTests {

    private WebTests() {
    }

    public static BackendServer backend() throws Exception {
        // FileProvider's roots would point into an earlier test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BackendServer backend = BackendServer.start();
        return backend;
    }

    public static String page(String path) {
        // The host comes from the backend.host system property; if it is unset, the URL contains
        // the text null.
        return "https://" + System.getProperty("backend.host") + path;
    }

    /**
     * The web screen that a link to the page opens (UrlRouter: LinkActivity).
     */
    public static LinkActivity open(String url) {
        // A throwaway host activity lets UrlRouter start whatever screen the link maps to; its
        // intent is replayed into LinkActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl(url, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    public static void await(BooleanSupplier condition) {
        // Deadline of 60 s; the condition is checked before every idle, so one that is already
        // true returns without running the looper.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps the item with the text in the bottom choice dialog on screen.
     */
    public static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a BottomSelectDialogButtonStyle, otherwise the cast fails.
        ViewGroup items = ((BottomSelectDialogButtonStyle) dialog).itemContainer;
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each item's text view with id text is compared exactly, and the first match is
            // clicked.
            if (text.equals(((TextView) items.getChildAt(i).findViewById(com.selveno.bdviews.R.id.text)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }
}
