/*
 * Plays one channel's stream in an inline VideoView, with a date grid and per-date program lists
 * below it. checkLogin reads the channel and flags from the Intent, builds seven date items ending
 * today, and starts an auth request. The AuthLoader callback stores the auth code and referer,
 * then starts or restarts playback by stage and shows the selected date's fragment. Program data
 * and fragments are cached in two maps keyed by the yyyy-MM-dd request string, so each date is
 * fetched and added once. Player choice (time-shift or plain) follows timelineEnabled and isLive,
 * and every player call goes through PlayerManager under playerTag.
 */
package com.selveno.bdlive.activity;

import api.AuthLoader;
import api.ProgramApi;
import app.navigation.CrashHelper;
import app.navigation.UrlRouter;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stream.StreamSource;
import config.AppConfig;
import w3.WindowUtils;
import t6.DateFormatter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import player.AbstractPlayer;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;
import playback.PlayerManager;
import listener.ChangeScreenListener;
import listener.OrientationChangeListener;
import listener.ReloadCallback;
import listener.VideoSizeChangedListener;
import adapter.DateAdapter;
import ui.DisplayUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播播放页面。
 * 支持 HLS 直播和点播流，支持直播时移、横竖屏切换。
 */
public class LiveActivity extends BaseActivity {

    public VideoView videoView;
    public LiveControlPanel controlPanel;
    public StreamSource playInfo;
    /**
     * Starts as the class name; initBeforeLayout appends this instance's hashCode, so each
     * LiveActivity gets its own PlayerManager slot. Every PlayerManager.forTag(playerTag) call relies
     * on that suffix already being there.
     */
    public String playerTag = LiveActivity.class.getName();
    /**
     * Channel list from the "list" extra; it is only passed on to NoProgramFragment through its
     * arguments bundle.
     */
    public List domainList;
    /**
     * Current channel. onPause and onStop dereference it, and its id is used for auth retries and
     * program requests, so it must be set before those run.
     */
    public Domain domain;
    public AuthLoader authHelper;
    /**
     * Read from the "hasProgram" extra, defaulting to true; false hides the date grid and shows a
     * NoProgramFragment instead of requesting programs.
     */
    public boolean hasProgram = true;
    /**
     * Set from AppConfig in checkLogin; only when it and isLive are both true is a LiveShiftPlayer
     * used.
     */
    public boolean timelineEnabled = false;
    /**
     * Last auth code from AuthLoader; fragments built before it arrives get whatever value it held
     * then.
     */
    public String authCode;
    /**
     * Taken from the "m3u8" key of the channel's pull JSON; unchanged if that JSON fails to parse.
     */
    public String m3u8Url;
    public GridView dateGrid;
    /**
     * Counts auth failures retried by the error callback; only restartPlayback resets it to 0.
     */
    public int retryCount = 0;
    public DateAdapter dateAdapter;
    public List dateItems;

    /**
     * Set from the url argument of a successful auth and handed to each new or restarted player.
     */
    public String referer;
    /**
     * Date request string to the fragment shown for that date; each entry is also added to
     * program_container.
     */
    public final Map programFragments = new HashMap<>();
    /**
     * Date request string to its Program; an empty Program is stored when the server returns no
     * entries.
     */
    public final Map programs = new HashMap<>();
    public FragmentManager fragmentManager;
    /**
     * Request string of the date whose fragment is on show; compared against each response to
     * decide whether to show it.
     */
    public String selectedDate;
    public boolean isLive;

