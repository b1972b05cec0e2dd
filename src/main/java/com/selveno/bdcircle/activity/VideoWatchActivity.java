/*
 * Plays one video full screen from a path given in the launch intent. initBeforeLayout makes the
 * status bar transparent and binds the views. initViews then installs an ExoPlayer-backed player
 * and a control panel, all keyed by playerTag, and starts playback; the back button closes the
 * screen.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import app.navigation.LogoutHelper;

import playback.PlayerManager;

import listener.ChangeScreenListener;
import listener.OrientationChangeListener;

import player.ExoPlayerAdapter;

import statusbar.StatusBarUtil;

/**
 * 圈子-视频观看
 */

public class VideoWatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves as both the VideoView name and the PlayerManager key, so the view, the control panel
     * and the player share one manager instance.
     */
    private final String playerTag = VideoWatchActivity.class.getName();
    private ImageView backButton;
    private VideoView videoView;

    public static void startVideoWatch(Context context, String path) {
        Intent intent = new Intent(context, VideoWatchActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }


    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        videoView.setName(playerTag);
        PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        //设置屏幕方向发生改变后的监听
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());
        ControlPanel ctrlPanel = new ControlPanel(this, playerTag);
        // The panel's back and projection buttons are hidden; the activity's own back button does
        // the closing.
        ctrlPanel.hideBackButton();
        ctrlPanel.hideProjectionButton();
        videoView.setControlPanel(ctrlPanel);
        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                // When the screen mode changes, the window is laid out under a transparent status
                // bar instead of staying in hidden fullscreen.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        });
        Intent intent = getIntent();
        // A missing path extra reaches setUp as null.
        if (intent != null) {
            String path = intent.getStringExtra("path");
            videoView.setUp(path);
            videoView.start();
        }
    }


    @Override
    public void initBeforeLayout() {
        LogoutHelper.getInstance().logout(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTransparent(VideoWatchActivity.this);
        setContentView(R.layout.activity_video_watch);
        backButton = (ImageView) findViewById(R.id.back);
        videoView = (VideoView) findViewById(R.id.player);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * The empty body replaces the inherited checkLogin, so this screen runs no login check of its
     * own.
     */
    @Override
    public void checkLogin() {

    }
}
