package com.selveno.bdarticles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.navigation.UrlRouter;
import app.network.RetrofitProvider;
import backend.BackendServer;

/**
 * What the video screens' tests share: the backend stand-in with a signed-in reader, links opened
 * as the app routes them, waiting for the requests to come back, and the views a screen shows.
 */
public class VideoTests {
    public static BackendServer backend;

    /**
     * The stand-in, and the sessions and clients of earlier tests (they hold those runs' contexts)
     * forgotten; userId signs that reader in, null signs nobody in.
     */
    public static BackendServer start(String userId) throws Exception {
        backend = BackendServer.start();
        a2.AccountManager.instance = null;
        RetrofitProvider.instances.clear();
        Application context = RuntimeEnvironment.getApplication();
        if (userId != null) {
            String[] tokens;
            synchronized (backend.store) {
                tokens = backend.store.openSession(userId);
            }
            UserSave.saveUser(context, new Gson().fromJson(backend.store.user(userId), User.class));
            TokenStore.saveToken(tokens[0], tokens[1], context);
        }
        return backend;
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (at most ten seconds).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A link tapped in a screen, routed as the app routes it, and the screen it opens (some links
     * load what they point at first).
     */
    public static <T extends Activity> T open(String link, Class<T> type) throws InterruptedException {
        UrlRouter.openDeepLink(link, Robolectric.buildActivity(Activity.class).setup().get());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /**
     * The screen the app started last, built as the system would start it.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The fragment a page screen shows in its container.
     */
    public static <T extends Fragment> T fragment(FragmentActivity page, Class<T> type) throws InterruptedException {
        await(() -> find(page.getSupportFragmentManager().getFragments(), type) != null);
        return find(page.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * The shown views under root whose text is text.
     */
    public static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * Lays a list out on a phone-sized screen, so that its rows are bound.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Taps the item of the share panel that is showing.
     */
    public static void share(String item) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        layout(popup.getContentView());
        List<View> views = withText(popup.getContentView(), item);
        assertEquals(item, 1, views.size());
        ((View) views.get(0).getParent()).performClick();
    }

    /**
     * The stand-in's records of a table whose field holds the value.
     */
    public static List<JsonObject> rows(String table, String field, Object value) {
        synchronized (backend.store) {
            return new ArrayList<>(backend.store.where(table, field, value));
        }
    }
}
