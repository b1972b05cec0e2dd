/*
 * Drives the on-screen controls laid over a video view: it binds the layout's child views in init,
 * turns taps on its buttons into player calls, and shows or hides groups of views as player-state
 * callbacks such as onPreparing, onPlaying, onPaused, onError and onIdle arrive. Every player
 * lookup goes through PlayerManager.getInstance(name), keyed by the panel's name. Progress comes
 * in two ways: from onInfoChanged through refreshProgress, or from onProgressUpdate; isSeeking
 * freezes the first while the user drags. A single delayed hide task is cancelled on each
 * interaction and posted again afterwards. The view fields are assigned only in init, so any
 * method that touches them needs init to have run first.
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

import util.CoverLoader;
import playback.PlaybackUtils;
import format.TimeFormatter;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;

/**
 * 视频控制面板
 */
public class ControlPanel extends AbsControlPanel {
    public final String TAG = ControlPanel.class.getSimpleName();
    public ImageView centerPlayButton, backButton, volumeButton, fullScreenButton, projectionButton;
    public BaseImageView coverView;
    /**
     * Last buffered position from an InfoCode.BufferedPosition event, drawn by refreshProgress as
     * the seek bar's secondary progress.
     */
    public int bufferedPosition;
    /**
     * Last playback position read from the player, clamped in updateProgressFromInfo so it never
     * exceeds max.
     */
    public int currentPosition = 0;
    public SeekBar seekBar;
    public TextView currentTimeView, totalTimeView;
    public LinearLayout operationLayout, progressTimeLayout, alertLayout;
    public TextView alertText, confirmText, titleText;
    public ImageView bottomPlayButton;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, refreshProgress
     * leaves the thumb and the current-time text alone so the drag is not overwritten.
     */
    public boolean isSeeking = false;
    /**
     * Set only by onVideoSizeChanged.
     */
    public int videoWidth, videoHeight;
    public ProgressBar loadingBar;
    public View topLayout, bottomLayout;

    /**
     * Gets each touch before the GestureHandler in the touch listener that init installs.
     */
    public GestureDetector gestureDetector;

