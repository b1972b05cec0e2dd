/*
 * Drives a video player's overlay: it inflates the control layout, wires its buttons and seek bar,
 * and shows or hides the top bar, bottom bar, loading bar, cover and alert box as the player
 * reports idle, preparing, playing, paused, completed, released or failed. Player state is read
 * from and commands are sent to `PlayerManager.getInstance(name)`, while `target` is the
 * `VideoView` the panel drives. While playing, the bars are hidden by `hideControlsTask` three
 * seconds after each `scheduleHide()`. Live time-shift progress comes from `handleInfo` and
 * `toSeekPosition`; on-demand progress comes from `onProgressUpdate`. `setMode` builds a
 * full-screen `VideoView` with a reusable `linkedPanel`, and several setters forward their values
 * to that panel.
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

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import manager.DeviceConfig;
import playback.PlayerManager;

import listener.GestureHandler;
import listener.ReloadCallback;
import i4.ScreenGestureHandler;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import util.CoverLoader;
import playback.PlaybackUtils;
import format.TimeFormatter;

/**
 * 该类用于控制播放控件的显示与交互，主要负责显示控制界面、处理用户的交互动作以及在播放器状态变化时更新界面显示。
 */
public class DigitalControlPanel extends AbsControlPanel {
    public final String tag = DigitalControlPanel.class.getSimpleName();
    public BaseImageView coverImage;
    public ImageView centerPlayButton;
    public ImageView backButton;
    public ImageView fullScreenButton;
    public SeekBar seekBar;
    public ImageView volumeButton;
    public ImageView bottomPlayButton;
    public View bottomLayout;//底部布局
    public View topLayout;//顶部布局
    public TextView currentTimeText;//当前时间文本
    public TextView totalTimeText;//总时间文本
    public ImageView projectionButton;//投屏按钮
    public ProgressBar loadingBar;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmText;
    public TextView titleText;
    public LinearLayout operationLayout;
    public LinearLayout progressTimeLayout;

    /**
     * Held in seconds, because `setTimeOffset` divides its argument by 1000; `handleInfo`
     * subtracts it from the live player's times and `toSeekPosition` adds it back.
     */
    public long timeOffset;                 // 时间偏移量

    /**
     * Last buffered position reported by an `InfoCode.BufferedPosition` event, which `handleInfo`
     * only receives in live mode.
     */
    public long bufferedPosition;

    /**
     * Live-mode position computed in `handleInfo`, clamped so it never exceeds the computed
     * duration.
     */
    public long currentPosition;                       // 当前位置（单位：毫秒）
    public int videoWidth;                            // 视频宽度（单位：像素）
    public int videoHeight;                           // 视频高度（单位：像素）
    public String coverUrl;                            // 封面URL
    public int screenType;                            // 屏幕类型
    public final long hideDelayMillis = 3000L;               // 隐藏延迟时间（单位：毫秒）

    /**
     * Drawn as the seek bar's secondary progress by `updateProgressViews`.
     */
    public int bufferPosition;                        // 缓冲位置（单位：毫秒）
    /**
     * Value the seek bar and current-time label show when the user is not dragging;
     * `syncFromLinked` and `setMode` copy it between the small and full-screen panels.
     */
    public int progress = 0;                          // 播放进度（单位：毫秒）


    public FullScreenCallback fullScreenCallback;       // 全屏回调
    /**
     * When false, the paused, playing, error and release callbacks hide the cover; `loadCover`
     * sets it, `setCover(String)` clears it.
     */
    public boolean hasCover = false;                   // 是否有封面

    /**
     * Selects the live path (`handleInfo`, `toSeekPosition`, `TimeFormatter`) or the on-demand
     * path (`onProgressUpdate`, `PlaybackUtils.formatTime`, direct seeks).
     */
    public boolean isLive;                             // 是否为直播
    public boolean isTracking = false;                  // 是否正在拖动进度条，是则不更新进度条进度

