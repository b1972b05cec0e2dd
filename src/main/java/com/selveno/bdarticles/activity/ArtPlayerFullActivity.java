/*
 * Plays one video full screen and returns the playback position to the launching screen when it
 * closes. initViews reads the url, urlType, playtime and position extras, then init resets the
 * player manager for this tag, installs a live-shift player when urlType is 1 and an
 * ExoPlayerAdapter otherwise, and starts the video at playtime. finish pauses playback and returns
 * the current position together with position and url as a RESULT_OK result. restoreWindow and the
 * back key both close through finish. Instance state saves the same four values.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.FullVideoView;
import com.selveno.bdplayer.view.VideoView;

import app.player.orientation.OrientationController;

import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import playback.PlaybackUtils;

import playback.PlayerManager;

public class ArtPlayerFullActivity extends BaseActivity implements OrientationController.OrientationListener {
    
    /**
     * Keys the shared PlayerManager instance and names the video view, so every call here reaches
     * the same player.
     */
    public final String playerTag = ArtPlayerFullActivity.class.getName();
    public FullVideoView videoPlayer;
    public String videoUrl;
    public long playTime;
    /**
     * 1 selects the live-shift player; any other value selects the ExoPlayer adapter.
     */
    public int urlType = 0;
    public int position;


    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("url");
            urlType = intent.getIntExtra("urlType", 0);
            playTime = intent.getLongExtra("playtime", 0l);
            // Defaults to -1 and is returned unchanged, so the caller can tell which item the
            // result belongs to.
            position = intent.getIntExtra("position", -1);
        }
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);
        init();
    }

    @Override
    public void initBeforeLayout() {
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_artplayer_full);
        setFullScreen();
        videoPlayer = findViewById(R.id.video_player);
        PlaybackUtils.setupScreen(this);
    }

    @Override
    public void onDisplayFeatureShown() {
        videoPlayer.setReqOrientation(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    }

    @Override
    public void onDisplayFeatureHidden() {
        videoPlayer.setReqOrientation(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
    public final void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them only
        // briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void checkLogin() {

    }

    // 退出全屏
    @Override
    public void restoreWindow(VideoView videoView) {
        finish();
    }

    // 将当前播放进度返回给调用方
    @Override
    public void finish() {
        // A result is set only once the video view is bound; otherwise the caller gets the default
        // result.
        if (videoPlayer != null) {
            PlayerManager.getInstance(playerTag).pause();
            Intent intent = new Intent();
            // Returns the player's current position rather than the starting playTime, so the
            // caller can resume where full screen stopped.
            intent.putExtra("playtime", PlayerManager.getInstance(playerTag).getCurrentPosition());
            intent.putExtra("position", position);
            intent.putExtra("url", videoUrl);
            setResult(RESULT_OK, intent);
        }
        super.finish();

    }

    // 横屏播放
    @Override
    public void enterLandscape(VideoView videoView) {
        if (videoView == null) {
            return;
        }
        AbsControlPanel controlPanel = videoView.getControlPanel();
        if (controlPanel == null) {
            return;
        }
        // Switches the panel mode before requesting sensor landscape; a missing view or panel
        // skips both.
        controlPanel.setMode(8);
        PlaybackUtils.setOrientation(videoView.getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    // 全屏播放
    @Override
    public void enterFullscreen(VideoView videoView) {
        if (videoView == null) {
            return;
        }
        AbsControlPanel controlPanel = videoView.getControlPanel();
        if (controlPanel == null) {
            return;
        }
        controlPanel.setMode(6);
    }
    public final void init(){
        ControlPanel controlPanel = new ControlPanel(this, playerTag);
        controlPanel.hideProjectionButton();
        controlPanel.setScreenFull(true);
        // Reset comes before setPlayer so that no earlier playback state under this tag carries
        // over.
        PlayerManager.getInstance(playerTag).reset();
        if(urlType == 1) {
            PlayerManager.getInstance(playerTag).setPlayer(new LiveShiftPlayer(this, playerTag));
            // Progress controls are hidden for live-shift playback.
            controlPanel.hideProgressViews();
        }
        else{
            PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        }

        videoPlayer.setName(playerTag);
        videoPlayer.setUp(videoUrl, VideoView.PlayMode.FULLSCREEN);
        videoPlayer.setControlPanel(controlPanel);
        // Starts from the position passed by the caller.
        videoPlayer.seekTo(playTime);
    }

    @Override
    public void onBackPressed() {
        // finish sets the result before the default back handling closes the activity.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values the extras gave; playTime here is the starting position, since only
        // the extras and this method assign it.
        videoUrl = savedInstanceState.getString("url");
        urlType = savedInstanceState.getInt("urlType",0);
        playTime = savedInstanceState.getLong("playtime",0l);
        position  = savedInstanceState.getInt("position",-1);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("urlType", urlType);
        outState.putInt("position", position);
        outState.putString("url", videoUrl);
        outState.putLong("playtime", playTime);
    }
}
