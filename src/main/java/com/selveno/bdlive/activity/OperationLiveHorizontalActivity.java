/*
 * Shows a live room on a screen that can turn to landscape, with a video player for playable
 * rooms, a cover image otherwise, a chat list and a share menu. The start helper puts the room and
 * its type into the intent. initBeforeLayout binds the views, initViews reads the intent and loads
 * chat history, checkLogin picks a stream and starts the player, and onLoggedIn opens a chat
 * connection. The messages list is shared: loadMessages fills it and builds the adapter, and the
 * connection listener appends to it only once that adapter exists. Player calls go through
 * PlayerManager under tag, which is unique to each activity instance.
 */
package com.selveno.bdlive.activity;

import message.MessageLoader;
import a4.MessageSender;
import a4.ChatClient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stream.StreamSource;

import callback.ReportActionCallback;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.OperationHLiveListAdapter;
import com.selveno.bdlive.dialog.OperationTextMsgDialog;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;
import com.selveno.bdlive.serviceplayer.AudioLiveMediaHelper;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.apng.APNGDrawable;

import app.navigation.UrlRouter;

import json.JsonHelper;

import listener.OrientationChangeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import share.ShareHelper;

import util.CoverLoader;
import display.ScaleType;

import org.json.JSONException;
import org.json.JSONObject;

import a2.AccountManager;
import statusbar.StatusBarUtil;
import app.network.NetConfig;
import playback.PlayerManager;
import player.ExoPlayerAdapter;
import p5.AssetFileLoader;
import clipboard.ClipboardUtil;
import config.AppConfig;
import w3.WindowUtils;
import toast.ToastUtil;

/**
 * Clicks on the back, share, text and emoji buttons are all routed through this class's own
 * onClick.
 */
public class OperationLiveHorizontalActivity extends CheckLoginActivity implements View.OnClickListener {
    private VideoView videoView;

    private ImageView backButton;
    private TextView sendTextButton;//底部发送消息的按钮
    private ImageView sendEmojiButton;//底部发送表情的按钮
    private TextView titleView;//标题
    private ImageView shareButton;
    private RecyclerView chartList;//消息列表
    private ImageView playerImageView;//直播间未开始时的图片


    private String photoUrls;
    private TextView describeView;
    private TextView clickNumView;
    private ImageView playingLoadView;
    private AssetFileLoader playingPic;


    private SharePopupWindow sharePopup;//分享菜单
    private ReportDialog reportDialog;
    private ShareHelper shareHelper;

    private HDLive live;
    /**
     * Room state read from the "type" extra. Types 1 and 3 show the video player and any other
     * value shows the cover image. checkLogin turns 1 into 2 when no m3u8 address can be read.
     */
    private int liveType = 0;
    private String liveId;

    private OperationTextMsgDialog textMsgDialog;
    private MessageSender messageSender;
    private MessageLoader messageLoader;

    private OperationHLiveListAdapter messageAdapter;

    /**
     * Set by playSource. When false, the player is set up with the room's back URL instead of the
     * stream source URL.
     */
    private boolean autoPlay = true;
    /**
     * Key for PlayerManager and the video view's name. initBeforeLayout appends hashCode, so two
     * instances of this screen get separate player state.
     */
    private String tag = OperationLiveHorizontalActivity.class.getName();
    private StreamSource liveSource;
    private String m3u8Url;//直播时的流格式

    /**
     * 轮询时间---30s
     */
    private final long pollIntervalSeconds = 30;

    private ChatClient pollClient;
    private ScheduledFuture pollFuture;
    private ChatClient.Listener pollListener;
    private ScheduledExecutorService pollExecutor;
    /**
     * Counts reconnects after connection failures. onOpen resets it to 0 whenever a connection
     * succeeds.
     */
    private int retryCount = 0;


    private List<LiveMessage> pendingItems = new ArrayList<>();
    /**
     * One list shared by the adapter, loadMessages and the live listener. loadMessages clears and
     * refills it in place, and the listener appends to it.
     */
    private List<LiveMessage> messages = new ArrayList<>();

