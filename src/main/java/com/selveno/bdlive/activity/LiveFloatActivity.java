/*
 * Plays one channel's stream and, when the channel has a schedule, lists a seven-day date grid
 * with one programme fragment per date. checkLogin reads the Intent, builds the dates and asks
 * AuthLoader for an auth code. The auth callback stores the code and referer, then uses loadStage
 * to decide whether to start or reload playback, and finally shows the fragment for currentDate.
 * That fragment comes from fragmentsByDate, from programsByDate, or from a Retrofit request.
 * Fragments report chosen streams back through listeners, which set playInfo and live and rebuild
 * the player held by PlayerManager under this page's tag. When playback is stopped while playing,
 * the position is stored through UrlRouter if overlay permission is granted, and the back key asks
 * for that permission first.
 */
package com.selveno.bdlive.activity;

import api.AuthLoader;
import api.ProgramApi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.UrlRouter;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import stream.StreamSource;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.NoProgramFragment;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdlive.serviceplayer.AudioLiveMediaHelper;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.dialog.MyAlertDialog;

import listener.ChangeScreenListener;
import listener.OrientationChangeListener;
import listener.ReloadCallback;
import listener.VideoSizeChangedListener;

import playback.PlayerManager;

import player.AbstractPlayer;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import t6.DateFormatter;
import ui.DisplayUtils;
import config.AppConfig;
import w3.WindowUtils;
import adapter.DateAdapter;
import toast.ToastUtil;
import statusbar.StatusBarUtil;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import autodispose2.AutoDispose;

public class LiveFloatActivity extends BaseActivity {

    /**
     * Pattern for every date request string: the keys of both maps, currentDate, and the today
     * string that showProgramFragment and onLatestChanged compare against.
     */
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    // 基础UI与播放控件
    public VideoView videoView;
    /**
     * Created in setupPlayer with the same tag as the PlayerManager entry; init and
     * applyNoProgramPlayInfo set its cover image.
     */
    public LiveControlPanel controlPanel;
    /**
     * Hidden in init when hasProgram is false; otherwise its click listener switches currentDate.
     */
    public GridView dateGrid;
    public DateAdapter dateAdapter;

    /** 频道数据，在 {@link #checkLogin()} 中从 Intent 读取。 */
    public Domain domain;
    /**
     * Stream chosen by a fragment callback; while it is null, startPlayback only releases the
     * player and returns.
     */
    public StreamSource playInfo;
    /**
     * Picks the URL to play: true plays getUrl (or the time-shift setup), false plays
     * getReplayUrl.
     */
    public boolean live;
    /**
     * Taken from the "m3u8" key of the domain's pull JSON; if parsing fails it keeps its previous
     * value, and it is handed to every fragment as "url".
     */
    public String m3u8Url;
    /**
     * Second value from a successful auth; given to each new player, and again in reloadVideo,
     * through setReferrer.
     */
    public String referer;
    /**
     * First value from a successful auth; set as the key on playInfo, and copied into fragment
     * bundles as "auth" with whatever value it holds when the fragment is created.
     */
    public String authCode;

