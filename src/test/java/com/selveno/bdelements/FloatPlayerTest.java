/*
 * Checks that reading an article aloud goes through the floating player managed by
 * FloatWindowManager. Each test opens an article as a signed-in user, sets the overlay permission
 * through ShadowSettings and clicks the read-aloud button. It then drives the player's
 * TextToSpeech through its shadow: the init listener has to be called with SUCCESS before anything
 * is spoken.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.ArticleActivityTest;
import com.selveno.bdelements.view.floatplayer.FloatPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import floatwindow.FloatWindowManager;

@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    /**
     * Reading an article aloud (its read-aloud button, for a signed-in user) opens the floating
     * player, which may draw over other apps only with the user's leave: it shows the title and
     * reads the text; closing it stops and hides it.
     */
    @Test
    public void articleIsReadAloudInTheFloatingPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager comes from getInstance, and its showing flag tells whether the player is on
        // screen.
        FloatWindowManager window = FloatWindowManager.getInstance(app);
        ArticleActivity reader = ArticleActivityTest.openSignedIn("bdy://article?id=a1&divcol=7&type=1");
        // With overlay drawing refused, the click leaves the player hidden.
        ShadowSettings.setCanDrawOverlays(false);
        reader.findViewById(com.selveno.bdarticles.R.id.voice_top).performClick();
        assertFalse(window.showing);

        // Once overlay drawing is allowed, the same click shows the player.
        ShadowSettings.setCanDrawOverlays(true);
        reader.findViewById(com.selveno.bdarticles.R.id.voice_top).performClick();
        FloatPlayerView player = window.getPlayerView();
        assertTrue(window.showing);
        ShadowTextToSpeech speech = shadowOf(player.playerView.speech);
        // The shadowed TextToSpeech never finishes initialising by itself, so calling the listener
        // with SUCCESS is what starts the reading.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text ends with a full stop, while the title on screen does not.
        assertEquals("城区新增三处口袋公园。", speech.getLastSpokenText());
        assertEquals("城区新增三处口袋公园", ((TextView) player.findViewById(com.selveno.bdplayer.R.id.audio_player_title)).getText().toString());

        // Closing stops the speech and hides the window.
        player.findViewById(com.selveno.bdplayer.R.id.audio_close_btn).performClick();
        assertFalse(window.showing);
        assertTrue(speech.isStopped());
    }

    /** Pausing the reading and pressing play again reads the text aloud again. */
    @Test
    public void aPausedReadingGoesOnWhenPlayIsPressedAgain() throws Exception {
        FloatWindowManager window = FloatWindowManager.getInstance(RuntimeEnvironment.getApplication());
        ArticleActivity reader = ArticleActivityTest.openSignedIn("bdy://article?id=a1&divcol=7&type=1");
        ShadowSettings.setCanDrawOverlays(true);
        reader.findViewById(com.selveno.bdarticles.R.id.voice_top).performClick();
        FloatPlayerView player = window.getPlayerView();
        ShadowTextToSpeech speech = shadowOf(player.playerView.speech);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View play = player.findViewById(com.selveno.bdplayer.R.id.audio_play_btn);

        // Pressing play while the text is being read pauses it: the speech stops and the button is
        // deselected.
        play.performClick();
        assertTrue(speech.isStopped());
        assertFalse(play.isSelected());
        play.performClick();
        // Pressing play again reads the whole text once more from the start, so two utterances
        // have been spoken, both with the same text.
        assertEquals(2, speech.getSpokenTextList().size());
        assertEquals("城区新增三处口袋公园。", speech.getLastSpokenText());
        assertTrue(play.isSelected());
    }
}
