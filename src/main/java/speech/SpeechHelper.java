/*
 * Wraps the platform SpeechRecognizer for Mandarin dictation and passes its events to one
 * Callback. startListening checks the microphone permission, creates the recognizer on first use
 * and starts a session with partial results on. The inner Listener turns recognizer events into
 * callback calls and clears the listening flag. In continuous mode, a non-empty final result
 * starts the next session at once instead of finishing. release destroys the recognizer, and a
 * later startListening builds a fresh one.
 */
package speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 语音识别：系统的 SpeechRecognizer 听写中文。Without the microphone permission, startListening asks
 * for it with request code 123, and the screen starts again when it is granted.
 */
public class SpeechHelper {

    public static final int PERMISSION_REQUEST_CODE = 123;

    public final Context context;
    public final Activity activity;
    public final Callback callback;
    /**
     * Created on the first permitted startListening and reused for every later session until
     * release sets it back to null.
     */
    public SpeechRecognizer recognizer;
    /** Whether listening starts again after each result. */
    public boolean continuous = false;
    /**
     * True from a started session until onResults, onError or release clears it; stopListening
     * acts only while it is set.
     */
    public boolean listening = false;

    public SpeechHelper(Context context, Activity activity, Callback callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(String text);

        void onPartialResult(String text);

        void onFinish();

        /** Nothing was heard. */
        void onNoSpeechTimeout();
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void startListening() {
        // Returns before touching the recognizer, so a call without permission starts nothing and
        // sends no callback.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
            return;
        }
        // The listener is attached only when the recognizer is created, so every reused session
        // reports through the same Listener.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Partial results let onPartialResults stream text before the final result arrives.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
        listening = true;
    }

    /**
     * Stops taking sound; what was heard still arrives as the result.
     */
    public void stopListening() {
        if (recognizer != null && listening) {
            recognizer.stopListening();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            // Nulling the field makes the next startListening create a new recognizer instead of
            // using a destroyed one.
            recognizer = null;
        }
        listening = false;
    }

    /**
     * Takes the first entry of the recognition list, the top hypothesis. A null bundle, a missing
     * list or an empty list all give an empty string, which the listener treats as nothing heard.
     */
    public static String best(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    public class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            listening = false;
            // Silence and no usable match both report onNoSpeechTimeout, and every other error
            // code ends the session through onFinish; exactly one of the two is called per error.
            if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH) {
                callback.onNoSpeechTimeout();
            } else {
                callback.onFinish();
            }
        }

        @Override
        public void onResults(Bundle results) {
            listening = false;
            String text = best(results);
            if (!text.isEmpty()) {
                callback.onSuccess(text);
            }
            // Restarts only after a non-empty result, and then skips onFinish; an empty result
            // ends the session even in continuous mode. Example: continuous with text "abc" gives
            // onSuccess and then a new session, with no onFinish. The restart goes through the
            // same permission check as any other start.
            if (continuous && !text.isEmpty()) {
                startListening();
            } else {
                callback.onFinish();
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // Empty partial hypotheses are dropped, so the callback only ever sees text.
            String text = best(partialResults);
            if (!text.isEmpty()) {
                callback.onPartialResult(text);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