    /**
     * Extras "data", "list" and "hasProgram" are read back in checkLogin; passing hasEpg as false
     * hides the date grid and makes each date use the no-program fragment.
     */
    public static void start(Domain data, ArrayList<Parcelable> list, Context context, boolean hasEpg) {
        Intent intent = new Intent(context, LiveFloatActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("list", list);
        intent.putExtra("hasProgram", hasEpg);
        context.startActivity(intent);
    }

    // 回放日期相关（主要与 gridView 相关）
    public List<DateItem> dateItems;
    /**
     * One fragment per date request string; hideAllFragments works only on fragments in this map,
     * and onNewIntent removes them all and clears it.
     */
    public final Map<String, Fragment> fragmentsByDate = new HashMap<>();
    /**
     * Programmes fetched per date, so showProgramFragment can build a fragment from here without a
     * new request.
     */
    public final Map<String, Program> programsByDate = new HashMap<>();
    /**
     * Request string of the selected date; checkLogin sets it to today when domain.getShows() is
     * 1, and grid clicks and onLatestChanged with playNow change it.
     */
    public String currentDate;
    // 是否显示节目单，为 false 时使用 {@link #createNoProgramFragment()}
    public boolean hasProgram = true;
    // 是否启用时移播放，取自 AppConfig。
    public boolean supportsTimeline = false;
    // 当前播放视频的分辨率，在视频尺寸回调中更新。
    public int videoWidth = 0;
    public int videoHeight = 0;

    // 节目单 fragment 的回调。
    public ProgramListFragment.ProgramPlaybackListener programListener;
    // 没有节目单对应的 fragment 回调。
    public NoProgramFragment.NoProgramCallback noProgramListener;
    // Intent 中传入的列表，交给无节目单的 fragment 显示。
    public List<Parcelable> historyList;

    /**
     * Key for PlayerManager.getInstance and the name given to the video view and control panel;
     * initBeforeLayout appends hashCode(), so calls made before that would use the bare class
     * name.
     */
    public String tag = LiveFloatActivity.class.getName();

    /**
     * Kept so that a second permission check while it is showing returns false instead of building
     * another dialog.
     */
    public MyAlertDialog permissionDialog;
    /**
     * Built once, on the first requestAuth call, and reused for every later load.
     */
    public AuthLoader authLoader;
    public FragmentManager fragmentManager;

    /** 鉴权请求的来源，0 表示首次进入，1 表示无节目单页面切换频道，2 表示播放出错后重新鉴权。 */
    public int loadStage;

    /** 已经重试次数。 */
    public int retryCount = 0;

    // 初始化回放页面。
    @Override
    public void initViews() {
        // Drops the value UrlRouter holds, which onRestart later reads back as a seek position.
        UrlRouter.clearCache(this);

        // 获取 Fragment 管理器，用来管理各日期的 Fragment。
        fragmentManager = getSupportFragmentManager();
        // Needs videoView, which initBeforeLayout looks up, so that method has to run first.
        setupPlayer();
    }

    /** 停止播放。 */
    public void stopVideo() {
        // Null-guarded because the no-program fragment's onRetry can call this.
        if (videoView != null) {
            videoView.stop();
        }
    }

    /** 在设置布局之前调用，负责关闭悬浮窗口，设置沉浸式模式。 */
    @Override
    public void initBeforeLayout() {
        // Releases the shared audio live helper before this page sets up its own video player.
        AudioLiveMediaHelper.getInstance(this).release();
        // 设置状态栏为沉浸模式。
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // The display cutout mode is only available from API 28; SHORT_EDGES lets the layout
        // extend into a cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            WindowUtils.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            this.getWindow().setAttributes(lp);
        }
        // 设置页面布局
        setContentView(R.layout.activity_live);
        // These lookups must come before setupPlayer and init, which use both views without null
        // checks.
        videoView = findViewById(R.id.player);
        dateGrid = findViewById(R.id.date_table);

        // The int is boxed and turned into decimal text by string concatenation, so the tag
        // becomes the class name followed by the hash digits.
        this.tag += Integer.valueOf(hashCode());

        // Invoked by the video view when its screen mode changes; it reapplies the same
        // transparent status bar set above.
        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                // 清除全屏标记并恢复沉浸式状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                StatusBarUtil.setTransparent(LiveFloatActivity.this);
                StatusBarUtil.setStatusBarColor(LiveFloatActivity.this, com.selveno.bdviews.R.color.trans_0);
            }
        });
    }

    /**
     * 设置播放器并注册监听器。
     * <p>
     * 该方法仅做 UI 与监听器准备工作，实际播放由 {@link #startPlayback()} 控制。
     * </p>
     */
    private void setupPlayer() {
        // 初始化播放器状态
        videoView.reset();

        // 播放出错时重试鉴权
        PlayerManager.getInstance(this.tag).setReloadCallback(new ReloadCallback() {
            @Override
            public void reload() {
                // Mode 2 makes a successful auth call reloadVideo, and a final failure set the
                // player to ERROR; loadStage is assigned after the call, so the shared callback
                // reads 2 when the result arrives after this method returns.
                requestAuth(domain.getId(), 2);
                loadStage = 2;
            }
        });

        // 监听视频尺寸变化并调整控件尺寸
        PlayerManager.getInstance(this.tag).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            // Stores the new size and refits the view at full display width.
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateVideoSize(false);
            }
        });

        // Bound to the same tag, so it drives the player that PlayerManager holds for this page.
        controlPanel = new LiveControlPanel(this, this.tag);
        controlPanel.hideProjectionButton();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onShown() {
                finish();
            }
            @Override
            public void onHidden() {}
        });

        // Same name as the panel and PlayerManager entry, tying the view to this page's player.
        videoView.setName(this.tag);
        videoView.setControlPanel(controlPanel);
    }

    // 初始化回放日期元素，相关变量是在 #checkLogin() 中初始化的。
    private void init() {
        // A null cover shows the gray drawable; otherwise the back image is loaded, with the
        // second argument true when getTypes() is 2.
        if (domain != null) {
            // 显示封面背景
            if ((domain.getCover() == null)) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }

        // 有节目单时显示日期表，否则隐藏
        if (hasProgram) {
            // The adapter shares the dateItems list object, which onLatestChanged mutates before
            // calling setData.
            dateAdapter = new DateAdapter(this, dateItems);
            dateGrid.setAdapter(dateAdapter);
            dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // A click selects that date's request string, highlights the cell and shows the
                // cached fragment, or builds or requests one.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //设置当前日期
                    currentDate = dateItems.get(position).getRequestString();
                    // 设置按钮样式。
                    dateAdapter.setSelectedPosition(position);
                    // 显示当前日期对应的节目单
                    showProgramFragment();
                }
            });
        } else {
            // With no schedule there is no date list to show; dateItems may also be null here.
            dateGrid.setVisibility(View.GONE);
        }
    }

    /** 获取鉴权码，失败时最多重试两次。 */
    private void requestAuth(String domainId, int mode) {
        if (authLoader == null) {
            // The callback is built once, so the mode it captures stays that of the first call;
            // later requests reach it through loadStage, which is why every branch also tests
            // loadStage. A retry takes the id from domain, not the first call's domainId.
            authLoader = new AuthLoader(this, this, new AuthLoader.AuthCallback() {
                @Override
                public void onSuccess(String vc, String ua, String what, String wtBalance, String orderTime) {
                    // Of the five values only the code and the referer are kept; the others are
                    // unused here.
                    authCode = vc;
                    referer = ua;
                    // Before any fragment has chosen a stream, playInfo is null and only the
                    // fields are stored.
                    if (playInfo != null) {
                        playInfo.setKey(authCode);
                    }

                    // 切换频道后重建播放器。
                    if (mode == 1 || loadStage == 1) {
                        // Rebuilds the player for the new channel; seekTo(-1) takes the start()
                        // branch.
                        startPlayback();
                        seekTo(-1);
                    }
                    // 播放出错后使用新的鉴权码重新播放。
                    else if (mode == 2 || loadStage == 2) {
                        // Reuses the current player when it still has a source; reloadVideo also
                        // resets retryCount.
                        reloadVideo();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // The count is checked before it grows, so from 0 a failing channel gets two
                    // retries and three loads in total: 0 retries and becomes 1, 1 retries and
                    // becomes 2, and 2 gives up. Only reloadVideo sets it back to 0.
                    if (retryCount < 2) {
                        requestAuth(domain.getId(), mode);
                        retryCount++;
                    } else {
                        // Failure during error recovery puts the player into ERROR; any other
                        // failure only shows a toast.
                        if (mode == 2 || loadStage == 2) {
                            PlayerManager.getInstance(tag).setState(PlayerManager.PlayerState.ERROR);
                        } else {
                            ToastUtil.show("获取鉴权码失败");
                        }
                    }
                }

                @Override
                public void finish() {
                    // Shows the current date's fragment unless both the captured mode and
                    // loadStage are 2.
                    if (mode < 2 || loadStage < 2) {
                        showProgramFragment();
                    }
                }
            });
        }
        // Each call loads the id passed in; a retry from the error branch passes domain's id
        // instead.
        authLoader.load(domainId);
    }

    /**
     * 根据是否直播及是否启用时移，创建播放器并设置播放地址。
     */
    private void startPlayback() {
        // Without a source, the old player is still released, so nothing keeps playing for this
        // tag.
        if (playInfo == null) {
            PlayerManager.getInstance(tag).release();
            return;
        }

        controlPanel.setTimeShiftMode(live);

        // Only one player per tag: the previous one is released before a new one is created and
        // set.
        PlayerManager.getInstance(tag).release();

        // Time shift is used only when the config enables it and a live stream is chosen; replay
        // always uses the Exo adapter.
        if (supportsTimeline && live) {
            // 使用 LiveShiftPlayer 处理时移。
            LiveShiftPlayer shiftPlayer = new LiveShiftPlayer(this, this.tag);
            shiftPlayer.setReferrer(referer);
            PlayerManager.getInstance(tag).setPlayer(shiftPlayer);
            // getLivestart is in seconds and the offset is in milliseconds; multiplying by 1000L
            // does the math in long, so 90 becomes 90000.
            long latestTimeMs = playInfo.getLivestart() * 1000L;
            controlPanel.setStartOffset(latestTimeMs);
            videoView.setUpTimeShift(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getReferer());
        } else {
            ExoPlayerAdapter exoPlayer = new ExoPlayerAdapter(this, this.tag);
            exoPlayer.setReferrer(referer);
            PlayerManager.getInstance(tag).setPlayer(exoPlayer);

            // A live stream hides the seek controls, and a replay shows them with a maximum of
            // 100.
            if (live) {
                controlPanel.hideControls();
            } else {
                controlPanel.setMax(100L);
                controlPanel.showControls();
            }

            videoView.setUp(live ? playInfo.getUrl() : playInfo.getReplayUrl());
        }
    }


    /**
     * 按视频宽高比调整播放控件尺寸。
     *
     * @param isSplitOnTablet 为 true 且屏幕宽大于高时，宽度取屏幕宽度的一半
     */
    private void updateVideoSize(boolean isSplitOnTablet) {
        // Both values are 0 until the first size callback; the guard also keeps the division below
        // from dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        int controlWidth = DisplayUtils.getDisplayWidth(this);
        // Halves the width only when asked and the screen is landscape, e.g. 2400 wide by 1080
        // high gives 1200.
        if (isSplitOnTablet && controlWidth > DisplayUtils.getDisplayHeight(this)) {
            controlWidth /= 2;
        }
        // Keeps the video's aspect ratio with integer math: width 1080 and a 1920x1080 video give
        // 1080*1080/1920 = 607, the fraction cut off.
        int controlHeight = controlWidth * videoHeight / videoWidth;

        videoView.setSize(controlWidth, controlHeight);
    }

    /**
     * Locks orientation: sensor landscape if the view is fullscreen, portrait otherwise. It checks
     * PlayerManager's view first and falls back to this page's view, then installs an orientation
     * listener and refits the view in split mode.
     */
    @Override
    public void onDisplayFeatureHidden() {
        videoView.setReqOrientation(true);
        VideoView videoView = PlayerManager.getInstance(this.tag).getVideoView();
        if (videoView != null) {
            videoView.setReqOrientation(true);
            if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (this.videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        PlayerManager.getInstance(this.tag).setOnOrientationChangeListener(new OrientationChangeListener());
        updateVideoSize(true);
    }

    @Override
    public void onDisplayFeatureShown() {
        // Lets the screen follow the device freely; orientation requests are turned off on both
        // views and the listener set in onDisplayFeatureHidden is removed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        VideoView videoView = PlayerManager.getInstance(this.tag).getVideoView();
        if (videoView != null) {
            videoView.setReqOrientation(false);
        }
        this.videoView.setReqOrientation(false);

        PlayerManager.getInstance(this.tag).setOnOrientationChangeListener(null);
        updateVideoSize(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Frees this tag's player entry before the base teardown runs.
        PlayerManager.release(tag, this);
        super.onDestroy();
    }

    private void initProgramListener() {
        // Built lazily by createProgramFragment and shared by every programme fragment.
        programListener = new ProgramListFragment.ProgramPlaybackListener() {

            @Override
            public void onStreamSelected(StreamSource source, boolean live) {
                // A stream picked in a programme list replaces playInfo and restarts playback at
                // once, with no new auth request.
                applyPlayInfo(source, live);
            }

            @Override
            public void onDateSelected(String date, int oldPosition, int newPosition) {

            }

            // Called when the live schedule moves past the newest date: if today already has a
            // fragment, only its current index is refreshed; otherwise today is prepended and the
            // list trimmed back to seven.
            @Override
            public void onLatestChanged(boolean playNow) {
                // 新增日期：以当前系统日期创建
                DateFormatter today = new DateFormatter();
                DateItem nextDate = new DateItem(today.getWeekday(), today.getMonthDay(), today.format(FORMAT_DATE));
                if (fragmentsByDate.containsKey(nextDate.getRequestString())) {
                    Fragment fragment = fragmentsByDate.get(nextDate.getRequestString());
                    if (fragment instanceof ProgramListFragment) {
                        ((ProgramListFragment) fragment).refreshCurrentIndex();
                    }
                    return;
                }
                // With seven items from today-1 to today-7, prepending today gives eight, and
                // index 7 (today-7) is dropped below.
                dateItems.add(0, nextDate);
                if (dateItems.size() > 7) {
                    DateItem removeItem = dateItems.get(7);
                    DateFormatter fmt = new DateFormatter(playInfo.getLivestart() * 1000L);
                    String timeStr = fmt.format(FORMAT_DATE);
                    // If the dropped date is the live start date of the stream now playing, its
                    // replay is gone, so playback is forced onto the new date.
                    if (removeItem.getRequestString().equals(timeStr)) {
                        ToastUtil.show("当前回放已过期");
                        playNow = true;
                    }
                    dateItems.remove(7);
                }

                // Every old item shifted one place, so the old selection moves up by one (2
                // becomes 3); with playNow the new first cell is selected.
                dateAdapter.setData(dateItems, playNow ? 0 : dateAdapter.getSelectedPosition() + 1);

                if (playNow) {
                    // currentDate follows the new date only when it plays now, so the fetched
                    // fragment is shown or added hidden to match.
                    currentDate = nextDate.getRequestString();
                }
                // 加载新日期的节目单。
                loadProgram(nextDate.getRequestString(), domain.getId(), playNow);
            }

            @Override
            public void onPlaybackReset() {
                // Passes -1 to selectPosition on each programme fragment; no-program fragments
                // fail the instanceof check and are skipped.
                refreshProgramFragments();
            }
        };
    }

    private void initNoProgramListener() {
        noProgramListener = new NoProgramFragment.NoProgramCallback() {
            @Override
            public void onRetry() {
                // A retry from the no-program page only stops the current video.
                stopVideo();
            }

            @Override
            public void onPlay(StreamSource source, boolean live, Domain domain) {
                applyNoProgramPlayInfo(source, live, domain);
            }

            @Override
            public void onDismiss() {
                // Dismissing the page restarts playback through seekTo(-1), which calls start().
                resumePlayback();
            }
        };
    }

    /**
     * Lookup order: a cached fragment, then a cached programme, then a network request, or a
     * no-program fragment when there is no schedule. Everything in the map is hidden first.
     */
    private void showProgramFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        // A cached fragment is only shown again, committed synchronously so it is visible when
        // this returns.
        Fragment cachedFragment = fragmentsByDate.get(currentDate);
        if (cachedFragment != null) {
            transaction.show(cachedFragment);
            transaction.commitNow();
            return;
        }
        Program program = null;
        DateFormatter dateFormatter = new DateFormatter();
        // Today's string in the same pattern, used to mark the fragment for the current day as
        // "first".
        String systemDay = dateFormatter.format(FORMAT_DATE);

        if (programsByDate.containsKey(currentDate)) {
            program = programsByDate.get(currentDate);
            Fragment managedFragment = createProgramFragment(program, currentDate, currentDate.equals(systemDay));
            fragmentsByDate.put(currentDate, managedFragment);
            transaction.add(R.id.program_container, managedFragment);
            transaction.show(managedFragment);
            transaction.commitNow();
        } else {
            // The request adds its fragment in its own transaction later; this one then commits
            // only the hides.
            if (hasProgram) {
                //获取当天节目单
                loadProgram(currentDate, domain.getId(), currentDate.equals(systemDay));
            } else {
                // 没有节目单时显示无节目单页面
                Fragment managedFragment = createNoProgramFragment();
                // The no-program fragment is cached under the date like a programme fragment, so
                // later visits reuse it.
                fragmentsByDate.put(currentDate, managedFragment);
                transaction.add(R.id.program_container, managedFragment);
                transaction.show(managedFragment);
            }
            transaction.commitNow();
        }
    }

    private Fragment createProgramFragment(Program program, String date, boolean first) {
        // The listener is created once and given to every programme fragment.
        if (programListener == null) {
            initProgramListener();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        // Bundle values are copied when the fragment is built, so url and auth are those current
        // at that moment.
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        bundle.putBoolean("first", first);
        bundle.putString("url", m3u8Url);
        bundle.putString("auth", authCode);
        fragment.setArguments(bundle);
        fragment.setListener(programListener);
        return fragment;
    }

    private Fragment createNoProgramFragment() {
        if (noProgramListener == null) {
            initNoProgramListener();
        }
        NoProgramFragment fragment = new NoProgramFragment();
        Bundle bundle = new Bundle();
        // historyList comes from getParcelableArrayListExtra, which returns an ArrayList, so the
        // cast holds for it.
        bundle.putParcelableArrayList("list", (ArrayList<Parcelable>) historyList);
        bundle.putString("url", m3u8Url);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth", authCode);
        fragment.setArguments(bundle);
        fragment.setCallback(noProgramListener);
        return fragment;
    }

    private void loadProgram(String date, String domainId, boolean playNow) {
        // The request runs on the io scheduler, its result is handled on the main thread, and
        // AutoDispose ends the subscription with the activity's lifecycle.
        RetrofitProvider.getInstance(this).getRetrofit().create(ProgramApi.class).getPrograms(date, domainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(LiveFloatActivity.this) {

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // A non-200 result caches nothing, so the next showProgramFragment for
                        // that date requests it again.
                        if (result.getCode() != 200) {
                            return;
                        }
                        // A fragment for this date may already exist from an earlier request.
                        if (fragmentsByDate.containsKey(date)) {
                            return;
                        }
                        Program program = null;
                        // The data is used as a raw list, and only its first element is taken as
                        // the day's programme.
                        List queue = (List) result.getData();

                        if (!queue.isEmpty()) {
                            program = (Program) queue.get(0);
                        } else {
                            // An empty result gets a placeholder whose lists are empty, not null,
                            // and whose day is an empty string.
                            program = new Program();
                            program.setTime(new ArrayList<>());
                            program.setName(new ArrayList<>());
                            program.setDay("");
                            program.setEndTimeStamp(new ArrayList<>());
                            program.setStartTimeStamp(new ArrayList<>());
                            program.setPullDomain(new ArrayList<>());
                        }
                        programsByDate.put(date, program);

                        // playNow becomes the fragment's "first" flag.
                        Fragment fragment = createProgramFragment(program, date, playNow);
                        fragmentsByDate.put(date, fragment);
                        // Starting a transaction is skipped once the manager is destroyed, since
                        // the response can arrive after the page is gone.
                        if (fragmentManager.isDestroyed()) {
                            return;
                        }
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.program_container, fragment);
                        // 当前日期显示，其余隐藏
                        if (currentDate.equals(date)) {
                            // The new fragment is already in the map, so it is hidden too; the
                            // show that follows comes later in the same transaction.
                            hideAllFragments(transaction);
                            transaction.show(fragment);
                        } else {
                            transaction.hide(fragment);
                        }
                        if (fragmentManager.isDestroyed()) {
                            return;
                        }
                        transaction.commitNow();
                    }
                });
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Null values are skipped; only fragments in the map are hidden.
        for (String date : fragmentsByDate.keySet()) {
            Fragment fragment = fragmentsByDate.get(date);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Restarts after a new auth: it stops the fullscreen view from the control panel when
     * PlayerManager's view is fullscreen, otherwise the inline view. If a player with a source
     * exists, it resets it and sets the same URLs again, keeping the fullscreen view in
     * fullscreen; without one it builds a new player.
     */
    public void reloadVideo() {
        // A reload starts a new round of auth retries.
        retryCount = 0;
        AbstractPlayer player = PlayerManager.getInstance(tag).getPlayer();
        VideoView fullVideoView = controlPanel.getVideoView();
        if (fullVideoView != null && PlayerManager.getInstance(tag).getVideoView() != null
                && PlayerManager.getInstance(tag).getVideoView().getWindowType() == VideoView.PlayMode.FULLSCREEN) {
            fullVideoView.stop();
        } else {
            videoView.stop();
        }
        // Without a player or source there is nothing to reuse, so the player is built from
        // scratch.
        if (player != null && player.getSource() != null) {
            PlayerManager.getInstance(tag).reset();
            if (supportsTimeline && live) {
                videoView.setUpTimeShift(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getReferer());
                if (fullVideoView != null) {
                    fullVideoView.setUpTimeShift(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getReferer());
                    fullVideoView.setWindowType(VideoView.PlayMode.FULLSCREEN);
                }
            } else {
                videoView.setUp(live ? playInfo.getUrl() : playInfo.getReplayUrl());
                if (fullVideoView != null) {
                    fullVideoView.setUp(live ? playInfo.getUrl() : playInfo.getReplayUrl());
                    fullVideoView.setWindowType(VideoView.PlayMode.FULLSCREEN);
                }
            }
            // The reused player gets the referer from the latest auth.
            player.setReferrer(referer);
            if (fullVideoView != null && PlayerManager.getInstance(tag).getVideoView() != null
                    && PlayerManager.getInstance(tag).getVideoView().getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                fullVideoView.start();
            } else {
                // Inline playback restarts through seekTo(-1), that is start().
                seekTo(-1);
            }
        } else {
            startPlayback();
        }
    }

    public void refreshProgramFragments() {
        for (String date : fragmentsByDate.keySet()) {
            Fragment fragment = fragmentsByDate.get(date);
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).selectPosition(-1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player manager gets the key first; if it consumes it, the page stays.
            if (PlayerManager.getInstance(tag).handleBackPressed()) {
                return true;
            }
            // Without overlay permission the dialog is shown and back is swallowed; its buttons
            // then open settings or leave the page.
            if (!checkOverlayPermission(true)) {
                //吞掉事件，等授权结束
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final boolean checkOverlayPermission(boolean isBackPressed) {
        // Overlay permission is only checked from API 23, and below that this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // While the dialog is already open this returns false without building another
                // one.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    return false;
                }
                permissionDialog = new MyAlertDialog.AlertDialogBuilder(this)
                        .setTitle("提示")
                        .setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放")
                        .setCancelable(false)
                        .setPositiveButton("去开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the overlay settings and leaves the dialog up; onRestart
                                // dismisses it if permission was granted in the meantime.
                                openOverlaySettings(LiveFloatActivity.this);
                            }
                        })
                        .setNegativeButton(isBackPressed ? "继续退出" : "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionDialog.dismiss();
                                // After a back press the cancel button also closes the page;
                                // otherwise it only closes the dialog.
                                if (isBackPressed) {
                                    LiveFloatActivity.this.finish();
                                }
                            }
                        })
                        .create();
                permissionDialog.show();
                return false;
            }
        }
        return true;
    }

    public final void openOverlaySettings(Context context) {
        // This action string is the one Settings.ACTION_MANAGE_OVERLAY_PERMISSION holds, and the
        // package URI opens the page for this app.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /** 从 Intent 读取频道数据，生成最近七天的日期并请求鉴权。 */
    @Override
    public void checkLogin() {
        Intent intent = getIntent();
        domain = intent.getParcelableExtra("data");
        hasProgram = intent.getBooleanExtra("hasProgram", true);
        // Time shift is a global config switch, not a per-channel one.
        supportsTimeline = AppConfig.getInstance().isTimeShiftEnabled();
        if (domain != null) {
            try {
                // The pull field holds JSON; on a parse error m3u8Url keeps its previous value.
                m3u8Url = new JSONObject(domain.getPull()).getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        historyList = intent.getParcelableArrayListExtra("list");
        // Only channels with shows equal to 1 get dates: index 0 is today and index 6 is six days
        // back, each step moving the formatter back one day.
        if (domain.getShows() == 1) {
            dateItems = new ArrayList<>();
            DateFormatter formatter = new DateFormatter();
            for (int i = 0; i < 7; i++) {
                DateItem item = new DateItem(formatter.getWeekday(), formatter.getMonthDay(), formatter.format(FORMAT_DATE));
                dateItems.add(item);
                formatter.addDays(-1);
            }
            currentDate = dateItems.get(0).getRequestString();
        }
        // Mode 0: success plays nothing, and finish shows today's fragment.
        requestAuth(domain.getId(), 0);
        loadStage = 0;
        // Runs after dateItems is built, because the adapter is created from that list.
        init();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes checkLogin's getIntent return the new extras.
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The old channel's fragments are removed and both caches cleared, so the new channel's
        // dates load fresh.
        for (Fragment fragment : fragmentsByDate.values()) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNow();
        fragmentsByDate.clear();
        programsByDate.clear();
        checkLogin();
    }

    // 其他生命周期
    @Override
    public void onRestart() {
        super.onRestart();
        // If permission was granted while away, the dialog left open is dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }

        // Restores the status bar to match whether the player is fullscreen.
        VideoView videoView = PlayerManager.getInstance(this.tag).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(this.getWindow());
            } else {
                StatusBarUtil.showStatusBar(this.getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
            // 若处于暂停状态，从保存的位置继续播放
            long pos = UrlRouter.getCacheSize(this);
            // The stored value is read and cleared at once, so it is used only once, and only when
            // the player is paused.
            UrlRouter.clearCache(this);
            if (PlayerManager.getInstance(tag).getState() == PlayerManager.PlayerState.PAUSED) {
                videoView.seekTo(pos);
            }
        }
    }

    @Override
    public void onStop() {
        // Nothing is stored unless something was playing; live streams store 0 as the position.
        if (PlayerManager.getInstance(tag).isPlaying()) {
            PlayerManager.getInstance(tag).pause();
            long pos = PlayerManager.getInstance(tag).getCurrentPosition();
            // Passing false shows the dialog with a cancel label that does not close the page.
            if (checkOverlayPermission(false)) {
                UrlRouter.storeRecord(this, domain.getId(), playInfo.getId(), domain.getShowName(), domain.getCover(), live ? 0 : pos, live);
            }
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void applyPlayInfo(StreamSource source, boolean live) {
        // Sets the stream before startPlayback, which reads playInfo and live; seekTo(-1) then
        // starts it.
        playInfo = source;
        this.live = live;
        startPlayback();
        seekTo(-1);
    }

    /** 由无节目单页面回调：传入频道或尚无鉴权信息时重新鉴权，否则直接播放。 */
    public void applyNoProgramPlayInfo(StreamSource source, boolean live, Domain domain) {
        // Ignored before initBeforeLayout has found the views.
        if (videoView == null) {
            return;
        }
        this.playInfo = source;
        this.live = live;
        // A new channel, or no referer yet, needs a new auth; otherwise the current referer is
        // reused and playback starts at once.
        if (domain != null || referer == null) {
            // 更新频道和封面，并重新鉴权
            if (domain == null) {
                // With no channel passed, the current one is authorised again.
                domain = this.domain;
            }
            this.domain = domain;
            //显示封面背景
            if ((domain.getCover() == null)) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
            // Mode 1: success calls startPlayback and then seekTo(-1).
            requestAuth(domain.getId(), 1);
            loadStage = 1;
        } else {
            startPlayback();
            seekTo(-1);
        }
    }

    public void resumePlayback() {
        if (videoView != null) {
            seekTo(-1);
        }
    }

    /**
     * A positive position seeks; 0 or any negative value calls start(), which is why callers pass
     * -1.
     */
    public void seekTo(long position) {
        if (videoView == null) {
            return;
        }
        if (position > 0) {
            videoView.seekTo(position);
        } else {
            videoView.start();
        }
    }

}
