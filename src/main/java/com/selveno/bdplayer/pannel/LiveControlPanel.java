/*
 * Drives the on-screen controls of one live-stream player, which is looked up by name through
 * PlayerManager, and redraws buttons, overlays and the seek bar as the player moves through its
 * states. Progress runs on one of two paths: in normal mode onProgressUpdate writes raw positions
 * to the seek bar, while in time-shift mode onInfoChanged turns LiveShiftPlayer times into
 * millisecond offsets from startOffset and draws them through refreshTimeViews. Going fullscreen
 * builds a second VideoView with its own child LiveControlPanel and copies cover, controls, mode
 * and progress into it. onDetached copies the child's progress back in time-shift mode. A delayed
 * hideRunnable hides the bars after idle time and is cancelled and re-armed around every user
 * action.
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
import listener.SeekGestureHandler;

import util.CoverLoader;
import playback.PlaybackUtils;
import format.TimeFormatter;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

/**
 * 直播控制面板：
 * <p>- 全屏时创建子 VideoView 及其控制面板（setMode）</p>
 * <p>- 封面加载、手势处理、投屏按钮</p>
 */
public class LiveControlPanel extends AbsControlPanel {

    public final String tag = LiveControlPanel.class.getSimpleName();

    // ========== 视图引用 ==========
    public ImageView centerPlayButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar progressSeekBar;
    public ImageView volumeButton;
    public ImageView bottomPlayButton;
    public ImageView backButton;
    public ImageView fullscreenButton;
    public View bottomLayout;
    public View topLayout;
    public ProgressBar loadingBar;
    public BaseImageView coverImage;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmText;
    public TextView titleView;
    public LinearLayout operationLayout;
    public LinearLayout progressTimeLayout;
    public ImageView projectionButton;

    // ========== 状态管理 ==========
    public boolean hasCover = false;
    /**
     * Idle time in milliseconds before scheduleHide's runnable hides the top bar, bottom bar and
     * center button.
     */
    public final long hideDelayMillis = 3000L;
    /**
     * Last buffered position reported by an InfoBean in time-shift mode, drawn as the seek bar's
     * secondary progress.
     */
    public long bufferedPosition = 0;
    /**
     * Time-shift play position in milliseconds since startOffset, clamped to max before it is
     * drawn.
     */
    public long playPosition = 0;
    /**
     * Model values that refreshTimeViews draws. While a drag is in progress, progress and
     * secondaryProgress are stored but not drawn.
     */
    public int progress = 0;
    public int secondaryProgress;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so incoming progress does not
     * move the thumb under the user's finger.
     */
    public boolean isTracking = false;
    public GestureDetector gestureDetector;
    /**
     * Held in seconds even though setStartOffset takes milliseconds, because it is compared with
     * LiveShiftPlayer times.
     */
    public long startOffset = 0;
    public String coverUrl;
    /**
     * Remembers whether showControls or hideControls ran last, so setMode can give the fullscreen
     * child the same state.
     */
    public boolean controlsShown = true;
    public int videoWidth;
    public int videoHeight;

    // 时移模式
    public boolean timeShiftMode = false;

    // ========== 子面板（全屏模式） ==========
    public VideoView childVideoView;
    /**
     * Created once on the first setMode and then reused. Each fullscreen entry still builds a new
     * childVideoView.
     */
    public LiveControlPanel childPanel;

    // ==================== 构造方法 ====================

    public LiveControlPanel(Context context, String name) {
        super(context, name);
    }

    // ==================== 初始化 ====================

    @Override
    public void init(Context context, String panelName) {
        super.init(context, panelName);

        centerPlayButton = findViewById(R.id.center_play);
        progressSeekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverImage = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        fullscreenButton = findViewById(R.id.screen_full);
        titleView = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);

        // 投屏按钮可见性：根据 DeviceConfig
        projectionButton.setVisibility(
                DeviceConfig.getInstance().isProjectionEnabled() ? View.VISIBLE : View.INVISIBLE
        );

