/*
 * Plays one video from the "url" extra at full screen width. initBeforeLayout inflates and
 * initializes the VideoView. initViews wires a control panel, a PlayerManager keyed by TAG with an
 * ExoPlayer adapter, and a size listener, then starts playback only on Wi-Fi. Tapping the frame
 * closes the screen, onPause pauses the manager, and onDestroy destroys it.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

import listener.VideoSizeChangedListener;
import listener.OrientationChangeListener;

import player.ExoPlayerAdapter;

import ui.DisplayUtils;

import playback.PlaybackUtils;

public class VideoViewActivity extends BaseActivity implements View.OnClickListener
{
	public final String TAG = "VideoViewActivity";
	
	public FrameLayout frameLayout;
	public VideoView videoView;
	public PlayerManager playerManager;
	
	public static void startVideoView(Context context, String url)
	{
		Intent intent = new Intent(context, VideoViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	@Override
	public void initViews() {
		
		frameLayout.setOnClickListener(VideoViewActivity.this);
		
		videoView.setName("VideoViewActivity");
		ControlPanel panel = new ControlPanel(this, TAG);
		panel.hideProjectionButton();
		panel.setCallback(new AbsControlPanel.Callback() {
			@Override
			public void onShown() {
				finish();
			}
			
			@Override
			public void onHidden() {
			}
		});
		videoView.setControlPanel(panel);
		
		// The panel, the manager and the player adapter are all given the same TAG, which ties
		// them to this screen.
		playerManager = PlayerManager.getInstance(TAG);
		playerManager.setPlayer(new ExoPlayerAdapter(VideoViewActivity.this, TAG));
		
		playerManager.setOnOrientationChangeListener(new OrientationChangeListener());
		playerManager.setVideoSizeChangedListener(new VideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int videoWidth, int videoHeight) {
				// fill the screen width and keep the video's aspect ratio
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)videoView.getLayoutParams();
				// Example: a 1920x1080 video on a 1080-pixel-wide display gives a height of
				// 1080*1080/1920 = 607 by integer division.
				layoutParams.width = DisplayUtils.getDisplayWidth(VideoViewActivity.this);
				layoutParams.height = layoutParams.width * videoHeight / videoWidth;
			}
		});
		
		Intent intent = getIntent();
		
		if (intent != null) {
			String url = intent.getStringExtra("url");
			videoView.setUp(url);

			// Off Wi-Fi the URL is still set up, but the panel is released and start is never
			// called.
			if(!PlaybackUtils.isWifiConnected(this))
			{
				panel.onRelease();

				return;
			}
			
			videoView.start();
		}
	}

	@Override
	public void initBeforeLayout() {
		setContentView(R.layout.activity_video_view);
		frameLayout = (FrameLayout) findViewById(R.id.frame);
		videoView = (VideoView) findViewById(R.id.player);
		videoView.initView();
	}

	@Override
	public void checkLogin() {

	}

	@Override
	public void onClick(View view) {
		
		if (view == frameLayout) {
			
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// playerManager is assigned in initViews, so this relies on initViews having run.
		playerManager.destroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		playerManager.pause();
	}
}
