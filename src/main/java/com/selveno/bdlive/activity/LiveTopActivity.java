/*
 * Runs the live-channel screen: a cover area with play, mute and seek controls above a container
 * that shows one program-list fragment per date, or one no-program fragment when the channel has
 * no schedule. checkLogin reads the launch intent, builds the last seven days for the date grid
 * and calls init after a notification-permission check. init and showSelectedFragment then show a
 * cached fragment, build one from a cached Program, or fetch that date's schedule. When a fragment
 * reports a pick, the activity builds the shared playlist and binds LivePlayerService, which plays
 * the list and reports progress and track changes back here. Fragments and programs are cached per
 * date string until onNewIntent clears them.
 */
package com.selveno.bdlive.activity;

import api.ProgramApi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import adapter.DateAdapter;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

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
import com.selveno.bdlive.serviceplayer.LivePlayerService;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import config.AppConfig;
import w3.WindowUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import common.ProgramItem;

import util.CoverLoader;
import playback.PlaybackUtils;
import format.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import ui.DisplayUtils;

import settings.AppSettingsLauncher;

import statusbar.StatusBarUtil;

import t6.DateFormatter;

import toast.ToastUtil;

/**
 * 直播播放界面
 */
public class LiveTopActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public String className = LiveTopActivity.class.getName();
    public BaseImageView coverImage;

    public ImageView playButton;
    public GridView dateGrid;
    public DateAdapter dateAdapter;
    /**
     * Date entries for the grid, newest first; index 0 is today when the list is built in
     * checkLogin, and it is kept at seven entries or fewer.
     */
    public List dateItems;
    /**
     * Date string of the fragment currently shown in the container; it changes when a grid cell is
     * tapped or when a new day is inserted while playing.
     */
    public String currentDateKey;
    public RelativeLayout coverContainer;
    public TextView currentTimeView, totalTimeView;
    public SeekBar progressSeekBar;



    public Domain domain;
    public String streamUrl;
    public ImageView volumeButton;
    /**
     * Parcelable list from the launch intent, handed unchanged to the no-program fragment.
     */
    public List extraList;
    /**
     * True while the user drags the seek bar, so that player progress callbacks do not move the
     * thumb under the finger.
     */
    public boolean seeking = false;
    /**
     * Read once in initViews; non-subscribers lose the seek bar and time labels on tracks whose
     * change asks for the full controller.
     */
    public boolean isSubscribed = false;
    public FragmentManager fragmentManager;
    /**
     * Date string to its fragment; entries are never removed one by one, only all at once in
     * onNewIntent, so each date builds its fragment at most once per intent.
     */
    public final Map fragmentsByDate = new HashMap<>();
    /**
     * Date string to the Program fetched for it; an empty placeholder Program is stored when the
     * server returns no entries, so that date is not fetched again.
     */
    public final Map programsByDate = new HashMap<>();
    /**
     * From the launch intent; false means the grid is hidden and a single no-program fragment is
     * shown instead of schedules.
     */
    public boolean hasProgram = true;
    public ProgramListFragment.ProgramPlaybackListener programListListener;
    public NoProgramFragment.NoProgramCallback noProgramListener;
    /**
     * Date whose playlist was last handed to the player, which can differ from currentDateKey when
     * the user browses other dates while one keeps playing.
     */
    public String selectedDate;

    /**
     * Index in playlist at which the player starts; the service updates it on each track change.
     */
    public int playingIndex = -1;

    /**
     * Created on the first bind and reused afterwards, so startService runs only once per
     * activity.
     */
    public Intent serviceIntent;
    public LivePlayerService.PlayerBinder playerBinder;
    /**
     * Tracks whether serviceConnection is bound, so rebinding and onDestroy unbind only when a
     * binding exists.
     */
    public boolean serviceBound=false;
    /**
     * Items handed to the player on connection; rebuilt in place by loadProgramItems and
     * loadSingleItem, then passed to play by the next onServiceConnected.
     */
    public final List playlist =new ArrayList<>();

    /**
     * Requires fragmentManager, dateGrid and, when the schedule is shown, dateItems and
     * currentDateKey to be set already; it may run again from onActivityResult or a dialog button.
     */
    private void init() {
        //如果有节目
        if (hasProgram) {
            //日期显示表格
            dateAdapter = new DateAdapter(this, dateItems);
            dateGrid.setAdapter(dateAdapter);

            //日期点击切换
            dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tapped item's request string becomes the key used by the fragment and
                    // program caches.
                    currentDateKey = ((DateItem) dateItems.get(position)).getRequestString();
                    dateAdapter.setSelectedPosition(position);
                    showSelectedFragment();
                }
            });
        } else {
            // Without a schedule the grid takes no space; showSelectedFragment below then builds
            // the no-program fragment.
            dateGrid.setVisibility(View.GONE);
        }

        showSelectedFragment();
    }

    /**
     * Picks what the program container shows for currentDateKey. It reuses a cached fragment
     * first, then builds one from a cached Program, then either starts an async fetch (schedule
     * mode) or builds a no-program fragment. All other fragments are hidden in the same
     * transaction, so exactly the selected one stays visible unless a fetch is pending.
     */
    private void showSelectedFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding first means that when a fetch is started below, the container is briefly empty
        // until fetchProgram's callback shows the new fragment.
        hideAllFragments(transaction);

        String dateKey = currentDateKey;

        //该日期已经有该日期实例化的ProgramFragment
        if (fragmentsByDate.containsKey(dateKey)) {
            Fragment fragment = (Fragment) fragmentsByDate.get(dateKey);
            if (fragment != null) {
                transaction.show(fragment);
                transaction.commitNow();
                return;
            }
        }

        // Today's string in the same format as the date keys, used to tell the fragment whether
        // its date is today.
        String today = new DateFormatter().format("yyyy-MM-dd");

        //判断是否有对应日期的行程单
        if (programsByDate.containsKey(dateKey)) {

            Program program = (Program) programsByDate.get(currentDateKey);

            // 今天
            Fragment fragment = buildProgramListFragment(program, currentDateKey, currentDateKey.equals(today));
            fragmentsByDate.put(dateKey, fragment);
            transaction.add(R.id.program_container, fragment);
            transaction.show(fragment);
            transaction.commitNow();

        } else { //查询该日期的行程单
            // The fetch adds and shows its own fragment later, so this transaction only commits
            // the hiding.
            if (hasProgram)
                fetchProgram(currentDateKey, domain.getId(), currentDateKey.equals(today));
            else {
                // Cached under currentDateKey as well, so later calls reuse it instead of building
                // a second one.
                Fragment fragment = buildNoProgramFragment();
                fragmentsByDate.put(dateKey, fragment);
                transaction.add(R.id.program_container, fragment);
                transaction.show(fragment);
            }
            transaction.commitNow();
        }

    }


    /**
     * Adds a hide for every cached fragment to the caller's transaction; the caller decides what
     * to show and commits.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        Iterator iterator = fragmentsByDate.keySet().iterator();
        while (iterator.hasNext()) {
            Fragment fragment = (Fragment) fragmentsByDate.get(iterator.next());
            if (fragment != null) transaction.hide(fragment);
        }
    }


    /**
     * Builds the single listener shared by every ProgramListFragment; it is created lazily on the
     * first fragment build.
     */
    private void initProgramListListener() {



        programListListener = new ProgramListFragment.ProgramPlaybackListener() {
            @Override
            public void onLatestChanged(boolean play) {
                // Local copy, because an expired playback date below forces playback onto the new
                // today even when the fragment passed false.
                boolean isPlay=play;

                DateFormatter dateFormatter = new DateFormatter();
                DateItem dateItem = new DateItem(dateFormatter.getMonth(), dateFormatter.getDay(), dateFormatter.format("yyyy-MM-dd"));

                // Today already has a fragment, so no date shift is needed; the list only
                // refreshes which entry is current.
                if (fragmentsByDate.containsKey(dateItem.getRequestString())) {
                    Fragment fragment = (Fragment) fragmentsByDate.get(dateItem.getRequestString());
                    if (fragment instanceof ProgramListFragment) {

                        ((ProgramListFragment) fragment).refreshCurrentIndex();
                    }

                    return;
                }

                // A new day has started: today goes to the front of the grid, pushing older dates
                // one cell to the right.
                dateItems.add(0, dateItem);


                // Keeps the seven-day window: the entry now at index 7 is the oldest and drops
                // out.
                if (dateItems.size() > 7) {
                    DateItem item = (DateItem) dateItems.get(7);
                    // If the dropped day is the one playing back, its replay is no longer offered,
                    // so a notice is shown and the selection moves to today.
                    if (item.getRequestString().equals(selectedDate)) {
                        ToastUtil.show("当前回放已过期");
                        isPlay = true;
                    }
                    dateItems.remove(7);
                }
                // Inserting at 0 shifts every cell by one, so the old selection is kept with +1;
                // for example a selected position of 2 becomes 3 and still marks the same date.
                // When playing, the selection jumps to the new first cell, position 0.
                dateAdapter.setData(dateItems, !isPlay ? dateAdapter.getSelectedPosition() + 1 : 0);
                if (isPlay) {
                    //更新currentDate为新增的今天
                    currentDateKey = dateItem.getRequestString();
                }

                // The fetch callback shows the new fragment only if currentDateKey equals today;
                // otherwise it is added hidden.
                fetchProgram(dateItem.getRequestString(), domain.getId(), isPlay);


            }

            @Override
            public void onDateSelected(String dateKey, int index, int selectedIndex) {
                // Forwarded as key, start index and pending position; see loadProgramItems for how
                // the last two shape the playlist.
                loadProgramItems(dateKey, index, selectedIndex);
            }

            @Override
            public void onStreamSelected(StreamSource source, boolean isPending) {
                //流播放事件
                loadSingleItem(source.getUrl(), isPending);

            }

            @Override
            public void onPlaybackReset() {
                // Clears the row highlight in every date's list.
                clearProgramSelection();
            }
        };
    }

    /**
     * Loads the schedule for one date on an IO thread and handles it on the main thread, tied to
     * the activity lifecycle by AutoDispose. isPlay is passed on to the fragment as its "first"
     * argument.
     */
    private void fetchProgram(String date, String domainId, boolean isPlay) {
        RetrofitProvider.getInstance(this).getRetrofit()
                .create(ProgramApi.class)
                .getPrograms(date, domainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LiveTopActivity.this)))
                .subscribe(new BaseObserver<Result>(LiveTopActivity.this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result result) {
                        // A non-200 code leaves nothing cached, so showing that date again will
                        // fetch again.
                        if (result.getCode() != 200) {
                            return;
                        }
                        // A fragment for this date may already exist from an earlier request.
                        if (fragmentsByDate.containsKey(date)) {
                            return;
                        }
                        // Only the first Program of the response is used.
                        List<Program> programs = (List<Program>) result.getData();
                        Program program = null;
                        if (!programs.isEmpty()) {
                            program = programs.get(0);
                        } else {
                            // Placeholder with empty lists, so the fragment renders an empty
                            // schedule and loadProgramItems builds an empty playlist for this
                            // date.
                            program = new Program();
                            program.setTime(new ArrayList<>());
                            program.setName(new ArrayList<>());
                            program.setDay("");
                            program.setEndTimeStamp(new ArrayList<>());
                            program.setStartTimeStamp(new ArrayList<>());
                            program.setPullDomain(new ArrayList<>());
                        }

                        // Both caches are filled before the destroyed check below, so the fragment
                        // is cached even when it cannot be added.
                        programsByDate.put(date, program);
                        Fragment fragment = buildProgramListFragment(program, date, isPlay);
                        fragmentsByDate.put(date, fragment);

                        // The response can arrive after the activity is gone; a transaction on a
                        // destroyed manager must not be started.
                        if (fragmentManager.isDestroyed())
                            return;

                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        transaction.add(R.id.program_container, fragment);

                        // Shown only if the user is still on this date; otherwise it is added
                        // hidden so a later tap finds it cached.
                        if (currentDateKey.equals(date)) {
                            hideAllFragments(transaction);
                            transaction.show(fragment);
                        } else {
                            transaction.hide(fragment);
                        }

                        if (fragmentManager.isDestroyed())
                            return;

                        transaction.commitNow();

                    }
                });

    }

    private void initNoProgramListener() {
        // Callback for the no-program fragment: retry pauses the player, play hands one stream URL
        // to the player, dismiss resumes it.
        noProgramListener = new NoProgramFragment.NoProgramCallback() {
            @Override
            public void onRetry() {
                if (playerBinder != null) playerBinder.pausePlayer();
            }

            @Override
            public void onPlay(StreamSource stream, boolean isPending, Domain channel) {
                loadSingleItem(stream.getUrl(), isPending);
            }

            @Override
            public void onDismiss() {
                if (playerBinder != null) {
                    playerBinder.resume();
                }
            }
        };
    }

    /**
     * The stream URL parsed in checkLogin goes in as "url" and isPlay as "first"; streamUrl stays
     * null when the domain's pull JSON could not be read.
     */
    private Fragment buildProgramListFragment(Program program, String date, boolean isPlay) {

        if (programListListener == null) {
            initProgramListListener();
        }
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle;

        bundle = new Bundle();

        bundle.putSerializable("program", program);
        bundle.putString("date", date);

        // True when the date is today on first show, or when a new day was inserted while playing.
        bundle.putBoolean("first", isPlay);
        bundle.putString("url", streamUrl);
        bundle.putString("auth","");



        fragment.setArguments(bundle);
        fragment.setListener(programListListener);
        return fragment;
    }

    /**
     * Passes extraList, the stream URL and the domain id; requires domain to be set by checkLogin.
     */
    private Fragment buildNoProgramFragment() {
        if (noProgramListener == null) {
            initNoProgramListener();
        }
        NoProgramFragment fragment = new NoProgramFragment();
        Bundle bundle;

        bundle = new Bundle();
        // Cast to ArrayList because putParcelableArrayList needs one; the value is what the launch
        // intent carried under "list".
        bundle.putParcelableArrayList("list", (ArrayList) extraList);
        bundle.putString("url", streamUrl);
        bundle.putString("domainId", domain.getId());
        bundle.putString("auth","");
        fragment.setArguments(bundle);
        fragment.setCallback(noProgramListener);
        return fragment;
    }

    /**
     * The extras written here are the ones checkLogin reads back under the same keys: "data",
     * "list" and "hasProgram".
     */
    public static void launch(Domain domain, ArrayList list, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, LiveTopActivity.class);
        intent.putExtra("data", domain);
        intent.putExtra("list", list);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {


        // Read once; a subscription change while the screen is open is not picked up.
        isSubscribed = AppConfig.getInstance().isVip();
        fragmentManager = getSupportFragmentManager();
        // Sets a 16:9 cover; on a display 1080 wide, 1080 * 9 / 16 = 607 in integer division.
        // Needs coverContainer, so initBeforeLayout must have run first.
        coverContainer.getLayoutParams().height = DisplayUtils.getDisplayWidth(this) * 9 / 16;

        playButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initBeforeLayout() {


        // Status bar is made transparent so the cover can run under it.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // Cutout mode exists only from Android P, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            WindowUtils.setCutoutMode(attributes, 1);
            this.getWindow().setAttributes(attributes);
        }

        setContentView(R.layout.activity_top_live);

        coverContainer = findViewById(R.id.cover_container);
        coverImage = findViewById(R.id.cover);
        dateGrid = findViewById(R.id.date_table);
        playButton = findViewById(R.id.play_btn);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        progressSeekBar = findViewById(R.id.bottom_seek_progress);
        volumeButton = findViewById(R.id.ivVolume);

        // Selected means sound on; the first tap on this button mutes.
        volumeButton.setSelected(true);




    }




    @Override
    public void onDisplayFeatureHidden() {

        // Locked to portrait while the display feature is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void onDisplayFeatureShown() {
        // Rotation follows the sensor while the display feature is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On this request code the notification check from checkLogin is repeated. Enabled leads
        // straight to init; otherwise a warning lets the user continue anyway or open the app
        // settings again.
        if (requestCode == 39172)
            if (isNotificationEnabled()) {
                init();

            } else {
                MyAlertDialog.AlertDialogBuilder builder = new MyAlertDialog.AlertDialogBuilder(LiveTopActivity.this);
                builder.setMessage("没有通知栏权限可能无法持续在后台播放")
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                init();
                            }
                        })
                        .setNegativeButton("去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppSettingsLauncher.open(LiveTopActivity.this, null);
                            }
                        })
                        .create().show();
            }
    }

    /**
     * Reports whether the app may post notifications at all, whatever the channel settings.
     */
    public final boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();

    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            // The button's selected state mirrors the player callbacks onStart and onPause, so
            // selected means currently playing.
            if (playButton.isSelected()) {
                AudioLiveMediaHelper.getInstance(LiveTopActivity.this).pause();
            } else {
                AudioLiveMediaHelper.getInstance(LiveTopActivity.this).resume();
            }
        } else if (view == volumeButton) {
            // Passes the current state before flipping it: selected (sound on) mutes, unselected
            // unmutes.
            AudioLiveMediaHelper.getInstance(LiveTopActivity.this).setMuted(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        }
    }

    @Override
    public void onDestroy() {
        // The player is stopped before unbinding, so playback does not go on in the started
        // service after the screen closes.
        if (playerBinder != null)
            playerBinder.stop();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();

    }


    /**
     * Each connection starts playback of the current playlist at playingIndex and installs the
     * callback. Because bindPlayerService unbinds and binds again for each new playlist, this runs
     * once per selection.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerBinder = (LivePlayerService.PlayerBinder) service;
            // Uses domain, so checkLogin must have set it before any bind.
            playerBinder.play(playlist, playingIndex, domain.getId());
            playerBinder.setPlayerCallback(new LivePlayerService.PlayerCallback() {
                @Override
                public void onProgress(long current, long total, long buffered) {


                    // Progress may arrive off the main thread, so view updates are posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While dragging, the seek bar and time label belong to the user.
                            if (seeking)
                                return;
                            // A negative value means unknown and leaves that part of the bar as it
                            // is; values are cast to int for the SeekBar.
                            if (total>=0){
                                progressSeekBar.setMax((int) total);
                                totalTimeView.setText(TimeFormatter.format(total));
                            }
                            if (current>=0) {
                                progressSeekBar.setProgress((int) current);
                                currentTimeView.setText(TimeFormatter.format(current));
                            }
                            if (buffered>=0)progressSeekBar.setSecondaryProgress((int) buffered);
                        }
                    });
                }


                @Override
                public void onTrackChanged(int index, boolean showControllerFully) {
                    // Stored so the next bind resumes from this track.
                    LiveTopActivity.this.playingIndex = index;


                    // Only the list of the date being played is highlighted, which may differ from
                    // the date on screen.
                    Fragment currentFragment = (Fragment) fragmentsByDate.get(selectedDate);
                    if (currentFragment instanceof ProgramListFragment){
                        ((ProgramListFragment) currentFragment).selectPosition(index);
                    }
                    // For non-subscribers a track that asks for the full controller hides the seek
                    // bar and both time labels; any other track shows them again.
                    if (showControllerFully && !isSubscribed) {
                        progressSeekBar.setVisibility(View.INVISIBLE);
                        currentTimeView.setVisibility(View.INVISIBLE);
                        totalTimeView.setVisibility(View.INVISIBLE);
                    } else {
                        progressSeekBar.setVisibility(View.VISIBLE);
                        currentTimeView.setVisibility(View.VISIBLE);
                        totalTimeView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPause() {

                    // Marks the button as not playing, so the next tap resumes.
                    playButton.setSelected(false);
                }

                @Override
                public void onStart() {

                    // Marks the button as playing, so the next tap pauses.
                    playButton.setSelected(true);
                }
            });


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets checkLogin read the new extras.
        setIntent(intent);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every cached fragment is removed and both caches emptied, so the new domain starts from
        // fresh schedules.
        Iterator iterator = fragmentsByDate.values().iterator();
        while (iterator.hasNext()) {
            Fragment fragment = (Fragment) iterator.next();
            if (fragment != null) transaction.remove(fragment);
        }
        transaction.commitNow();
        fragmentsByDate.clear();
        programsByDate.clear();
        // Rebuilds the dates and fragments from the new intent, with the same notification check
        // as a first launch.
        checkLogin();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; player updates set the text in onProgress.
        if (fromUser) {
            currentTimeView.setText(PlaybackUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set before beginSeek so onProgress stops moving the bar at once.
        seeking = true;
        AudioLiveMediaHelper.getInstance(LiveTopActivity.this).beginSeek();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        AudioLiveMediaHelper.getInstance(LiveTopActivity.this).endSeek();

        // The thumb position is in the same units as the max set from the player's total, so it is
        // passed straight to seek.
        long progress = seekBar.getProgress();
        if (playerBinder != null)
            playerBinder.seek(progress);

    }


    /**
     * Passes -1 to every program list, so no row stays highlighted.
     */
    public void clearProgramSelection() {
        Iterator iterator = fragmentsByDate.keySet().iterator();
        while (iterator.hasNext()) {
            Fragment f =(Fragment) fragmentsByDate.get(iterator.next());
            if (f instanceof ProgramListFragment) {
                ((ProgramListFragment) f).selectPosition(-1);
            }
        }
    }

    /**
     * Builds the playlist from the Program cached for key and plays it from webLength. For
     * example, with five entries and pendingPosition 2, only entries 0 to 2 are added and entry 2
     * is marked selected; with pendingPosition 0 all five are added with entry 0 selected, and a
     * negative value adds all five with none selected.
     */
    public void loadProgramItems(String key, int webLength, int pendingPosition) {
        playlist.clear();
        Program program = (Program) programsByDate.get(key);

        // An unfetched date leaves the playlist cleared and does not rebind.
        if (program==null) return;

        selectedDate = key;
        // Must be set before binding, since onServiceConnected reads it.
        playingIndex = webLength;

        int count=0;
        while (count < program.getPullDomain().size()) {

            // A positive pending position cuts the list after that entry; later entries are not
            // queued.
            if (pendingPosition > 0) {
                if (count<=pendingPosition){
                    ProgramItem item=new ProgramItem();
                    item.setName(program.getName().get(count));
                    item.setSelected(count==pendingPosition);
                    item.setPullUrl(program.getPullDomain().get(count));
                    item.setCover(domain.getCover());
                    // Timestamps are stored as strings in Program and parsed here; a non-numeric
                    // value throws NumberFormatException.
                    item.setEndTime(Long.parseLong(program.getEndTimeStamp().get(count)));
                    item.setStartTime(Long.parseLong(program.getStartTimeStamp().get(count)));
                    playlist.add(item);

                }
            }else {
                ProgramItem item=new ProgramItem();
                item.setName(program.getName().get(count));
                item.setSelected(count==pendingPosition);
                item.setPullUrl(program.getPullDomain().get(count));
                item.setCover(domain.getCover());
                item.setEndTime(Long.parseLong(program.getEndTimeStamp().get(count)));
                item.setStartTime(Long.parseLong(program.getStartTimeStamp().get(count)));
                playlist.add(item);

            }
            count++;
        }
        // Rebinding hands the fresh playlist to the service via onServiceConnected.
        bindPlayerService();
    }

    public void loadSingleItem(String streamUrl, boolean isPending) {
        playlist.clear();
        // A single-item list always starts at index 0.
        playingIndex = 0;

        ProgramItem item=new ProgramItem();
        item.setPullUrl(streamUrl);
        item.setCover(domain.getCover());
        item.setName(domain.getShowName());
        item.setSelected(isPending);
        // Seconds since the epoch; the item gets a two-hour window centred on now, for example now
        // = 1,000,000 gives start 996,400 and end 1,003,600.
        long now = System.currentTimeMillis() / 1000;
        item.setStartTime(now - 60 * 60);
        item.setEndTime(now + 60 * 60);
        playlist.add(item);

        bindPlayerService();
    }

    /**
     * The first call also starts the service, so it outlives the binding. Later calls unbind and
     * bind again so that onServiceConnected runs and the player receives the current playlist.
     */
    public final void bindPlayerService() {
        if (serviceIntent==null){
            serviceIntent = new Intent(this, LivePlayerService.class);
            startService(serviceIntent);
        }
        // Without the unbind, binding the same connection again would not deliver a new
        // onServiceConnected, and the new playlist would not reach the player.
        if (serviceBound){
            unbindService(serviceConnection);
            serviceBound=false;
        }
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        serviceBound=true;

    }

    @Override
    public void checkLogin() {
        Intent intent = getIntent();
        // Reads back what launch put in; the cover, cutoff and date code below uses domain without
        // a null check.
        domain = intent.getParcelableExtra("data");
        hasProgram = intent.getBooleanExtra("hasProgram", true);

        if (domain != null) {
            try {
                // The pull field holds JSON whose "m3u8" value is the stream URL; on a parse error
                // streamUrl keeps its earlier value.
                JSONObject object = new JSONObject(domain.getPull());
                streamUrl = object.getString("m3u8");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        extraList = intent.getParcelableArrayListExtra("list");

        //设置封面

        String url = domain.getBack();
        CoverLoader.load(this, url, coverImage,R.mipmap.pic_loading,R.mipmap.pic_loading );

        // Only a domain with shows equal to 1 gets the date grid data; otherwise dateItems and
        // currentDateKey stay as they were.
        if (domain.getShows() == 1) {
            //日期标题
            dateItems = new ArrayList<>();
            DateFormatter dateFormatter = new DateFormatter();

            // Seven entries from today backwards: today, yesterday and so on down to six days ago.
            for (int i = 0; i < 7; i++) {
                DateItem dateItem = new DateItem(dateFormatter.getMonth(),
                        dateFormatter.getDay(),
                        dateFormatter.format("yyyy-MM-dd"));
                dateItems.add(dateItem);
                dateFormatter.addDays(-1);
            }
            // Today's cell is the first one shown.
            currentDateKey = ((DateItem) (dateItems.get(0))).getRequestString();
        }

        //通知权限判断
        if (isNotificationEnabled()) {
            init();

        } else {
            // Without notification permission a dialog offers the settings or going ahead; init
            // runs only on cancel here, or later from onActivityResult.
            MyAlertDialog.AlertDialogBuilder builder = new MyAlertDialog.AlertDialogBuilder(LiveTopActivity.this);
            builder.setMessage("请打开通知栏权限显示播放器")
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AppSettingsLauncher.open(LiveTopActivity.this, null);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            init();
                        }
                    })
                    .create().show();
        }
    }


}
