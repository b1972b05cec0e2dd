/*
 * Plays either a stream or a text read aloud, behind one bar of controls. URLs go through play,
 * which sets up the LegacyPlayerManager kept under tag, registers state and progress listeners and
 * starts playback, with an optional one-time backup URL. Text goes through playVideoId and the
 * TextToSpeech engine, which open must have started and which must have reported ready. The
 * speaking and speechPaused flags decide whether pause, resume and the play button act on the
 * speech or on the player, and both completion paths call next() in list mode. release shuts down
 * the engine and destroys the player.
 */
package com.selveno.bdplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdplayer.R;

import java.util.Locale;

import listener.PlayerStateListener;
import listener.ProgressListener;
import manager.LegacyPlayerManager;
import player.ExoPlayerAdapter;

/**
 * 音频播放条：封面、标题、播放/暂停、下一条、关闭与进度。网址由 LegacyPlayerManager 播放，文字稿
 * (playVideoId) 由系统的 TextToSpeech 朗读。
 */
public class AudioPlayerView extends FrameLayout implements View.OnClickListener {

    public interface PlayerListener {
        /** 一条播完（列表模式） */
        void next();

        /** 播放出错，备用地址也不能播 */
        void error();

        /**
         * Told after the close button has stopped playback; the bar itself stays visible.
         */
        void close();

        /** open 之后朗读引擎已就绪 */
        void init();

        /** 没有可读的文字稿 */
        void noVideoUrl(String videoId);
    }

