/*
 * Loops a Lottie animation inside a bottom tab and switches between selected and unselected frame
 * ranges on a timer. playAnimation loads the composition on the main thread, stores the frame
 * config and period, and starts the timer. A single-thread scheduler then runs AnimRefreshTask
 * every period seconds, and each run posts back to the main looper to pick a frame range from the
 * selection state and play it. select, deselect and attaching to a window restart the timer, and
 * detaching shuts it down. Night mode is read in initViews; it skips the one-off startAnim range
 * and keeps the loop on the unselected frames.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import a6.DeviceTypeUtils;

public class AnimTab extends BottomTab {
    public LottieAnimationView animView;
    public boolean nightMode = false;
    public AnimConfig config;
    /**
     * Seconds between refresh runs. scheduleAtFixedRate rejects a value of zero or less, so this
     * must be positive before restartTimer runs.
     */
    public int period;

    public AnimRefreshTask refreshTask;
    public ScheduledExecutorService scheduler;

    public AnimTab(Context context) {
        super(context);
    }

    public AnimTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        nightMode = DeviceTypeUtils.getThemeMode(context) == AppCompatDelegate.MODE_NIGHT_YES;
        animView = (LottieAnimationView) findViewById(R.id.tab_anim);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_anim;
    }

    @Override
    public void select() {
        if (isSelected()) return;
        super.select();
        restartTimer();
    }

    @Override
    public void startAnim() {
        super.startAnim();
        // In night mode the one-off minFrame to maxFrame range is skipped, and only the timed loop
        // plays.
        if (nightMode) return;
        animView.setMinAndMaxFrame(config.minFrame, config.maxFrame);
        animView.playAnimation();
    }

    @Override
    public void deselect() {
        if (!isSelected()) return;
        super.deselect();
        restartTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a timer that ran before and was stopped by onDetachedFromWindow, which
        // nulls scheduler but keeps refreshTask.
        if (refreshTask != null && scheduler == null) {
            restartTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDetachedFromWindow();
    }

    public final void restartTimer(){
        if (refreshTask == null) {
            refreshTask = new AnimRefreshTask();
        }
        if (scheduler != null) {
            // shutdown stops the old periodic schedule from repeating before the new one starts.
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // With period 5, an unselected animView gets runs at 0, 5 and 10 s. A selected one waits a
        // full period first, so its runs come at 5, 10 and 15 s.
        if (!animView.isSelected()) {
            scheduler.scheduleAtFixedRate(refreshTask, 0, period, TimeUnit.SECONDS);
        } else {
            scheduler.scheduleAtFixedRate(refreshTask, period, period, TimeUnit.SECONDS);
        }
    }

    /**
     * Play Lottie animation in loop
     * @param fileName Lottie animation file name
     * @param config frame ranges to play
     * @param period loop animation period seconds
     */
    public void playAnimation(String fileName, AnimConfig config, int period) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The composition is set on the main looper. Posting it before restartTimer puts it ahead
        // of the first refresh the timer posts to the same queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(getContext(), fileName);
                if (result.getValue() != null) {
                    animView.setComposition(result.getValue());
                }
            }
        });
        this.config = config;
        this.period = period;
        restartTimer();
    }

    public class AnimRefreshTask implements Runnable {

        @Override
        public void run() {
            // This runs on the scheduler thread, so the frame change is posted to the main looper,
            // where view calls belong.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (animView.isSelected() && !nightMode) { // Night mode always plays the unselected frames
                        animView.setMinAndMaxFrame(config.selectedMinFrame, config.selectedMaxFrame);
                    } else {
                        animView.setMinAndMaxFrame(config.unselectedMinFrame, config.unselectedMaxFrame);
                    }
                    animView.playAnimation();
                }
            });
        }
    }
    public static class AnimConfig {
        public int selectedMinFrame;
        public int selectedMaxFrame;
        public int unselectedMinFrame;
        public int unselectedMaxFrame;
        public int minFrame;
        public int maxFrame;
    }
}
