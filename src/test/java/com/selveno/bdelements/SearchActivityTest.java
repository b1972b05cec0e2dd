/*
 * Drives the search screen end to end against a local backend started before each test, in two
 * modes chosen by an intent extra. In keyword mode the test types a query, waits for the
 * suggestion list to fill, taps a row, and checks both the opened result fragment and the history
 * shown on a later visit. In voice mode it checks that a recognizer exists only after the
 * microphone permission is granted. It then feeds the recognizer a result and follows that text
 * into the search box and the result fragment. The static helpers poll the main looper and read
 * row texts, and other tests can reuse them.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before each test, so the suggestion, hot-word and search requests made by the
        // activity have a server to answer them.
        BackendServer.start();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 1200 × 50 ms, about one minute, idling the main looper each time so
        // posted callbacks from background requests are delivered. It never fails on a timeout:
        // when the condition stays false, the assertions that follow report the failure.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One final idle runs anything posted between the last check and the return, so views are
        // up to date even when the condition was already true on entry.
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the list's rows. */
    public static List<String> rows(RecyclerView list) {
        // Only attached children are read, so the list must already be laid out. A row holding
        // several TextViews adds several entries in view order; a hot-word row, for example, gives
        // its rank and then its word, which is why the hot-list check below expects "1", a word,
        // "2", a word.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        // EditText extends TextView, so editable fields inside a row are collected too. Recursion
        // is depth-first, so the order is the on-screen tree order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Typing in keyword mode lists the suggestions the backend finds; tapping one searches it, and
     * the next visit lists it under the history, above the hot words.
     */
    @Test
    public void suggestsSearchesAndRemembers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_KEY_WORD, true);
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before text is set.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("口袋");
        // Suggestions arrive from the backend asynchronously. The lambda first checks that the
        // list view exists, so the cast cannot see null, and then waits for at least one row.
        await(() -> activity.findViewById(R.id.search_list_lv) != null
                && ((RecyclerView) activity.findViewById(R.id.search_list_lv)).getChildCount() > 0);
        RecyclerView suggestions = activity.findViewById(R.id.search_list_lv);
        assertEquals(List.of("口袋公园", "城区新增三处口袋公园"), rows(suggestions));

        // Tapping a suggestion searches its full text, which reaches the result fragment as its
        // "text" argument.
        suggestions.getChildAt(0).performClick();
        await(() -> activity.currentFragment != null && activity.currentFragment.isAdded());
        assertEquals("口袋公园", activity.currentFragment.getArguments().getString("text"));

        // With no mode extra, the screen opens on its history and hot-word lists. The history
        // shows the query searched above because it was saved by the first activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        await(() -> ((RecyclerView) again.findViewById(R.id.history_search)).getChildCount() > 0
                && ((RecyclerView) again.findViewById(R.id.hot_search)).getChildCount() > 0);
        assertEquals(List.of("口袋公园"), rows(again.findViewById(R.id.history_search)));
        assertTrue(rows(again.findViewById(R.id.hot_search)).containsAll(List.of("1", "口袋公园", "2", "社保查询")));
    }

    /**
     * The microphone button asks for the microphone first; once it is granted, what the recognizer
     * hears is searched and the voice dialog closes.
     */
    @Test
    public void searchesWhatItHears() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_VOICE, true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        activity.findViewById(R.id.search_voice_btn).performClick();
        // The first tap only asks for RECORD_AUDIO. The null check below shows that no recognizer
        // is created until permission is granted.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission result is delivered by hand because Robolectric does not answer
        // permission requests itself. A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertTrue(activity.recordDialog.isShowing());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("社保查询")));
        // The latest recognizer is the one the grant just created. Its results bundle carries the
        // recognised phrase under RESULTS_RECOGNITION.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        await(() -> activity.currentFragment != null && activity.currentFragment.isAdded());

        // The heard text is written into the search box as well as passed to the result fragment,
        // and the voice dialog is dismissed once results arrive.
        assertEquals("社保查询", ((EditText) activity.findViewById(R.id.search_text)).getText().toString());
        assertEquals("社保查询", activity.currentFragment.getArguments().getString("text"));
        assertFalse(activity.recordDialog.isShowing());
    }
}
