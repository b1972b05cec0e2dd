/*
 * Base for player control overlays. It is a FrameLayout that inflates a subclass's layout into
 * itself and receives click, touch and seek-bar events, all of which are no-ops until overridden.
 * dispatchStateChange reads the state of the PlayerManager entry named by the panel's tag and
 * calls the one matching hook, so subclasses react to playback by overriding those hooks. The tag
 * given to the constructor must equal the key the player was registered under, as
 * DialogFullPlayerActivity does with its own name.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

public abstract class AbsControlPanel extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public interface Callback {
        void onShown();
        void onHidden();
    }

    /**
     * This is the PlayerManager key, set from the constructor's tag. dispatchStateChange uses it
     * to look up the player's state.
     */
    public String name;
    public VideoView target;
    public Callback callback;
    /**
     * Starts at 0, and getMax returns it. Nothing in this class changes it.
     */
    public long max = 0L;

    public AbsControlPanel(Context context, String tag) {
        super(context);
        // init calls the abstract getResourceId during the super constructor, before subclass
        // field initializers have run. That method must therefore return a constant and not read
        // instance fields.
        init(context,tag);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, String tag) {
        super(context, attrs);
        init(context,tag);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr, String tag) {
        super(context, attrs, defStyleAttr);
        init(context,tag);
    }

    /**
     * 子类重写该方法获取视频控制界面的 layoutId.
     *
     * @return layoutId.
     */
    public abstract int getResourceId();

    /**
     * Null entries are skipped, so callers may pass views a layout lacks. INVISIBLE keeps each
     * view's space in the layout, unlike GONE.
     */
    public void hideViews(View... views) {
        for (View v : views) {
            if (null != v) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void init(Context context, String tag) {
        this.name = tag;
        // Passing this as the root attaches the inflated views as children of the panel.
        inflate(context, getResourceId(), this);
    }

    @Override
    public void onClick(View view) {

    }

    public void onAttached() {

    }

    public void onDetached() {

    }

    /**
     * Maps the entry's current state to exactly one hook. For example, PAUSED calls only onPaused.
     * Any state not listed falls to default and triggers nothing.
     */
    public void dispatchStateChange() {
        new StringBuilder().append("notifyStateChange: ").append(PlayerManager.getInstance(getName()).getState());
        switch (PlayerManager.getInstance(getName()).getState()) {
            case IDLE:
                onIdle();
                break;
            case PREPARING:
                onPreparing();
                break;
            case PREPARED:
                onPrepared();
                break;
            case PLAYING:
                onPlaying();
                break;
            case PAUSED:
                onPaused();
                break;
            case ERROR:
                onError();
                break;
            case PLAYBACK_COMPLETED:
                onPlaybackCompleted();
                break;
            case LOADING:
                onLoading();
                break;
            default:
                break;
        }
    }

    public void onError() {

    }


    public void onIdle() {

    }

    public void onInfoChanged(InfoBean infoBean) {

    }

    public void onLoading() {

    }

    public void onPaused() {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void onModeChanged(int mode) {

    }

    public void onPlaybackCompleted() {

    }

    public void onPlaying() {

    }

    public void onPrepared() {

    }

    public void onPreparing() {

    }

    public void onProgressUpdate(int total, long currentProgress, long positionProgress) {
    }

    public void onReset() {

    }

    public void onRelease() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so other handlers still receive the event.
        return false;
    }

    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Each subclass decides what a mode number means. DialogFullPlayerActivity passes 6 after
     * starting playback.
     */
    public abstract void setMode(int mode);

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * getTarget returns null until this is called.
     */
    public void setTarget(VideoView view) {
        this.target = view;
    }

    /**
     * Counterpart of hideViews, skipping nulls in the same way.
     */
    public void showViews(View... views) {
        for (View v : views) {
            if (null != v) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public long getMax() {
        return max;
    }

    public String getName() {
        return name;
    }

    public VideoView getTarget() {
        return target;
    }


}
