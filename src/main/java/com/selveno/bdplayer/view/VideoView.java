/*
 * Draws the video of one named PlayerManager on a TextureView and puts a replaceable control panel
 * above it. Whichever view the manager holds as its current view gets the surface and the state
 * callbacks. Every playback call goes through manager(), which looks the manager up again by name
 * each time, and pause, stop and reset act only while this view is current. For full screen a
 * second instance is added to the activity's content view, and enterFullScreen makes it current.
 * exitFullScreen removes it and makes parentVideoView current again. onLayout sizes the picture
 * from the video size the backend reports.
 */
package com.selveno.bdplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.LiveShift;
import com.selveno.bdplayer.pannel.AbsControlPanel;

import display.ScaleType;
import listener.ChangeScreenListener;
import playback.PlayerManager;

/**
 * Shows the video of the PlayerManager named by setName, with a control panel on top. For full
 * screen a copy of the view (with this one as its parent) is laid over the activity's content and
 * takes the picture; leaving full screen hands it back.
 */
public class VideoView extends FrameLayout implements PlayerManager.PlayerListener, TextureView.SurfaceTextureListener {

    public enum PlayMode {
        NORMAL, LIST, TINY, FULLSCREEN
    }

    /**
     * Used as the manager key, so every view left with the empty default name shares a single
     * PlayerManager.
     */
    public String name = "";
    public Object dataSource;
    public Object data;
    public String referrer;
    public PlayMode windowType = PlayMode.NORMAL;
    public AbsControlPanel controlPanel;
    /**
     * Only a full-screen copy sets this; when it is null, exitFullScreen goes back in the activity
     * instead of handing playback back.
     */
    public VideoView parentVideoView;
    public ChangeScreenListener changeScreenListener;
    /** While true the view leaves the screen orientation to the sensor. */
    public boolean reqOrientation;
    public boolean agreeMobile;
    public TextureView textureView;
    public Surface surface;
    /**
     * Both stay 0 until onVideoSizeChanged runs, and until then onLayout leaves the texture at its
     * layout size.
     */
    public int videoWidth;
    public int videoHeight;

