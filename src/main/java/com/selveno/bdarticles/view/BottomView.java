/*
 * Drives the bottom control panel of a short-video player. It fills in an article's title, source
 * and first cover image, and shows or hides the play button, loading bar, cover and alert row as
 * the player reports its states. Playback calls go through PlayerManager.getInstance(name), so
 * name must be set, by a constructor or setName, before clicks, seeks or progress updates arrive.
 * Touches go first to a GestureDetector and then to the same VideoGestureListener. While the seek
 * thumb is dragged, progress updates stop and every ancestor is told not to intercept touches.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;

import playback.PlayerManager;
import playback.PlaybackUtils;
import image.ImageLoader;

public class BottomView extends AbsControlPanel {

    public TextView bucketText;
    public TextView titleText;
    public TextView sourceText;
    public SeekBar seekBar;
    public BaseImageView playButton;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmText;
    public LinearLayout bottomContainer;
    public GestureDetector gestureDetector;
    public Article article;
    public BaseImageView coverImage;
    public ProgressBar loadingBar;

    public BottomView(Context context, String name) {
        super(context, name);
    }

    public BottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, null);
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void init(Context context, String name) {
        super.init(context,name);
        bucketText = findViewById(R.id.bucket);
        titleText = findViewById(R.id.title);
        sourceText = findViewById(R.id.source);
        seekBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.play_btn);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        bottomContainer = findViewById(R.id.bottom_container);
        coverImage = findViewById(R.id.cover);
        loadingBar = findViewById(R.id.loading);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // One listener object serves both the detector and the fallback in the touch listener
        // below.
        VideoGestureListener gestureListener = new VideoGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An event the detector consumes counts as handled; otherwise the listener's own
                // onTouch decides the return value.
                if(gestureDetector.onTouchEvent(event)){
                    return true;
                }else{
                    return gestureListener.onTouch(v,event);
                }
            }
        });

    }

    @Override
    public void onModeChanged(int mode) {
        // A mode of 0 is ignored, and any other value becomes the seek bar's secondary progress;
        // for example, 40 fills the secondary track to 40 on the bar's scale.
        if(mode != 0) {
            seekBar.setSecondaryProgress(mode);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getResourceId() {
        return R.layout.short_video_player_bottom;
    }

    @Override
    public void onProgressUpdate(final int progress, long currentPosition, long duration) {
        // The update is posted to the view's queue, so the seek bar is changed on the UI thread
        // whatever thread reports progress.
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onIdle() {
        hideViews(alertLayout,playButton,loadingBar);
    }

    public BottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, null);
    }

    public BottomView(@NonNull Context context) {
        super(context, null);
    }

    @Override
    public void onPaused() {
        showViews(playButton);
        hideViews(loadingBar);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: no target, already playing, no network (error state), mobile
        // data without consent (alert). Only when all of them pass does the target start.
        if(v.getId() == R.id.play_btn){
            if(target == null){
                return;
            }
            // The click returns early only when both the target and the named player report
            // playing.
            if(target.isPlaying() && PlayerManager.getInstance(name).isPlaying()){
                return;
            }
            if(!PlaybackUtils.isNetworkConnected(getContext())){
                onError();
                return;
            }
            //判断当前网络
            if(!PlaybackUtils.isWifiConnected(getContext()) && !target.agreeMobile){
                onRelease();
                return;
            }
            target.start();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress updates stop here so they cannot move the thumb while the user drags it.
        PlayerManager.getInstance(name).stopProgressUpdate();
        //滑动过程中设置视图的属性，防止手势生效
        ViewParent parent = getParent();
        // Every ancestor up to the root is told not to intercept, so parent scroll or swipe
        // handling cannot steal the drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager.getInstance(name).startProgressUpdate();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }

        // Seeking happens only while the player is playing or paused.
        if(PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PLAYING
                || PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PAUSED){
            // Progress is divided by 100 and treated as a fraction of the duration; for example,
            // progress 25 with a duration of 200000 seeks to 50000.
            double percent = seekBar.getProgress()*1.0/100;
            long duration = PlayerManager.getInstance(name).getDuration();
            long time = (long) ( percent*duration) ;
            PlayerManager.getInstance(name).seekTo(time);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Always returns false, so this handler never consumes the event.
        return false;
    }

    @Override
    public void onPlaybackCompleted() {
        // When playback completes, the target rewinds to position 0.
        target.seekTo(0L);
    }

    @Override
    public void onPlaying() {
        hideViews(playButton,alertLayout, coverImage, loadingBar);
    }

    @Override
    public void onPrepared() {
        hideViews(loadingBar);
    }

    @Override
    public void onPreparing() {
        hideViews(playButton);
        showViews(loadingBar);
    }

    public void setData(Article article) {

        if(article == null){
            return;
        }
        this.article = article;
        // A null title is shown as empty text, and leading and trailing spaces are trimmed.
        titleText.setText(article.getTitle() != null?article.getTitle().trim():"");
        String text = article.getSource();
        // The author is used when the source is null or empty.
        if(TextUtils.isEmpty(text)){
            text = article.getAuthor();
        }
        sourceText.setText(text != null?text.trim():"");
        String url = article.getCovers();
        if(url != null && url.length() > 0){
            // Covers are comma-separated, and only the first is loaded; "a.jpg,b.jpg" loads
            // "a.jpg".
            url = url.split(",")[0];
            ImageLoader.load(getContext(),url,coverImage);
        }
    }

    public void setName(String name) {
        // The name selects which PlayerManager instance this panel controls.
        this.name = name;
    }

    @Override
    public void onRelease() {
        hideViews(playButton);
        showViews(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target != null) {
                    hideViews(alertLayout);
                    // The consent is stored on the target, so a later play click passes the
                    // non-WiFi check, and playback starts at once.
                    target.setAgreeMobile(true);
                    target.start();
                }
            }
        });
    }
}
