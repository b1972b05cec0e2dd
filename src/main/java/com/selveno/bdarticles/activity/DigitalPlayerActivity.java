/*
 * Plays a single video URI full screen. start stores the URI in the ArticleSdkConfig singleton
 * rather than in the intent. After the layout is inflated, initViews calls initPlayer, which wires
 * a DigitalControlPanel to the VideoView. setupPlayback then installs an ExoPlayerAdapter in the
 * PlayerManager and starts the stored URI. KEY_TAG binds the PlayerManager instance, the panel and
 * the view name together, and onDestroy releases the player held under that tag.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.navigation.LogoutHelper;
import listener.OrientationChangeListener;
import playback.PlayerManager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.DigitalControlPanel;
import com.selveno.bdplayer.view.VideoView;

import player.ExoPlayerAdapter;

public class DigitalPlayerActivity extends BaseActivity {
    /**
     * Key that the PlayerManager lookup, control panel and VideoView name all share; they must use
     * the same string to reach one player.
     */
    private static final String KEY_TAG = "DigitalPlayerActivity";

    public DigitalControlPanel controlPanel;
    public VideoView videoView;

    public static void start(Context context, Uri uri, String title) {
        // The URI lives in shared config, so each start call overwrites the value that the next
        // created player reads.
        ArticleSdkConfig.getInstance().uri = uri;
        context.startActivity(new Intent(context, DigitalPlayerActivity.class));
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        initPlayer();
    }

    @Override
    public void initBeforeLayout() {
        // Runs before setContentView, so it happens before any view exists.
        LogoutHelper.getInstance().logout(this);
        setContentView(R.layout.digital_player_activity);
        videoView = findViewById(R.id.player);
    }
    public final void initPlayer() {
        videoView.initView();
        PlayerManager.getInstance(KEY_TAG).setOnOrientationChangeListener(new OrientationChangeListener());
        controlPanel = new DigitalControlPanel(this, KEY_TAG);
        // Closes the screen when full screen is toggled while the view is already FULLSCREEN;
        // other window types do nothing.
        controlPanel.setFullScreenCallback(1, new DigitalControlPanel.FullScreenCallback() {
            @Override
            public void onFullScreenRequested(VideoView videoView) {
                if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                    finish();
                }
            }
        });
        controlPanel.hideProjectionButton();
        controlPanel.hideBackButton();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }
        });
        videoView.setName(KEY_TAG);

        videoView.setControlPanel(controlPanel);

        setupPlayback();
    }
    public final void setupPlayback() {
        controlPanel.setLive(false);

        // Stops whatever player the tag currently holds before a new adapter replaces it.
        PlayerManager.getInstance(KEY_TAG).stop();
        ExoPlayerAdapter adapter = new ExoPlayerAdapter(this, KEY_TAG);
        adapter.setReferrer(null);
        PlayerManager.getInstance(KEY_TAG).setPlayer(adapter);
        PlayerManager.getInstance(KEY_TAG).setAutoPlay(true);
        controlPanel.setMax(100L);

        // With no stored URI, nothing is set up or started, but the panel mode is still applied
        // below.
        if (ArticleSdkConfig.getInstance().getUri() != null) {
            videoView.setUp(ArticleSdkConfig.getInstance().getUri());
            videoView.start();
        }
        controlPanel.setMode(6);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player registered under KEY_TAG after the base teardown.
        PlayerManager.release(KEY_TAG, this);
    }
}
