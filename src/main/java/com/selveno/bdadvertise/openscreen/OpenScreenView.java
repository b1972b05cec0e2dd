/*
 * Shows a full-screen opening ad, either a picture or a video, with a skip button and a per-second
 * countdown. show fills opContainer according to the ad type and then starts the countdown. A
 * single-thread scheduler ticks once a second and posts each tick to a main-looper Handler, which
 * updates the skip label and decrements countdown. When the count reaches zero, or the skip area
 * is tapped, stopCountdown tears down the scheduler and the listener's onFinish is called. Tapping
 * the ad opens its link through UrlRouter.
 */
package com.selveno.bdadvertise.openscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.UrlRouter;
import display.DensityUtil;
import image.ImageLoader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import media.OpenScreenListener;
import media.VideoCacheManager;

public class OpenScreenView extends RelativeLayout implements View.OnClickListener {

    public FrameLayout opContainer;
    public LinearLayout skipContainer;
    public TextView skipTimeView;

    /**
     * Seconds left. A show(null) call counts down from the current value, which is 3 unless an
     * earlier show replaced it with an ad's show time.
     */
    public int countdown = 3;

    /**
     * Created lazily by startCountdown and shut down and nulled by stopCountdown, so a later start
     * builds a fresh one.
     */
    public ScheduledExecutorService scheduler;
    public ScheduledFuture countdownTask;
    public Context context;
    public Handler handler;

    public OpenScreenListener listener;

    public OpenScreen openScreen;

    public OpenScreenView(Context context) {
        this(context, null);
    }

    public OpenScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_openscreen, this);
        opContainer = findViewById(R.id.op_container);
        skipContainer = findViewById(R.id.skip_container);
        skipTimeView = findViewById(R.id.skip_time);
        opContainer.setOnClickListener(this);
        skipContainer.setOnClickListener(this);
        // Ticks run on the scheduler's own thread; this handler moves each one onto the main
        // thread before it touches views or the listener.
        handler = new Handler(context.getMainLooper());
    }

    public void show(final OpenScreen openScreen, final boolean fitScreen) {
        setVisibility(VISIBLE);
        // With no ad the container is left as it was and only the countdown runs, so the listener
        // is still notified when it ends.
        if (openScreen == null) {
            startCountdown();
            return;
        }
        this.openScreen = openScreen;

        opContainer.removeAllViews();
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        // Types 1 and 2 both load a picture, type 1 through the no-cache loader and type 2 through
        // the normal one; type 3 plays a video; any other type leaves the container empty but
        // still counts down.
        switch (openScreen.getType()) {
            case 1:
                BaseImageView imageView = new BaseImageView(context);
                imageView.setLayoutParams(params);
                // fitScreen shows the whole picture inside the view; otherwise the picture is
                // cropped to fill it.
                imageView.setScaleType(fitScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                // DensityUtil.isPad selects getPicForFull; every other device gets
                // getPicForUnfull.
                String imgUrl = DensityUtil.isPad(context) ? openScreen.getPicForFull() :
                        openScreen.getPicForUnfull();
                ImageLoader.loadWithPlaceholderNoCache(context, imgUrl, imageView, com.selveno.bdviews.R.drawable.trans_full_bg, com.selveno.bdviews.R.drawable.trans_full_bg);
                opContainer.addView(imageView);
                break;
            case 2:
                BaseImageView baseImageView = new BaseImageView(context);
                baseImageView.setLayoutParams(params);
                baseImageView.setScaleType(fitScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                String gifUrl = DensityUtil.isPad(context) ? openScreen.getPicForFull() :
                        openScreen.getPicForUnfull();
                ImageLoader.load(context, gifUrl, baseImageView, com.selveno.bdviews.R.drawable.trans_full_bg, com.selveno.bdviews.R.drawable.trans_full_bg);
                opContainer.addView(baseImageView);
                break;
            case 3://Video
                final FullVideoView videoView = new FullVideoView(context);
                // The view starts white and is made transparent only once the first video frame
                // renders, covering the gap before playback begins.
                videoView.setBackgroundColor(0xffffffff);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVideoScalingMode(fitScreen ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT :
                                MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    videoView.setBackgroundColor(0);
                                }
                                return true;
                            }
                        });
                    }
                });
                videoView.setLayoutParams(params);
                String videoUrl = DensityUtil.isPad(context) ? openScreen.getVideoForFull() :
                        openScreen.getVideoForUnfull();
                // The URL is rewritten to go through the video cache's proxy before it reaches the
                // view.
                videoUrl = VideoCacheManager.getInstance(context).getProxy().getProxyUrl(videoUrl);
                videoView.setVideoURI(Uri.parse(videoUrl));

                opContainer.addView(videoView);
                videoView.start();
                break;
        }
        // The ad's show time replaces the current count; the countdown starts only after the
        // content has been added.
        countdown = openScreen.getShowTime();
        startCountdown();
    }

    public void startCountdown() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Prevents a second ticking task when show or startCountdown is called again while one is
        // still running.
        if (countdownTask != null && !countdownTask.isCancelled()) return;
        // The first tick runs at once and the next every second after, so a show time of 3
        // displays 3, 2, 1, 0 and calls onFinish on the fourth tick, about three seconds after
        // start.
        countdownTask = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        skipTimeView.setText(countdown + "");
                        if (countdown == 0) {
                            stopCountdown();
                            if (listener != null) listener.onFinish();
                        } else {
                            countdown--;
                        }
                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void stopCountdown() {
        if (countdownTask != null) {
            // cancel(false) lets a tick that is already running complete; nulling both fields lets
            // startCountdown begin again from scratch.
            countdownTask.cancel(false);
            countdownTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Skipping stops the countdown and then notifies the listener, the same pair of steps used
        // when the count hits zero.
        if (v == skipContainer) {
            stopCountdown();
            if (listener != null) listener.onFinish();
        } else if (v == opContainer) {
            // Taps on the ad do nothing without an ad or with an empty link; the countdown keeps
            // running while the link opens.
            if (openScreen == null || TextUtils.isEmpty(openScreen.getLink())) return;
            UrlRouter.openUrl(openScreen.getLink(), context);
        }
    }

    public void setListener(OpenScreenListener listener) {
        this.listener = listener;
    }
}