    /**
     * Runs on the executor every pollIntervalSeconds once the connection opens. If pollClient.send
     * reports failure, it drops the connection and reconnects through schedulePolling, whose
     * onOpen schedules a fresh task.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            boolean ok = pollClient.send("");
            if (!ok) {
                cancelPolling();
                schedulePolling();
            }
        }
    };


    /**
     * Launch helper. The extras "hdLive" and "type" are the keys initViews reads back.
     */
    public static void start(Context context, HDLive live, int type) {
        Intent starter = new Intent(context, OperationLiveHorizontalActivity.class);
        starter.putExtra("hdLive", live);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Binds every view that initViews and checkLogin later use, so it must run before them. It
     * first releases the shared audio helper and sets a transparent status bar. On Android P and
     * later it also sets the cutout mode.
     */
    @Override
    public void initBeforeLayout() {
        // 停止播放正常音频
        AudioLiveMediaHelper.getInstance(this).release();

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowUtils.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_operation_live_horizontal);

        videoView = findViewById(R.id.player);
        playerImageView = findViewById(R.id.player_image);
        backButton = findViewById(R.id.back_btn);
        sendTextButton = findViewById(R.id.send_text);
        sendEmojiButton = findViewById(R.id.send_emoji);
        titleView = findViewById(R.id.title);
        shareButton = findViewById(R.id.share_btn);
        chartList = findViewById(R.id.chart_list);
        describeView = findViewById(R.id.mdescribe);
        clickNumView = findViewById(R.id.click_num);

        playingLoadView = findViewById(R.id.playing_lod);
        // The loading indicator is an animated PNG read from the bundled asset playing_pic.png.
        playingPic = new AssetFileLoader(this, "playing_pic.png");
        APNGDrawable apngDrawable = new APNGDrawable(playingPic);
        playingLoadView.setImageDrawable(apngDrawable);

        tag = tag + hashCode();
    }

    /**
     * The two display-feature callbacks switch between locked portrait and full-sensor rotation.
     */
    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * The chat connection is opened only after login has succeeded.
     */
    @Override
    public void onLoggedIn() {
        startPolling();
    }

