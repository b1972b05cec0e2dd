/*
 * Covers the services screen reached through UrlRouter.openCircleHome: its tab titles, the
 * fragment behind each pager position, and the hot list, whose tapped row opens the reading
 * screen. Two tests cover the voice question page at pager position 2. Holding the search button
 * or tapping re-voice starts the speech recognizer, and a delivered result starts SearchActivity
 * with the heard text in its "syn" extra. The helpers come from ElementTests, and
 * WebTests.backend() starts the server before each test; open() is the shared entry point that
 * returns once the tab layout has tabs.
 */
package com.selveno.bdelements;

import static com.selveno.bdelements.ElementTests.await;
import static com.selveno.bdelements.ElementTests.host;
import static com.selveno.bdelements.ElementTests.next;
import static com.selveno.bdelements.ElementTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.activity.HotVoiceReadActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.fragment.FictionSearchFragment;
import com.selveno.bdelements.fragment.FunServiceFragment;
import com.selveno.bdelements.fragment.HotVoiceFragment;
import com.selveno.webview.WebTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import app.navigation.UrlRouter;

@RunWith(RobolectricTestRunner.class)
public class SynthesisServiceActivityTest {

    @Before
    public void startBackend() throws Exception {
        WebTests.backend();
    }

    public static SynthesisServiceActivity open() {
        // Routes from the host to the services screen; next() then hands back the
        // SynthesisServiceActivity that this navigation produced.
        UrlRouter.openCircleHome(host());
        SynthesisServiceActivity services = next(SynthesisServiceActivity.class);
        // Returns only once at least one tab exists, so callers can read tabs and pager pages
        // without waiting themselves.
        await(() -> services.tabLayout.getTabCount() > 0);
        return services;
    }

    /**
     * The services screen (tab 9) has one tab per page of its page list, the built-in pages in
     * their order; the first, the hot list, shows the stand-in's digital services, and a tapped one
     * is read out.
     */
    @Test
    public void servicesTabsAndTheHotList() {
        SynthesisServiceActivity services = open();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < services.tabLayout.getTabCount(); i++) {
            // Each tab uses a custom view; the first text inside it is the tab title.
            tabs.add(texts(services.tabLayout.getTabAt(i).getCustomView()).get(0));
        }
        assertEquals(List.of("热门播报", "趣味服务", "智能问答"), tabs);
        ViewPager pager = services.viewPager;
        // instantiateItem is used to get the fragment at a position and check its type without
        // swiping the pager.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof FunServiceFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof FictionSearchFragment);

        HotVoiceFragment hot = (HotVoiceFragment) pager.getAdapter().instantiateItem(pager, 0);
        // The hot list fills from the backend asynchronously; the test waits for its two items
        // before laying out.
        await(() -> hot.items.size() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, and nothing
        // lays it out in this test, so it is done by hand at a phone-sized 1080×1920.
        hot.recyclerView.measure(0, 0);
        hot.recyclerView.layout(0, 0, 1080, 1920);
        // The first title is long, so the row shows it cut short and ending in "..."; the second
        // is short enough to show whole. The reader screen shows the full title of the tapped
        // item.
        assertEquals(List.of("城区新增三处口袋公园，居民休...", "春节期间公交线路调整"), texts(hot.recyclerView));
        hot.recyclerView.getChildAt(1).performClick();
        HotVoiceReadActivity reader = next(HotVoiceReadActivity.class);
        assertEquals("春节期间公交线路调整", ((TextView) reader.findViewById(R.id.hot_voice_read_title)).getText().toString());
    }

    public static MotionEvent touch(int action) {
        // Down time and event time are both now, at point (10, 10) and with no meta state. That
        // point lies inside any button of non-trivial size, so dispatchTouchEvent treats it as a
        // touch on the button.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    /**
     * Voice Q&A: holding the button listens, and on release what was heard is searched.
     */
    @Test
    public void voiceQuestionIsSearched() {
        // Permission is granted before opening, so pressing the button starts listening at once
        // instead of prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SynthesisServiceActivity services = open();
        services.viewPager.setCurrentItem(2);
        FictionSearchFragment voice = (FictionSearchFragment) services.viewPager.getAdapter().instantiateItem(services.viewPager, 2);
        android.view.View button = voice.getView().findViewById(R.id.search_btn);
        // ACTION_DOWN starts listening and switches the label to its release prompt.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("松开发送", ((TextView) voice.getView().findViewById(R.id.search_btn_text)).getText().toString());

        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("社保怎么查询")));
        // The release comes before the result, as on a device. Only the recognizer's results then
        // start SearchActivity, carrying the heard phrase in the "syn" extra.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("社保怎么查询", search.getStringExtra("syn"));
        // Once the result is handled, the label is back to its hold-to-talk text, ready for
        // another question.
        assertEquals("按住说话", ((TextView) voice.getView().findViewById(R.id.search_btn_text)).getText().toString());
    }

    /**
     * Voice Q&A: after a question asked with the re-voice button is searched, holding the button
     * listens again.
     */
    @Test
    public void afterAReVoiceQuestionTheButtonListensAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SynthesisServiceActivity services = open();
        services.viewPager.setCurrentItem(2);
        FictionSearchFragment voice = (FictionSearchFragment) services.viewPager.getAdapter().instantiateItem(services.viewPager, 2);
        // The re-voice button starts recognition without any touch on the search button.
        voice.getView().findViewById(R.id.re_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("社保怎么查询")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("社保怎么查询", search.getStringExtra("syn"));

        // After a re-voice question, a new press must still enter the listening state. This checks
        // that the first round leaves the button able to listen again.
        voice.getView().findViewById(R.id.search_btn).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("松开发送", ((TextView) voice.getView().findViewById(R.id.search_btn_text)).getText().toString());
    }
}
