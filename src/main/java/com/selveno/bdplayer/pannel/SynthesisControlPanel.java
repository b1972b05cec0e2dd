/*
 * Drives a simple video panel from player state callbacks: idle shows the cover and play button,
 * loading shows the spinner, playing hides everything, pause and completion bring back the play
 * button, and error shows a tap-to-retry alert. Play and retry taps go to target, the attached
 * player, and are ignored while it is null. The play button asks PlayerManager, under this panel's
 * name, whether to pause or start. Progress updates are posted to the view and fill the seek bar,
 * and releasing a drag seeks the player.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdplayer.R;

import playback.PlaybackUtils;
import playback.PlayerManager;
import playercallback.PlayerGesture;

/**
 * 合成视频的控制面板：封面、中间的播放/暂停、底部进度。没有全屏；单击显示或隐藏底栏。
 */
public class SynthesisControlPanel extends AbsControlPanel {

    public View topLayout, bottomLayout, alertLayout;
    public TextView titleText, currentTimeView, totalTimeView, alertText;
    public ImageView coverView, centerPlayButton;
    public ProgressBar loadingBar;
    public SeekBar seekBar;
    public GestureDetector gestureDetector;

    public SynthesisControlPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.player_synthesis;
    }

    /**
     * The title bar stays hidden: the screen has its own.
     */
    public void initTitleBar() {
        topLayout = findViewById(R.id.layout_top);
        titleText = findViewById(R.id.tvTitle);
        // The views are looked up, but the top bar is hidden at once.
        hideViews(topLayout);
    }

    public void initBottomBar() {
        bottomLayout = findViewById(R.id.layout_bottom);
        seekBar = findViewById(R.id.bottom_seek_progress);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        // The panel itself is the seek listener; only the release in onStopTrackingTouch acts on
        // it here.
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void initCenterView() {
        coverView = findViewById(R.id.video_cover);
        centerPlayButton = findViewById(R.id.center_play);
        loadingBar = findViewById(R.id.loading);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        centerPlayButton.setOnClickListener(this);
        alertLayout.setOnClickListener(this);
        // a tap on the panel shows or hides the bottom bar
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar may not have been looked up yet, so a tap before initBottomBar
                // does nothing.
                if (bottomLayout == null) return;
                if (bottomLayout.getVisibility() == VISIBLE) {
                    hideViews(bottomLayout);
                } else {
                    showViews(bottomLayout);
                }
            }
        });
    }

    /**
     * Each call builds a fresh detector and replaces the touch listener.
     */
    public void setGestureCallback(PlayerGesture.GestureCallback callback) {
        PlayerGesture gesture = new PlayerGesture(this, callback);
        gestureDetector = new GestureDetector(getContext(), gesture);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector sees the event first, and the gesture's onTouch runs only when the
                // detector did not consume it. A true result skips the panel's own onTouchEvent,
                // so the tap-to-toggle click listener only fires for events that both pass on.
                return gestureDetector.onTouchEvent(event) || gesture.onTouch(view, event);
            }
        });
    }

    /**
     * Modes are ignored: this panel has no fullscreen layout to switch to.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    public void onClick(View view) {
        if (target == null) return;
        if (view == centerPlayButton) {
            // The choice follows the player's real state, not the button's selected state.
            if (PlayerManager.getInstance(name).isPlaying()) {
                target.pause();
            } else {
                target.start();
            }
        } else if (view == alertLayout) {
            // Tapping the error alert hides it and starts playback again; this is the retry.
            hideViews(alertLayout);
            target.start();
        }
    }

    @Override
    public void onProgressUpdate(int percent, long position, long duration) {
        // The update may come from another thread, so it is posted. The null check covers updates
        // that arrive before initBottomBar.
        post(new Runnable() {
            @Override
            public void run() {
                if (seekBar == null) return;
                // Values above Integer.MAX_VALUE would wrap in these casts.
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                currentTimeView.setText(PlaybackUtils.formatTime(position));
                totalTimeView.setText(PlaybackUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking waits for the drag to end, so moving the thumb alone does not change the
        // position.
        PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
    }

    @Override
    public void onIdle() {
        showViews(coverView, centerPlayButton);
        hideViews(loadingBar, alertLayout);
        if (centerPlayButton != null) centerPlayButton.setSelected(false);
    }

    @Override
    public void onPreparing() {
        // Preparing looks the same as buffering.
        onLoading();
    }

    @Override
    public void onLoading() {
        showViews(loadingBar);
        hideViews(centerPlayButton, alertLayout);
    }

    @Override
    public void onPlaying() {
        // The button's selected state tracks playing even while the button is hidden, so it shows
        // the right icon when a pause brings it back.
        hideViews(coverView, loadingBar, alertLayout, centerPlayButton);
        if (centerPlayButton != null) centerPlayButton.setSelected(true);
    }

    @Override
    public void onPaused() {
        // Unlike idle, pause does not bring the cover back.
        showViews(centerPlayButton);
        hideViews(loadingBar);
        if (centerPlayButton != null) centerPlayButton.setSelected(false);
    }

    @Override
    public void onPlaybackCompleted() {
        // Completion leaves the panel as a pause does, ready for the play button to start again.
        showViews(centerPlayButton);
        hideViews(loadingBar);
        if (centerPlayButton != null) centerPlayButton.setSelected(false);
    }

    @Override
    public void onError() {
        hideViews(loadingBar, centerPlayButton);
        showViews(alertLayout);
        if (alertText != null) alertText.setText("播放失败，点击重试");
    }
}