    /**
     * Every instance passes this same key to LegacyPlayerManager and also uses it as the utterance
     * id.
     */
    public final String tag = "AudioPlayerView";
    public ImageView coverView, playButton;
    public View nextButton, closeButton;
    public TextView titleView;
    public SeekBar progressBar;
    public PlayerListener listener;
    public TextToSpeech speech;
    /**
     * True only after a successful onInit; release clears it.
     */
    public boolean speechReady;
    public boolean listMode;
    public boolean speaking;
    /**
     * Set when pause stops the speech, so that resume knows to read again instead of resuming the
     * player.
     */
    private boolean speechPaused;
    /** The text being read. */
    public String readingText;
    /**
     * Consumed by the first player error. playUrl clears it so that a backup from an earlier call
     * is not reused.
     */
    public String backupUrl;
    /**
     * Kept so that a retry on the backup URL starts at the same offset.
     */
    public long startPosition;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bdplayer_view_audio_player, this);
        coverView = findViewById(R.id.audio_player_cover);
        titleView = findViewById(R.id.audio_player_title);
        playButton = findViewById(R.id.audio_play_btn);
        nextButton = findViewById(R.id.audio_next_btn);
        closeButton = findViewById(R.id.audio_close_btn);
        progressBar = findViewById(R.id.progress);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only on release, and only the URL player; speech has no position to seek.
                manager().seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Looked up on each call instead of being kept in a field.
     */
    public LegacyPlayerManager manager() {
        return LegacyPlayerManager.getInstance(tag);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        // The next button exists only in list mode.
        nextButton.setVisibility(listMode ? VISIBLE : GONE);
    }

    public void setProgressEnabled(boolean enabled) {
        progressBar.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setShowing(boolean showing) {
        setVisibility(showing ? VISIBLE : GONE);
    }

    /**
     * Starts the reading engine; init() follows once it is ready.
     */
    public void open() {
        // A repeated open reuses the engine: if it is already ready, init() is sent again at once,
        // and if it is still starting, onInit will send it. After a failed start, speech stays set
        // but speechReady stays false, so later calls return without init().
        if (speech != null) {
            if (speechReady && listener != null) listener.init();
            return;
        }
        speech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) return;
                speechReady = true;
                // The language is set only once the engine is ready.
                speech.setLanguage(Locale.CHINA);
                if (listener != null) listener.init();
            }
        });
        // Utterance callbacks are not delivered on the UI thread, so each one posts its view
        // changes to it.
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        speaking = false;
                        playButton.setSelected(false);
                        // A finished reading advances the list the same way a finished stream does
                        // in complete().
                        if (listMode && listener != null) listener.next();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        speaking = false;
                        playButton.setSelected(false);
                        // A reading error is reported as having nothing to read, passing along the
                        // text that failed.
                        if (listener != null) listener.noVideoUrl(readingText);
                    }
                });
            }
        });
    }

    /**
     * The url comes signed when useUrlAuth is set; a position above 0 is where playing starts.
     */
    public void playUrl(String url, String subtitle, String title, Bitmap cover, boolean useUrlAuth, long timeOffset) {
        // Any reading is stopped before the stream starts, and the backup is cleared so that a
        // failure goes straight to error().
        stopSpeaking();
        backupUrl = null;
        show(title, subtitle, cover);
        play(url, timeOffset);
    }

    /**
     * Like playUrl; when the url fails the backup url is played once before error() is told.
     */
    public void playUrlWithBackup(String url, String subtitle, String title, String backupUrl, boolean useUrlAuth, long timeOffset) {
        stopSpeaking();
        // A null cover keeps the cover already shown.
        show(title, subtitle, null);
        this.backupUrl = backupUrl;
        play(url, timeOffset);
    }

    /**
     * Reads the text videoId aloud; an empty text is reported through noVideoUrl.
     */
    public void playVideoId(String title, String videoId, Bitmap cover) {
        // Resetting the player silences any stream; a running reading is replaced by the
        // QUEUE_FLUSH in speakReadingText.
        manager().reset();
        speechPaused = false;
        show(title, null, cover);
        // An empty text, an engine not yet opened, or one not yet ready all end in noVideoUrl, as
        // with a call made before onInit has run.
        if (TextUtils.isEmpty(videoId) || speech == null || !speechReady) {
            if (listener != null) listener.noVideoUrl(videoId);
            return;
        }
        readingText = videoId;
        speakReadingText();
    }

    /**
     * Swaps the source of the running player, keeping the title.
     */
    public void changeSource(String url, String desc, long timeOffset) {
        // A null desc keeps the current title. backupUrl is left as the last call set it.
        if (desc != null) titleView.setText(desc);
        play(url, timeOffset);
    }

    public final void show(String title, String subtitle, Bitmap cover) {
        // With a subtitle, the two join with one space: "Title" and "Sub" give "Title Sub".
        titleView.setText(subtitle == null ? title : title + " " + subtitle);
        if (cover != null) coverView.setImageBitmap(cover);
        setVisibility(VISIBLE);
    }

    public final void play(String url, long position) {
        startPosition = position;
        LegacyPlayerManager manager = manager();
        // The adapter is made once and reused by later calls.
        if (manager.getPlayerAdapter() == null) {
            manager.setPlayerAdapter(new ExoPlayerAdapter(getContext(), tag, 1));
        }
        // Each play replaces the listeners, so they always act on this view's current backup and
        // list state.
        manager.setOnStateListener(new PlayerStateListener() {
            @Override
            public void start() {
                playButton.setSelected(true);
            }

            @Override
            public void pause() {
                playButton.setSelected(false);
            }

            @Override
            public void complete() {
                playButton.setSelected(false);
                if (listMode && listener != null) listener.next();
            }

            @Override
            public void prepared() {
            }

            @Override
            public void error() {
                // the backup url is tried once before the listener hears of the error
                if (backupUrl != null) {
                    // backupUrl is cleared before the retry because play registers this listener
                    // again; if the backup also fails, the error then reaches listener.error()
                    // instead of looping.
                    String backup = backupUrl;
                    backupUrl = null;
                    play(backup, startPosition);
                } else if (listener != null) {
                    listener.error();
                }
            }
        });
        manager.setOnProgressListener(new ProgressListener() {
            @Override
            public void progress(int action, long progress, long total) {
                // Values above Integer.MAX_VALUE would wrap in these casts.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) progress);
            }

            @Override
            public void bufferUpdate(int percent) {
            }

            @Override
            public void info(int what, int extra) {
            }

            @Override
            public void onSeekComplete() {
            }
        });
        // The order matters: reset drops the old source, the new one is set and prepared, and an
        // offset above 0 is sought before start.
        manager.reset();
        manager.setDataSource(url, null);
        manager.prepare();
        if (position > 0) manager.seekTo(position);
        manager.start();
    }

    public void pause() {
        // Stopping discards the engine's place in the text, so speechPaused is how resume knows to
        // read it again.
        if (speaking) {
            speech.stop();
            speaking = false;
            speechPaused = true;
            playButton.setSelected(false);
        } else {
            manager().pause();
        }
    }

    public void resume() {
        // The reading restarts from the beginning of readingText, since the engine keeps no
        // position. Without a paused reading, the player is resumed.
        if (speechPaused && speech != null && speechReady && readingText != null) {
            speechPaused = false;
            speakReadingText();
        } else {
            manager().resume();
        }
    }

    /**
     * Reads readingText aloud from its start and shows the button as playing.
     */
    private void speakReadingText() {
        speaking = true;
        playButton.setSelected(true);
        // QUEUE_FLUSH drops anything still queued. The utterance id tag is what makes the engine
        // report onDone and onError.
        speech.speak(readingText, TextToSpeech.QUEUE_FLUSH, null, tag);
    }

    public long getPlayTime() {
        // Reports only the stream's position, or 0 with no adapter; a reading has no position.
        return manager().getPlayerAdapter() == null ? 0 : manager().getPlayerAdapter().getPosition();
    }

    public void stop() {
        stopSpeaking();
        manager().reset();
        playButton.setSelected(false);
    }

    public final void stopSpeaking() {
        // The engine is stopped only while speaking, but both flags are cleared either way, so a
        // later resume does not restart an old reading.
        if (speech != null && speaking) {
            speech.stop();
        }
        speaking = false;
        speechPaused = false;
    }

    public void release() {
        stop();
        if (speech != null) {
            // speech is set to null so that a later open builds a new engine.
            speech.shutdown();
            speech = null;
            speechReady = false;
        }
        LegacyPlayerManager.destroy(tag, getContext());
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // A selected button means something is playing, so a tap pauses it; otherwise, unless
            // speech is still running, it resumes.
            if (playButton.isSelected()) {
                pause();
            } else if (!speaking) {
                resume();
            }
        } else if (v == nextButton) {
            if (listener != null) listener.next();
        } else if (v == closeButton) {
            // Playback stops before the listener hears of the close.
            stop();
            if (listener != null) listener.close();
        }
    }
}
