/*
 * Shows a full-screen dialog holding one VideoView and a DigitalControlPanel, both tied to the
 * player key TAG. PlayerManager.getInstance(TAG) is how startPlay, the panel and the dismiss
 * handler reach the same player. The constructor only builds the views. Playback begins with
 * startPlay, and any dismissal pauses that player.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.selveno.bdplayer.pannel.DigitalControlPanel;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;
import player.ExoPlayerAdapter;

/**
 * Plays one video in a full-screen dialog under the player key "PlayerDialog"; the panel's
 * full-screen button is the dialog's close button.
 */
public class VideoPlayerDialog extends Dialog {

    public interface OnNoClickListener {
        void onNoClick();
    }

    public static final String TAG = "PlayerDialog";

    public final Uri uri;
    public final VideoView videoView;
    public final DigitalControlPanel controlPanel;
    public OnNoClickListener noClickListener;

    public VideoPlayerDialog(Context context, Uri uri) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.uri = uri;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        videoView = new VideoView(context);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // The panel is created with the same TAG given to the video view below, so its controls
        // act on the player registered under that key.
        controlPanel = new DigitalControlPanel(context, TAG);
        controlPanel.hideBackButton();
        controlPanel.hideProjectionButton();
        // With a listener set, the close tap is handed over entirely and the dialog stays open
        // until the listener dismisses it. Without one, the tap dismisses directly.
        controlPanel.setFullScreenCallback(1, target -> {
            if (noClickListener != null) {
                noClickListener.onNoClick();
            } else {
                dismiss();
            }
        });
        videoView.setName(TAG);
        videoView.setControlPanel(controlPanel);
        // Every way the dialog closes ends here, so the player under TAG is paused however the
        // dialog is dismissed.
        setOnDismissListener(dialog -> PlayerManager.getInstance(TAG).pause());
    }

    public void setNoOnclickListener(OnNoClickListener listener) {
        this.noClickListener = listener;
    }

    /**
     * Sets up a new player for the uri and plays it.
     */
    public void startPlay() {
        controlPanel.setLive(false);
        // Each call installs a new ExoPlayerAdapter under TAG, replacing whatever player that key
        // held. It must come before setUp and start so those act on this adapter.
        PlayerManager.getInstance(TAG).setPlayer(new ExoPlayerAdapter(getContext(), TAG));
        controlPanel.setMax(100L);
        videoView.setUp(uri, VideoView.PlayMode.FULLSCREEN);
        videoView.start();
    }
}