    /**
     * Full-screen panel created once in `setMode` and reused on later entries; progress-control
     * visibility, the full-screen callback and the live flag are forwarded to it.
     */
    public DigitalControlPanel linkedPanel;                 // 关联的控制面板
    public GestureDetector gestureDetector;            // 手势检测器
    /**
     * Remembers the last show/hide of the progress controls so `setMode` can apply the same state
     * to the full-screen panel.
     */
    public boolean controlsVisible = true;            // 控件是否可见
    /**
     * Hides the bars only if the player is still playing and this panel's `target` is still the
     * manager's current view, so a stale task from another view does nothing. With an
     * `ExoPlayerAdapter` the check runs on the player's looper, and the task gives up when that
     * looper is null.
     */
    public final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof ExoPlayerAdapter) {
                Looper looper = ((ExoPlayerAdapter) player).getLooper();
                if (looper == null) {
                    return;
                }
                Handler handler = new Handler(looper);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerManager.getInstance(name).getVideoView() != target) {
                            return;
                        }
                        boolean isPlaying = PlayerManager.getInstance(name).isPlaying();
                        if (isPlaying) {
                            hideViews(bottomLayout, topLayout, centerPlayButton);
                        }
                    }
                });
            } else {
                if (PlayerManager.getInstance(name).getVideoView() != target) {
                    return;
                }
                boolean isPlaying = PlayerManager.getInstance(name).isPlaying();
                if (isPlaying) {
                    hideViews(bottomLayout, topLayout, centerPlayButton);
                }
            }
        }
    };

    /**
     * Invoked with `target` when the full-screen button is clicked; stored by
     * `setFullScreenCallback`.
     */
    public static interface FullScreenCallback {
        /**
         * 小屏->全屏
         *
         * @param target 当前的VideoView
         */
        void onFullScreenRequested(VideoView target);
    }

    public DigitalControlPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    /**
     * For on-demand playback, `max` is refreshed from the player's duration on every call. In live
     * mode it keeps the value set by `handleInfo` or the progress setters.
     */
    @Override
    public long getMax() {
        if (!isLive) {
            max = PlayerManager.getInstance(name).getDuration();
        }
        return super.getMax();
    }

    public int getVideoPosition() {
        return progress;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Binds every child view, then registers this panel as click and seek-bar listener for the
     * buttons. The projection button becomes INVISIBLE rather than GONE when disabled, so its
     * space in the layout is kept.
     */
    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        centerPlayButton = findViewById(R.id.center_play);
        seekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverImage = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);

        DeviceConfig deviceConfig = DeviceConfig.getInstance();
        projectionButton.setVisibility(deviceConfig.isProjectionEnabled() ? View.VISIBLE : View.INVISIBLE);

        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);

        // A tap on the panel toggles the bars only while the target is current and playing. It
        // checks the bottom bar's visibility, then restarts the three-second hide countdown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    return;
                }
                if (!target.isCurrent()) {
                    return;
                }
                boolean isPlaying = PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PLAYING;
                if (isPlaying) {
                    cancelHide();
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        showViews(bottomLayout, topLayout, centerPlayButton);
                    } else {
                        hideViews(topLayout, bottomLayout, centerPlayButton);
                    }
                    scheduleHide();
                }
            }
        });
    }

    /**
     * A selected volume button means sound on. The title is copied from the parent view's panel,
     * which is set for the full-screen view built in `setMode`, so both screens show the same
     * title.
     */
    public void refreshTitle() {
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView title = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(title.getText() == null ? "" : title.getText());
        }
    }

    public void hideBackButton() {
        hideViews(backButton);
    }

    public void hideProjectionButton() {
        hideViews(projectionButton);
    }

    /**
     * Recurses into `linkedPanel`. This ends because the full-screen panel's own `linkedPanel` is
     * only set if that panel itself enters `setMode`.
     */
    public void showProgressControls() {
        controlsVisible = true;
        showViews(seekBar, currentTimeText, totalTimeText);
        if (linkedPanel != null) {
            linkedPanel.showProgressControls();
        }
    }

    public void hideProgressControls() {
        controlsVisible = false;
        hideViews(seekBar, currentTimeText, totalTimeText);
        if (linkedPanel != null) {
            linkedPanel.hideProgressControls();
        }
    }

    /**
     * Converts milliseconds to seconds and drops the remainder, e.g. 90500 becomes 90.
     */
    public void setTimeOffset(long offsetTime) {
        timeOffset = offsetTime / 1000L;
    }

    /**
     * `isVisible` is stored as `hasCover`, so later state callbacks keep the cover visible. Any
     * exception thrown while loading is swallowed, leaving the image as it was.
     */
    public void loadCover(String coverUrl, boolean isVisible) {
        hasCover = isVisible;
        this.coverUrl = coverUrl;
        if (isVisible) {
            showViews(coverImage);
        }
        try {
            CoverLoader.load(getContext(), coverUrl, coverImage);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores all three values together so a single `updateProgressViews` pass redraws them.
     */
    public void setProgressState(int progress, long duration, int bufferPosition) {
        this.progress = progress;
        this.max = duration;
        this.bufferPosition = bufferPosition;
        updateProgressViews();
    }

    public void setFullScreenCallback(int type, FullScreenCallback fullScreenCallback) {
        this.screenType = type;
        this.fullScreenCallback = fullScreenCallback;
        if (linkedPanel != null) {
            linkedPanel.setFullScreenCallback(type, fullScreenCallback);
        }
    }

    /**
     * Installs a new touch listener on every call, replacing the previous one, with a handler
     * chosen by mode. The `GestureDetector` sees each event first, and if it does not consume it,
     * the handler's own `onTouch` decides.
     */
    public void setLive(boolean live) {
        isLive = live;
        if (linkedPanel != null) {
            linkedPanel.setLive(live);
        }
        if (live) {
            ScreenGestureHandler screenGestureHandler = new ScreenGestureHandler(this);
            gestureDetector = new GestureDetector(getContext(), screenGestureHandler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return screenGestureHandler.onTouch(v, event);
                }
            });
        } else {
            GestureHandler gestureHandler = new GestureHandler(this);
            gestureDetector = new GestureDetector(getContext(), gestureHandler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return gestureHandler.onTouch(v, event);
                }
            });
        }
    }

    // 切换到全屏：创建全屏VideoView并同步当前面板状态
    @Override
    public void setMode(int type) {
        // Does nothing when there is no target or the target is already full screen.
        if (target == null) {
            return;
        }
        VideoView.PlayMode windowType = target.getWindowType();
        VideoView.PlayMode fullScreenMode = VideoView.PlayMode.FULLSCREEN;
        if (windowType != fullScreenMode) {
            // The new view takes `target` as its parent, which lets `refreshTitle` on the
            // full-screen panel read the small panel's title.
            VideoView videoView = new VideoView(getContext());
            videoView.setName(name);
            videoView.setParentVideoView(target);
            videoView.setReqOrientation(target.getReqOrientation());
            videoView.setUp(target.getDataSourceObject(), fullScreenMode, target.getData());
            videoView.setChangeScreenListener(target.getChangeScreenListener());
            // The back and projection buttons are hidden only when the panel is first created; the
            // projection button is hidden again below if it is not visible here.
            if (linkedPanel == null) {
                linkedPanel = new DigitalControlPanel(getContext(), name);
                linkedPanel.hideBackButton();
                linkedPanel.hideProjectionButton();
                linkedPanel.setFullScreenCallback(screenType, fullScreenCallback);
            }
            if (projectionButton.getVisibility() != View.VISIBLE) {
                linkedPanel.hideProjectionButton();
            }
            if (controlsVisible) {
                linkedPanel.showProgressControls();
            } else {
                linkedPanel.hideProgressControls();
            }
            linkedPanel.loadCover(coverUrl, hasCover);
            linkedPanel.setLive(isLive);
            // The offset is multiplied back by 1000 because `setTimeOffset` divides by 1000, e.g.
            // 90 s becomes 90000 and is stored as 90 again. On demand, only a max of 100 is set,
            // and the seek bar is later driven by `onProgressUpdate`.
            if (isLive) {
                linkedPanel.setTimeOffset(timeOffset * 1000L);
                linkedPanel.setProgressState(progress, max, bufferPosition);
            } else {
                linkedPanel.setMax(100L);
            }
            videoView.setControlPanel(linkedPanel);
            videoView.enterFullScreen(type);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Only stored; nothing in this class reads these sizes.
        videoWidth = width;
        videoHeight = height;
    }

    //信息回调
    @Override
    public void onInfoChanged(InfoBean infoBean) {
        // Info events are ignored for on-demand playback, which gets its progress through
        // `onProgressUpdate` instead.
        if (isLive) {
            handleInfo(infoBean);
        }
    }

    @Override
    public void onProgressUpdate(int percent, final long position, final long duration) {
        // Posted so the seek bar is touched on the view's thread. Position and duration are cast
        // to int and used directly as seek-bar units in milliseconds.
        if (!isLive) {
            post(new Runnable() {
                @Override
                public void run() {
                    seekBar.setProgress((int) position);
                    seekBar.setMax((int) duration);
                    currentTimeText.setText(PlaybackUtils.formatTime(position));
                    totalTimeText.setText(PlaybackUtils.formatTime(duration));
                }
            });
        }
    }

    //状态回调
    @Override
    public void onIdle() {
        // Returns the panel to its pre-play look: only the cover shows, the play button is
        // unselected, and the volume and title are resynced as in `refreshTitle`.
        hideViews(bottomLayout, topLayout, loadingBar, alertLayout, centerPlayButton);
        showViews(coverImage);
        bottomPlayButton.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView title = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(title.getText() == null ? "" : title.getText());
        }
    }

    @Override
    public void onPreparing() {
        hideViews(centerPlayButton);
        showViews(loadingBar);
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }

    @Override
    public void onModeChanged(int mode) {
        // A nonzero value is applied as the seek bar's secondary progress in on-demand mode; zero
        // and live mode leave the seek bar unchanged.
        if (mode != 0 && !isLive) {
            seekBar.setSecondaryProgress(mode);
        }
    }

    @Override
    public void onRelease() {
        // Shows the mobile-data prompt, and each call installs a fresh confirm listener.
        // Confirming sets `agreeMobile`, so the play-button checks in `onClick` skip this prompt
        // afterwards.
        hideViews(centerPlayButton, bottomLayout, topLayout, loadingBar);
        if (!hasCover) {
            hideViews(coverImage);
        }
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    return;
                }
                hideViews(alertLayout);
                target.setAgreeMobile(true);
                target.start();
            }
        });
    }

    @Override
    public void onAttached() {
        fullScreenButton.setSelected(true);
        refreshTitle();
    }

    @Override
    public void onDetached() {
        // In live mode, progress and max are pulled back from the full-screen panel, so the small
        // panel shows where full-screen playback reached.
        fullScreenButton.setSelected(false);
        refreshTitle();
        if (isLive) {
            syncFromLinked();
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onError() {
        // On retry, a reload callback registered with the manager takes precedence; otherwise the
        // target is simply started again.
        hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar);
        if (!hasCover) {
            hideViews(coverImage);
        }
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmText.setText("重试");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    return;
                }
                hideViews(alertLayout);
                //重试回调
                ReloadCallback reloadCallback = PlayerManager.getInstance(name).getReloadCallback();
                if (reloadCallback != null) {
                    reloadCallback.reload();
                } else {
                    target.start();
                }
            }
        });
    }

    @Override
    public void onLoading() {
        showViews(loadingBar);
    }

    @Override
    public void onPaused() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        showViews(bottomLayout, topLayout);
        hideViews(loadingBar, alertLayout);
        if (!hasCover) {
            hideViews(coverImage);
        }
    }

    @Override
    public void onPlaying() {
        // A selected play button marks the playing state that the click handlers use to decide
        // between pause and start. The bars start their auto-hide countdown here.
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(loadingBar, alertLayout);
        if (!hasCover) {
            hideViews(coverImage);
        }
        scheduleHide();
    }


    @Override
    public void onPlaybackCompleted() {
        // The bottom bar is hidden while the top bar and the unselected center button stay
        // visible, leaving the center button as the way to play again.
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        hideViews(bottomLayout, loadingBar);
        showViews(topLayout, centerPlayButton);
    }

    @Override
    public void onClick(View v) {
        // Every handled click stops the pending hide and reschedules it at the end. Branches that
        // return early (no target, already playing, network prompts) skip that rescheduling.
        cancelHide();
        if (v.getId() == R.id.back) {
            if (target == null) {
                return;
            }
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == VideoView.PlayMode.TINY) {
                target.exitTinyWindow();
            } else {
                // Neither full screen nor tiny window: the back press is passed to the panel
                // callback's `onShown`.
                if (callback != null) {
                    callback.onShown();
                }
            }
        } else if (v.getId() == R.id.screen_full) {
            fullScreenCallback.onFullScreenRequested(target);
        } else if (v.getId() == R.id.ivVolume) {
            // The current selection is passed as the mute flag and then flipped. For example,
            // selected (sound on) calls `setMute(true)` and leaves the button unselected.
            boolean volume = volumeButton.isSelected();
            PlayerManager.getInstance(name).setMute(volume);
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (v.getId() == R.id.center_play) {
            if (target == null) {
                return;
            }
            // Selected means the panel last saw the playing state, so the click pauses.
            if (centerPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isCurrent()) {
                    if (PlayerManager.getInstance(name).isPlaying()) {//判断当前播放器状态，如果当前处于播放状态，不做任何操作
                        return;
                    }
                }
                // Without a network the error prompt appears. On mobile data the confirm prompt
                // from onRelease appears until it has been accepted once.
                if (!PlaybackUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                // Same checks as the center play button: no network shows the error box, and
                // mobile data without prior consent shows the confirm box.
                if (!PlaybackUtils.isWifiConnected(getContext()) && !target.agreeMobile) {
                    onRelease();
                    return;
                }
                target.start();
            }
        } else if (v.getId() == R.id.cbBottomPlay) {
            if (target == null) {
                return;
            }
            if (bottomPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isCurrent()) {
                    if (PlayerManager.getInstance(name).isPlaying()) {//判断当前播放器状态，如果当前处于播放状态，不做任何操作
                        return;
                    }
                }
                if (!PlaybackUtils.isNetworkConnected(getContext())) {
                    onError();
                    return;
                }
                if (!PlaybackUtils.isWifiConnected(getContext()) && !target.agreeMobile) {
                    onRelease();
                    return;
                }
                target.start();
            }
        } else if (v.getId() == R.id.screen_projection) {
            if (target == null) {
                return;
            }
            // Projection leaves full screen first, then reports through the callback's `onHidden`.
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null) {
                callback.onHidden();
            }
        }
        scheduleHide();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        // Only user drags update the label, since programmatic updates already set it. Live mode
        // formats with `TimeFormatter`, on-demand with `PlaybackUtils.formatTime`.
        if (fromUser) {
            if (isLive) {
                currentTimeText.setText(TimeFormatter.format(progress));
            } else {
                currentTimeText.setText(PlaybackUtils.formatTime(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // `isTracking` stops `updateProgressViews` from moving the thumb, and progress updates
        // from the manager are paused so they don't fight the drag.
        isTracking = true;
        PlayerManager.getInstance(name).stopProgressUpdate();
        cancelHide();
        // 禁止父控件拦截事件
        ViewParent parent = getParent();
        // Every ancestor is told not to intercept, so a scrolling parent cannot take over a
        // horizontal drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        PlayerManager.getInstance(name).startProgressUpdate();
        scheduleHide();
        // 恢复父控件的事件拦截
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // Seeking only happens in the playing or paused state; otherwise the drag just resumes
        // progress updates.
        if (PlayerManager.getInstance(name).getState() != PlayerManager.PlayerState.PLAYING && PlayerManager.getInstance(name).getState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        if (isLive) {
            // The live position is converted to a time-shift point, which can be -1 when past live
            // time; that value is passed to `seekTo` unchanged.
            long position = toSeekPosition(seekBar.getProgress());
            PlayerManager.getInstance(name).seekTo(position);
        } else {
            PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed for other handlers.
        event.getAction();
        return false;
    }

    /**
     * 设置视频封面
     *
     * @param coverUrl 封面地址
     */
    public void setCover(String coverUrl) {
        try {
            CoverLoader.load(getContext(), coverUrl, coverImage);
        } catch (Exception ignored) {
        }
        // Clears `hasCover`, so the playing, paused, error and release callbacks will hide this
        // cover.
        hasCover = false;
    }

    /**
     * 设置视频封面
     *
     * @param resId 资源id
     */
    public void setCover(int resId) {
        try {
            CoverLoader.load(getContext(), resId, coverImage);
        } catch (Exception ignored) {
        }
    }

    public void setMax(long totalTime) {
        max = totalTime;
        updateProgressViews();
    }

    public void setVideoBufferPosition(int position) {
        this.bufferPosition = position;
        updateProgressViews();
    }

    public void setProgress(int progress, long total) {
        this.progress = progress;
        this.max = total;
        updateProgressViews();
    }

    /**
     * 处理信息
     *
     * @param bean 信息
     */
    private void handleInfo(InfoBean bean) {
        // Buffered positions only move the secondary progress. Current-position events are handled
        // only when the player is a `LiveShiftPlayer`.
        if (bean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = bean.getExtraValue();
            setVideoBufferPosition((int) bufferedPosition);
        } else if (bean.getCode() == InfoCode.CurrentPosition) {
            AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof LiveShiftPlayer) {
                LiveShiftPlayer liveShiftPlayer = (LiveShiftPlayer) player;
                // Example: current time 1000, live time 1060, offset 900 gives position 100000 and
                // duration 160000, so the thumb sits at 100000 of 160000. A current time past live
                // time is clamped to the duration.
                currentPosition = (liveShiftPlayer.getCurrentTime() - timeOffset) * 1000L;
                long duration = (liveShiftPlayer.getLiveTime() - timeOffset) * 1000L;
                max = duration;
                if (currentPosition > duration) {
                    currentPosition = duration;
                }
                setProgress((int) currentPosition, duration);
            }
        }
    }

    //将进度换算为直播时移的跳转位置，超出直播时间时返回-1
    public final long toSeekPosition(int position) {
        // Negative progress is clamped to 0.
        if (position < 0) {
            position = 0;
        }
        AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
        if (player instanceof LiveShiftPlayer) {
            // Example: offset 900 and progress 100999 give 900 + 100 = 1000, with the sub-second
            // remainder dropped. With live time 1060 that is returned; progress 200000 gives 1100,
            // which exceeds 1060 and returns -1. Other players get the position unchanged.
            long seekPosition = timeOffset + position / 1000;
            return seekPosition > ((LiveShiftPlayer) player).getLiveTime() ? -1L : seekPosition;
        } else {
            return position;
        }
    }

    private void updateProgressViews() {
        //更新UI
        totalTimeText.setText(TimeFormatter.format(this.max));
        // `max` is cast to int for the seek bar. While tracking, the thumb, buffer and current
        // label are left to the user's drag, and only the total is refreshed.
        seekBar.setMax((int) this.max);
        if (!isTracking) {
            seekBar.setSecondaryProgress(this.bufferPosition);
            seekBar.setProgress(this.progress);
            currentTimeText.setText(TimeFormatter.format(this.progress));
        }
    }

    public final void syncFromLinked() {
        // Without a linked panel nothing changes.
        if (linkedPanel != null) {
            progress = linkedPanel.progress;
            max = linkedPanel.max;
        }
    }

    private void cancelHide() {
        // `getHandler()` is null when the view is not attached, in which case there is nothing to
        // remove.
        Handler handler = getHandler();
        if (handler != null) {
            if (hideControlsTask != null) {
                handler.removeCallbacks(hideControlsTask);
            }
        }
    }

    public final void scheduleHide() {
        // Cancelling first keeps at most one pending hide task, so the three seconds count from
        // the latest call.
        cancelHide();
        postDelayed(hideControlsTask, hideDelayMillis);
    }

}
