/*
 * Plays one live event's stream and shows its chat room on a single screen. start opens it with a
 * Domain and a type. initBeforeLayout binds the views. initViews then either sets up the inline
 * player (type 0) or shows a cover image, requests the playlist and loads earlier comments. For
 * type 0, playback waits for loadPlayInfo to deliver a stream key and session id, unless a session
 * id is already held; playPlaylist then builds a time-shift player or a plain player. Login
 * callbacks open the chat socket, each opened connection schedules a repeating heartbeat on a
 * shared scheduler, failures reconnect a limited number of times, and onDestroy releases the
 * player, the socket and the scheduler.
 */
package com.selveno.bdlive.activity;

import a2.AccountManager;

import api.AuthLoader;
import comment.CommentLoader;
import a4.ChatClient;
import a4.MessageSender;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.CircleListCallback;
import callback.ReportActionCallback;

import stream.StreamSource;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LivePlayCommentAdapter;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.serviceplayer.AudioLiveMediaHelper;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.CrashHelper;
import app.navigation.UrlRouter;

import json.JsonHelper;

import playback.PlayerManager;

import listener.ChangeScreenListener;
import listener.OrientationChangeListener;
import listener.ReloadCallback;
import listener.VideoSizeChangedListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import util.CoverLoader;
import display.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ui.DisplayUtils;

import config.AppConfig;

import toast.ToastUtil;

/**
 * The overridden hooks (initBeforeLayout, initViews, onLoggedIn, onLoginStateChanged,
 * onDisplayFeatureShown/Hidden) come from CheckLoginActivity; initViews relies on the views that
 * initBeforeLayout binds.
 */
public class LivePlayActivity extends CheckLoginActivity implements View.OnClickListener {
    private static final String TAG = "LivePlayActivity";

    public ImageView backButton;
    public TextView titleText;
    public VideoView videoView;
    /**
     * 0 plays the stream inline; any other value shows the cover image and only saves the play URL
     * through UrlRouter.
     */
    public int type = 0;
    public RecyclerView chatList;
    public BaseImageView coverImage;
    /**
     * Read from the launching Intent; when it is missing, initViews finishes the activity without
     * binding any view.
     */
    public Domain domain;
    public TextView chatMessageView;
    public TextView sendButton;
    public InputTextMsgDialog inputDialog;
    public LivePlayCommentAdapter commentAdapter;
    public AuthLoader authLoader;
    public ChatClient messageClient;
    public ChatClient.Listener messageListener;

    public CommentLoader commentLoader;
    public MessageSender messageSender;

    /**
     * Chooses the player in playPlaylist: true uses LiveShiftPlayer with a timeline URL, false
     * uses ExoPlayerAdapter with the plain URL.
     */
    public boolean isTimeShift = false;
    /**
     * Both are filled by the AuthLoader success callback; while sessionId is null, requestPlaylist
     * fetches auth before it plays.
     */
    public String streamKey;
    public String sessionId;
    public StreamSource playlist;
    public LiveControlPanel controlPanel;

    /**
     * Created lazily in onOpen with two threads and shut down in onDestroy; heartbeatFuture holds
     * the most recently scheduled heartbeat, which releaseMessaging cancels.
     */
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> heartbeatFuture;
    public final long heartbeatInterval = 30; // 心跳时间间隔，单位秒
    
    /**
     * Counts reconnect attempts since the last successful open; onOpen resets it to 0.
     */
    public int retryCount = 0;

    /**
     * Read by the single shared AuthLoader callback when a result arrives, so the most recent
     * loadPlayInfo call decides what happens: 1 plays the playlist, 2 restarts playback.
     */
    private int authLoadType = 0;

