/*
 * Turns touch gestures on a video control panel into player actions. In TINY mode, one finger
 * drags the VideoView within its parent and two fingers pinch-resize it. In FULLSCREEN, one finger
 * seeks when moving horizontally, or changes window brightness (left third) or music volume (right
 * third) when moving vertically. onDown snapshots the view's position and size and resets the
 * flags that onScroll reads, and the first onScroll after it fixes the gesture type. onTouch on
 * ACTION_UP ends the gesture: it clears the brightness and volume baselines, commits the pending
 * seek and clamps the tiny window.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import logging.LogUtil;
import playback.PlayerManager;
import playback.PlaybackUtils;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public AudioManager audioManager;
    public int maxVolume;
    public String viewName;

    public AbsControlPanel controlPanel;
    public ProgressBar operationBar;
    public SeekBar progressSeekBar;
    public LinearLayout progressTimeLayout;
    public TextView progressTimeText;

    /**
     * Seek position from 0 to 100, computed during a horizontal scroll and written to the seek bar
     * only on ACTION_UP.
     */
    public int progressValue;
    /**
     * Snapshot taken in onDown; the drag and the pinch work relative to it, and fullscreen
     * scrolling uses the size to find the thirds and to scale finger travel.
     */
    public float startX;
    public float startY;
    public float startWidth;
    public float startHeight;

    public boolean gestureStart;

    public boolean horizontalScroll;
    public boolean volumeScroll;
    public boolean brightnessScroll;
    /**
     * A negative value means no baseline has been read yet; onTouch resets both on ACTION_UP, so
     * the next swipe starts from the current system value.
     */
    public int initialVolume = -1;
    public float initialBrightness = -1.0F;
    public float pinchStartDistance;

    /**
     * getTarget on this panel supplies the VideoView for every gesture, and the panel's name keys
     * all PlayerManager lookups; the music stream maximum is read only once.
     */
    public VideoGestureListener(BottomView controlPanel) {
        this.controlPanel = controlPanel;
        operationBar = controlPanel.findViewById(R.id.pbOperation);
        audioManager = (AudioManager) this.controlPanel.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        progressSeekBar = controlPanel.findViewById(R.id.progress);
        progressTimeLayout = controlPanel.findViewById(R.id.llProgressTime);
        progressTimeText = controlPanel.findViewById(R.id.tvProgressTime);

        this.viewName = controlPanel.getName();
    }

    /**
     * Returns true for every event, so the drag stays consumed, but only ACTION_MOVE moves the
     * view.
     */
    public final boolean moveTinyWindow(VideoView videoView, MotionEvent e1, MotionEvent e2) {
        ViewGroup parent = (ViewGroup) videoView.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int action = e2.getAction();
        // 移动小窗口
        if (action == MotionEvent.ACTION_MOVE) {
            // Start position plus the total raw screen displacement since the down event, not a
            // sum of per-event steps, so the window cannot drift while it moves under the finger.
            float newX = startX + (e2.getRawX() - e1.getRawX());
            float newY = startY + (e2.getRawY() - e1.getRawY());
            // Clamps to the range from 0 to parent size minus view size; e.g. with a parent 1080
            // wide, a view 400 wide and startX 600 dragged +200, 800 is capped at 680.
            if (newX < 0) {
                newX = 0;
            }
            if (newX > parentWidth - videoView.getWidth()) {
                newX = parentWidth - videoView.getWidth();
            }
            if (newY < 0) {
                newY = 0;
            }
            if (newY > parentHeight - videoView.getHeight()) {
                newY = parentHeight - videoView.getHeight();
            }
            videoView.setY(newY);
            videoView.setX(newX);
        }

        return true;
    }

    // 双指缩放小窗口：保持宽高比并限制在父布局内
    public final boolean pinchResizeTinyWindow(VideoView videoView, MotionEvent e1, MotionEvent e2) {

        if (e2.getPointerCount() == 2 && e2.getAction() == MotionEvent.ACTION_MOVE) {
            // 计算两个点之间的距离
            float currentDistance = (float) Math.sqrt((e2.getX(0) - e2.getX(1)) * (e2.getX(0) - e2.getX(1))
                    + (e2.getY(0) - e2.getY(1)) * (e2.getY(0) - e2.getY(1)));
            // 计算缩放比例
            if (pinchStartDistance == 0) {
                // The first two-finger move only records the baseline distance, so scaling is
                // measured from where the pinch began.
                pinchStartDistance = currentDistance;
                return true;
            }
            if (Math.abs(currentDistance - pinchStartDistance) < 2) {
                return true;
            }
            // Applied to the size captured in onDown, so the result follows the pinch ratio
            // instead of compounding per event.
            float scale = currentDistance / pinchStartDistance;

            if (Math.abs(scale) <= 0.05) {
                return true;
            }

            // 获取当前窗口的宽度和高度
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            float newWidth = startWidth * scale;
            float newHeight = startHeight * scale;
            // Width is floored at the width of a 400 px-tall window and height at the height of a
            // 400 px-wide one; both are capped at the parent's size.
            float whScale = (float) startWidth / (float) startHeight;

            if (newWidth < whScale * 400) {
                newWidth = whScale * 400;
            }
            ViewGroup parent = (ViewGroup) videoView.getParent();
            int parentWidth = parent.getWidth();
            if (newWidth > parentWidth) {
                newWidth = parentWidth;
            }

            if (newHeight < 400 / whScale) {
                newHeight = 400 / whScale;
            }
            int parentHeight = parent.getHeight();
            if (newHeight > parentHeight) {
                newHeight = parentHeight;
            }

            // One side is then rederived to restore the aspect ratio, and width governs when the
            // video is relatively wider than the parent; e.g. 640x360 in a 1080x1920 parent at
            // scale 1.5 gives 960x540.
            if (whScale > (float) parentWidth / (float) parentHeight) {
                newHeight = newWidth / whScale;
            } else {
                newWidth = newHeight * whScale;
            }

            // 设置新的宽度和高度
            layoutParams.width = (int) (newWidth);
            layoutParams.height = (int) (newHeight);
            // Position is not changed here; clampTinyWindow on ACTION_UP pulls a grown window back
            // inside its parent.
            videoView.requestLayout();
        }
        return true;
    }

    public final void clampTinyWindow(VideoView videoView) {
        float newX = videoView.getX();
        float newY = videoView.getY();
        if (newX < 0) {
            newX = 0;
        }
        ViewGroup parent = (ViewGroup) videoView.getParent();
        int parentWidth = parent.getWidth();
        if (newX > parentWidth - videoView.getWidth()) {
            newX = parentWidth - videoView.getWidth();
        }
        if (newY < 0) {
            newY = 0;
        }
        int parentHeight = parent.getHeight();
        if (newY > parentHeight - videoView.getHeight()) {
            newY = parentHeight - videoView.getHeight();
        }
        videoView.setY(newY);
        videoView.setX(newX);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 没有目标时直接返回
        VideoView videoView = controlPanel.getTarget();
        // Returns false, leaving the scroll unconsumed, when there is no target, when the mode is
        // neither TINY nor FULLSCREEN, or when a fullscreen scroll uses more than one finger.
        if (videoView == null) {
            return false;
        }
        // Pointer count is checked on each event, so adding or lifting a finger switches between
        // dragging and pinching mid-gesture.
        if (videoView.getWindowType() == VideoView.PlayMode.TINY && (e2.getPointerCount() == 1 || e2.getPointerCount() == 2)) {
            if (e2.getPointerCount() == 1) {
                return moveTinyWindow(videoView, e1, e2);
            } else if (e2.getPointerCount() == 2) {
                return pinchResizeTinyWindow(videoView, e1, e2);
            }
        } else if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
            if (e2.getPointerCount() != 1) {
                return false;
            }
            // 判断触摸的是左边还是右边，移动方向是水平还是垂直
            float x = e1.getX();
            float y = e1.getY();
            int rawX = (int) e2.getRawX();
            int rawY = (int) e2.getRawY();

            // Decided once, from the first step: horizontal if its X step is at least its Y step.
            // A vertical swipe from the right third of startWidth sets volume and from the left
            // third sets brightness, e.g. x above 1280 or below 640 for a width of 1920. The
            // middle third does nothing.
            if (gestureStart) {
                gestureStart = false;
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                if (!horizontalScroll) {
                    if (x > (2 * startWidth / 3.0)) {
                        volumeScroll = true;
                    } else if (x < startWidth / 3.0) {
                        brightnessScroll = true;
                    }
                }
            }
            if (horizontalScroll) {
                adjustSeekProgress(rawX - x);
            } else if (brightnessScroll) {
                // Upward travel is positive, and half of startHeight is a full 1.0 change; e.g.
                // 270 px up on a height of 1080 gives 0.5.
                adjustBrightness(2 * (y - rawY) / startHeight);
            } else if (volumeScroll) {
                adjustVolume(2 * (y - rawY) / startHeight);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        VideoView videoView = controlPanel.getTarget();
        if (videoView == null) {
            return false;
        }
        // 初始化各个变量
        pinchStartDistance = 0F;
        // Fresh snapshot for each gesture; onScroll and the pinch compute everything relative to
        // it.
        startX = videoView.getX();
        startY = videoView.getY();
        startWidth = videoView.getWidth();
        startHeight = videoView.getHeight();
        gestureStart = true;
        horizontalScroll = false;
        volumeScroll = false;
        brightnessScroll = false;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Runs only once a double tap is ruled out, then forwards the tap to the panel's click
        // handling.
        controlPanel.performClick();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        LogUtil.debug("onDoubleTap: " + PlayerManager.getInstance(viewName).getState());
        VideoView videoView = controlPanel.getTarget();
        if (videoView == null) {
            return true;
        }
        // The playing state comes from the PlayerManager keyed by viewName, not from the view
        // itself.
        if (videoView.isPlayable()) {
            if (PlayerManager.getInstance(viewName).isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }

        return true;
    }


    /**
     * 抬手时重置初始音量和亮度，并提交水平滑动调整的进度
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            initialVolume = -1;
            initialBrightness = -1.0F;
            if (horizontalScroll) {
                // 调整进度
                if (progressSeekBar != null) {
                    // progressValue is whatever adjustSeekProgress last computed;
                    // onStopTrackingTouch is called as if the user had released the seek bar.
                    progressSeekBar.setProgress(progressValue);
                    controlPanel.onStopTrackingTouch(progressSeekBar);
                }

            }
            // 小窗模式下抬手后把窗口限制在父布局内
            if (view instanceof AbsControlPanel) {
                // Covers both a drag and a pinch that left the window past its parent.
                VideoView videoView = ((AbsControlPanel)view).getTarget();
                if (videoView != null && videoView.getWindowType() == VideoView.PlayMode.TINY) {
                    clampTinyWindow(videoView);
                }
            }

        }
        // Returning false lets the view's own touch handling run as well.
        return false;
    }

    public final void adjustBrightness(float brightnessAdjustment) {
        operationBar.setMax(100);
        // Read once per gesture, so each event applies the total adjustment to the start value;
        // zero, or the negative follow-the-system value, starts from 0.5.
        if (initialBrightness < 0) {
            initialBrightness = ((Activity) controlPanel.getContext()).getWindow().getAttributes().screenBrightness;
            if (initialBrightness <= 0.00f) {
                initialBrightness = 0.50f;
            }
            if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = ((Activity) controlPanel.getContext()).getWindow().getAttributes();
        // Kept between 0.01 and 1.0; e.g. 0.5 plus 0.3 gives 0.8 and a bar value of 80. The
        // panel's context must be an Activity for the casts.
        lpa.screenBrightness = initialBrightness + brightnessAdjustment;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        (((Activity) controlPanel.getContext())).getWindow().setAttributes(lpa);
        operationBar.setProgress((int) (lpa.screenBrightness * 100));
    }

    public final void adjustSeekProgress(float value) {
        // Seeking works only while the player is PLAYING or PAUSED; otherwise progressValue keeps
        // its previous value.
        if (PlayerManager.getInstance(viewName).getState() != PlayerManager.PlayerState.PLAYING &&
                PlayerManager.getInstance(viewName).getState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        // A full startWidth swipe is 30 points. The bar stays put until ACTION_UP, so each event
        // adds the total travel to the starting position; e.g. width 1920, travel 640 and bar 40
        // give 50.
        int value2ProgressRate = (int) (value / startWidth * 30);
        progressValue = progressSeekBar.getProgress() + value2ProgressRate;
        progressValue = progressValue > 100 ? 100 : (progressValue < 0 ? 0 : progressValue);

        long timeValue = progressValue * PlayerManager.getInstance(viewName).getDuration() / 100;
        if (progressTimeLayout.getVisibility() == View.GONE) {
            progressTimeLayout.setVisibility(View.VISIBLE);
        }
        String time = PlaybackUtils.formatTime(timeValue) + "/"
                + PlaybackUtils.formatTime(PlayerManager.getInstance(viewName).getDuration());
        progressTimeText.setText(time);
    }

    public final void adjustVolume(float volumeAdjustment) {
        // Scaled by 100 so the bar moves smoothly between integer volume steps.
        operationBar.setMax(maxVolume * 100);
        if (initialVolume == -1) {
            if (initialVolume < 0) {
                initialVolume = 0;
            }
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // A 1.0 adjustment spans the full range; e.g. max 15, initial 5 and adjustment 0.5 give
        // 12.5, set as 12 with bar value 1250. Flag 0 shows no system volume UI.
        float ai = initialVolume + maxVolume * volumeAdjustment;
        ai = ai > maxVolume ? maxVolume : (ai < 0 ? 0 : ai);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ai, 0);
        operationBar.setProgress((int) (ai * 100));
    }

    /**
     * Hides the time label that adjustSeekProgress shows.
     */
    public final Runnable hideProgressTask = () -> progressTimeLayout.setVisibility(View.GONE);

}
