package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.selveno.bdelements.view.floatplayer.FloatPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.navigation.UrlRouter;
import floatwindow.FloatWindowManager;

@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    /**
     * Reading an article aloud opens the floating player, which may draw over other apps only with
     * the user's leave: it shows the title and reads the text; closing it stops and hides it.
     */
    @Test
    public void articleIsReadAloudInTheFloatingPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        FloatWindowManager window = FloatWindowManager.getInstance(app);
        ShadowSettings.setCanDrawOverlays(false);
        UrlRouter.storeText(app, "口袋公园", "城区新增三处口袋公园。");
        assertFalse(window.showing);

        ShadowSettings.setCanDrawOverlays(true);
        UrlRouter.storeText(app, "口袋公园", "城区新增三处口袋公园。");
        FloatPlayerView player = window.getPlayerView();
        assertTrue(window.showing);
        ShadowTextToSpeech speech = shadowOf(player.playerView.speech);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("城区新增三处口袋公园。", speech.getLastSpokenText());
        assertEquals("口袋公园", ((TextView) player.findViewById(com.selveno.bdplayer.R.id.audio_player_title)).getText().toString());

        player.findViewById(com.selveno.bdplayer.R.id.audio_close_btn).performClick();
        assertFalse(window.showing);
        assertTrue(speech.isStopped());
    }
}
