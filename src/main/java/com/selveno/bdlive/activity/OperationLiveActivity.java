/*
 * Shows a host's live event page: the launching intent supplies an HDLive record and a type, and
 * the type decides whether the page plays a live stream or replay (types 1 and 3) or shows a cover
 * image (0 and 2). initBeforeLayout binds the views and makes the player tag unique. initViews
 * then reads the extras and builds the anchor and chat tabs, so it needs those views bound first.
 * checkLogin picks the stream URL and starts the player, and onLoggedIn opens the chat socket. The
 * socket listener, the keep-alive task and teardown share chatClient, scheduler and pollFuture,
 * and every player call is keyed by tag.
 */
package com.selveno.bdlive.activity;

import a4.ChatClient;
import a4.MessageSender;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import callback.ReportActionCallback;

import stream.StreamSource;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.fragment.OperationAnchorListFragment;
import com.selveno.bdlive.fragment.OperationChartListFragment;
import com.selveno.bdlive.serviceplayer.AudioLiveMediaHelper;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.emjio.widget.EmojiBoard;
import com.selveno.emjio.widget.EmojiEdittext;
import com.google.android.material.tabs.TabLayout;

import keyboard.KeyboardUtil;

import app.navigation.UrlRouter;

import json.JsonHelper;

import listener.OrientationChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import share.ShareHelper;

import player.ExoPlayerAdapter;

import playback.PlayerManager;

import util.CoverLoader;

import ui.DisplayUtils;

import toast.ToastUtil;

import a2.AccountManager;

import statusbar.StatusBarUtil;

import app.network.NetConfig;

import clipboard.ClipboardUtil;

import config.AppConfig;

import w3.WindowUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 主持人直播页
public class OperationLiveActivity extends CheckLoginActivity implements View.OnClickListener {