    public static void start(Context context, Domain domain, int type) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("domain", domain);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        CrashHelper.getInstance().getListener();
        Intent intent = getIntent();
        if (intent != null) {
            domain = intent.getParcelableExtra("domain");
            type = intent.getIntExtra("type", 0);
        }
        if (domain == null) {
            finish();
        } else {
            backButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            chatMessageView.setOnClickListener(this);
            titleText.setText(domain.getShowName());
            if (type == 0) {
                UrlRouter.clearCache(this);
                coverImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                setupPlayer();
            } else {
                coverImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                // Keeps a 16:9 box, e.g. a 1080 px wide screen gives 1080 * 9.0 / 16 = 607.5, cast
                // to 607 px.
                coverImage.getLayoutParams().height = (int) (DensityUtil.getScreenWidth(this) * 9.0 / 16);
                CoverLoader.load(this, domain.getBack(), coverImage, R.mipmap.pic_loading, R.mipmap.pic_loading);
            }
            // Runs for both types; for a non-zero type it only caches the URL.
            requestPlaylist();
            // Restores the transparent status bar whenever the player switches screen mode.
            videoView.setChangeScreenListener(new ChangeScreenListener() {
                @Override
                public void onChangeScreen() {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    StatusBarUtil.setTransparent(LivePlayActivity.this);
                    StatusBarUtil.setStatusBarColor(LivePlayActivity.this, com.selveno.bdviews.R.color.trans_0);
                }
            });
            commentAdapter = new LivePlayCommentAdapter(this);
            chatList.setAdapter(commentAdapter);
            chatList.setLayoutManager(new LinearLayoutManager(this));
            chatList.addItemDecoration(new SpaceItemDecoration(12));
            loadComments();
        }
    }

    /**
     * 请求播放列表
     */
    public void requestPlaylist(){
        if(domain == null){
            return;
        }
        String playUrl = null;
        // Seconds, to match the window bounds passed to StreamSource.
        long nowTimestamp = System.currentTimeMillis() / 1000;
        JSONObject pullObj = null;
        // The pull field is JSON holding an "m3u8" URL; a parse failure or missing key leaves
        // playUrl null, and the method returns without playing.
        try {
            pullObj = new JSONObject(domain.getPull());
            playUrl = pullObj.getString("m3u8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(playUrl == null){
            return;
        }
        if(type == 0) {
            // Window of one hour either side of now: for now = T, the range is T - 3600 to T +
            // 3600.
            playlist = new StreamSource(
                    playUrl,
                    nowTimestamp - 3600,
                    nowTimestamp + 3600,
                    streamKey);
            playlist.setExtra("");
            // Without a session, shows a cover (gray when there is no back image) and loads auth
            // with type 1, whose success calls playPlaylist; with a session it plays at once using
            // the stored key.
            if(sessionId == null){
                if(domain.getBack() == null){
                    // controlPanel is created in setupPlayer, which initViews runs before this
                    // method for type 0.
                    controlPanel.setCover(R.drawable.bg_gray);
                } else {
                    controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
                }
                loadPlayInfo(domain.getId(), 1);
            } else {
                playPlaylist(playlist);
            }
        }else{
            UrlRouter.saveCache(this, domain.getId(), playUrl, domain.getShowName(), domain.getCover());
        }
    }

    @Override
    public void initBeforeLayout() {
        // Releases the shared audio-live helper before this page's own player is set up.
        AudioLiveMediaHelper.getInstance(this).release();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        setContentView(R.layout.activity_live_player);
        backButton = (ImageView) findViewById(R.id.live_play_back);
        titleText = (TextView) findViewById(R.id.live_play_page_title);
        videoView = (VideoView) findViewById(R.id.live_player);
        coverImage = (BaseImageView) findViewById(R.id.live_cover);
        chatList = (RecyclerView) findViewById(R.id.chart_list);
        chatMessageView = (TextView) findViewById(R.id.chart_message);
        sendButton = (TextView) findViewById(R.id.chart_send);
    }

    public final void showInputDialog() {
        if (null != inputDialog) {
            inputDialog.show();
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Re-enables orientation requests on both views; the requested orientation follows the
        // window mode: fullscreen gives sensor landscape, anything else gives portrait.
        videoView.setReqOrientation(true);
        VideoView mFullScreenVideoView = PlayerManager.getInstance(TAG).getFullScreenPlayer();
        if (null != mFullScreenVideoView) {
            mFullScreenVideoView.setReqOrientation(true);
            // The full-screen view, when present, decides the orientation over the inline view.
            if (mFullScreenVideoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.getInstance(TAG).setOnOrientationChangeListener(new OrientationChangeListener());
        // Resizes the video using the landscape rule of applyVideoSizeFor.
        applyVideoSizeFor(true);
    }

    @Override
    public void onDisplayFeatureShown() {
        // The page stops forcing an orientation while it is not shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Reverses onDisplayFeatureHidden: both views stop requesting orientation, the listener is
        // removed, and the portrait sizing rule applies.
        VideoView orientationView = PlayerManager.getInstance(TAG).getFullScreenPlayer();
        if (orientationView != null) {
            orientationView.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);
        PlayerManager.getInstance(TAG).setOnOrientationChangeListener(null);
        applyVideoSizeFor(false);
    }

    @Override
    public void onLoggedIn() {
        initMessageClient();
    }

    @Override
    public void onLoginStateChanged() {
        // Logged in opens or reopens the chat connection; logged out closes it.
        if(AccountManager.getInstance(this).isLoggedIn()) {
            initMessageClient();
        }else {
            releaseMessaging();
        }
    }

    /**
     * Disconnects and cancels the heartbeat but keeps messageClient and messageListener, so
     * connectMessaging can reuse them; the scheduler itself keeps running.
     */
    public final void releaseMessaging() {
        if (messageClient != null) {
            messageClient.disconnect();
        }
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(true);
        }
    }

    public final void showSendDialog(String text) {
        // dismissInputDialog sets the field to null, so the null check below always passes and a
        // fresh dialog is built on each call.
        dismissInputDialog();
        if (null == inputDialog) {
            inputDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String text) {
                    // Closing the dialog copies the typed text back into the inline field, so a
                    // draft survives until it is sent.
                    chatMessageView.setText(text);
                }

                @Override
                public void onTextSend(String text) {
                    // Sending copies the text first because sendChatMessage reads chatMessageView,
                    // not the dialog.
                    chatMessageView.setText(text);
                    sendChatMessage();
                }
            });
            inputDialog.setConfirmText("确定");
        }
        // Caps input at 100 characters.
        inputDialog.setMaxLength(100);
        inputDialog.setStyle(1);
        if (!TextUtils.isEmpty("")) {
            inputDialog.setHint("");
        }
        // Prefills the dialog with the current draft when there is one.
        if (!TextUtils.isEmpty(text)) {
            inputDialog.setInputText(text);
        }
        showInputDialog();
    }

    /**
     * Hides the dialog if it is visible, then cancels and drops it.
     */
    public final void dismissInputDialog() {
        if (null != inputDialog) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }


    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == sendButton) {
            sendChatMessage();
        } else if (view == chatMessageView) {
            showSendDialog(chatMessageView.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the disconnect, so no chat callback, such as onFailure's
        // reconnect, reaches this activity while it is being destroyed.
        PlayerManager.release(TAG, this);
        if (messageClient != null) {
            messageClient.setListener(null);
        }
        releaseMessaging();
        if (scheduler != null) {
            // shutdownNow also stops any heartbeat still pending.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Before resuming, reapplies the status bar that suits the player's window mode: hidden in
        // fullscreen, otherwise transparent.
        VideoView mSmallScreenVideoView = PlayerManager.getInstance(TAG).getSmallScreenVideoView();
        if (null != mSmallScreenVideoView) {
            if (mSmallScreenVideoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(getWindow());
            } else {
                StatusBarUtil.showStatusBar(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
        PlayerManager.getInstance(TAG).resume();
    }

    public final void loadPlayInfo(String id, final int type) {
        // Stored in a field rather than captured, because the AuthLoader and its callback are
        // built only on the first call.
        authLoadType = type;
        if (authLoader == null) {
            authLoader = new AuthLoader(this, this, new AuthLoader.AuthCallback() {
                @Override
                public void onSuccess(String key, String sid, String extra1, String extra2, String extra3) {
                    // Stores the new key and session, pushes the key into an existing playlist,
                    // then continues the flow chosen by authLoadType.
                    streamKey = key;
                    sessionId = sid;
                    if (playlist != null) {
                        playlist.setKey(streamKey);
                    }
                    if (authLoadType == 1) {
                        playPlaylist(playlist);
                    } else if (authLoadType == 2) {
                        startPlayback();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // A failure during a reload (type 2) moves the player to its ERROR state; a
                    // failure on first load shows a toast instead.
                    if (authLoadType == 2) {
                        PlayerManager.getInstance(TAG).setState(PlayerManager.PlayerState.ERROR);
                    } else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        authLoader.load(id);
    }

    public final void initMessageClient() {
        // Closes any earlier connection first, so a repeated login does not leave two heartbeats
        // running.
        releaseMessaging();
        messageClient = ChatClient.getInstance(this);
        messageListener = new ChatClient.Listener() {
            @Override
            public void onMessage(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    // Only replies with code 200 are read; their "data" string is parsed into a
                    // LiveMessage.
                    if (json.getInt("code") == 200) {
                        LiveMessage liveMessage = (LiveMessage) JsonHelper.getInstance().getParser().fromJson(json.getString("data"), LiveMessage.class);
                        // Only type 1 messages are shown. allowMsg 2 shows all of them, allowMsg 1
                        // shows only those with status 1, and any other value shows none. The
                        // adapter is updated on the UI thread.
                        if(liveMessage.getType() == 1){
                            if(domain.getAllowMsg() == 2 || (domain.getAllowMsg() == 1 && liveMessage.getStatus() == 1)) {
                                runOnUiThread(() -> commentAdapter.addMessage(liveMessage));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing() {

            }

            @Override
            public void onFailure(String message) {
                // With retryCount at 0, 1 and 2, each failure reconnects and increments the count;
                // at 3 the connection is only released.
                if(retryCount >= 3) {
                    releaseMessaging();
                } else {
                    releaseMessaging();
                    connectMessaging();
                    retryCount++;
                }
            }

            @Override
            public void onOpen() {
                // A successful open resets retries. The heartbeat is scheduled on the UI thread,
                // with its first run after heartbeatInterval and then one run every
                // heartbeatInterval.
                retryCount = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (scheduler == null) {
                            scheduler = Executors.newScheduledThreadPool(2);
                        }
                        heartbeatFuture = scheduler.scheduleAtFixedRate(heartbeatTask, heartbeatInterval, heartbeatInterval, TimeUnit.SECONDS);
                    }
                });
            }

            @Override
            public void onClosed() {

            }
        };
        messageClient.setListener(messageListener);
        messageClient.connect();
    }

    // Reconnects when the heartbeat cannot be sent
    public final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!messageClient.send("")) {
                releaseMessaging();
                connectMessaging();
            }
        }
    };

    public final void onPanelReset() {
    }

    /**
     * Reuses the existing client and the listener built by initMessageClient; it creates the
     * client only if none exists yet.
     */
    public final void connectMessaging() {
        if (messageClient == null) {
            messageClient = ChatClient.getInstance(this);
        }
        messageClient.setListener(messageListener);
        messageClient.connect();
    }

    /**
     * Reload path (auth type 2): with no player or no source it rebuilds through playPlaylist;
     * otherwise it resets the manager and reloads the time-shift source into the current player,
     * using the new session id as referrer.
     */
    public void startPlayback() {
        AbstractPlayer player = PlayerManager.getInstance(TAG).getPlayer();
        if(player == null || player.getSource() == null){
            playPlaylist(playlist);
        }else{
            PlayerManager.getInstance(TAG).reset();
            videoView.setUpTimeShift(
                    playlist.getUrl(),
                    playlist.getTimelineUrl(),
                    playlist.getReferer());
            player.setReferrer(sessionId);
        }
    }

    public final void playPlaylist(StreamSource playlist) {
        // Stored before the null check, so a null argument also clears the field; the previous
        // player is released in both branches.
        this.playlist = playlist;
        if(playlist == null){
            PlayerManager.getInstance(TAG).release();
            return;
        }
        PlayerManager.getInstance(TAG).release();
        if(isTimeShift){
            // livestart is in seconds and the panel takes milliseconds, e.g. 1000 becomes
            // 1,000,000.
            long startTime = playlist.getLivestart() * 1000L;
            controlPanel.setStartOffset(startTime);
            LiveShiftPlayer player = new LiveShiftPlayer(this, TAG);
            player.setReferrer(sessionId);
            PlayerManager.getInstance(TAG).setPlayer(player);
            videoView.setUpTimeShift(
                    playlist.getUrl(),
                    playlist.getTimelineUrl(),
                    playlist.getReferer());
        } else {
            // The plain stream shows no time-shift controls.
            controlPanel.hideControls();
            ExoPlayerAdapter player = new ExoPlayerAdapter(this, TAG);
            player.setReferrer(sessionId);
            PlayerManager.getInstance(TAG).setPlayer(player);
            videoView.setUp(playlist.getUrl());
        }
        videoView.start();
    }

    /**
     * Zero until the player reports a size; applyVideoSizeFor does nothing while either is zero.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Used only for type 0. It must run before requestPlaylist, which calls controlPanel.
     */
    public final void setupPlayer() {
        videoView.initView();
        PlayerManager.getInstance(TAG).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(TAG).setReloadCallback(new ReloadCallback() {
            @Override
            public void reload() {
                // A reload asks for fresh auth with type 2, whose success calls startPlayback.
                loadPlayInfo(domain.getId(), 2);
            }
        });
        PlayerManager.getInstance(TAG).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // A size change always applies the portrait sizing rule.
                applyVideoSizeFor(false);
            }
        });
        controlPanel = new LiveControlPanel(this, TAG);
        controlPanel.setTimeShiftMode(true);
        controlPanel.hideBackButton();
        AppConfig.getInstance().init();
        controlPanel.hideProjectionButton();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onShown() {

            }

            @Override
            public void onHidden() {
                onPanelReset();
            }
        });
        videoView.setName(TAG);
        videoView.setControlPanel(controlPanel);
    }
    /**
     * Width is the display width, halved in landscape when the display is wider than it is tall;
     * height keeps the video's ratio. Example: a 2400x1080 display with 1920x1080 video in
     * landscape gives width 1200 and height 1080 * 1200 / 1920 = 675; in portrait a 1080 wide
     * display gives height 607.
     */
    public final void applyVideoSizeFor(boolean landscape) {
        if(videoWidth > 0 && videoHeight > 0){
            int width = DisplayUtils.getDisplayWidth(this);
            if(landscape){
                int orientation = DisplayUtils.getDisplayHeight(this);
                if(width > orientation){
                    width = width / 2;
                }
            }
            // Multiplies before dividing, so integer division loses only the final fraction.
            int height = videoHeight * width / videoWidth;
            videoView.setSize(width, height);
        }
    }

    public final void sendChatMessage() {
        // allowMsg 0 blocks sending; 1 means messages are reviewed, and the success toast says so.
        if(domain.getAllowMsg() == 0){
            ToastUtil.show("当前聊天室不允许发消息");
        } else {
            if (messageSender == null) {
                // Built once and reused; on success the draft is cleared.
                messageSender = new MessageSender(this, this, new ReportActionCallback() {
                    @Override
                    public void onSuccess() {
                        if(domain.getAllowMsg() == 1) {
                            ToastUtil.show("发送成功，请耐心等待审核");
                        }
                        chatMessageView.setText("");
                    }

                    @Override
                    public void error(int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void finish() {

                    }
                });
            }
            String message = chatMessageView.getText().toString();
            // Rejects empty or whitespace-only text, but sends the untrimmed text.
            if (TextUtils.isEmpty(message.trim())) {
                ToastUtil.show("消息内容不能为空");
            } else {
                LiveMessageParam param = new LiveMessageParam();
                param.setActivityId(domain.getId());
                param.setAllowMsg(domain.getAllowMsg());
                param.setContent(message);
                param.setType(1);
                param.setMsgType(2);
                param.setActivityName(domain.getShowName());
                messageSender.send(param);
            }
        }
    }

    /**
     * Loads history in ascending order for this activity and its allowMsg mode; each result
     * replaces the adapter's whole list.
     */
    private void loadComments(){
        if(commentLoader == null){
            commentLoader = new CommentLoader(this, this, new CircleListCallback() {
                @Override
                public void onLoaded(List list) {
                    commentAdapter.setMessages(list);
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        commentLoader.load(domain.getId(), domain.getAllowMsg(), "asc");
    }
}
