/*
 * Helpers shared by the element screens' tests. next turns the intent the app asked to start into
 * a running activity of the expected class, await polls the main looper with its clock moving
 * until a condition holds, and texts flattens the visible text of a view tree in depth-first
 * order.
 */
package com.selveno.bdelements;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the element screens' tests share: the screen a link or a tap opens,
 * waiting for the answers and the texts a screen shows.
 */
public final class ElementTests {

    private ElementTests() {
    }

    /**
     * The screen the app opens next (from a link, a tap), started as Android would.
     */
    public static <T extends Activity> T next(Class<T> type) {
        // Consumes the intent; a missing intent or another class fails with the intent in the
        // message.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Activity host() {
        // A bare activity, used only as a context and parent for views.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main looper, its clock going along (animations, delays), until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        // The limit is real time: each round advances the looper's clock 50 ms but sleeps only 10
        // ms, so delays run about five times faster than the wall clock while background threads
        // get time to answer.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown views under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so a list of texts never holds "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