    /**
     * Packs the record under "hdLive" and the type under "type"; initViews reads these same keys,
     * so the names must stay in step. Type 0 means not started, 1 live, 2 ended with the replay
     * still being made, 3 replay.
     */
    public static void launch(Context context, HDLive hdLive, int type) {
        Intent intent = new Intent(context, OperationLiveActivity.class);
        intent.putExtra("hdLive", hdLive);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    public VideoView videoView;
    public LiveControlPanel controlPanel;

    public ImageView backButton;
    public ImageView playerImage; // 封面
    public TabLayout tabLayout; // 选项卡
    public CustomViewPager viewPager; // 选项卡容器
    public TextView titleText;
    public TextView clickNumText;
    public TextView nameText;
    public TextView playerTimeText;
    public TextView reportButton;
    public ImageView shareButton; // 分享icon
    public ReportDialog reportView;
    public ImageView disclaimerButton; // 免责声明

    /**
     * Same codes as launch; checkLogin can lower 1 to 2 when no stream URL is found.
     */
    public int liveType = 0;
    /**
     * Filled only for type 1, from the "m3u8" key of the pull JSON.
     */
    public String m3u8Url;

    public LinearLayout chartLayout; // 聊天框
    public EmojiEdittext chartMessageInput; // 聊天框输入框
    public TextView chartSendButton; // 发送按钮
    public MessageSender messageSender;
    public OperationChartListFragment chartFragment;

    public StreamSource mediaSource;
    public boolean live = true;
    public ChatClient chatClient;
    public ChatClient.Listener chatListener;
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> pollFuture;
    /**
     * In seconds, used both as the first delay and as the period of the keep-alive task.
     */
    public final long pollInterval = 30;
    /**
     * Reset on each successful open and raised on each failure; once it reaches 3, onFailure stops
     * reconnecting.
     */
    public int retryCount = 0;
    public ImageView emojiButton;
    public EmojiBoard emojiBoard;

    public String activityId; // 活动id
    public String photoUrl; // 活动封面地址
    public SharePopupWindow sharePopup; // 分享弹出层
    public HDLive hdLive; // 活动详情数据
    public ShareHelper shareHelper;

    /**
     * Runs on a scheduler thread and sends an empty frame as a keep-alive; a false return means
     * the socket is unusable, so polling is torn down and the same listener is reconnected.
     */
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!chatClient.send("")) {
                cancelPolling();
                resumeChatClient();
            }
        }
    };

    /**
     * Disconnects the client and cancels the scheduled keep-alive, interrupting it if it is
     * running. The null checks let this run before any client exists, as it does at the start of
     * startChatClient.
     */
    private void cancelPolling() {
        if (chatClient != null) {
            chatClient.disconnect();
        }
        if (pollFuture != null) {
            pollFuture.cancel(true);
        }
    }

    /**
     * Clears any earlier connection, takes the shared ChatClient instance, installs a fresh
     * listener and connects. Polling only starts once the listener's onOpen fires.
     */
    private void startChatClient() {
        cancelPolling();
        chatClient = ChatClient.getInstance(OperationLiveActivity.this);
        chatListener = new ChatClient.Listener() {
            @Override
            public void onOpen() {
                // A successful open gives the next run of failures a fresh three retries.
                retryCount = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The scheduler is made once and reused across reconnects; every onOpen
                        // adds a new fixed-rate task, and cancelPolling stops the previous one
                        // before each reconnect.
                        if (scheduler == null) {
                            scheduler = Executors.newScheduledThreadPool(2);
                        }
                        // With pollInterval 30, the first ping goes out 30 s after opening and
                        // then every 30 s.
                        pollFuture = scheduler.scheduleAtFixedRate(pollTask, pollInterval, pollInterval, TimeUnit.SECONDS);
                    }
                });
            }

            @Override
            public void onMessage(String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(json);
                            // Only frames with code 200 are used; their "data" field is itself a
                            // JSON string, which is parsed into a LiveMessage.
                            if (data.getInt("code") == 200) {
                                LiveMessage msg = JsonHelper.getInstance().getParser().fromJson(data.getString("data"), LiveMessage.class);
                                // Only type 1 messages are shown. allowMsg 2 shows all of them,
                                // allowMsg 1 shows only those with status 1, and allowMsg 0 shows
                                // none. For example, allowMsg 1 with status 0 is dropped.
                                if (msg.getType() == 1 && (hdLive.getAllowMsg() == 2 || (hdLive.getAllowMsg() == 1 && msg.getStatus() == 1))) {
                                    chartFragment.addMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A frame that is not JSON, or lacks code or data, is logged and
                            // dropped.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(String error) {
                // Not posted to the UI thread. Traced: the first failure runs with count 0 and
                // reconnects, leaving 1; the third runs with 2 and leaves 3; the fourth finds 3
                // and only disconnects.
                if (retryCount >= 3) {
                    cancelPolling();
                    return;
                }
                cancelPolling();
                resumeChatClient();
                retryCount++;
            }
        };

        // The listener is kept in a field so resumeChatClient can attach it again after a failure.
        chatClient.setListener(chatListener);
        chatClient.connect();
    }

    /**
     * initBeforeLayout appends hashCode to this, giving each instance its own PlayerManager key.
     */
    public String tag = OperationLiveActivity.class.getName();

    @Override
    public void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            hdLive = intent.getParcelableExtra("hdLive");
            liveType = intent.getIntExtra("type", 0);
            activityId = hdLive.getId();

            nameText.setText(hdLive.getName());
            titleText.setText(hdLive.getName());
            titleText.setHorizontallyScrolling(true);
            titleText.setSelected(true);

            // The create time is read as epoch milliseconds and shown as year-month-day in the
            // device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String createTime = sdf.format(new Date(hdLive.getCreateTime()));
            playerTimeText.setText(createTime);

            // Created only when an intent exists; setupViewPager puts it on the second tab and
            // onMessage feeds it.
            chartFragment = new OperationChartListFragment(activityId);
        }

        // Without the record there is nothing to show, so the page closes before any listeners are
        // wired.
        if (hdLive == null) {
            finish();
            return;
        }

        // Live and replay need either a replay URL or pull JSON; with neither there is nothing to
        // play.
        if ((liveType == 1 || liveType == 3) && (hdLive.getBackUrl() == null && hdLive.getPulljson() == null)) {
            finish();
            return;
        }

        photoUrl = hdLive.getPhoto();
        clickNumText.setText(hdLive.getClicks() + "");

        if (liveType == 1 || liveType == 3) { // 直播|回放
            // 直播视频
            playerImage.setVisibility(View.GONE);
            // 播放器
            videoView.setVisibility(View.VISIBLE);
        } else {
            // Types 0 and 2 show a cover in place of the player.
            videoView.setVisibility(View.GONE);

            playerImage.setVisibility(View.VISIBLE);

            // 活动封面
            String[] photoArr = photoUrl.split(",");
            // The photo field is a comma-separated list whose first entry is the cover. For
            // example, "a.jpg,b.jpg" yields a.jpg; a string made only of commas splits into an
            // empty array, so nothing is loaded.
            if (photoArr.length > 0) {
                String coverUrl = photoArr[0];
                // The same gray drawable is passed to both fallback arguments.
                CoverLoader.load(this, coverUrl, playerImage, R.drawable.bg_gray, R.drawable.bg_gray);
            }
        }

        UrlRouter.clearCache(this);

        // 选项卡（主持人/直播间）
        setupViewPager();

        // Every listener here routes to onClick, which tells the views apart by identity.
        backButton.setOnClickListener(this);
        chartMessageInput.setOnClickListener(this);
        chartSendButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        disclaimerButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);

        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                // "/DEL" is the board's delete key; it is replayed as a backspace key event so the
                // input removes one character at the cursor.
                if (emoji.equals("/DEL")) {
                    chartMessageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // Inserts at the selection start, then moves the cursor to the end.
                    chartMessageInput.getText().insert(chartMessageInput.getSelectionStart(), emoji);
                    // 保持光标在末尾
                    chartMessageInput.requestFocus();
                    chartMessageInput.setSelection(chartMessageInput.getText().length());
                }
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        AudioLiveMediaHelper.getInstance(this).release();

        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // Display cutout settings exist only from API 28, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowUtils.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_operation_live);

        videoView = findViewById(R.id.player);
        playerImage = findViewById(R.id.player_image);
        tabLayout = findViewById(R.id.player_tab);
        viewPager = findViewById(R.id.player_container);
        backButton = findViewById(R.id.back_btn);

        chartLayout = findViewById(R.id.chart);
        chartMessageInput = findViewById(R.id.chart_message);
        chartSendButton = findViewById(R.id.chart_live_send);

        nameText = findViewById(R.id.name);
        reportButton = findViewById(R.id.report);
        playerTimeText = findViewById(R.id.player_time);
        titleText = findViewById(R.id.title);
        shareButton = findViewById(R.id.share_btn_top);
        disclaimerButton = findViewById(R.id.disclaimer);
        emojiButton = findViewById(R.id.emjio);
        emojiBoard = findViewById(R.id.emoji_board);
        clickNumText = findViewById(R.id.click_num);

        // Must run before any PlayerManager.getInstance(tag) call, because each player is looked
        // up by this full string.
        tag = tag+hashCode(); // 唯一 tag
        // The first tab is the anchor list, which has no chat input; onPageSelected shows the bar
        // again on the chat tab.
        chartLayout.setVisibility(View.GONE);
    }

    /**
     * 登录成功
     *
     */
    @Override
    public void onLoggedIn() {
        // Chat connects only after login succeeds.
        startChatClient();
    }

    /**
     * The emoji button's selected state is the only record of whether the board is open. The input
     * is focused first so that there is a focused view to hide the keyboard from.
     */
    public final void toggleEmojiBoard() {
        // 请求 EditText 焦点，以便后续隐藏键盘
        chartMessageInput.requestFocus();

        // 如果键盘是打开的，先隐藏它
        View focusedView = getWindow().getDecorView().findFocus();
        if (focusedView != null) {
            KeyboardUtil.hideKeyboard(focusedView); // 隐藏键盘
        }

        if (emojiButton.isSelected()) {
            // 如果已经选中（表情板已显示），则隐藏表情板
            emojiButton.setSelected(false);
            // Shrinks from whatever height the board has now, so a toggle in the middle of an
            // animation starts from the partial height.
            animateEmojiBoardHeight(emojiBoard.getLayoutParams().height, 0);
        } else {
            // 如果未选中，则显示表情板
            emojiButton.setSelected(true);
            // 使用硬编码的目标高度
            animateEmojiBoardHeight(emojiBoard.getLayoutParams().height, DisplayUtils.dpToPx(this, 208f));
            // Scrolls the chat to the newest message so it stays in view as the board grows.
            if(chartFragment!=null){
                chartFragment.scrollToLatest();
            }
        }
    }

    /**
     * Each animation frame writes the height into the board's layout params and asks for a new
     * layout; the change runs over 150 ms.
     */
    public final void animateEmojiBoardHeight(int startHeight, int endHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                emojiBoard.getLayoutParams().height = value;
                emojiBoard.requestLayout();
            }
        });
        valueAnimator.setDuration(150); // 动画持续时间
        valueAnimator.start();
    }

    private void sendMessage() {
        // allowMsg 0 blocks sending; the same value blocks display in onMessage.
        if (hdLive.getAllowMsg() == 0) {
            ToastUtil.show("当前直播间不允许发消息");
            return;
        }

        // The sender is created once, on first use, and its callback is reused for every later
        // send.
        if (messageSender == null) {
            messageSender = new MessageSender(this, this, new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    // allowMsg 1 means messages are reviewed before they show, so the user is told
                    // to wait. The input is cleared after any success.
                    if (hdLive.getAllowMsg() == 1) {
                        ToastUtil.show("发送成功，请耐心等待审核");
                    }

                    chartMessageInput.setText("");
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

        String input = chartMessageInput.getText().toString();

        // Input made only of whitespace is rejected, but accepted text is sent untrimmed.
        if (TextUtils.isEmpty(input.trim())) {
            ToastUtil.show("消息内容不能为空");
            return;
        }

        LiveMessageParam messageParam = new LiveMessageParam();
        messageParam.setActivityId(hdLive.getId());
        messageParam.setAllowMsg(hdLive.getAllowMsg());
        messageParam.setContent(input);
        // Type 1 is the only type that onMessage displays.
        messageParam.setType(1);
        messageParam.setMsgType(2);
        messageParam.setActivityName(hdLive.getDomainName());

        messageSender.send(messageParam);
    }

    /**
     * A new ShareHelper is made on every call. The two share entries appear only when there is a
     * login token and the record has an id. Refresh (4), copy (5) and report (9) are always
     * listed.
     */
    private void showShareMenu() {
        shareHelper = new ShareHelper(this, AppConfig.getInstance().getShareAppId());
        List<ShareItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getToken()) && hdLive.getId() != null) {
            // 已登录
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        list.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the page while the popup is open; the dismiss listener sets alpha back to 1.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        // 实例化微信/朋友圈分享，刷新 弹出层
        sharePopup = new SharePopupWindow(this, list);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int action) {
                // 微信
                switch (action) {
                    case 1:
                        String[] array = photoUrl.split(",");
                        if (array.length > 0) {
                            // Actions 1 and 2 differ only in the 0 or 1 passed to share. Both
                            // share a page link built from the configured host and the live id,
                            // with the first cover image.
                            shareHelper.share(OperationLiveActivity.this, 0, hdLive.getName(), "https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + hdLive.getId(), "点击查看详情", array[0]);
                        }
                        break;
                    case 2:
                        String[] array1 = photoUrl.split(",");
                        if (array1.length > 0) {
                            shareHelper.share(OperationLiveActivity.this, 1, hdLive.getName(), "https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + hdLive.getId(), "点击查看详情", array1[0]);
                        }
                        break;
                    case 4:
                        // Restarts this page with the same record, but takes the type from
                        // hdLive.getStatus() rather than the type it was opened with. Finishing
                        // the old page lets its onDestroy release its player and chat.
                        Intent intent = new Intent(OperationLiveActivity.this, com.selveno.bdlive.activity.OperationLiveActivity.class);
                        intent.putExtra("hdLive", hdLive);
                        intent.putExtra("type",hdLive.getStatus());
                        startActivity(intent);
                        finish();
                        break;
                    case 5:
                        String url = "https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + hdLive.getId();
                        // The toast shows only when the clipboard helper reports success.
                        boolean flag = ClipboardUtil.copy(url, OperationLiveActivity.this);
                        if (flag) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    case 9:
                        // Created once and shared with the report button's branch in onClick.
                        if (reportView == null) {
                            reportView = new ReportDialog(OperationLiveActivity.this, 1, "1663225440690");
                        }
                        reportView.show(activityId, null);
                        // 举报接口
                        break;
                    default:
                        break;
                }
                // Runs after every action, including unknown ones, and dismissing the popup also
                // restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Reads its title by index from tabTitles, so setupViewPager must fill that list before this
     * is called.
     */
    public final View createTabView(int position) {
        View view = View.inflate(this, R.layout.operation_fa_tab, null);
        TextView name = view.findViewById(R.id.fa_tab_name);
        name.setText((CharSequence) tabTitles.get(position));

        return view;
    }

    public List tabTitles = new ArrayList();

    /**
     * Two pages in a fixed order: the anchor list at index 0 and chartFragment at index 1, with
     * titles matched by index. setupWithViewPager builds the tabs from the adapter, and the loop
     * then replaces each tab with the custom view.
     */
    public final void setupViewPager() {

        List list = new ArrayList();

        tabTitles = new ArrayList();
        tabTitles.add("主持人");
        tabTitles.add("直播间");

        list.add(new OperationAnchorListFragment(activityId));
        // Relies on initViews having created chartFragment before this runs.
        list.add(chartFragment);
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), list, tabTitles);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    chartLayout.setVisibility(View.GONE);
                } else {
                    chartLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void checkLogin() {
        // The parent's login check runs first, before the messages and the player setup below.
        super.checkLogin();

        if (liveType == 2) {
            ToastUtil.show("直播已结束~正在生成回放视频~请耐心等待");
        } else if (liveType == 0) {
            ToastUtil.show("直播未开始");
        }

        if (hdLive != null) {
            try {
                if (liveType == 1) {
                    // The pull JSON must hold an "m3u8" key. A parse error is logged and leaves
                    // m3u8Url null, which triggers the fallback below.
                    if (hdLive.getPulljson() != null) {
                        JSONObject data = new JSONObject(hdLive.getPulljson());
                        m3u8Url = data.getString("m3u8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A live record without a stream URL is handled as ended, so no player is started for it.
        if (liveType == 1 && m3u8Url == null) {
            liveType = 2;
        }

        // In seconds. The source gets a window one hour either side of now; for example, loc 10000
        // gives 6400 to 13600.
        long loc = System.currentTimeMillis() / 1000;

        if (liveType == 3) {
            // Replay sources take the back URL with "?id" appended.
            mediaSource = new StreamSource(hdLive.getBackUrl() + "?id", loc - 3600, loc + 3600, null);
        } else if (liveType == 1) {
            mediaSource = new StreamSource(m3u8Url, loc - 3600, loc + 3600, null);
        }

        // 直播||回放
        if (liveType == 1 || liveType == 3) {
            initPlayer();
        }
    }

    /**
     * Prepares the view, registers the orientation listener and builds a control panel bound to
     * this instance's tag, then hands the source to setupPlayback. Type 3 is treated as not live
     * and type 1 as live.
     */
    private void initPlayer() {
        videoView.initView();
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(new OrientationChangeListener());

        controlPanel = new LiveControlPanel(this, tag);
        controlPanel.hideProjectionButton();
        // 设置控制栏事件
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
            }
        });

        videoView.setName(tag);
        videoView.setControlPanel(controlPanel);

        // 设置播放源
        if (liveType == 3) {
            setupPlayback(mediaSource, false);
        } else if (liveType == 1) {
            setupPlayback(mediaSource, true);
        }
    }

    /**
     * Stores the source and mode. A null source only releases the current player. Otherwise the
     * old player is released before a new adapter is registered under the same tag, so each tag
     * holds at most one player. Live mode hides the controls and plays the source URL. Replay mode
     * sets the progress maximum to 100, shows the controls and plays hdLive.getBackUrl() directly.
     */
    public final void setupPlayback(StreamSource source, boolean live) {
        mediaSource = source;
        this.live = live;

        if (mediaSource == null) {
            // 释放当前播放器
            PlayerManager.getInstance(tag).release();
            return;
        }

        // Time-shift mode follows the live flag.
        controlPanel.setTimeShiftMode(live);
        // 释放当前播放器
        PlayerManager.getInstance(tag).release();

        ExoPlayerAdapter playerAdapter = new ExoPlayerAdapter(this, tag);
        playerAdapter.setReferrer(null);

        PlayerManager.getInstance(tag).setPlayer(playerAdapter);
        if (live) {
            controlPanel.hideControls();
            // 设置播放地址等参数
            videoView.setUp(source.getUrl());
        } else {
            controlPanel.setMax(100L);
            controlPanel.showControls();
            // 设置播放地址等参数
            videoView.setUp(hdLive.getBackUrl());
        }
        // 开始直接播放
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        // The player is paused and released before finishing, so playback stops at once.
        if (v == backButton) {
            if (videoView != null) {
                PlayerManager.getInstance(tag).pause();
                PlayerManager.getInstance(tag).release();
            }
            finish();
        } else if (v == chartSendButton) {
            sendMessage();
        } else if (v == chartMessageInput) {
        } else if (v == shareButton) {
            showShareMenu();
        } else if (v == reportButton) {
            // 实例化举报弹窗
            if (reportView == null) {
                // The same lazily made dialog that the share menu's report action uses.
                reportView = new ReportDialog(this, 1, "1663225440690");
            }
            reportView.show(activityId, null);
        } else if (v == disclaimerButton) {
            UrlRouter.openUrl("https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/disclaimers.html", this);
        } else if (v == emojiButton) {
            // 切换表情板的显示状态
            toggleEmojiBoard();
        }
    }

    /**
     * Reuses the existing client and attaches the stored listener again. retryCount is left as it
     * is, so failures keep counting until an open resets it.
     */
    private void resumeChatClient() {
        if (chatClient == null) {
            chatClient = ChatClient.getInstance(this);
        }
        chatClient.setListener(chatListener);
        chatClient.connect();
    }

    @Override
    public void onDestroy() {
        // Destroys this instance's player, then closes chat, cancels polling and stops the
        // scheduler.
        PlayerManager.release(tag, this);
        cancelPolling();
        if (scheduler != null) {
            scheduler.shutdownNow();
            // Nulled so that a late onOpen would build a new scheduler rather than use the one
            // just shut down.
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // 暂停播放
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Matches the status bar to the player's window mode: hidden in fullscreen, transparent
        // otherwise. Playback then resumes.
        super.onRestart();
        VideoView videoView = PlayerManager.getInstance(tag).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(getWindow());
            } else {
                StatusBarUtil.showStatusBar(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }

        // 重新开始播放
        PlayerManager.getInstance(tag).resume();
    }

    @Override
    public void onResume() {
        // onResume follows onRestart when the page returns, so this white light-mode bar replaces
        // the transparent colour set there. The cutout mode is applied again as well.
        super.onResume();
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowUtils.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }
    }
}