    /**
     * Shows a toast for types 0 and 2, resolves the stream address, and sets up the player only
     * for types 1 and 3. It relies on live and liveType already being set by initViews.
     */
    @Override
    public void checkLogin() {
        super.checkLogin();

        if (liveType == 2) {
            ToastUtil.show("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveType == 0) {
            ToastUtil.show("直播未开始");
        }

        if (live != null) {
            try {
                // Only type 1 reads the pull JSON. A missing "m3u8" key or malformed JSON is
                // printed and leaves m3u8Url null.
                if (liveType == 1 && live.getPulljson() != null) {
                    JSONObject json = new JSONObject(live.getPulljson());
                    m3u8Url = json.getString("m3u8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 直播如果没有m3u8Url则按已结束处理
        if (liveType == 1 && m3u8Url == null) {
            // A live room with no stream address is handled as type 2, so no player is set up and
            // the type-2 toast has already been shown.
            liveType = 2;
        }

        // The source covers one hour before and after now, in seconds. For example, with now at
        // 10000 the range is 6400 to 13600.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // Type 3 builds its source from the back URL and type 1 from the m3u8 address. Any other
        // type leaves liveSource null.
        if (liveType == 3) {
            liveSource = new StreamSource(live.getBackUrl() + "?id",
                    currentTimeSeconds - 3600, currentTimeSeconds + 3600, null);
        } else if (liveType == 1) {
            liveSource = new StreamSource(m3u8Url, currentTimeSeconds - 3600, currentTimeSeconds + 3600, null);
        }

        if (liveType == 1 || liveType == 3) {
            setupPlayer();
        }
    }

    /**
     * Builds a control panel with its fullscreen, back, projection and other controls hidden. It
     * uses center-crop scaling and links the view to PlayerManager through tag, then hands off to
     * playSource.
     */
    private void setupPlayer() {
        LiveControlPanel controlPanel = new LiveControlPanel(this, tag);
        controlPanel.hideFullscreenButton();
        controlPanel.hideBackButton();
        controlPanel.hideControls();
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.getInstance(tag).setScaleType(ScaleType.SCALE_CENTER_CROP);
        videoView.setName(tag);
        controlPanel.hideProjectionButton();
        videoView.setControlPanel(controlPanel);

        // 设置播放源
        if (liveType == 3) {
            // Type 3 passes autoPlay false, so playSource plays live.getBackUrl() directly. Type 1
            // plays the stream source URL.
            playSource(liveSource, false);
        } else if (liveType == 1) {
            playSource(liveSource, true);
        }
    }

    /**
     * Creates the loader once and reuses it. Each call reloads history for liveId.
     */
    public void loadMessages() {
        if (messageLoader == null) {
            messageLoader = new MessageLoader(this, this, new MessageLoader.Listener() {
                @Override
                public void onLoaded(OperationMessage operationMessage) {

                    List<LiveMessage> la = operationMessage.getLt();
                    List<LiveMessage> lb = operationMessage.getZb();

                    // Clearing first means a repeated load replaces the history instead of
                    // duplicating it.
                    messages.clear();
                    messages.addAll(la);
                    messages.addAll(lb);

                    // Merges the two lists into one ascending order by createTime.
                    // Collections.sort is stable, so equal times keep the first list's items ahead
                    // of the second's.
                    Collections.sort(messages, new Comparator<LiveMessage>() {
                        @Override
                        public int compare(LiveMessage liveMessage, LiveMessage t1) {
                            return liveMessage.getCreateTime().compareTo(t1.getCreateTime());
                        }
                    });

                    // A new adapter is built on each load around the same list. From this point
                    // the connection listener is allowed to append live messages.
                    messageAdapter = new OperationHLiveListAdapter(OperationLiveHorizontalActivity.this, messages);

                    chartList.setAdapter(messageAdapter);
                    // The adapter change is posted to the UI thread, because the callback's thread
                    // is not fixed by this code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Load errors are ignored, so the list keeps whatever it held before.
                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {
                }
            });
        }

        messageLoader.load(this.liveId);
    }

    /**
     * Reads the room and type from the intent and closes the screen if there is nothing playable
     * to show. It then fills in the header, chooses between the player and the cover, starts the
     * history load and wires the click handlers.
     */
    @Override
    public void initViews() {
        Intent incomingIntent = this.getIntent();
        if (incomingIntent != null) {
            live = incomingIntent.getParcelableExtra("hdLive");
            liveType = incomingIntent.getIntExtra("type", 0);
            liveId = live.getId();
            titleView.setText(live.getName());
        }

        if (live == null) {
            finish();
            return;
        }
        // A playable type with neither a back URL nor pull JSON has no source, so the screen
        // closes.
        if ((liveType == 1 || liveType == 3) && live.getBackUrl() == null && live.getPulljson() == null) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(live.getMdescribe())) {
            describeView.setVisibility(View.GONE);
        } else {
            describeView.setText(live.getMdescribe());
        }

        titleView.setHorizontallyScrolling(true);
        titleView.setSelected(true);
        photoUrls = live.getPhoto();
        clickNumView.setText(formatCount(live.getClicks()));
        if (liveType == 1 || liveType == 3) {
            playerImageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
            playerImageView.setVisibility(View.VISIBLE);
            // photo holds a comma-separated list. Only its first entry is used as the cover, and
            // the share actions use the same first entry.
            String[] photos = photoUrls.split(",");
            if (photos.length > 0) {
                String playerUrl = photos[0];
                //加载图片显示
                CoverLoader.load(this, playerUrl, playerImageView, R.drawable.bg_gray, R.drawable.bg_gray);
            }
        }

        loadMessages();
        UrlRouter.clearCache(this);

        sendEmojiButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendTextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // A default LinearLayoutManager lists messages vertically, oldest first, matching the sort
        // order in loadMessages.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chartList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The player is paused and then stopped before finishing, so playback ends right away
            // and does not wait for onDestroy.
            if (videoView != null) {
                PlayerManager.getInstance(tag).pause();
                PlayerManager.getInstance(tag).stop();
            }
            finish();
        } else if (v == shareButton) {
            showShareMenu();
        } else if (v == sendTextButton) {
            openTextInput(0);
        } else if (v == sendEmojiButton) {
            openTextInput(1);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player under tag and drops the chat connection. shutdownNow also interrupts
        // a poll task that is running.
        PlayerManager.release(tag, this);
        cancelPolling();
        if (pollExecutor != null) {
            pollExecutor.shutdownNow();
            pollExecutor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Playback pauses while the screen is hidden, and onRestart resumes it.
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }

    /**
     * Restores the system bars to match the player's window mode before resuming: hidden in
     * fullscreen, otherwise shown and transparent.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        VideoView videoView = PlayerManager.getInstance(tag).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideSystemBars(getWindow());
            } else {
                StatusBarUtil.showSystemBars(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
        PlayerManager.getInstance(tag).resume();
    }

    /**
     * Calls when Activity back to front
     */
    @Override
    public void onResume() {
        // Each time the screen returns, the status bar switches to light mode with a white color
        // and the cutout mode is applied again.
        super.onResume();
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.white);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            WindowUtils.setCutoutMode(params, 1);
            getWindow().setAttributes(params);
        }

    }


    private void showTextDialog() {
        textMsgDialog.show();

    }

    /**
     * Type 0 comes from the text button and 1 from the emoji button. dismissTextDialog always
     * drops the old dialog, so a new one is built with the given type on every call.
     */
    private void openTextInput(int type) {
        dismissTextDialog();
        if (textMsgDialog == null) {
            textMsgDialog = new OperationTextMsgDialog(OperationLiveHorizontalActivity.this, R.style.operation_text_msg_style, type);
            textMsgDialog.setHint("聊一聊想说的话...");
            textMsgDialog.setmOnTextSendListener(new OperationTextMsgDialog.TextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    sendMessage(msg);
                }

                @Override
                public void dismiss(String msg) {
                }
            });
        }
        showTextDialog();
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and clears the reference, so the next
     * openTextInput starts fresh.
     */
    private void dismissTextDialog() {
        if (textMsgDialog != null) {
            if (textMsgDialog.isShowing()) {
                textMsgDialog.dismiss();
            }
            textMsgDialog.cancel();
            textMsgDialog = null;
        }
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu() {
        // A new ShareHelper is built on every call, and the item click handler uses it.
        shareHelper = new ShareHelper(this, AppConfig.getInstance().getWxAppId());

        List<ShareItem> items = new ArrayList<>();

        // The two share entries appear only when an account token exists and the room has an id.
        // Refresh, copy and report are always added.
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getToken())) {
            if (live.getId() != null) {
                //分享
                items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
            }
        }

        //刷新
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        //复制
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        /*
         *  当前的界面变暗,设置屏幕透明度
         */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = 0.6f;
        // Dims the window to 60% opacity while the popup is open. The dismiss listener sets it
        // back to 1.
        getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int id) {
                // Item ids 1 and 2 share the room page with targets 0 and 1. Id 5 copies the same
                // page address, 4 reopens the screen, and 9 opens the report dialog.
                switch (id) {
                    case 1: {
                        //分享到微信好友
                        String[] photos = photoUrls.split(",");
                        if (photos.length > 0) {
                            shareHelper.share(OperationLiveHorizontalActivity.this,
                                    0,
                                    live.getName(),
                                    "https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + live.getId(),
                                    "点击查看详情",
                                    photos[0]);
                        }
                        break;
                    }
                    case 2: {
                        //分享到朋友圈
                        String[] photos = photoUrls.split(",");
                        if (photos.length > 0) {
                            shareHelper.share(OperationLiveHorizontalActivity.this,
                                    1,
                                    live.getName(),
                                    "https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + live.getId(),
                                    "点击查看详情",
                                    photos[0]);
                        }
                        break;
                    }
                    case 5:
                        // 复制链接
                        String urlPath = "https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + live.getId();
                        if (ClipboardUtil.copy(urlPath, OperationLiveHorizontalActivity.this)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    case 4:
                        // 刷新
                        Intent intent = new Intent(OperationLiveHorizontalActivity.this, OperationLiveHorizontalActivity.class);
                        intent.putExtra("hdLive", live);
                        intent.putExtra("type", live.getStatus());
                        startActivity(intent);
                        finish();
                        break;
                    case 9:
                        //显示举报界面
                        if (reportDialog == null) {
                            // The report dialog is created once and reused on later clicks.
                            reportDialog = new ReportDialog(OperationLiveHorizontalActivity.this, 1, "1663225440690");
                        }
                        reportDialog.show(liveId, null);
                        break;
                    default:
                        break;
                }

                // The popup closes after any item, and that also restores the window opacity.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Counts of 10000 and above are shown in units of 万 with one decimal. For example, 12345 gives
     * 1.2345, formatted as "1.2万", while 9999 stays "9999".
     */
    private String formatCount(int count) {
        if (count >= 10000) {
            double wan = count / 10000.0;
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(wan) + "万";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Stores the source and autoPlay flag, then replaces the player. A null source only stops
     * playback.
     */
    private void playSource(StreamSource liveSource, boolean autoPlay) {
        this.liveSource = liveSource;
        this.autoPlay = autoPlay;
        if (liveSource == null) {
            PlayerManager.getInstance(tag).stop();
            return;
        }

        // The current playback stops before a new ExoPlayerAdapter is registered under tag, so the
        // old and new players never run at the same time.
        PlayerManager.getInstance(tag).stop();

        ExoPlayerAdapter mediaPlayer = new ExoPlayerAdapter(this, tag);
        mediaPlayer.setReferrer(null);
        PlayerManager.getInstance(tag).setPlayer(mediaPlayer);

        if (autoPlay) {
            videoView.setUp(liveSource.getUrl());
        } else {
            videoView.setUp(live.getBackUrl());
        }

        videoView.start();
    }


    // 发消息
    private void sendMessage(String text) {
        // allowMsg 0 blocks sending entirely. The sender is created once and reused.
        if (live.getAllowMsg() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
        } else {
            if (messageSender == null) {
                messageSender = new MessageSender(this, this, new ReportActionCallback() {
                    @Override
                    public void error(int code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onSuccess() {
                        // Only in review mode (allowMsg 1) does a successful send show the
                        // "awaiting review" toast. In mode 2 it is silent.
                        if(live.getAllowMsg()==1){
                            ToastUtil.show("发送成功，请耐心等待审核");
                        }
                    }
                });
            }

            // Empty or null text is rejected before a request is built.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show("消息内容不能为空");
            } else {
                LiveMessageParam param = new LiveMessageParam();
                param.setActivityId(live.getId());
                param.setAllowMsg(live.getAllowMsg());
                param.setContent(text);
                param.setType(1);
                param.setMsgType(2);
                param.setActivityName(live.getDomainName());
                messageSender.send(param);
            }
        }
    }


    /**
     * Drops any earlier connection, then connects the shared ChatClient with a new listener. That
     * listener is kept in pollListener so schedulePolling can reconnect with it.
     */
    private void startPolling() {
        cancelPolling();
        pollClient = ChatClient.getInstance(this);
        pollListener = new ChatClient.Listener() {
            @Override
            public void onMessage(final String res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(res);
                            int code = object.getInt("code");
                            // Only replies with code 200 are handled. Other codes and malformed
                            // JSON leave the list unchanged.
                            if (code == 200) {
                                String data = object.getString("data");
                                LiveMessage liveMessage = (LiveMessage) JsonHelper.getInstance().getGson().fromJson(data, LiveMessage.class);

                                // For example, allowMsg 2 shows every message and allowMsg 1 shows
                                // only messages with status 1. allowMsg 0 shows none.
                                boolean allow = (
                                        // 0:禁止用户发言，1：用户发言需要审核，
                                        // 2：用户发言无需审核
                                        live.getAllowMsg() == 2 ||
                                                (live.getAllowMsg() == 1 && liveMessage.getStatus() == 1)
                                );
                                // Live messages are appended only after history has built the
                                // adapter. The list then scrolls to the new last item.
                                if (allow && messageAdapter != null) {
                                    // 发送的消息实时展示
                                    messages.add(liveMessage);
                                    messageAdapter.notifyItemInserted(messages.size() - 1);
                                    chartList.scrollToPosition(messages.size() - 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onClosing() {
            }

            @Override
            public void onFailure(String response) {
                // Each failure below the limit reconnects and then increments the count. The first
                // three failures reconnect (0→1→2→3), the fourth stops polling, and a successful
                // onOpen resets the count.
                if (retryCount >= 3) {
                    cancelPolling();
                } else {
                    cancelPolling();
                    schedulePolling();
                    retryCount++;
                }
            }

            @Override
            public void onOpen() {
                retryCount = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The two-thread executor is created lazily on the UI thread and kept
                        // across reconnects until onDestroy.
                        if (pollExecutor == null) {
                            pollExecutor = Executors.newScheduledThreadPool(2);
                        }

                        // The first poll runs 30 seconds after the connection opens and then every
                        // 30 seconds. pollFuture is replaced on each open, and cancelPolling has
                        // already cancelled the previous one.
                        pollFuture = pollExecutor.scheduleAtFixedRate(
                                pollTask,
                                pollIntervalSeconds,
                                pollIntervalSeconds,
                                TimeUnit.SECONDS
                        );
                    }
                });
            }

            @Override
            public void onClosed() {
            }
        };
        pollClient.setListener(pollListener);
        pollClient.connect();
    }

    /**
     * Disconnects the client and cancels the scheduled poll with interruption. The executor itself
     * stays alive.
     */
    private void cancelPolling() {
        if (pollClient != null) {
            pollClient.disconnect();
        }
        if (pollFuture != null) {
            pollFuture.cancel(true);
        }
    }

    /**
     * Reconnects with the listener that startPolling created, fetching the client again only if
     * none is held.
     */
    private void schedulePolling() {
        if (pollClient == null) {
            pollClient = ChatClient.getInstance(this);
        }
        pollClient.setListener(pollListener);
        pollClient.connect();
    }


}
