/*
 * Helpers shared by the live tests: signing a user into the test backend, opening a page by its
 * link, waiting on the main looper, and walking a view tree to read or tap the visible texts.
 * openPage routes the link, builds the started PageActivity and waits for its fragment; texts,
 * find and tap then work on the views that fragment shows. collect, find and tap all follow one
 * visibility rule, so a hidden view is neither read nor tapped.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import app.navigation.UrlRouter;

import backend.BackendServer;

import com.google.gson.Gson;
import com.selveno.bdarticles.ArticleTestSupport;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.PageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the live tests share: a signed-in user of the backend stand-in, waiting for the app's
 * requests, the texts a view shows, and the pages that links open.
 */
public class LiveTests {

    /**
     * The stand-in's user signed in as the login screen leaves it.
     */
    public static void signIn(String userId) throws Exception {
        // The store that openSession and user read from belongs to the backend, so the backend
        // comes first.
        BackendServer backend = BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The two session tokens are saved in the order openSession returns them, after the
        // store's JSON for the user has been saved as the app's signed-in User.
        String[] tokens = backend.store.openSession(userId);
        UserSave.saveUser(context, new Gson().fromJson(backend.store.user(userId), User.class));
        TokenStore.saveToken(tokens[0], tokens[1], context);
    }

    /**
     * The page that a `bdy://page?id=` link opens (from a page's element, a notification), with the
     * fragment its page type makes.
     */
    public static PageActivity openPage(int id) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // UrlRouter needs an activity to start from, so a bare Activity is built and set up only
        // to be that source.
        UrlRouter.openUrl("bdy://page?id=" + id, Robolectric.buildActivity(Activity.class).setup().get());
        // The router's start is recorded on the application's shadow; peek leaves the intent
        // queued so the next line can take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a later openPage does not build this page
        // again.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The fragment appears only after the page has loaded, so returning earlier would make
        // fragment(page) give callers null.
        waitFor(() -> fragment(page) != null);
        return page;
    }

    /**
     * Returns whatever sits in the page's fragment container, cast to the type the caller asks
     * for. An empty container gives null, and a wrong type fails only where the caller uses it,
     * with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fragment(PageActivity page) {
        return (T) page.getSupportFragmentManager().findFragmentById(com.selveno.bdelements.R.id.fragment_container);
    }

    /**
     * Runs the main looper until the condition holds (the app's requests run on their own threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Delegates to the article tests' helper, so live and article tests wait the same way.
        ArticleTestSupport.waitFor(condition);
    }

    /**
     * Collects depth-first, each parent before its children, so the list follows the order of the
     * view tree.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view drops its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The visible view showing text, or null.
     */
    public static View find(View view, String text) {
        // Uses the same visibility rule as collect. The first match in depth-first order wins, so
        // if two views show the same text, the earlier one in the tree is returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the row or tile that shows text.
     */
    public static void tap(View root, String text) {
        // The match is often a label inside a row, so the loop climbs to the first ancestor with a
        // click listener, such as the clickable layout around a tile's text. It stops at the root,
        // whose parent is not a View.
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Fails both when no visible view shows the text and when no view up to the root is
        // clickable.
        assertTrue("nothing to tap at " + text, view != null);
        view.performClick();
    }
}