    /**
     * Last size reported by the player; while either is 0 updateVideoSize leaves the view as it
     * is.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    // 认证阶段：0=初次加载
    public int authStage = 0;

    public ProgramListFragment.ProgramPlaybackListener programListCallback;
    public NoProgramFragment.NoProgramCallback noProgramCallback;

    /**
     * Puts the channel, list and flag under the extras "data", "list" and "hasProgram" that
     * checkLogin reads back.
     */
    public static void startLive(Domain cell, ArrayList domainList, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("data", cell);
        intent.putExtra("list", domainList);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 重新开始播放
     */
    public void restartPlayback() {
        // A fresh reload gets the full allowance of auth retries again.
        retryCount = 0;
        AbstractPlayer player = PlayerManager.getInstance(playerTag).getPlayer();
        VideoView pannel = controlPanel.getVideoView();
        // Whichever view is fullscreen for this tag is the one paused here and started again at
        // the end; otherwise the inline view is used.
        if (pannel != null && PlayerManager.getInstance(playerTag).getVideoView() != null
                && PlayerManager.getInstance(playerTag).getVideoView().getWindowType() == VideoView.PlayMode.FULLSCREEN) {
            pannel.pause();
        } else {
            videoView.pause();
        }
        // With no player or no source there is nothing to reset, so a new player is built and
        // started instead.
        if (player == null || player.getSource() == null) {
            startPlayback();
            return;
        }
        // The existing player is reset and kept, so the new URLs below are loaded into it.
        PlayerManager.getInstance(playerTag).reset();
        // 设置播放 URL
        if (timelineEnabled && isLive) {
            // Both views get the same source so that either one can be the one started below.
            videoView.setUpTimeShift(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getReferer());
            if (pannel != null) {
                pannel.setUpTimeShift(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getReferer());
                pannel.setWindowType(VideoView.PlayMode.FULLSCREEN);
            }
        } else {
            // Non-live playback uses the replay URL instead of the live one.
            videoView.setUp(isLive ? playInfo.getUrl() : playInfo.getReplayUrl());
            if (pannel != null) {
                pannel.setUp(isLive ? playInfo.getUrl() : playInfo.getReplayUrl());
                pannel.setWindowType(VideoView.PlayMode.FULLSCREEN);
            }
        }
        // The referer may have changed since this player was built, because a successful auth
        // updates it just before calling here.
        player.setReferrer(referer);
        if (pannel != null && PlayerManager.getInstance(playerTag).getVideoView() != null
                && PlayerManager.getInstance(playerTag).getVideoView().getWindowType() == VideoView.PlayMode.FULLSCREEN) {
            pannel.start();
        } else {
            // seekOrPlay(-1) starts the inline view from where it is.
            seekOrPlay(-1);
        }
    }

    /**
     * 清除各节目列表的选中位置
     */
    public void refreshProgramFragments() {
        // Position -1 clears the highlighted entry in every ProgramListFragment; other fragment
        // types are skipped.
        Set keys = programFragments.keySet();
        for (Object key : keys) {
            Fragment f = (Fragment) programFragments.get(key);
            if (f instanceof ProgramListFragment) {
                ((ProgramListFragment) f).selectPosition(-1);
            }
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Orientation requests are switched back on for both views, and the screen is locked to
        // landscape while a view is fullscreen and to portrait otherwise.
        videoView.setReqOrientation(true);
        VideoView pannel = PlayerManager.getInstance(playerTag).getVideoView();
        if (pannel != null) {
            pannel.setReqOrientation(true);
            if (pannel.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());
        // Passing true lets updateVideoSize halve the width when the screen is wider than tall.
        updateVideoSize(true);
    }

    /**
     * 处理节目选择
     */
    public void onProgramSelected(StreamSource streamSource, boolean isLive) {
        // With a null source startPlayback only stops the player, so the start call below is
        // skipped.
        this.playInfo = streamSource;
        this.isLive = isLive;
        startPlayback();
        if (streamSource != null) {
            seekOrPlay(-1);
        }
    }

    /**
     * 处理频道选择
     */
    public void onDomainSelected(StreamSource streamSource, boolean isLive, Domain domain) {
        // Nothing happens until the inline view exists.
        if (videoView != null) {
            playInfo = streamSource;
            this.isLive = isLive;
            // With no channel given and a referer already obtained, the auth step is skipped and
            // the new source plays at once.
            if (domain == null && referer != null) {
                startPlayback();
                seekOrPlay(-1);
            } else {
                if (domain == null) {
                    domain = this.domain;
                }
                this.domain = domain;
                if (domain.getCover() == null) {
                    controlPanel.setCover(R.drawable.bg_gray);
                } else {
                    controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
                }
                // Stage 1 makes the auth success callback start playback; authStage is also set
                // because a callback built on an earlier call keeps that call's stage.
                fetchAuthCode(domain.getId(), 1);
                authStage = 1;
            }
        }
    }

    /**
     * 无节目重试
     */
    public void onNoProgramRetry() {
        if (videoView != null) {
            seekOrPlay(-1);
        }
    }

    /**
     * 跳转或播放
     */
    public void seekOrPlay(long position) {
        // Positive positions seek; 0 or negative, as the -1 passed by every caller here, just
        // starts.
        if (videoView == null) return;
        if (position > 0) {
            videoView.seekTo(position);
        } else {
            videoView.start();
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        // Orientation follows the sensor freely, orientation requests and the listener are
        // removed, and the video is sized to the full screen width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView pannel = PlayerManager.getInstance(playerTag).getVideoView();
        if (pannel != null) {
            pannel.setReqOrientation(false);
        }
        videoView.setReqOrientation(false);
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);
        updateVideoSize(false);
    }

    /**
     * Keeps the video's aspect ratio at the chosen width. Example: a 1920x1080 video on a
     * 2400x1080 landscape screen with isLandscape true gets width 1200 and height 1080*1200/1920 =
     * 675. Multiplying before dividing avoids losing precision to integer division.
     */
    private void updateVideoSize(boolean isLandscape) {
        if (videoWidth > 0 && videoHeight > 0) {
            int screenWidth = DisplayUtils.getDisplayWidth(this);
            if (isLandscape && screenWidth > DisplayUtils.getDisplayHeight(this)) {
                screenWidth /= 2;
            }
            int screenHeight = videoHeight * screenWidth / videoWidth;
            videoView.setSize(screenWidth, screenHeight);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The player registered under this tag is released before the activity itself is torn
        // down.
        PlayerManager.release(playerTag, this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to PlayerManager, and reaches the activity only if the manager did not
        // consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && PlayerManager.getInstance(playerTag).handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes checkLogin read the new extras rather than the first Intent's.
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Object f : programFragments.values()) {
            transaction.remove((Fragment) f);
        }
        // commitNow removes the old fragments at once, before the maps are cleared and checkLogin
        // requests new ones.
        transaction.commitNow();
        programFragments.clear();
        programs.clear();
        checkLogin();
    }

    @Override
    public void onPause() {
        AppConfig config = AppConfig.getInstance();
        // The player is paused when background play is enabled or the channel type is anything but
        // 2.
        if (config.isBackgroundPlayEnabled() || domain.getTypes() != 2) {
            PlayerManager.getInstance(playerTag).pause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Restores the status bar to match the fullscreen state and resumes a player that is
        // PAUSED.
        VideoView pannel = PlayerManager.getInstance(playerTag).getVideoView();
        if (pannel != null) {
            if (pannel.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(getWindow());
            } else {
                StatusBarUtil.showStatusBar(getWindow());
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
            if (PlayerManager.getInstance(playerTag).getState() == PlayerManager.PlayerState.PAUSED) {
                pannel.start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        AppConfig config = AppConfig.getInstance();
        // Same pause rule as onPause, applied again when the activity stops.
        if (config.isBackgroundPlayEnabled() || domain.getTypes() != 2) {
            PlayerManager.getInstance(playerTag).pause();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initViews() {
        CrashHelper.getInstance().getListener();
        UrlRouter.clearCache(this);
        fragmentManager = getSupportFragmentManager();
        // initPlayer uses videoView and playerTag, both set in initBeforeLayout.
        initPlayer();
    }

    private void startPlayback() {
        // A null source only stops the player; no new player is installed.
        if (playInfo == null) {
            PlayerManager.getInstance(playerTag).stop();
            return;
        }
        controlPanel.setTimeShiftMode(isLive);
        // The old player is stopped before a new one replaces it under the same tag.
        PlayerManager.getInstance(playerTag).stop();
        if (timelineEnabled && isLive) {
            LiveShiftPlayer player = new LiveShiftPlayer(this, playerTag);
            player.setReferrer(referer);
            PlayerManager.getInstance(playerTag).setPlayer(player);
            // Live start time is multiplied by 1000 to get milliseconds; the L suffix keeps the
            // product a long, e.g. 1700000000 becomes 1700000000000.
            long startTime = playInfo.getLivestart() * 1000L;
            controlPanel.setStartOffset(startTime);
            videoView.setUpTimeShift(playInfo.getUrl(), playInfo.getTimelineUrl(), playInfo.getReferer());
        } else {
            ExoPlayerAdapter player = new ExoPlayerAdapter(this, playerTag);
            player.setReferrer(referer);
            PlayerManager.getInstance(playerTag).setPlayer(player);
            // Live streams hide the seek controls; replays show them with a range of 0 to 100.
            if (isLive) {
                controlPanel.hideControls();
            } else {
                controlPanel.setMax(100L);
                controlPanel.showControls();
            }
            videoView.setUp(isLive ? playInfo.getUrl() : playInfo.getReplayUrl());
        }
    }

    /**
     * Sets the cover from the channel, then fills the date grid or hides it when the channel has
     * no program list.
     */
    private void initDateTable() {
        if (domain != null) {
            if (domain.getCover() == null) {
                controlPanel.setCover(R.drawable.bg_gray);
            } else {
                controlPanel.loadCover(domain.getBack(), domain.getTypes() == 2);
            }
        }
        if (hasProgram) {
            DateAdapter adapter = new DateAdapter(this, dateItems);
            dateGrid.setAdapter(adapter);
            dateAdapter = adapter;
            dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // A tap records the date, moves the highlight and shows that date's fragment,
                    // from cache or by request.
                    DateItem item = (DateItem) dateItems.get(position);
                    selectedDate = item.getRequestString();
                    dateAdapter.setSelectedPosition(position);
                    showSelectedProgram();
                }
            });
        } else {
            dateGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the callback alone once built and sends a new load for domainId each time.
     */
    private void fetchAuthCode(String domainId, int stage) {
        // The callback is built only on the first call, so it keeps that call's stage. Later calls
        // rely on authStage being set to reach the right branch. A retry takes the id from domain,
        // not the first call's domainId.
        if (authHelper == null) {
            authHelper = new AuthLoader(this, this, new AuthLoader.AuthCallback() {
                @Override
                public void onSuccess(String authCode, String url, String m3u8, String info, String referer) {
                    // The url argument becomes the referer, and the code is also set as the key on
                    // the current source.
                    LiveActivity.this.authCode = authCode;
                    LiveActivity.this.referer = url;
                    if (playInfo != null) {
                        playInfo.setKey(authCode);
                    }
                    // Stage 1 starts fresh playback; stage 2 restarts the existing player.
                    // Matching either stage or authStage lets later calls reach their branch.
                    if (stage == 1 || authStage == 1) {
                        startPlayback();
                        seekOrPlay(-1);
                    } else if (stage == 2 || authStage == 2) {
                        restartPlayback();
                    } else if (stage == 3 || authStage == 3) {
                        // 阶段 3 没有可用的监听器
                        throw new NullPointerException();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // Up to two retries use the channel's current id; after that a reload marks
                    // the player ERROR and any other stage shows a toast.
                    if (retryCount < 2) {
                        fetchAuthCode(domain.getId(), stage);
                        retryCount++;
                    } else if (stage == 2 || authStage == 2) {
                        PlayerManager.getInstance(playerTag).setState(PlayerManager.PlayerState.ERROR);
                    } else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }

                @Override
                public void finish() {
                    // Reloads (stage and authStage both 2 or more) leave the program list as it
                    // is; other stages then show the selected date's fragment.
                    if (stage >= 2 && authStage >= 2) {
                        return;
                    }
                    showSelectedProgram();
                }
            });
        }
        authHelper.load(domainId);
    }

    private void initPlayer() {
        videoView.reset();
        // A reload from the player runs auth at stage 2, which ends in restartPlayback.
        PlayerManager.getInstance(playerTag).setReloadCallback(new ReloadCallback() {
            @Override
            public void reload() {
                fetchAuthCode(domain.getId(), 2);
                authStage = 2;
            }
        });
        // New video dimensions are stored and the view resized at full width.
        PlayerManager.getInstance(playerTag).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateVideoSize(false);
            }
        });
        controlPanel = new LiveControlPanel(this, playerTag);
        AppConfig.getInstance().init();
        controlPanel.hideProjectionButton();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onShown() {
                LiveActivity.this.finish();
            }

            @Override
            public void onHidden() {
                onPanelEmpty();
            }
        });
        // The view and control panel share playerTag so that both use the same PlayerManager slot.
        videoView.setName(playerTag);
        videoView.setControlPanel(controlPanel);
    }

    private void onPanelEmpty() {
    }

    /**
     * Shows a cached fragment if one exists; otherwise builds one from a cached Program, requests
     * the date from the server, or adds a NoProgramFragment. Selecting today passes true to
     * auto-select its first entry.
     */
    public final void showSelectedProgram() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        String date = selectedDate;
        if (programFragments.containsKey(date)) {
            Fragment f = (Fragment) programFragments.get(date);
            if (f != null) {
                transaction.show(f);
                transaction.commitNow();
                return;
            }
        }

        DateFormatter formatter = new DateFormatter();
        String today = formatter.format("yyyy-MM-dd");
        if (programs.containsKey(date)) {
            Program program = (Program) programs.get(selectedDate);
            Fragment f = createProgramListFragment(program, selectedDate, selectedDate.equals(today));
            programFragments.put(date, f);
            transaction.add(R.id.program_container, f);
            transaction.show(f);
            transaction.commitNow();
        } else {
            if (hasProgram) {
                // The request finishes later, and its result adds the fragment, so this commit
                // only hides the others.
                requestPrograms(selectedDate, domain.getId(), selectedDate.equals(today));
            } else {
                Fragment f = createNoProgramFragment();
                programFragments.put(date, f);
                transaction.add(R.id.program_container, f);
                transaction.show(f);
            }
            transaction.commitNow();
        }
    }

    /**
     * Hides every cached fragment inside the caller's transaction; the caller commits it.
     */
    public final void hideAllFragments(FragmentTransaction transaction) {
        Set keys = programFragments.keySet();
        for (Object key : keys) {
            Fragment f = (Fragment) programFragments.get(key);
            if (f != null) {
                transaction.hide(f);
            }
        }
    }

    public final void initProgramListCallback() {
        // A single listener is shared by every ProgramListFragment created here.
        programListCallback = new ProgramListFragment.ProgramPlaybackListener() {
            @Override
            public void onLatestChanged(boolean reset) {
                DateFormatter formatter = new DateFormatter();
                DateItem item = new DateItem(formatter.getWeekday(), formatter.getDay(), formatter.format("yyyy-MM-dd"));
                if (programFragments.containsKey(item.getRequestString())) {
                    Fragment f = (Fragment) programFragments.get(item.getRequestString());
                    if (f instanceof ProgramListFragment) {
                        ((ProgramListFragment) f).refreshCurrentIndex();
                    }
                    return;
                }
                dateItems.add(0, item);
                // With eight items, index 7 is the oldest. If it is the live start day a toast is
                // shown and the selection reset, and it is then dropped to keep seven.
                if (dateItems.size() > 7) {
                    DateItem last = (DateItem) dateItems.get(7);
                    DateFormatter lastFormatter = new DateFormatter(playInfo.getLivestart() * 1000L);
                    String lastDate = lastFormatter.format("yyyy-MM-dd");
                    if (last.getRequestString().equals(lastDate)) {
                        ToastUtil.show("当前回放已过期");
                        reset = true;
                    }
                    dateItems.remove(7);
                }
                // Without reset the highlight moves down one to stay on the same date, e.g. from 2
                // to 3, since a new item was inserted at 0.
                int selectedPos = reset ? 0 : dateAdapter.getSelectedPosition() + 1;
                dateAdapter.setData(dateItems, selectedPos);
                if (reset) {
                    selectedDate = item.getRequestString();
                }
                // Today's programs are requested, auto-selecting the first entry only on reset.
                requestPrograms(item.getRequestString(), domain.getId(), reset);
            }

            @Override
            public void onDateSelected(String date, int index, int position) {
            }

            @Override
            public void onStreamSelected(StreamSource streamSource, boolean isLive) {
                LiveActivity.this.onProgramSelected(streamSource, isLive);
            }

            @Override
            public void onPlaybackReset() {
                // Clears the highlighted entry in every program list.
                refreshProgramFragments();
            }
        };
    }

    public final void requestPrograms(String date, String domainId, boolean selectFirst) {
        // The call runs on the io scheduler, delivers on the main thread and is disposed with the
        // activity's lifecycle.
        ProgramApi api = RetrofitProvider.getInstance(this).getRetrofit().create(ProgramApi.class);
        api.getPrograms(date, domainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    @Override
                    public void onFinish() {
                    }

                    public void handleResult(Result result) {
                        // Non-200 results are dropped, and so is a result for a date that already
                        // has a fragment.
                        if (result.getCode() != 200) return;
                        // A fragment for this date may already exist from an earlier request.
                        if (programFragments.containsKey(date)) return;
                        List dataList = (List) result.getData();
                        Program program;
                        // An empty result becomes a Program with empty lists so that the fragment
                        // still has data to render.
                        if (!dataList.isEmpty()) {
                            program = (Program) dataList.get(0);
                        } else {
                            program = new Program();
                            program.setTime(new ArrayList());
                            program.setName(new ArrayList());
                            program.setDay("");
                            program.setEndTimeStamp(new ArrayList());
                            program.setStartTimeStamp(new ArrayList());
                            program.setPullDomain(new ArrayList());
                        }
                        programs.put(date, program);
                        Fragment f = createProgramListFragment(program, date, selectFirst);
                        programFragments.put(date, f);
                        // The manager is checked both before the transaction is built and again
                        // before it is committed.
                        if (fragmentManager.isDestroyed()) return;
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.program_container, f);
                        // The response is shown only if its date is still selected when it
                        // arrives; otherwise it is added hidden.
                        if (selectedDate.equals(date)) {
                            hideAllFragments(transaction);
                            transaction.show(f);
                        } else {
                            transaction.hide(f);
                        }
                        if (fragmentManager.isDestroyed()) return;
                        transaction.commitNow();
                    }
                });
    }

    public final void initNoProgramCallback() {
        // Retry pauses the video, play goes through onDomainSelected, and dismiss starts playback
        // again.
        noProgramCallback = new NoProgramFragment.NoProgramCallback() {
            @Override
            public void onRetry() {
                pauseVideo();
            }

            @Override
            public void onPlay(StreamSource streamSource, boolean isLive, Domain domain) {
                onDomainSelected(streamSource, isLive, domain);
            }

            @Override
            public void onDismiss() {
                onNoProgramRetry();
            }
        };
    }

    /**
     * The listener is created on first use; the bundle captures m3u8Url and authCode as they are
     * at this moment.
     */
    public final Fragment createProgramListFragment(Program program, String date, boolean selectFirst) {
        if (programListCallback == null) {
            initProgramListCallback();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        bundle.putString("date", date);
        bundle.putBoolean("first", selectFirst);
        bundle.putString("url", m3u8Url);
        bundle.putString("auth", authCode);
        fragment.setArguments(bundle);
        fragment.setListener(programListCallback);
        return fragment;
    }

    @Override
    public void checkLogin() {
        // 解析 Intent 中的 domain 并初始化 UI
        Intent intent = getIntent();
        domain = intent.getParcelableExtra("data");
        hasProgram = intent.getBooleanExtra("hasProgram", true);
        timelineEnabled = AppConfig.getInstance().isTimelineEnabled();
        if (domain != null) {
            try {
                // A malformed pull JSON is logged and the stream URL is left as it was.
                JSONObject json = new JSONObject(domain.getPull());
                m3u8Url = json.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        domainList = intent.getParcelableArrayListExtra("list");
        // Builds seven dates starting today, going back one day at a time, and selects the first
        // one, which is today.
        if (domain.getShows() == 1) {
            dateItems = new ArrayList();
            DateFormatter formatter = new DateFormatter();
            for (int i = 0; i < 7; i++) {
                DateItem item = new DateItem(
                        formatter.getWeekday(),
                        formatter.getDay(),
                        formatter.format("yyyy-MM-dd")
                );
                dateItems.add(item);
                formatter.addDays(-1);
            }
            selectedDate = ((DateItem) dateItems.get(0)).getRequestString();
        }
        // The callback is built on this first call with stage 0, so success only stores the code
        // and finish then shows the selected date's fragment.
        fetchAuthCode(domain.getId(), 0);
        authStage = 0;
        // Runs after dateItems is built, because the grid adapter uses it.
        initDateTable();
    }

    public final Fragment createNoProgramFragment() {
        if (noProgramCallback == null) {
            initNoProgramCallback();
        }
        NoProgramFragment fragment = new NoProgramFragment();
        Bundle bundle = new Bundle();
        // The bundle carries the channel list, stream URL, channel id and the current auth code.
        bundle.putParcelableArrayList("list", (ArrayList) domainList);
        bundle.putString("url", m3u8Url);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth", authCode);
        fragment.setArguments(bundle);
        fragment.setCallback(noProgramCallback);
        return fragment;
    }

    @Override
    public void initBeforeLayout() {
        // The audio media helper is released before the video layout is set up.
        AudioLiveMediaHelper.getInstance(this).release();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // Display cutout attributes are applied only on Android 9 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowUtils.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_live);
        videoView = (VideoView) findViewById(R.id.player);
        dateGrid = (GridView) findViewById(R.id.date_table);
        playerTag = playerTag + this.hashCode();
        // Leaving fullscreen clears FLAG_FULLSCREEN and puts back the transparent status bar.
        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                LiveActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                StatusBarUtil.setTransparent(LiveActivity.this);
                StatusBarUtil.setStatusBarColor(LiveActivity.this, com.selveno.bdviews.R.color.trans_0);
            }
        });
    }
}