        // All these clicks go to this panel's onClick, and seek bar events go to the SeekBar
        // callbacks below.
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);

        // 面板点击：切换底部/顶部栏可见性
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the panel background only toggle the bars for the current target while
                // it is PLAYING. In any other state the bars stay as the state callbacks left
                // them.
                if (target == null) return;
                if (!target.isCurrent()) return;
                if (PlayerManager.getInstance(panelName).getState() == PlayerManager.PlayerState.PLAYING) {
                    // The pending hide is cancelled and then re-armed, so the bars just shown stay
                    // up for a full hideDelayMillis.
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

    // ==================== 对外方法：时移模式 ====================

    /**
     * 设置时移开始时间（毫秒），toSeekPosition 中根据此偏移计算绝对时间
     */
    public void setStartOffset(long milliseconds) {
        // Example: 90000 ms is stored as 90 seconds. setMode multiplies by 1000 when passing it on
        // so the child ends up with the same seconds value.
        startOffset = milliseconds / 1000;
    }

    /**
     * 切换时移模式
     */
    public void setTimeShiftMode(boolean timeShiftMode) {
        this.timeShiftMode = timeShiftMode;
        // The mode is pushed to the fullscreen child first, so both panels read progress the same
        // way.
        if (childPanel != null) {
            childPanel.setTimeShiftMode(timeShiftMode);
        }
        // 重新设置手势处理器
        if (timeShiftMode) {
            // Each call replaces gestureDetector and the touch listener. Time-shift mode uses
            // SeekGestureHandler, otherwise GestureHandler is used.
            SeekGestureHandler gestureHandler = new SeekGestureHandler(this);
            gestureDetector = new GestureDetector(getContext(), gestureHandler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The GestureDetector sees each event first. The handler's own onTouch only
                    // runs when the detector did not consume the event.
                    if (gestureDetector.onTouchEvent(event)) return true;
                    return gestureHandler.onTouch(v, event);
                }
            });
        } else {
            GestureHandler gestureHandler = new GestureHandler(this);
            gestureDetector = new GestureDetector(getContext(), gestureHandler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) return true;
                    return gestureHandler.onTouch(v, event);
                }
            });
        }
    }

    // ==================== 对外方法：封面 ====================

    /**
     * 加载封面，hasCover 为 true 时显示封面图
     */
    public void loadCover(String coverUrl, boolean hasCover) {
        // A false hasCover does not hide coverImage here. Later state callbacks hide it when
        // hasCover is false. Loader exceptions are swallowed so a bad URL leaves the panel
        // working.
        this.hasCover = hasCover;
        this.coverUrl = coverUrl;
        if (hasCover) showViews(coverImage);
        try {
            CoverLoader.load(getContext(), coverUrl, coverImage);
        } catch (Exception ignored) {
        }
    }

    // ==================== 对外方法：状态恢复 ====================

    /**
     * 恢复面板显示状态（切屏后恢复进度条位置）
     */
    public void restoreState(int videoPosition, long max, int bufferPosition) {
        // Stores the values and redraws at once. Time-shift state is carried into the fullscreen
        // child this way.
        this.progress = videoPosition;
        this.max = max;
        this.secondaryProgress = bufferPosition;
        refreshTimeViews();
    }

    /**
     * 更新进度条和时间显示
     */
    public void updateProgress(int position, long max) {
        // Called from onPlayerInfo with the clamped time-shift position and the live span as max.
        this.progress = position;
        this.max = max;
        refreshTimeViews();
    }

    // ==================== 对外方法：控制栏显隐 ====================

    public void showControls() {
        // Only the seek bar and the two time labels are affected, not the play or back buttons,
        // and the change is passed down to any child panel.
        controlsShown = true;
        showViews(progressSeekBar, currentTimeView, totalTimeView);
        if (childPanel != null) childPanel.showControls();
    }

    public void hideControls() {
        controlsShown = false;
        hideViews(progressSeekBar, currentTimeView, totalTimeView);
        if (childPanel != null) childPanel.hideControls();
    }

    public void hideFullscreenButton() {
        fullscreenButton.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        hideViews(backButton);
    }

    public void hideProjectionButton() {
        hideViews(projectionButton);
    }

    // ==================== 对外方法：模式切换 ====================

    @Override
    public void setMode(int mode) {
        // Does nothing when there is no target or when the target is already fullscreen. Otherwise
        // it builds a fullscreen VideoView that points back to target as its parent.
        if (target == null) return;
        VideoView.PlayMode currentMode = target.getWindowType();
        if (currentMode == VideoView.PlayMode.FULLSCREEN) return;

        // The child shares the player name, so it talks to the same PlayerManager instance, data
        // source and screen-change listener as target.
        childVideoView = new VideoView(getContext());
        childVideoView.setName(name);
        childVideoView.setParentVideoView(target);
        childVideoView.setReqOrientation(target.getReqOrientation());
        childVideoView.setUp(target.getDataSourceObject(), VideoView.PlayMode.FULLSCREEN, target.getData());
        childVideoView.setChangeScreenListener(target.getChangeScreenListener());

        if (childPanel == null) {
            childPanel = new LiveControlPanel(getContext(), name);
        }

        // 同步投屏按钮可见性
        if (projectionButton.getVisibility() != View.VISIBLE) childPanel.hideProjectionButton();
        // 同步控制栏状态
        if (controlsShown) childPanel.showControls(); else childPanel.hideControls();
        // 同步封面
        childPanel.loadCover(coverUrl, hasCover);
        // 同步时移状态
        childPanel.setTimeShiftMode(timeShiftMode);
        // 同步进度条
        if (timeShiftMode) {
            // In time-shift mode the child receives the offset, progress, max and buffer.
            // Otherwise it gets a max of 100 until its own progress updates arrive.
            childPanel.setStartOffset(startOffset * 1000);
            childPanel.restoreState(progress, max, secondaryProgress);
        } else {
            // 非时移模式：最大值设为 100
            childPanel.setMax(100);
        }

        // The panel is attached before enterFullScreen so the child's callbacks have a panel to
        // draw into.
        childVideoView.setControlPanel(childPanel);
        childVideoView.enterFullScreen(mode);
    }

    // ==================== AbsControlPanel 方法实现 ====================

    @Override
    public void onAttached() {
        // The fullscreen button is marked selected while attached, and the title and mute icon are
        // refreshed from the player state.
        fullscreenButton.setSelected(true);
        updateTitle();
    }

    @Override
    public void onDetached() {
        fullscreenButton.setSelected(false);
        updateTitle();
        // In time-shift mode the child's progress and max are copied back, so this panel keeps the
        // position reached in fullscreen.
        if (timeShiftMode) syncFromChild();
    }

    @Override
    public long getMax() {
        // In normal mode max is re-read from the player duration on each call. In time-shift mode
        // it keeps the span computed in onPlayerInfo.
        if (!timeShiftMode) {
            max = PlayerManager.getInstance(name).getDuration();
        }
        return super.getMax();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    public int getVideoPosition() {
        return progress;
    }

    public VideoView getVideoView() {
        return childVideoView;
    }

    @Override
    public void onClick(View v) {
        // 手动操作重置隐藏计时器
        cancelHide();

        // Any click first cancels the pending hide, and scheduleHide at the end re-arms it. A
        // branch that returns early leaves no hide pending.
        int id = v.getId();
        if (id == R.id.screen_full) {
            if (target == null) return;
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                // When not in fullscreen, the fullscreen button calls setMode with mode 6.
                setMode(6);
            }

        } else if (id == R.id.back) {
            if (target == null) return;
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == VideoView.PlayMode.TINY) {
                target.exitTinyWindow();
            } else {
                // The back button steps out of fullscreen or the tiny window first. Only in other
                // window types does it call callback.onShown.
                if (callback != null) callback.onShown();
            }

        } else if (id == R.id.center_play || id == R.id.cbBottomPlay) {
            if (target == null) return;
            // The selected state is set by onPlaying and cleared by onPaused and
            // onPlaybackCompleted, so a selected button means "pause".
            if (id == R.id.center_play && centerPlayButton.isSelected()) {
                target.pause();
            } else if (id == R.id.cbBottomPlay && bottomPlayButton.isSelected()) {
                target.pause();
            } else if (target.isCurrent() && PlayerManager.getInstance(name).isPlaying()) {
                return;
            } else if (!PlaybackUtils.isNetworkConnected(getContext())) {
                onError();
                return;
            } else if (!PlaybackUtils.isWifiConnected(getContext()) && !target.agreeMobile) {
                onRelease();
                return;
            } else {
                target.start();
            }

        } else if (id == R.id.ivVolume) {
            // A selected volume icon means unmuted (updateTitle and onIdle set it to !isMute), so
            // a click mutes when selected and then flips the icon.
            PlayerManager.getInstance(name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());

        } else if (id == R.id.screen_projection) {
            if (target == null) return;
            // Fullscreen is left first, so callback.onHidden runs with the target back in its
            // normal window.
            if (target.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null) callback.onHidden();
        }

        // 手动操作重置隐藏计时器
        scheduleHide();
    }

    @Override
    public void onProgressUpdate(int percent, long current, long duration) {
        // In time-shift mode this returns early and onPlayerInfo moves the bar instead. Otherwise
        // the update is posted so the views are changed on the UI thread.
        if (timeShiftMode) return; // 时移模式进度由 onInfoChanged 回调处理
        post(new Runnable() {
            @Override
            public void run() {
                progressSeekBar.setProgress((int) current);
                progressSeekBar.setMax((int) duration);
                currentTimeView.setText(PlaybackUtils.formatTime(current));
                totalTimeView.setText(PlaybackUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onIdle() {
        // The idle state shows only the cover and clears the play button state.
        hideViews(bottomLayout, topLayout, loadingBar, alertLayout, centerPlayButton);
        showViews(coverImage);
        bottomPlayButton.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        // The title is taken from the parent VideoView's panel. That parent exists only when this
        // panel belongs to a fullscreen child.
        if (target != null
                && target.getParentVideoView() != null
                && target.getParentVideoView().getControlPanel() != null) {
            TextView tvTitle = target.getParentVideoView()
                    .getControlPanel()
                    .findViewById(R.id.tvTitle);
            titleView.setText(tvTitle.getText() == null ? "" : tvTitle.getText());
        }
    }

    @Override
    public void onError() {
        hideViews(centerPlayButton, topLayout, bottomLayout, loadingBar);
        // Without a cover the image is hidden so the alert shows over a bare view. With a cover it
        // stays as the background.
        if (!hasCover) {
            hideViews(coverImage);
        }
        showViews(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmText.setText("重试");
        // The retry listener is replaced on each error. It hides the alert and prefers the
        // ReloadCallback registered on PlayerManager, falling back to target.start.
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hideViews(getAlertLayout(LiveControlPanel.this));
                    ReloadCallback callback = PlayerManager.getInstance(name).getReloadCallback();
                    if (callback != null) {
                        callback.reload();
                    } else {
                        target.start();
                    }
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
    public void onRelease() {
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
                if (target != null) {
                    hideViews(getAlertLayout(LiveControlPanel.this));
                    // Sets agreeMobile so the check in onClick lets later starts run on mobile
                    // data.
                    target.setAgreeMobile(true);
                    target.start();
                }
            }
        });
    }

    @Override
    public void onPlaybackCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        // The center button is shown again after completion so the user can restart playback.
        hideViews(bottomLayout, loadingBar);
        showViews(topLayout, centerPlayButton);
    }

    @Override
    public void onPlaying() {
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        showViews(bottomLayout, topLayout);
        hideViews(loadingBar, alertLayout);
        if (!hasCover) {
            hideViews(coverImage);
        }
        // Reaching PLAYING starts the auto-hide countdown even without a user action.
        scheduleHide();
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }

    @Override
    public void onPreparing() {
        hideViews(centerPlayButton);
        showViews(loadingBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 拖动进度条时暂停自动隐藏
        isTracking = true;
        // Periodic progress updates are stopped and the pending hide is cancelled, so neither
        // fights the drag.
        PlayerManager.getInstance(name).stopProgressUpdate();
        cancelHide();
        // 通知父容器不要拦截 touch
        ViewParent parent = getParent();
        // Every ancestor is asked not to intercept touches, which stops a scrolling container from
        // taking the horizontal drag away from the seek bar.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 松开进度条后恢复自动隐藏
        isTracking = false;
        // The manager is told the seek has ended and interception is released, but the seek itself
        // only happens when the state is PLAYING or PAUSED.
        PlayerManager.getInstance(name).onSeekEnd();
        scheduleHide();
        // 恢复父容器 touch 拦截
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }

        if (PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PLAYING
                || PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PAUSED) {
            if (timeShiftMode) {
                // In time-shift mode the bar value is converted to a live-stream time by
                // toSeekPosition. Otherwise the bar value is passed to seekTo unchanged.
                long seekPosition = toSeekPosition(seekBar.getProgress());
                PlayerManager.getInstance(name).seekTo(seekPosition);
            } else {
                PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (timeShiftMode) {
                // Only user drags rewrite the label, because programmatic updates already set it
                // in refreshTimeViews or onProgressUpdate.
                currentTimeView.setText(TimeFormatter.format(progress));
            } else {
                currentTimeView.setText(PlaybackUtils.formatTime(progress));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }

    @Override
    public void onModeChanged(int mode) {
        if (mode != 0
                && !timeShiftMode) {
            progressSeekBar.setSecondaryProgress(mode);
        }
    }

    /**
     * InfoBeans are used only in time-shift mode. Normal mode relies on onProgressUpdate.
     */
    @Override
    public void onInfoChanged(InfoBean infoBean) {
        if (timeShiftMode) {
            onPlayerInfo(infoBean);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending hide so it does not fire after this view has left the window.
        cancelHide();
    }

    // ==================== 内部方法 ====================

    /**
     * 设置封面图
     */
    public void setCover(String coverUrl) {
        try {
            CoverLoader.load(getContext(), coverUrl, coverImage);
        } catch (Exception e) {
        }
        hasCover = false;
    }

    /**
     * 设置封面图（本地资源）
     */
    public void setCover(int resid) {
        try {
            CoverLoader.load(getContext(), resid, coverImage);
        } catch (Exception e) {
        }
    }

    /**
     * 取消延迟隐藏
     */
    private void cancelHide() {
        android.os.Handler handler = getHandler();
        // getHandler returns null while the view is not attached, and then there is nothing queued
        // to remove.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * 计时器延迟隐藏控制栏
     */
    private void scheduleHide() {
        // Cancelling first keeps at most one hide pending, so each call restarts the full delay.
        cancelHide();
        postDelayed(hideRunnable, hideDelayMillis);
    }

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // For an ExoPlayerAdapter the visibility check is posted to a Handler on the player's
            // Looper. If that Looper is null, nothing is hidden.
            AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof ExoPlayerAdapter) {
                Looper looper = ((ExoPlayerAdapter) player).getLooper();
                if (looper == null) return;
                Handler eventHandler = new Handler(looper);
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoView vv = PlayerManager.getInstance(name).getVideoView();
                        // The bars are hidden only if the manager's active VideoView is still this
                        // panel's target and is playing, so a panel that has handed over to
                        // fullscreen leaves its bars alone.
                        if (vv == target && PlayerManager.getInstance(name).isPlaying()) {
                            hideViews(getBottomLayout(LiveControlPanel.this),
                                    getTopLayout(LiveControlPanel.this),
                                    getCenterPlayButton(LiveControlPanel.this));
                        }
                    }
                });
            } else {
                VideoView vv = PlayerManager.getInstance(name).getVideoView();
                if (vv == target && PlayerManager.getInstance(name).isPlaying()) {
                    hideViews(getBottomLayout(LiveControlPanel.this),
                            getTopLayout(LiveControlPanel.this),
                            getCenterPlayButton(LiveControlPanel.this));
                }
            }
        }
    };

    private void syncFromChild() {
        if (childPanel != null) {
            // Only progress and max are copied. The buffer position and startOffset are left as
            // they are.
            progress = childPanel.progress;
            max = childPanel.max;
        }
    }

    private void refreshTimeViews() {
        // The total label and the bar's max are updated even during a drag. Progress, buffer and
        // the current label wait until tracking ends.
        totalTimeView.setText(TimeFormatter.format(max));
        progressSeekBar.setMax((int) max);
        if (!isTracking) {
            progressSeekBar.setSecondaryProgress(secondaryProgress);
            progressSeekBar.setProgress(progress);
            currentTimeView.setText(TimeFormatter.format(progress));
        }
    }

    /**
     * 时移模式下将进度条值转为绝对时间戳
     */
    private long toSeekPosition(int progress) {
        // Negative bar values are treated as 0. For players other than LiveShiftPlayer the value
        // is returned unchanged.
        if (progress < 0) progress = 0;
        AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
        if (player instanceof LiveShiftPlayer) {
            // The bar is in milliseconds and startOffset in seconds. Example: startOffset 100 and
            // progress 12345 give 100 + 12 = 112, using integer division.
            long seekTime = startOffset + (progress / 1000);
            // A time past LiveShiftPlayer.getLiveTime returns -1 instead of a time. Example: with
            // a live time of 110, the 112 above returns -1.
            return seekTime > ((LiveShiftPlayer) player).getLiveTime() ? -1 : seekTime;
        }
        return progress;
    }

    /**
     * 收到 InfoBean 时更新进度条（时移模式）
     */
    private void onPlayerInfo(InfoBean infoBean) {
        // The buffered position is passed to the bar as it arrives, with no startOffset
        // conversion.
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = infoBean.getExtraValue();
            setVideoBufferPosition((int) bufferedPosition);
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            AbstractPlayer player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof LiveShiftPlayer) {
                LiveShiftPlayer shiftPlayer = (LiveShiftPlayer) player;
                // Player times share startOffset's seconds unit. Example: offset 100, current 130
                // and live 160 give a position of 30000 ms and a max of 60000 ms.
                playPosition = (shiftPlayer.getCurrentTime() - startOffset) * 1000;
                max = (shiftPlayer.getLiveTime() - startOffset) * 1000;
                // The position is clamped to the live edge, so the thumb never goes past the end
                // of the bar.
                if (playPosition > max) {
                    playPosition = max;
                }
                updateProgress((int) playPosition, max);
            }
        }
    }

    /**
     * 设置视频缓冲进度
     */
    public void setVideoBufferPosition(int bufferPosition) {
        // Redraws at once, but the new buffer is not drawn while the user is dragging.
        secondaryProgress = bufferPosition;
        refreshTimeViews();
    }

    /**
     * 更新视频长度文本
     */
    public void setMax(long max) {
        this.max = max;
        refreshTimeViews();
    }

    /**
     * 更新标题文本（从父 VideoView 的控制面板获取标题）
     */
    public void updateTitle() {
        // The mute icon is refreshed here too, so attaching or detaching re-reads the player's
        // mute state.
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        if (target != null
                && target.getParentVideoView() != null
                && target.getParentVideoView().getControlPanel() != null) {
            TextView tvTitle = target.getParentVideoView()
                    .getControlPanel()
                    .findViewById(R.id.tvTitle);
            titleView.setText(tvTitle.getText() == null ? "" : tvTitle.getText());
        }
    }

    // ==================== Getters ====================

    public static ImageView getCenterPlayButton(LiveControlPanel panel) {
        // These static accessors let the hide runnable and other classes reach a panel's views and
        // hide timer.
        return panel.centerPlayButton;
    }

    public static SeekBar getProgressSeekBar(LiveControlPanel panel) {
        return panel.progressSeekBar;
    }

    public static TextView getCurrentTimeView(LiveControlPanel panel) {
        return panel.currentTimeView;
    }

    public static TextView getTotalTimeView(LiveControlPanel panel) {
        return panel.totalTimeView;
    }

    public static View getBottomLayout(LiveControlPanel panel) {
        return panel.bottomLayout;
    }

    public static View getTopLayout(LiveControlPanel panel) {
        return panel.topLayout;
    }

    public static LinearLayout getAlertLayout(LiveControlPanel panel) {
        return panel.alertLayout;
    }

    public static void cancelHide(LiveControlPanel panel) {
        panel.cancelHide();
    }

    public static void scheduleHide(LiveControlPanel panel) {
        panel.scheduleHide();
    }
}
