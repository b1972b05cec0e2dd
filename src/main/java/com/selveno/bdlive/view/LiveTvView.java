/*
 * Plays one live domain's stream inline in a 16:9 box and opens the full player when tapped. bind
 * or setData stores the domain and parses its m3u8 address from the pull JSON. play then asks an
 * AuthLoader for credentials, and the loader callback builds a StreamSource and either starts a
 * fresh ExoPlayerAdapter or resets the current player. All player control goes through the
 * PlayerManager instance keyed by tag, so initPlayer, startPlaying, resume, pause and openDetail
 * all work on that same entry.
 */
package com.selveno.bdlive.view;

import api.AuthLoader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import stream.StreamSource;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LivePlayActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

import listener.ReloadCallback;

import display.DensityUtil;
import display.ScaleType;

import org.json.JSONException;
import org.json.JSONObject;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;

import toast.ToastUtil;

public class LiveTvView extends RelativeLayout implements View.OnClickListener {

    public Context context;
    /**
     * Appending the creation time in milliseconds gives views created at different moments
     * separate PlayerManager keys.
     */
    public final String tag = "LiveTvView" + System.currentTimeMillis();

    public VideoView player;
    public TVLiveControlPanel controlPanel;

    public Domain domain;
    public String m3u8Url = null;

    public StreamSource playParams;

    public AuthLoader urlLoader;
    public String token;
    public String sign;

    public boolean autoPlay = false;

    // the loader is created once, so the type of the latest request is read from here
    private int requestType;

    public LiveTvView(Context context) {
        this(context, null);
    }

    public LiveTvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveTvView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void updatePlayback() {
        // Playback pauses when the view is not fully on screen, and also whenever autoPlay is
        // true; only a fully visible view with autoPlay false requests play info.
        if (isOffScreen() || autoPlay) {
            pause();
        } else {
            play();
        }
    }

    public final void requestPlayInfo(String id, int type) {
        // Type 1 means a first start and type 2 a reload; any other value fetches credentials but
        // neither starts nor resumes.
        requestType = type;
        if (urlLoader == null) {
            urlLoader = new AuthLoader(context, null, new AuthLoader.AuthCallback() {
                @Override
                public void onSuccess(String url, String t, String s, String d, String scheme) {
                    // The first callback argument is kept as token and the second as sign; sign
                    // later becomes the player referrer.
                    token = url;
                    sign = t;
                    long now = System.currentTimeMillis() / 1000;
                    // The stream window spans one hour on each side of now in seconds, e.g. now
                    // 1,000,000 gives 996,400 to 1,003,600. m3u8Url is whatever setData last
                    // parsed.
                    playParams = new StreamSource(m3u8Url, now - 3600, now + 3600, token);
                    if (requestType == 1) {
                        startPlaying();
                    } else if (requestType == 2) {
                        resume();
                    }
                }

                @Override
                public void error(int code, String message) {
                    // A failed reload marks the player as errored, while a failed first start
                    // shows a toast instead.
                    if (requestType == 2) {
                        PlayerManager.getInstance(tag).setState(PlayerManager.PlayerState.ERROR);
                    } else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        urlLoader.load(id);
    }

    public final void initPlayer() {
        //reset orientation
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);

        //图像铺满
        PlayerManager.getInstance(tag).setScaleType(ScaleType.SCALE_CENTER_CROP);

        PlayerManager.getInstance(tag).setReloadCallback(new ReloadCallback() {
            @Override
            public void reload() {
                // Reloads use type 2 so a successful response goes through resume, reusing the
                // current player when it still has a source.
                requestPlayInfo(domain.getId(), 2);
            }
        });

        // The control panel is created here, before any setData call, because setData writes the
        // cover into it.
        controlPanel = new TVLiveControlPanel(context, tag);
        player.setName(tag);
        player.setControlPanel(controlPanel);
    }

    public final void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_live_tv, this);
        adjustHeight();
        player = findViewById(R.id.player);
        // initPlayer must run after player is found, since it names the view and attaches the
        // control panel; adjustHeight above only posts its work, so the height is applied after
        // the first layout.
        initPlayer();
        setOnClickListener(this);
    }

    public boolean isOffScreen() {
        Rect rect = new Rect();
        boolean result = this.getGlobalVisibleRect(rect);
        // Partly clipped views count as off-screen: only a visible rect at least as large as the
        // measured size returns false.
        if (result && rect.width() >= this.getMeasuredWidth() && rect.height() >= this.getMeasuredHeight()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (domain == null) return;
        LivePlayActivity.start(context, domain, 0);
    }

    public void pause() {
        PlayerManager.getInstance(tag).pause();
    }

    public void play() {
        if (domain == null) return;
        requestPlayInfo(domain.getId(), 1);
    }

    public void bind(Domain domain) {
        if (domain == null) return;
        setData(domain);
        updatePlayback();
    }

    public void openDetail() {
        PlayerManager.release(tag, getContext());
    }

    public void setData(Domain domain) {
        if (player == null || domain == null) return;
        // Binding the same id again is ignored, so it neither reparses the URL nor restarts
        // playback.
        if (this.domain != null && domain.getId().equals(this.domain.getId())) return;
        this.domain = domain;

        try {
            JSONObject object = new JSONObject(domain.getPull());
            m3u8Url = object.getString("m3u8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (m3u8Url == null) return;

        if (domain.getCover() == null) {
            controlPanel.setCover(R.drawable.bg_gray);
        } else {
            controlPanel.setInfo(domain.getBack(), domain.getTypes() == 2);
        }
    }

    public void resume() {
        AbstractPlayer backPlayer = PlayerManager.getInstance(tag).getPlayer();
        // Without a player that holds a source there is nothing to reuse, so a full start is done
        // instead.
        if (backPlayer == null || backPlayer.getSource() == null) {
            startPlaying();
        } else {
            PlayerManager.getInstance(tag).reset();
            player.setUp(playParams.getUrlAuth());
            backPlayer.setReferrer(sign);
        }
    }

    public final void startPlaying() {
        if (playParams == null) {
            PlayerManager.getInstance(tag).stop();
            return;
        }
        // The previous player is stopped before a new ExoPlayerAdapter replaces it in the manager.
        PlayerManager.getInstance(tag).stop();
        ExoPlayerAdapter player = new ExoPlayerAdapter(context, tag);
        player.setReferrer(sign);
        PlayerManager.getInstance(tag).setPlayer(player);
        this.player.setUp(playParams.getUrlAuth());
        this.player.start();
    }

    /**
     * Use height adaption 16:9
     */
    public final void adjustHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                float widthDp = DensityUtil.px2dp(context, width);
                // The height follows from the width at 9/16, e.g. a width of 360 dp gives 202.5
                // dp, which is converted back to pixels before it is applied.
                float heightDp = widthDp * 9 / 16;
                int height = DensityUtil.dp2px(context, heightDp);

                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = width;
                lp.height = height;
                setLayoutParams(lp);
            }
        });
    }
}