    public VideoView(Context context) {
        super(context);
        initView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Puts the picture surface in place (once).
     */
    public void initView() {
        // All three constructors call this, and the guard makes any further call do nothing, so
        // only one texture is ever added.
        if (textureView != null) {
            return;
        }
        setBackgroundColor(0xFF000000);
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        // Index 0 keeps the picture below the control panel, which setControlPanel adds later on
        // top of it.
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public PlayerManager manager() {
        return PlayerManager.getInstance(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // ---- source

    public void setUp(Object source) {
        // With no separate data given, the source itself is stored as data as well.
        setUp(source, windowType, source);
    }

    public void setUp(Object source, PlayMode mode) {
        setUp(source, mode, source);
    }

    /**
     * @param data what the caller keeps with the source (the URL by default); a Map is passed to
     *             the backend as its options
     */
    public void setUp(Object source, PlayMode mode, Object data) {
        this.dataSource = source;
        this.windowType = mode;
        this.data = data;
        // A view that shares its manager with another playing view resets only its own panel and
        // leaves the other view's playback alone.
        if (controlPanel != null && !isCurrent()) {
            controlPanel.onIdle();
        }
    }

    /**
     * A live stream with a time-shift window: the source for LiveShiftPlayer.
     */
    public void setUpTimeShift(String url, String timelineUrl, String referrer) {
        LiveShift liveShift = new LiveShift();
        liveShift.setUrl(url);
        liveShift.setTimeLineUrl(timelineUrl);
        this.referrer = referrer;
        // For a time-shift source the plain URL is kept as data, so getData returns a string
        // instead of the LiveShift object.
        setUp(liveShift, windowType, url);
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public Object getDataSourceObject() {
        return dataSource;
    }

    public Object getData() {
        return data;
    }

    // ---- playback

    /**
     * Plays the source: resumes it where this view already shows it, otherwise prepares it from
     * the start.
     */
    public void start() {
        if (dataSource == null) {
            return;
        }
        PlayerManager manager = manager();
        // The manager is claimed before its state is read, so the later backend callbacks and the
        // surface go to this view.
        manager.setVideoView(this);
        manager.setPlayWhenReady(true);
        PlayerManager.PlayerState state = manager.getState();
        // When the manager already holds this source and it is paused, prepared or finished,
        // playback resumes without reopening; a finished source is first sought to 0 so it plays
        // again from the start.
        if (manager.isSource(dataSource) && (state == PlayerManager.PlayerState.PAUSED
                || state == PlayerManager.PlayerState.PREPARED || state == PlayerManager.PlayerState.PLAYBACK_COMPLETED)) {
            if (state == PlayerManager.PlayerState.PLAYBACK_COMPLETED) {
                manager.seekTo(0);
            }
            manager.start();
            return;
        }
        // When the same source is already active in some other state (preparing, for example), the
        // request is ignored so it is not opened twice.
        if (manager.isSource(dataSource) && manager.isActive()) {
            return;
        }
        // In any other case, such as a different source or an idle or failed player, the source is
        // opened from the beginning.
        manager.open(this, dataSource, data, referrer);
    }

    /**
     * Prepares the source without asking it to play unless the manager plays automatically.
     */
    public void prepare() {
        if (dataSource == null) {
            return;
        }
        PlayerManager manager = manager();
        // Unlike start, this does not call setVideoView, so whether the opened source plays right
        // away depends only on the manager's auto-play flag.
        manager.setPlayWhenReady(manager.isAutoPlay());
        manager.open(this, dataSource, data, referrer);
    }

    /**
     * Starts (if needed) and moves to position.
     */
    public void seekTo(long position) {
        PlayerManager.PlayerState state = manager().getState();
        // A player that is idle, failed, finished, holding another source or bound to another view
        // is started first; for example, seekTo(30000) on a finished source runs start(), which
        // seeks to 0, and then seeks to 30000.
        if (!isCurrent() || !manager().isSource(dataSource) || state == PlayerManager.PlayerState.IDLE
                || state == PlayerManager.PlayerState.ERROR || state == PlayerManager.PlayerState.PLAYBACK_COMPLETED) {
            start();
        }
        // A position of 0 or below skips the seek, so the playback started above begins where
        // start() left it.
        if (position > 0) {
            manager().seekTo(position);
        }
    }

    public void pause() {
        if (isCurrent()) {
            manager().pause();
        }
    }

    public void stop() {
        if (isCurrent()) {
            manager().stop();
        }
    }

    public void reset() {
        if (isCurrent()) {
            manager().reset();
        }
    }

    public boolean isCurrent() {
        return manager().getVideoView() == this;
    }

    public boolean isPlaying() {
        return isCurrent() && manager().isPlaying();
    }

    public boolean isPlayable() {
        return dataSource != null && isCurrent();
    }

    public void setAgreeMobile(boolean agreeMobile) {
        this.agreeMobile = agreeMobile;
    }

    // ---- panel

    public void setControlPanel(AbsControlPanel panel) {
        // The old panel is detached from the view before it is replaced; passing null just removes
        // the current panel.
        if (controlPanel != null) {
            removeView(controlPanel);
        }
        controlPanel = panel;
        if (panel == null) {
            return;
        }
        // A view can have only one parent in Android, so the panel is first taken out of any group
        // that holds it, for example the view that had it before going to full screen.
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel.setTarget(this);
        // A panel put on the current view is brought up to the live playback state; otherwise it
        // shows the idle state.
        if (isCurrent()) {
            panel.dispatchStateChange();
        } else {
            panel.onIdle();
        }
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    public void setParentVideoView(VideoView parent) {
        this.parentVideoView = parent;
    }

    public VideoView getParentVideoView() {
        return parentVideoView;
    }

    public void setChangeScreenListener(ChangeScreenListener listener) {
        this.changeScreenListener = listener;
    }

    public ChangeScreenListener getChangeScreenListener() {
        return changeScreenListener;
    }

    public void setReqOrientation(boolean reqOrientation) {
        this.reqOrientation = reqOrientation;
    }

    public boolean getReqOrientation() {
        return reqOrientation;
    }

    // ---- window

    public PlayMode getWindowType() {
        return windowType;
    }

    public void setWindowType(PlayMode windowType) {
        this.windowType = windowType;
    }

    public Activity getActivity() {
        Context context = getContext();
        // Goes down the chain of base contexts until it finds an Activity, and returns null when
        // the chain ends without one, for example with an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lays this view (the full-screen copy) over the activity's content, turns the screen to
     * orientation unless the sensor decides, and takes over the picture and the state.
     */
    public void enterFullScreen(int orientation) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Returns early, with nothing changed, when no Activity is reachable from the context.
        windowType = PlayMode.FULLSCREEN;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The view is detached from any former parent first; adding a child that already has a
        // parent throws.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // While reqOrientation is set the sensor decides the orientation, and the value passed in
        // is ignored.
        if (!reqOrientation) {
            activity.setRequestedOrientation(orientation);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Making this copy current sends the backend callbacks here; the picture follows once this
        // view's texture becomes available and bindSurface runs.
        manager().setVideoView(this);
        if (controlPanel != null) {
            // The panel is told it is attached before it reads the state, so it draws the
            // full-screen layout with the live state.
            controlPanel.onAttached();
            controlPanel.dispatchStateChange();
        }
        notifyScreenChanged();
    }

    /**
     * Hands the picture back to the parent view and removes this copy; a full-screen view without
     * a parent (a full-screen activity) goes back instead.
     */
    public void exitFullScreen() {
        Activity activity = getActivity();
        // With no parent there is no view to hand playback back to, so the activity is simply
        // asked to go back.
        if (parentVideoView == null) {
            if (activity != null) {
                activity.onBackPressed();
            }
            return;
        }
        // Removing the copy destroys its texture; since the view is still current at that point,
        // onSurfaceTextureDestroyed takes the surface off the player.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (activity != null) {
            if (!reqOrientation) {
                // The orientation always goes back to portrait, whatever orientation was passed to
                // enterFullScreen.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // The parent becomes current again, and its panel is told it is detached before it redraws
        // with the current state.
        manager().setVideoView(parentVideoView);
        AbsControlPanel parentPanel = parentVideoView.getControlPanel();
        if (parentPanel != null) {
            parentPanel.onDetached();
            parentPanel.dispatchStateChange();
        }
        notifyScreenChanged();
    }

    public void exitTinyWindow() {
        if (windowType == PlayMode.TINY) {
            windowType = PlayMode.NORMAL;
            // Offsets given to a tiny window are cleared so the view returns to its layout
            // position.
            setX(0);
            setY(0);
        }
    }

    public void notifyScreenChanged() {
        if (changeScreenListener != null) {
            changeScreenListener.onChangeScreen();
        }
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view that has not been laid out yet gets new parameters with the requested size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    // ---- picture

    public void bindSurface() {
        // The player gets the surface only when this view is current and a player exists;
        // otherwise the surface waits for a later call.
        if (surface != null && isCurrent() && manager().getPlayer() != null) {
            manager().getPlayer().setSurface(surface);
        }
    }

    public void unbindSurface() {
        // Unlike bindSurface this does not check isCurrent, so callers check it first, as
        // onSurfaceTextureDestroyed does.
        if (surface != null && manager().getPlayer() != null) {
            manager().getPlayer().setSurface(null);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A fresh Surface is made each time the texture becomes available, for example after the
        // view is removed from the screen and added again.
        surface = new Surface(texture);
        bindSurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isCurrent()) {
            unbindSurface();
        }
        surface = null;
        // Returning true lets the TextureView release the texture; the Surface reference was
        // cleared just before.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /**
     * Fits the picture into the view (DEFAULT) or fills the view and crops (SCALE_CENTER_CROP).
     */
    public void onVideoSizeChanged(int width, int height) {
        // The size is stored before a new layout is requested, so that onLayout can compute the
        // picture size from it.
        videoWidth = width;
        videoHeight = height;
        if (controlPanel != null) {
            controlPanel.onVideoSizeChanged(width, height);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        // Layout is skipped while the video size or the view size is still zero, which also keeps
        // the divisions below from dividing by zero.
        if (textureView != null && videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            // For a 1080x600 view and a 1920x1080 video, the fit scale is min(0.5625, 0.5556) =
            // 0.5556, giving 1067x600; the crop scale is 0.5625, giving 1080x608, so the picture
            // spills past the view, which is centred by the texture's gravity.
            float scale = manager().getScaleType() == ScaleType.SCALE_CENTER_CROP
                    ? Math.max(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight)
                    : Math.min(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight);
            int width = Math.round(videoWidth * scale);
            int height = Math.round(videoHeight * scale);
            LayoutParams params = (LayoutParams) textureView.getLayoutParams();
            // The layout parameters are reset only when the size has changed, so an unchanged size
            // does not request another layout from within onLayout.
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                textureView.setLayoutParams(params);
            }
        }
        // The frame layout places its children only after the texture has been given its new size.
        super.onLayout(changed, left, top, right, bottom);
    }

    // ---- what the backend reports

    @Override
    public void onBufferingUpdate(int percent) {
        manager().setBufferPercent(percent);
        if (controlPanel != null) {
            // The buffered percentage is turned into a position: duration 200000 at 25 percent
            // gives 50000. The product is taken before dividing, so the result is not rounded down
            // to whole percent steps.
            controlPanel.onModeChanged((int) (manager().getDuration() * percent / 100));
        }
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        if (controlPanel != null) {
            controlPanel.onInfoChanged(infoBean);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onSeekComplete() {
    }
}
