/*
 * Plays a video Uri, received in the launching Intent under "uri", in a dialog-style player.
 * onCreate inflates player_dialog and finds the VideoView. initPlayer then wires a
 * DigitalControlPanel and calls startPlayback, which resets the PlayerManager entry, installs a
 * new ExoPlayerAdapter and starts the video. Every PlayerManager call here uses the key
 * "DialogFullPlayerActivity", including pause in onPause and onStop and release in onDestroy, so
 * they all reach the same entry.
 */
package com.selveno.bdplayer.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.DigitalControlPanel;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

import listener.OrientationChangeListener;

import player.ExoPlayerAdapter;

public class DialogFullPlayerActivity extends Activity {

    public VideoView videoView;

    public DigitalControlPanel controlPanel;

    public Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_dialog);
        videoView = (VideoView) findViewById(R.id.player);
        // Whoever starts this activity must put the Uri in the Intent under the key "uri".
        // Intent.getParcelableExtra yields null when that extra is absent.
        videoUri = (Uri) getIntent().getParcelableExtra("uri");
        initPlayer();
    }

    public final void initPlayer() {
        videoView.initView();
        PlayerManager.getInstance("DialogFullPlayerActivity").setOnOrientationChangeListener(
                new OrientationChangeListener());

        controlPanel = new DigitalControlPanel(this, "DialogFullPlayerActivity");
        // The activity finishes only if the view's window type is FULLSCREEN when the request
        // arrives. Any other window type leaves it open.
        controlPanel.setFullScreenCallback(1, new DigitalControlPanel.FullScreenCallback() {
            @Override
            public void onFullScreenRequested(VideoView videoView) {
                if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                    DialogFullPlayerActivity.this.finish();
                }
            }
        });
        controlPanel.hideProjectionButton();
        controlPanel.hideBackButton();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onShown() {

            }

            @Override
            public void onHidden() {

            }
        });

        videoView.setName("DialogFullPlayerActivity");
        // setName and setControlPanel run before startPlayback, so the view is named and has its
        // panel before setUp and start are called.
        videoView.setControlPanel(controlPanel);

        startPlayback();
    }

    public final void startPlayback() {
        controlPanel.setLive(false);

        // reset runs before setPlayer, so it acts on whatever the entry held from earlier use, not
        // on the adapter created below.
        PlayerManager.getInstance("DialogFullPlayerActivity").reset();

        ExoPlayerAdapter playerAdapter = new ExoPlayerAdapter(this, "DialogFullPlayerActivity");
        playerAdapter.setReferrer(null);

        PlayerManager.getInstance("DialogFullPlayerActivity").setPlayer(playerAdapter);

        PlayerManager.getInstance("DialogFullPlayerActivity").setAutoPlay(true);

        controlPanel.setMax(100L);
        videoView.setUp(videoUri);
        videoView.start();
        controlPanel.setMode(6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the entry under this activity's key, passing the activity itself along.
        PlayerManager.release("DialogFullPlayerActivity", this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pause is requested both here and in onStop, each time before the superclass call.
        PlayerManager.getInstance("DialogFullPlayerActivity").pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance("DialogFullPlayerActivity").pause();
        super.onStop();
    }

}
