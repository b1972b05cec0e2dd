/*
 * Overlay controls for one video item in a list, bound to the player that
 * `PlayerManager.getInstance(name)` returns and to a `target` video view from the base class.
 * `init` looks up every child view and wires the listeners, so it must run before any state
 * callback touches those fields. Player callbacks (`onPreparing`, `onPlaying`, `onPaused`,
 * `onError`, `onRelease`, `onPlaybackCompleted`) switch groups of views on and off. Clicks and
 * seek-bar drags are forwarded to `target` or the manager. Most interactions cancel and re-arm a
 * single delayed `hideRunnable`, which hides the chrome three seconds later if playback is still
 * running.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import listener.GestureHandler;

import manager.DeviceConfig;
import playback.PlayerManager;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;

import util.CoverLoader;
import playback.PlaybackUtils;

// 播放器 列表控制界面
public class ControlPanelList extends AbsControlPanel {
    public final String className = ControlPanelList.class.getSimpleName();

    public GestureDetector gestureDetector;

    /**
     * Set through `setScreenInterface`. `setMode` dereferences it unchecked, so it must be set
     * before the fullscreen button is used.
     */
    public ScreenCallback screenCallback;

    public SeekBar bottomSeekBar;              // 底部拖动条
    public TextView currentTimeText;             // 底部开始时间
    public TextView totalTimeText;               // 底部结束时间
    public View bottomLayout;

    public ImageView volumeButton;              // 顶部声音
    public ProgressBar loadingBar;

    public TextView alertText;
    public TextView confirmText;

    public ImageView backButton;

    public BaseImageView coverImage;

    public LinearLayout alertLayout;

    // title
    public View topLayout;
    public TextView titleText;                  // 视频标题
    // center player
    public ImageView centerPlayButton;          // 中间播放状态

    public LinearLayout operationLayout;

    public LinearLayout progressTimeLayout;

    // bottom player
    public ImageView bottomPlayButton;          // 底部播放状态
    public ImageView fullscreenButton;          // 底部状态
    public ImageView projectionButton;          // 投屏按钮

    /**
     * In this code these are written only by `onVideoSizeChanged`.
     */
    public int videoWidth, videoHeight;         // 视频宽高

    public ControlPanelList(Context context, String name) {
        super(context, name);
    }

    /**
     * A selected volume button means sound is on, hence the negated mute flag. The title is copied
     * from the parent video view's own control panel and is left unchanged if any link in that
     * chain is null.
     */
    public void refreshPanelState() {
        // 重置音量显示
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());

        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView t = (TextView) target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(t.getText() == null ? "" : t.getText());
        }
    }

    public void hideProgressViews() {
        hideViews(bottomSeekBar, currentTimeText, totalTimeText);
    }

    public void hideBackButton() {
        hideViews(backButton);

    }

    public void hideProjectionButton() {
        hideViews(projectionButton);
    }


    /**
     * The mode value is ignored. Any call, such as `setMode(6)` from the fullscreen button, just
     * asks the screen callback to act.
     */
    @Override
    public void setMode(int mode) {
        screenCallback.onRequest();
    }

    @Override
    public void init(Context context, final String name) {
        super.init(context, name);

        centerPlayButton = (ImageView) findViewById(R.id.center_play);
        bottomSeekBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);
        volumeButton = (ImageView) findViewById(R.id.ivVolume);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        backButton = (ImageView) findViewById(R.id.back);
        coverImage = (BaseImageView) findViewById(R.id.video_cover);
        alertLayout = (LinearLayout) findViewById(R.id.llAlert);
        alertText = (TextView) findViewById(R.id.tvAlert);
        confirmText = (TextView) findViewById(R.id.tvConfirm);
        fullscreenButton = (ImageView) findViewById(R.id.screen_full);
        titleText = (TextView) findViewById(R.id.tvTitle);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);
        progressTimeLayout = (LinearLayout) findViewById(R.id.llProgressTime);
        bottomPlayButton = (ImageView) findViewById(R.id.cbBottomPlay);
        projectionButton = (ImageView) findViewById(R.id.screen_projection);

        // `INVISIBLE` rather than `GONE` keeps the button's space in the layout when projection is
        // off.
        if (DeviceConfig.getInstance().isProjectionEnabled()) {
            projectionButton.setVisibility(View.VISIBLE);
        } else {
            projectionButton.setVisibility(View.INVISIBLE);
        }

        // set listener
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        bottomSeekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);

        // A tap on the panel background toggles the top bar, bottom bar and center button only
        // when `target` is the current view and the player is `PLAYING`. The hide timer is
        // restarted even when the tap has just hidden them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    return;
                }

                if (!target.isCurrent()) {
                    return;
                }

                if (PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PLAYING) {
                    removeHideCallback();
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        showViews(bottomLayout, topLayout, centerPlayButton);
                    } else {
                        hideViews(topLayout, bottomLayout, centerPlayButton);
                    }
                    postHide();
                }
            }
        });

        // The same `GestureHandler` instance is both the detector's listener and the fallback
        // touch handler.
        final GestureHandler tf = new GestureHandler(this);
        gestureDetector = new GestureDetector(getContext(), tf);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // the detector gets the event first, the handler takes what it leaves
                if (gestureDetector.onTouchEvent(e)) {
                    return true;
                } else {
                    return tf.onTouch(v, e);
                }
            }
        });

    }

    @Override
    public void onModeChanged(int mode) {
        // Zero is ignored. Any other value becomes the seek bar's secondary progress, read against
        // the max that `onProgressUpdate` sets from the duration.
        if (mode == 0) {
            return;
        }
        bottomSeekBar.setSecondaryProgress(mode);
    }

    @Override
    public void onAttached() {
        // The fullscreen button shows as selected while attached and is cleared in `onDetached`.
        // Both then resync the volume icon and title.
        fullscreenButton.setSelected(true);
        refreshPanelState();
    }

    @Override
    public void onDetached() {
        fullscreenButton.setSelected(false);
        refreshPanelState();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void onProgressUpdate(final int progress, final long position, final long duration) {

        // `post` runs the widget updates on the view's UI thread, so progress can be delivered
        // from another thread. `position` and `duration` are narrowed to `int` for the seek bar.
        post(new Runnable() {
            @Override
            public void run() {
                bottomSeekBar.setProgress((int) position);
                bottomSeekBar.setMax((int) duration);
                currentTimeText.setText(PlaybackUtils.formatTime(position));
                totalTimeText.setText(PlaybackUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onError() {
        // Replaces all playback chrome with the alert row. `confirmText`'s listener is overwritten
        // here and in `onRelease`, so the button performs whichever action was set last.
        hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar, coverImage);
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmText.setText("重试");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only hides the alert and calls `start`; the later state callbacks restore
                // the rest of the panel.
                if (target != null) {
                    hideViews(alertLayout);
                    target.start();
                }
            }
        });
    }

    @Override
    public void onIdle() {
        // Returns the panel to its pre-play look: cover shown, both play buttons unselected,
        // volume and title resynced the same way as `refreshPanelState`.
        hideViews(bottomLayout, topLayout, loadingBar, alertLayout);
        showViews(coverImage);
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);

        // 重置音量显示
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());

        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView t = (TextView) target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(t.getText() == null ? "" : t.getText());
        }
    }

    @Override
    public void onPaused() {
        // Unselected play buttons mean "not playing", so the next click on them takes the start
        // path in `onClick`.
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        showViews(bottomLayout, centerPlayButton);
        hideViews(coverImage, loadingBar, operationLayout, progressTimeLayout);
    }

    @Override
    public void onClick(View v) {

        // Every click cancels the pending hide, and `postHide` at the end re-arms it. The early
        // returns below skip that, leaving no hide pending.
        removeHideCallback();

        int viewId = v.getId();
        if (viewId == R.id.back) {

            // 主动关闭全屏
            if (target == null) {
                return;
            }
            // Back exits fullscreen or the tiny window. For any other window type it does nothing.
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == VideoView.PlayMode.TINY) {
                target.exitTinyWindow();
            }
        } else if (viewId == R.id.screen_full) {
            // 全屏或者退出全屏
            if (target == null) {
                return;
            }
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                setMode(6);
            }

        } else if (viewId == R.id.ivVolume) {
            // 切换 静音/非静音
            PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());

        } else if (viewId == R.id.center_play) {
            if (target == null) {
                return;
            }
            // Selected is set by `onPlaying`, so a selected button pauses. Otherwise playback
            // starts only after three checks: the player is not already playing this target, the
            // network is up (otherwise the error panel shows), and Wi-Fi is on or mobile data has
            // been agreed to (otherwise the prompt shows).
            if (centerPlayButton.isSelected()) {
                // 播放 -> 暂停
                target.pause();
            } else {
                // 以下情况属于暂停 -> 播放

                if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!PlaybackUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                // On a connection other than WiFi, onRelease shows the mobile-data prompt until the
                // user has confirmed there once.
                if (!PlaybackUtils.isWifiConnected(getContext()) && !target.agreeMobile) {
                    onRelease();
                    return;
                }
                // 播放视频
                target.start();
            }
        } else if (viewId == R.id.cbBottomPlay) {
            if (target == null) {
                return;
            }
            // Same decision chain as the center button, driven by the bottom button's selected
            // state.
            if (bottomPlayButton.isSelected()) {
                // 播放 -> 暂停
                target.pause();
            } else {
                // 以下情况属于暂停 -> 播放

                if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                if (!PlaybackUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                if (!PlaybackUtils.isWifiConnected(getContext()) && !target.agreeMobile) {
                    onRelease();
                    return;
                }
                // 播放视频
                target.start();
            }
        } else if (viewId == R.id.screen_projection) {
            if (target == null) {
                return;
            }
            // Fullscreen is left before the base-class callback's `onHidden` is invoked.
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (this.callback != null) {
                callback.onHidden();
            }
        }

        postHide();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the view is off the window its handler may be gone, so the pending hide is
        // cancelled while it still can be.
        removeHideCallback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time label here. Programmatic progress comes through
        // `onProgressUpdate`, which sets the label itself.
        if (fromUser) {
            currentTimeText.setText(PlaybackUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress pushes are stopped so they do not move the thumb mid-drag, and the hide timer
        // is cancelled. Every ancestor up the chain is told not to intercept, so an enclosing
        // scrolling list does not take over the horizontal drag.
        PlayerManager.getInstance(name).stopProgressUpdate();
        removeHideCallback();

        ViewParent vp = getParent();
        while (vp != null) {
            vp.requestDisallowInterceptTouchEvent(true);
            vp = vp.getParent();
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // `onSeekEnd` and the timer restart happen whatever the state, and ancestors get
        // interception back. The seek itself is issued only in `PLAYING` or `PAUSED`.
        PlayerManager.getInstance(name).onSeekEnd();
        postHide();

        ViewParent vp = getParent();
        while (vp != null) {
            vp.requestDisallowInterceptTouchEvent(false);
            vp = vp.getParent();
        }

        {
            PlayerManager.PlayerState state = PlayerManager.getInstance(name).getState();
            if (state != PlayerManager.PlayerState.PLAYING
                    && state != PlayerManager.PlayerState.PAUSED) {
                return;
            }
        }

        // The progress is in the same units as the max, which `onProgressUpdate` sets from the
        // duration, so it is passed straight to `seekTo`.
        final long progress = seekBar.getProgress();

        PlayerManager.getInstance(name).seekTo(progress);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onPlaybackCompleted() {
        // `target` is dereferenced without a null check, so it must be set when completion is
        // reported. The top bar comes back only in fullscreen or tiny mode.
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        hideViews(bottomLayout, loadingBar);
        showViews(centerPlayButton);
        if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN
                || target.getWindowType() == VideoView.PlayMode.TINY) {
            showViews(topLayout);
        }
    }

    @Override
    public void onPlaying() {
        // Both play buttons are marked selected, which makes the next click pause. All chrome
        // shows, then `postHide` schedules it to disappear after `hideDelay`.
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        showViews(bottomLayout, topLayout);

        // should hide
        hideViews(coverImage, loadingBar, operationLayout, progressTimeLayout, alertLayout);

        postHide();
    }

    @Override
    public void onPrepared() {
        hideViews(coverImage, loadingBar);
    }

    @Override
    public void onPreparing() {
        // While preparing, the cover and spinner replace the center button. `onPrepared` removes
        // them again.
        hideViews(centerPlayButton);
        showViews(coverImage, loadingBar);
    }

    public void setCover(String cover) {
        CoverLoader.load(getContext(), cover, coverImage);
    }

    public void setScreenInterface(ScreenCallback callback) {
        this.screenCallback = callback;
    }

    /**
     * Delay in milliseconds between the last interaction and the chrome hiding.
     */
    public final long hideDelay = 3000; // ms

    /**
     * For an `ExoPlayerAdapter` player, the check-and-hide is re-posted to that player's looper.
     * If the adapter reports no looper, nothing is hidden. For other players it runs here. In both
     * cases controls hide only when `target` is the manager's current video view and playback is
     * on, so a panel whose item is no longer current keeps its controls.
     */
    public final Runnable hideRunnable = new Runnable() {
        public void run() {
            {
                final AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
                if (player instanceof ExoPlayerAdapter) {
                    ExoPlayerAdapter p = (ExoPlayerAdapter)player;
                    final Looper l = p.getLooper();
                    if (l == null) {
                        return;
                    }
                    // force execute in player thread
                    final Handler h = new Handler(l);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((target == PlayerManager.getInstance(name).getVideoView())
                                    && PlayerManager.getInstance(name).isPlaying()) {
                                hideViews(bottomLayout, topLayout, centerPlayButton);
                            }
                        }
                    });
                    return;
                }
            }

            if ((target == PlayerManager.getInstance(name).getVideoView())
                    && PlayerManager.getInstance(name).isPlaying()) {
                hideViews(bottomLayout, topLayout, centerPlayButton);
            }
        }
    };

    private void removeHideCallback() {
        // `getHandler` returns null while the view is not attached, and then there is nothing to
        // remove.
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }


    private void postHide() {
        // Removing first keeps at most one hide pending, so each call restarts the full
        // three-second delay.
        removeHideCallback();
        postDelayed(hideRunnable, hideDelay);
    }

    @Override
    public void onRelease() {
        // Posting to the main looper lets this be called from any thread. It shows the non-Wi-Fi
        // prompt in place of the playback chrome.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideViews(centerPlayButton, bottomLayout, topLayout, loadingBar, coverImage);
                showViews(alertLayout);
                alertText.setText("当前为非WiFi环境");
                confirmText.setText("继续播放");
                confirmText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (target != null) {
                            hideViews(alertLayout);
                            // Agreeing sets `agreeMobile` on the target before starting, so later
                            // play clicks on that target pass the Wi-Fi check.
                            target.setAgreeMobile(true);
                            target.start();
                        }
                    }
                });
            }
        });
    }

    /**
     * Single hook that `setMode` invokes to request a screen change.
     */
    public interface ScreenCallback {
        void onRequest();
    }

}
