/*
 * Plays one video with a custom control panel. start() passes the URL and caption as extras, and
 * initViews reads them. initPlayer then configures the VideoView and the PlayerManager instance
 * keyed by tag6, and startPlay begins playback. The same key links the view name, the control
 * panel, the ExoPlayer adapter and the pause, resume and release calls in the lifecycle methods.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import statusbar.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.view.control.FictionPlayControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import playback.PlayerManager;

import listener.OrientationChangeListener;

import display.ScaleType;

import player.ExoPlayerAdapter;

public class FictionPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every player call in this class uses this value as its key, so the lifecycle methods reach
     * the same PlayerManager instance that initPlayer configured.
     */
    public final String tag6 = "FictionPlayActivity";
    public ImageView homeButton;
    public VideoView player;
    public FrameLayout videoFrame ;
    public PlayerManager playerManager;
    public FictionPlayControlPanel controlPanel;

    public String videoUrl;
    public String caption;

    public static void start(Context context, String videoUrl, String caption) {
        Intent starter = new Intent(context, FictionPlayActivity.class);
        starter.putExtra("url", videoUrl);
        starter.putExtra("caption", caption);

        context.startActivity(starter);
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onDisplayFeatureShown() {
        // 跟随传感器旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // 设置纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_fiction_play);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        BaseImageView backButton = findViewById(R.id.fp_top_back);
        BaseImageView topCircle = findViewById(R.id.fp_person_top);
        homeButton = findViewById(R.id.fp_home);

        videoFrame = findViewById(R.id.video_frame);
        player = findViewById(R.id.player);
        // Clips the video to the frame's outline, so a shaped background also shapes the picture.
        videoFrame.setClipToOutline(true);

        backButton.setImageBitmap(ElementConfig.getInstance().getPlaceholder());
        topCircle.setImageBitmap(ElementConfig.getInstance().getFallbackImage());
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Extras are read before initPlayer because the caption is applied there. Missing extras
        // leave both fields null.
        if (intent != null) {
            videoUrl = intent.getStringExtra("url");
            caption = intent.getStringExtra("caption");
        }

        homeButton.setOnClickListener(this);

        initPlayer();
        startPlay();
    }

    private void initPlayer() {
        player.setName(tag6);
        controlPanel = new FictionPlayControlPanel(this, tag6);
        player.setControlPanel(controlPanel);

        playerManager = PlayerManager.getInstance(tag6);
        playerManager.setScaleType(ScaleType.SCALE_CENTER_CROP);
        playerManager.setPlayer(new ExoPlayerAdapter(this, tag6));
        playerManager.setOnOrientationChangeListener(new OrientationChangeListener());

        // A null caption leaves the control panel without data.
        if (caption != null) {
            controlPanel.setData(caption);
        }
    }

    /**
     * Uses videoUrl exactly as read from the intent, with no check here.
     */
    public final void startPlay() {
        player.setUp(videoUrl);
        player.start();
    }

    @Override
    public void onClick(View v) {
        if (v == homeButton) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player under the same key before the superclass tears the activity down.
        PlayerManager.release(tag6, this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses before super.onPause. onResume reverses the order and resumes only after
        // super.onResume.
        PlayerManager.getInstance(tag6).pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance(tag6).resume();
    }
}