    /**
     * Milliseconds that scheduleHide waits before hideRunnable runs.
     */
    public final long hideDelay = 3000; // 3 秒
    /**
     * Hides the top bar, the bottom bar and the centre button, but only if this panel's target is
     * still the manager's current video view and the manager is active. A hide queued by a panel
     * that has since been replaced therefore does nothing.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AbstractPlayer player = PlayerManager.getInstance(name)
                .getPlayer();
            // 当底层是 ExoPlayerAdapter 且需要在它的内部 Looper 中执行隐藏操作时
            if (player instanceof ExoPlayerAdapter) {
                Looper looper = ((ExoPlayerAdapter) player).getLooper();
                // Without a looper the task ends with nothing hidden, so the bars stay up until
                // scheduleHide is called again.
                if (looper == null) {
                    return;
                }
                // For an ExoPlayerAdapter the check and the hide are posted to the adapter's own
                // looper rather than run where postDelayed delivered this runnable.
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerManager.getInstance(name)
                            .getVideoView() == target
                            && PlayerManager.getInstance(name)
                            .isActive()) {
                            hideViews(bottomLayout, topLayout, centerPlayButton);
                        }
                    }
                });
            } else {
                // 直接在主线程执行
                if (PlayerManager.getInstance(name)
                    .getVideoView() == target
                    && PlayerManager.getInstance(name)
                    .isActive()) {
                    hideViews(bottomLayout, topLayout, centerPlayButton);
                }
            }
        }
    };

    public ControlPanel(Context context, String name) {
        super(context, name);
    }

    /**
     * A selected volume button means sound is on, hence the negated isMute. The title is copied
     * from the parent video view's panel, so a full-screen copy made by setMode shows the same
     * title as the inline view.
     */
    public void updateTitle() {
        volumeButton.setSelected(!PlayerManager.getInstance(name)
            .isMute());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView()
            .getControlPanel() != null) {
            TextView tvTitle = target.getParentVideoView()
                .getControlPanel()
                .findViewById(R.id.tvTitle);
            // A null title text becomes an empty string rather than being passed to setText.
            titleText.setText(tvTitle.getText() == null ? "" : tvTitle.getText());
        }
    }

    public void hideProgressViews() {
        hideViews(seekBar, currentTimeView, totalTimeView);
    }

    public void hideBackButton() {
        hideViews(backButton);
    }

    public void hideProjectionButton() {
        hideViews(projectionButton);
    }

    /**
     * Does nothing if target is null or already full screen. Otherwise it builds a new full-screen
     * VideoView linked back to target as its parent, copies target's name, orientation, screen
     * listener and data, and gives it a fresh ControlPanel. mode itself is used only as the
     * argument to enterFullScreen.
     */
    @Override
    public void setMode(int mode) {
        if (target == null) {
            return;
        }
        VideoView.PlayMode targetMode = VideoView.PlayMode.FULLSCREEN;
        // 如果当前不是全屏模式，新建一个全屏 VideoView
        if (target.getWindowType() != targetMode) {
            VideoView fullScreenVideoView = new VideoView(getContext());
            fullScreenVideoView.setName(this.name);
            fullScreenVideoView.setParentVideoView(this.target);
            fullScreenVideoView.setReqOrientation(this.target.getReqOrientation());
            fullScreenVideoView.setChangeScreenListener(this.target.getChangeScreenListener());
            fullScreenVideoView.setUp(this.target.getDataSourceObject(), targetMode, this.target.getData());
            ControlPanel newControlPanel = new ControlPanel(getContext(), this.name);
            // Carries a hidden projection button over to the new panel; otherwise the new panel's
            // init would decide its visibility from DeviceConfig alone.
            if (projectionButton.getVisibility() != View.VISIBLE) newControlPanel.hideProjectionButton();
            fullScreenVideoView.setControlPanel(newControlPanel);
            fullScreenVideoView.enterFullScreen(mode);
        }
    }

    /**
     * getHandler returns null while the view is not attached, and then no pending hide is removed.
     */
    private void cancelHide() {
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Cancelling first keeps at most one pending hide from this panel, so each interaction
     * restarts the full 3-second wait.
     */
    private void scheduleHide() {
        // 先取消之前的隐藏计划，再重新安排一次隐藏任务
        cancelHide();
        postDelayed(hideRunnable, hideDelay);
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode of 0 leaves the secondary progress untouched; any other value is written to it
        // directly.
        if (mode != 0) {
            seekBar.setSecondaryProgress(mode);
        }
    }

    @Override
    public void onAttached() {
        // Marks the full-screen button as selected and copies the title, which updateTitle takes
        // from the parent video view's panel.
        fullScreenButton.setSelected(true);
        updateTitle();
    }

    @Override
    public void onDetached() {
        fullScreenButton.setSelected(false);
        updateTitle();
    }

    @Override
    public long getMax() {
        // Refreshes max from the manager's duration before the superclass returns it.
        max = PlayerManager.getInstance(name)
            .getDuration();
        return super.getMax();
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public void onInfoChanged(InfoBean infoBean) {
        super.onInfoChanged(infoBean);
        updateProgressFromInfo(infoBean);
    }

    /**
     * 根据播放器信息更新进度
     *
     * @param infoBean 播放器进度相关的信息
     */
    private void updateProgressFromInfo(InfoBean infoBean) {
        // The extra value is cast to int; a position beyond the int range would wrap.
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = (int) infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            // The position is read from the player, not from the event's extra value. For example,
            // a position of 61000 with a duration of 60000 is clamped to 60000.
            AbstractPlayer player = PlayerManager.getInstance(name)
                .getPlayer();
            currentPosition = (int) player.getPosition();
            max = player.getDuration();
            if (currentPosition > max) {
                currentPosition = (int) max;
            }
        }
        // Runs for every info event, including codes other than the two above, so the total time
        // and the bar's maximum follow max each time.
        refreshProgress();
    }

    /**
     * 刷新进度显示
     * 如果正在拖动进度条，则不更新；否则更新 SeekBar 和时间文本
     */
    private void refreshProgress() {
        // The total time and the maximum are updated even during a drag; only the thumb, the
        // buffer and the current time wait for the drag to end.
        totalTimeView.setText(TimeFormatter.format(max));
        seekBar.setMax((int) max);
        // 仅在没有拖动时刷新
        if (!isSeeking) {
            seekBar.setSecondaryProgress(bufferedPosition);
            seekBar.setProgress(currentPosition);
            currentTimeView.setText(TimeFormatter.format(currentPosition));
        }
    }

    @Override
    public void onProgressUpdate(int current, long max, long duration) {
        // Posted to the view's message queue so the widgets are changed on the UI thread. The
        // second argument sets the progress and the current-time text; duration sets the bar's
        // maximum and the total time.
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) max);
                currentTimeView.setText(PlaybackUtils.formatTime(max));
                totalTimeView.setText(PlaybackUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void onReset() {

    }

    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        centerPlayButton = findViewById(R.id.center_play);
        seekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverView = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);
        // INVISIBLE rather than GONE keeps the button's space in the layout; setMode checks for
        // anything other than VISIBLE when carrying this over to a new panel.
        projectionButton.setVisibility(DeviceConfig.getInstance()
            .isProjectionEnabled() ? View.VISIBLE : View.INVISIBLE);

        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);

        // 点击面板切换控件显示/隐藏
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (target == null) {
                    return;
                }
                if (!target.isPlayable()) {
                    return;
                }
                if (PlayerManager.getInstance(name)
                    .getState() == PlayerManager.PlayerState.PLAYING) {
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
        GestureHandler gestureListener = new GestureHandler(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // 设置触摸事件监听器，处理手势
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return gestureListener.onTouch(view, event);
            }
        });
    }

    /**
     * Puts up the non-WiFi alert. Its confirm button sets agreeMobile on target before starting,
     * so the caller can tell the user accepted mobile data.
     */
    @Override
    public void onRelease() {
        hideViews(centerPlayButton, bottomLayout, topLayout, loadingBar, coverView);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hideViews(alertLayout);
                    target.setAgreeMobile(true);
                    target.start();
                }
            }
        });
    }

    /**
     * Retry prefers the manager's ReloadCallback and falls back to target.start only when none is
     * registered.
     */
    @Override
    public void onError() {
        hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar, coverView);
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmText.setText("重试");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hideViews(alertLayout);
                    ReloadCallback reloadCallback = PlayerManager.getInstance(name)
                        .getReloadCallback();
                    if (reloadCallback != null) reloadCallback.reload();
                    else target.start();
                }
            }
        });
    }

    /**
     * Resets to the cover with both play buttons unselected, then refreshes the volume state and
     * the title in the same way updateTitle does.
     */
    @Override
    public void onIdle() {
        hideViews(bottomLayout, topLayout, loadingBar, alertLayout);
        showViews(coverView);
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name)
            .isMute());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView()
            .getControlPanel() != null) {
            TextView tvTitle = target.getParentVideoView()
                .getControlPanel()
                .findViewById(R.id.tvTitle);
            titleText.setText(tvTitle.getText() == null ? "" : tvTitle.getText());
        }
    }

    /**
     * Unselected play buttons make the next tap on either one take the start path in onClick. No
     * hide is scheduled here, so the bars stay visible while paused unless a click posts one.
     */
    @Override
    public void onPaused() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        showViews(bottomLayout, topLayout, centerPlayButton);
        hideViews(coverView, loadingBar, operationLayout, progressTimeLayout);
    }

    /**
     * The hide is cancelled first and scheduled again at the end, but any early return for a null
     * target skips the rescheduling, leaving no pending hide.
     */
    @Override
    public void onClick(View view) {
        // 取消自动隐藏任务
        cancelHide();
        int resourceId = view.getId();
        // 返回按钮：如果当前处于全屏状态，则退出全屏；如果处于小窗口，则关闭 Tiny 模式；否则触发 callback 回调
        if (resourceId == R.id.back) {
            if (target == null) {
                return;
            }
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == VideoView.PlayMode.TINY) {
                target.exitTinyWindow();
            } else if (callback != null) {
                callback.onShown();
            }
        }
        // 全屏按钮：如果已处于全屏则退出全屏，否则切换到全屏模式
        else if (resourceId == R.id.screen_full) {
            if (target == null) {
                return;
            }
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                // The value 6 is only passed on to enterFullScreen by setMode.
                setMode(6);
            }
        }
        // 音量按钮：切换静音状态，并刷新按钮选中状态
        else if (resourceId == R.id.ivVolume) {
            // Selected means sound on, so setMute(true) mutes when the sound was on, and then the
            // flag is flipped to match.
            PlayerManager.getInstance(name)
                .setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        }
        // 中央播放按钮：如果当前按钮被选中，则执行暂停操作，否则执行播放操作
        else if (resourceId == R.id.center_play) {
            if (target == null) {
                return;
            }
            // The button is selected while playing, set in onPlaying, so a selected button means
            // pause.
            if (centerPlayButton.isSelected()) {
                target.pause();
            } else {
                // If the view is already playable and the manager is active, the tap does nothing.
                if (target.isPlayable() && PlayerManager.getInstance(name)
                    .isActive()) {
                    return;
                }
                // With no connection and no mobile network it goes to onError. With WiFi or mobile
                // it starts. A connection that is neither falls through to onRelease's alert.
                if (PlaybackUtils.isNetworkConnected(getContext()) || PlaybackUtils.isMobileNetwork(getContext())) {
                    if (PlaybackUtils.isWifiConnected(getContext()) || PlaybackUtils.isMobileNetwork(getContext())) {
                        target.start();
                    } else onRelease();
                } else onError();
            }
        }
        // 底部播放按钮：与中央按钮功能相同
        else if (resourceId == R.id.cbBottomPlay) {
            if (target == null) {
                return;
            }
            // Same choice as the centre button, driven by the bottom button's own selected state.
            if (bottomPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isPlayable() && PlayerManager.getInstance(name)
                    .isActive()) {
                    return;
                }
                if (PlaybackUtils.isNetworkConnected(getContext()) || PlaybackUtils.isMobileNetwork(getContext())) {
                    if (PlaybackUtils.isWifiConnected(getContext()) || PlaybackUtils.isMobileNetwork(getContext())) {
                        target.start();
                    } else onRelease();
                } else onError();
            }
        }
        // 投屏按钮：如果当前处于全屏状态，则退出全屏；然后触发 callback 的 onHidden 回调方法
        else if (resourceId == R.id.screen_projection) {
            if (target == null) {
                return;
            }
            // Full screen is left first, so onHidden runs with target back in its inline window.
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null) {
                callback.onHidden();
            }
        }
        // 触摸控件后重新安排自动隐藏任务
        scheduleHide();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 只有在用户主动拖动时更新时间显示
        if (fromUser) {
            currentTimeView.setText(PlaybackUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        // 拖动时暂停自动刷新
        PlayerManager.getInstance(name)
            .pause();
        // 取消自动隐藏任务
        cancelHide();
        // 禁止父层拦截触摸事件
        ViewParent parent = getParent();
        // Walks every ancestor so scrolling containers cannot take over the drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 拖动结束后恢复刷新
        isSeeking = false;
        // Resumes before the state check, so resume is called even when no seek follows.
        PlayerManager.getInstance(name)
            .resume();
        // 重新安排自动隐藏任务
        scheduleHide();
        // 允许父层再次拦截触摸事件
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // Seeks only in PLAYING or PAUSED; in any other state the dragged position is dropped, and
        // the next refreshProgress moves the thumb back.
        if (PlayerManager.getInstance(name)
            .getState() != PlayerManager.PlayerState.PLAYING &&
            PlayerManager.getInstance(name)
                .getState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        // The seek bar's maximum was set from the duration, so its progress is passed on in the
        // same units as the player's position.
        long position = seekBar.getProgress();
        PlayerManager.getInstance(name)
            .seekTo(position);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Always returns false, leaving the event to the other handlers.
        return false;
    }

    @Override
    public void onPlaybackCompleted() {
        // Keeps the top bar and the centre button visible, so the user can replay, while the
        // bottom bar is hidden.
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        hideViews(bottomLayout, loadingBar);
        showViews(topLayout, centerPlayButton);
    }

    @Override
    public void onPlaying() {
        // Selecting both play buttons switches onClick to the pause path; the bars shown here hide
        // after hideDelay.
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(coverView, loadingBar, operationLayout, progressTimeLayout, alertLayout);
        scheduleHide();
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }

    @Override
    public void onPreparing() {
        // The centre button is hidden while loading, so it cannot be tapped again until a later
        // state shows it.
        hideViews(centerPlayButton);
        showViews(loadingBar);
    }

    /**
     * Any exception from loading the cover is caught and ignored, leaving whatever coverView
     * already shows.
     */
    public void setCover(String uri) {
        try {
            CoverLoader.load(getContext(), uri, coverView);
        } catch (Exception e) {

        }
    }

    /**
     * Only changes the button's selected state; it does not enter or leave full screen.
     */
    public void setScreenFull(boolean screenFull) {
        fullScreenButton.setSelected(screenFull);
    }
}
