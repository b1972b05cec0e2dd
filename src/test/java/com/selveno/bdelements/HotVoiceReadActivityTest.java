/*
 * Checks the hot news reading screen. It is launched at an index into a list of items, shows and
 * reads that item, and moves on each time TextToSpeech reports that an item's utterance is done.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.selveno.bdelements.activity.HotVoiceReadActivity;
import com.selveno.bdelements.entity.DigitalServices;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotVoiceReadActivityTest {

    /**
     * The JSON sets only id, articleTitle and articleContent. The values are joined in without
     * escaping, so they must not contain quotes or backslashes.
     */
    public static DigitalServices item(String id, String title, String content) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"articleTitle\":\"" + title + "\",\"articleContent\":\"" + content + "\"}",
                DigitalServices.class);
    }

    /**
     * Reading starts at the tapped item, shows it and reads its title and text, then goes on to
     * the next one and stops after the last.
     */
    @Test
    public void readsFromTheTappedItemOn() {
        ArrayList<DigitalServices> items = new ArrayList<>(List.of(item("d1", "口袋公园", "家门口多了去处。"),
                item("d2", "公交调整", "部分线路调整。"), item("d3", "社保查询", "可在线办理。")));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 makes the reading start at d2, skipping d1.
        HotVoiceReadActivity.launchAt(list, items, 1);
        HotVoiceReadActivity reader = Robolectric.buildActivity(HotVoiceReadActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView title = reader.findViewById(R.id.hot_voice_read_title);
        assertEquals("公交调整", title.getText().toString());

        ShadowTextToSpeech speech = shadowOf(reader.speech);
        // Nothing is spoken until initialisation reports SUCCESS.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // An utterance is the title, a full stop, then the content.
        assertEquals("公交调整。部分线路调整。", speech.getLastSpokenText());

        // The utterance id is the item's id. The move to the next item is posted to the main
        // looper, so the looper is idled before checking.
        speech.getUtteranceProgressListener().onDone("d2");
        ShadowLooper.idleMainLooper();
        assertEquals("社保查询", title.getText().toString());
        assertEquals("社保查询。可在线办理。", speech.getLastSpokenText());

        speech.getUtteranceProgressListener().onDone("d3");
        ShadowLooper.idleMainLooper();
        // After the last item finishes, nothing more is spoken, so exactly the two utterances
        // remain.
        assertEquals(List.of("公交调整。部分线路调整。", "社保查询。可在线办理。"), speech.getSpokenTextList());
    }
}
