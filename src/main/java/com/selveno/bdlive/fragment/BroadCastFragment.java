/*
 * Runs a live-broadcast page that shows a station list, a grid of the last seven days and, for the
 * chosen station and day, a child program-list fragment. parseArguments reads the station-list
 * URL. onResume checks overlay permission and, if no station is chosen yet, loadDomains fetches
 * the stations, picks the first and reads its m3u8 address. resetPrograms then drops the old lists
 * and requests an auth code, and AuthLoader's finish callback calls showSelectedProgram, which
 * reuses a cached list, builds one from cached data or calls loadProgram. fragmentCache and
 * programCache are keyed by the same yyyy-MM-dd string and are cleared together whenever the
 * station changes. initView must run before initPresenter, because initPresenter attaches
 * listeners to the views it finds.
 */
package com.selveno.bdlive.fragment;

import api.AuthLoader;
import api.ProgramApi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import stream.StreamSource;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.function.PermissionFirstView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import account.AccountInfo;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import t6.DateFormatter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adapter.DateAdapter;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import autodispose2.AutoDispose;

import toast.ToastUtil;

/**
 * Registered as the refresh layout's listener, so a pull-to-refresh rebuilds the dates and reloads
 * the stations through onRefresh.
 */
public class BroadCastFragment extends BaseFragment implements OnRefreshListener {
    public CustomSmartRefreshLayout refreshLayout;
    public LiveBroadcastCoverView coverView;
    public ProgramScrollView programScrollView;
    public GridView dateTable;
    public PermissionFirstView permissionView;

    public Domain currentDomain;
    public List<DateItem> dateItems;
    public String selectedDate;
    public DateAdapter dateAdapter;
    public FragmentManager childManager;
    /**
     * One child list per date string for the current station; it is filled by showSelectedProgram
     * and loadProgram and emptied by resetPrograms.
     */
    public final Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Program data already fetched per date, so showSelectedProgram can rebuild a list fragment
     * without a new request.
     */
    public final Map<String, Program> programCache = new HashMap<>();
    /**
     * Taken from the "broadcast" key of the argument JSON; while it is null, loadDomains returns
     * at once.
     */
    public String broadcastUrl;
    /**
     * Read from the current station's pull JSON and handed to every new list fragment as its "url"
     * argument.
     */
    public String m3u8Url;

    public AuthLoader authLoader;
    public StreamSource streamSource;

    /**
     * The last code given by AuthLoader, passed to new list fragments as "auth" and pushed to
     * streamSource on success.
     */
    public String authCode;
    /**
     * error() retries only while this is below 2, so a new fragment makes at most two retries
     * before it shows a failure toast.
     */
    public int retryCount = 0;

    /**
     * Built once by createListener and shared by every list fragment created afterwards.
     */
    public ProgramListFragment.ProgramPlaybackListener listener;

    public static BroadCastFragment newInstance(Bundle bundle) {
        BroadCastFragment broadCastFragment = new BroadCastFragment();
        broadCastFragment.setArguments(bundle);
        return broadCastFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_broadcast;
    }

    @Override
    public void initPresenter() {
        // Starting with no station makes the first onResume that has permission call loadDomains.
        currentDomain = null;

        childManager = getChildFragmentManager();

        permissionView.setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放");

        permissionView.setOnConfirmClickListener(this::requestOverlayPermission);

        programScrollView.setListener(new ProgramScrollView.OnProgramClickListener() {
            @Override
            public void onItemClick(Domain domain) {
                // Tapping the station already shown is ignored, which avoids clearing and
                // reloading identical lists.
                if (Objects.equals(currentDomain.getId(), domain.getId())) return;
                currentDomain = domain;
                coverView.setCurrent(currentDomain);
                try {
                    JSONObject pull = new JSONObject(currentDomain.getPull());

                    m3u8Url = pull.getString("m3u8");
                } catch (JSONException e) {
                    // If the pull JSON has no m3u8 entry, the cover already shows the new station
                    // but resetPrograms is not reached, so the old lists stay.
                    return;
                }
                resetPrograms();
            }
        });

        refreshLayout.setOnRefreshListener(this);

        // Must come before the adapter is built, since it creates dateItems and sets selectedDate
        // to today.
        initDates();
        dateAdapter = new DateAdapter(activity, dateItems);
        dateTable.setAdapter(dateAdapter);
        dateTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request string doubles as the key of both caches, so picking a day either
                // reuses its list or loads it.
                selectedDate = dateItems.get(position).getRequestString();
                dateAdapter.setSelectedPosition(position);
                showSelectedProgram();
            }
        });
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        coverView = view.findViewById(R.id.broadcast_cover);
        programScrollView = view.findViewById(R.id.program_scroll);
        dateTable = view.findViewById(R.id.date_table);
        permissionView = view.findViewById(R.id.permission_first_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in parseArguments so the fragment stops getting events once
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Rebuilds the dates with position 0 (today) selected, so a refresh after midnight moves
        // the grid forward.
        initDates();
        dateAdapter.setData(dateItems, 0);
        dateAdapter.notifyDataSetChanged();
        resetPrograms();

        // Its onFinish ends the refresh animation; a successful load selects the first station and
        // resets the lists again.
        loadDomains();
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void parseArguments(Bundle bundle) {
        // Without arguments, or with config JSON lacking "broadcast", broadcastUrl stays null and
        // no stations are ever loaded.
        if (bundle != null) {
            String config = bundle.getString("config");
            try {
                JSONObject object = new JSONObject(config);
                broadcastUrl = object.getString("broadcast");
            } catch (JSONException e) {
            }
        }

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it has already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the overlay settings screen runs onResume again, so granting permission
        // there starts the first load.
        if (checkOverlayPermission())
            if (currentDomain == null)
                loadDomains();
    }

    public final boolean checkOverlayPermission() {
        // Below API 23 no runtime overlay check exists, so the method hides the prompt and returns
        // true; it also toggles the prompt view as a side effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.canDrawOverlays(activity)) {
                permissionView.setVisibility(View.VISIBLE);
                return false;
            }

        permissionView.setVisibility(View.GONE);
        return true;
    }

    public final void requestOverlayPermission() {
        openOverlaySettings(activity);
    }

    private void openOverlaySettings(Context context) {
        // This action string is the one Settings.ACTION_MANAGE_OVERLAY_PERMISSION holds, and the
        // package URI opens this app's own entry.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public final void fetchAuthCode(String puid) {
        if (authLoader == null) {
            // The loader and its callback are built once, so retries in error() read the id of
            // the current domain.
            authLoader = new AuthLoader(activity, this, new AuthLoader.AuthCallback() {
                @Override
                public void onSuccess(String code, String startAuth, String endAuth, String vid, String token) {
                    authCode = code;
                    if (streamSource != null)
                        streamSource.setKey(authCode);
                }

                @Override
                public void error(int code, String msg) {
                    if (retryCount < 2) {
                        // Retries use the id of the station current at that moment, not the puid
                        // first passed in.
                        fetchAuthCode(currentDomain.getId());
                        retryCount++;
                    } else {
                        ToastUtil.show("获取鉴权码失败");
                    }
                }

                @Override
                public void finish() {
                    // The selected day's list is shown or loaded here, so new list fragments get
                    // whatever authCode holds at that time.
                    showSelectedProgram();
                }
            });
        }
        authLoader.load(puid);
    }

    /**
     * Builds seven items, today at index 0 and each later index one day earlier, so index 6 is six
     * days ago.
     */
    public final void initDates() {
        dateItems = new ArrayList<>();

        DateFormatter dateFormatter = new DateFormatter();

        // Each item is made from the formatter's current day before it steps back one day.
        for (int i = 0; i < 7; i++) {
            DateItem dateItem = new DateItem(dateFormatter.getWeekday(), dateFormatter.getMonthDay(), dateFormatter.format("yyyy-MM-dd"));
            dateItems.add(dateItem);
            dateFormatter.addDays(-1);
        }

        selectedDate = dateItems.get(0).getRequestString();
    }

    private void resetPrograms() {
        if (currentDomain == null) return;
        // the previous station's lists leave the page with the cache
        FragmentTransaction transaction = childManager.beginTransaction();
        for (Fragment fragment : fragmentCache.values()) transaction.remove(fragment);
        // commitNow removes the old lists at once, before the caches are cleared and the new
        // station's lists are added.
        transaction.commitNow();
        fragmentCache.clear();
        programCache.clear();

        // The auth result's finish callback then shows or loads the selected day for the new
        // station.
        fetchAuthCode(currentDomain.getId());
    }

    /**
     * Tries three sources in order: a cached fragment, cached program data, then a network load.
     */
    private void showSelectedProgram() {
        FragmentTransaction transaction = childManager.beginTransaction();
        hideAllPrograms(transaction);

        // The local copy shadows the field, so the key used for the lookups below is fixed for
        // this call.
        String selectedDate = this.selectedDate;
        if (fragmentCache.containsKey(selectedDate)) {
            Fragment fragment = fragmentCache.get(selectedDate);
            if (fragment != null) {
                transaction.show(fragment);
                transaction.commitNow();
                return;
            }
        }

        // A list is flagged "first" only when its date equals today's date string.
        String currentDate = new DateFormatter().format("yyyy-MM-dd");
        if (programCache.containsKey(selectedDate)) {
            Program program = programCache.get(this.selectedDate);
            Fragment fragment = createProgramFragmentFor(program, this.selectedDate, this.selectedDate.equals(currentDate));
            fragmentCache.put(selectedDate, fragment);
            transaction.add(R.id.program_container, fragment);
            transaction.show(fragment);
            transaction.commitNow();
            return;
        }

        // The hides are committed even when nothing is cached, so the previous day's list
        // disappears while the new one loads.
        transaction.commitNow();
        if (currentDomain == null) return;
        loadProgram(this.selectedDate, currentDomain.getId(), this.selectedDate.equals(currentDate));
    }

    private void hideAllPrograms(FragmentTransaction transaction) {
        // Hides every cached list in the given transaction; the caller decides which one to show
        // afterwards.
        for (String date : fragmentCache.keySet()) {
            Fragment fragment = fragmentCache.get(date);
            if (fragment != null) transaction.hide(fragment);
        }
    }

    public void notifyProgramsRefresh() {
        for (String date : fragmentCache.keySet()) {
            Fragment fragment = fragmentCache.get(date);
            // Position -1 clears the selection in each list after playback resets.
            if (fragment instanceof ProgramListFragment) {
                ((ProgramListFragment) fragment).selectPosition(-1);
            }
        }
    }

    /**
     * Delivered on the main thread, because updatePlaying changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(AccountInfo info) {
        if (programScrollView != null) {
            programScrollView.updatePlaying(info);
        }
    }

    private void createListener() {
        listener = new ProgramListFragment.ProgramPlaybackListener() {

            @Override
            public void onLatestChanged(boolean isExpired) {
                // 获取新的日期信息
                DateFormatter dateFormatter = new DateFormatter();

                DateItem dateItem = new DateItem(dateFormatter.getWeekday(), dateFormatter.getMonthDay(), dateFormatter.format("yyyy-MM-dd"));

                // If today's list already exists, only its current index needs refreshing, so the
                // grid stays unchanged.
                if (fragmentCache.containsKey(dateItem.getRequestString())) {
                    Fragment fragment = fragmentCache.get(dateItem.getRequestString());
                    if (fragment instanceof ProgramListFragment) {
                        ((ProgramListFragment) fragment).refreshCurrentIndex();
                    }
                    return;
                }

                // Putting today at index 0 moves every older day one position later.
                dateItems.add(0, dateItem);

                // Eight items means index 7 is the day pushed out of the grid.
                if (dateItems.size() > 7) {
                    DateItem longDateItem = dateItems.get(7);
                    // getLivestart is in seconds; for example 1,700,000,000 times 1000 gives
                    // milliseconds for the formatter, and the long multiply avoids int overflow.
                    String expireDate = new DateFormatter(streamSource.getLivestart() * 1000L).format("yyyy-MM-dd");

                    if (longDateItem.getRequestString().equals(expireDate)) {
                        ToastUtil.show("当前回放已过期");

                        isExpired = true;
                    }
                    // Trimming index 7 keeps the grid at seven days, the same as initDates.
                    dateItems.remove(7);
                }

                // When expired the selection jumps to today at 0; otherwise it keeps the same day,
                // which has moved one position, e.g. from 2 to 3.
                dateAdapter.setData(dateItems, isExpired ? 0 : (dateAdapter.getSelectedPosition() + 1));

                if (isExpired) selectedDate = dateItem.getRequestString();
                // Today's list is loaded with isExpired as its "first" flag, so it is treated as
                // current only when the replay expired.
                loadProgram(dateItem.getRequestString(), currentDomain.getId(), isExpired);
            }

            @Override
            public void onDateSelected(String key, int type, int position) {

            }

            @Override
            public void onStreamSelected(StreamSource source, boolean shouldReset) {
                // Once the fragment is detached, activity is null and the selected stream is not
                // recorded.
                if (activity == null) return;
                streamSource = source;
                // Records the current station and the chosen stream URL through UrlRouter with a
                // position of 0.
                UrlRouter.storeRecord(activity, currentDomain.getId(), source.getUrl(), currentDomain.getShowName(), currentDomain.getCover(), 0L, shouldReset);
            }

            @Override
            public void onPlaybackReset() {
                notifyProgramsRefresh();
            }
        };
    }

    /**
     * isSelectedDate becomes the "first" argument, which is true when the date is today.
     */
    private Fragment createProgramFragmentFor(Program program, String date, boolean isSelectedDate) {
        if (listener == null) {
            createListener();
        }

        ProgramListFragment fragment = new ProgramListFragment();
        Bundle args = new Bundle();
        args.putSerializable("program", program);
        args.putString("date", date);
        args.putBoolean("first", isSelectedDate);
        // The URL and auth code are copied in at creation time, so cached lists keep the values
        // they were built with until resetPrograms drops them.
        args.putString("url", m3u8Url);
        args.putString("auth", authCode);
        fragment.setArguments(args);
        fragment.setListener(listener);
        // 设置 Presenter 和可见性
        fragment.setPresenter(this.presenter);
        fragment.setUserVisible(this.isUserVisible());
        return fragment;
    }

    /**
     * The response is checked against the station and caches when it arrives, because the user may
     * have switched station or day since the request.
     */
    private void loadProgram(String date, String puid, boolean isSelectedDate) {
        RetrofitProvider.getInstance(activity).getRetrofit().create(ProgramApi.class)
                .getPrograms(date, puid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResult((Result) response);
                    }

                    private void handleResult(Result result) {
                        if (result.getCode() != 200) {
                            return;
                        }
                        // Responses for a station that is no longer current are dropped.
                        if (currentDomain == null || !Objects.equals(puid, currentDomain.getId())) {
                            return;
                        }
                        // A list already built for this date, for example by an earlier duplicate
                        // request, is kept and this response is ignored.
                        if (fragmentCache.containsKey(date)) {
                            return;
                        }

                        List<Program> programs = (List<Program>) result.getData();
                        Program program;
                        // Only the first program is used; an empty result becomes a program with
                        // empty lists so the day still shows an empty schedule.
                        if (!programs.isEmpty()) {
                            program = programs.get(0);
                        } else {
                            program = new Program();
                            program.setTime(new ArrayList<>());
                            program.setName(new ArrayList<>());
                            program.setDay("");
                            program.setEndTimeStamp(new ArrayList<>());
                            program.setStartTimeStamp(new ArrayList<>());
                            program.setPullDomain(new ArrayList<>());
                        }
                        // Both caches are filled before the destroyed check, so the data can still
                        // be reused from the cache.
                        programCache.put(date, program);
                        Fragment fragment = createProgramFragmentFor(program, date, isSelectedDate);
                        fragmentCache.put(date, fragment);

                        // After the child manager is destroyed no transaction can be committed, so
                        // the fragment is only cached.
                        if (childManager.isDestroyed()) {
                            return;
                        }

                        FragmentTransaction transaction = childManager.beginTransaction();
                        transaction.add(R.id.program_container, fragment);

                        // 只有当前选中的日期才显示，否则隐藏
                        if (selectedDate.equals(date)) {
                            hideAllPrograms(transaction);
                            transaction.show(fragment);
                        } else {
                            transaction.hide(fragment);
                        }

                        if (childManager.isDestroyed()) {
                            return;
                        }

                        transaction.commitNow();
                    }
                });
    }

    public void loadDomains() {
        // Without a station-list URL, nothing loads and a pull-to-refresh is not ended by
        // onFinish.
        if (broadcastUrl == null) return;

        RetrofitProvider.getInstance(activity).getRetrofit().create(ProgramApi.class)
                .getDomains(broadcastUrl, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh animation when the request finishes.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        Result result = (Result) response;
                        handleResult(result);
                    }

                    private void handleResult(Result result) {
                        if (result.getCode() != 200) return;

                        List<Domain> domains = (List<Domain>) result.getData();
                        coverView.setData(domains);
                        programScrollView.setData(domains);

                        // Each successful load selects the first station, replacing any station
                        // chosen before.
                        if (!domains.isEmpty()) {
                            currentDomain = domains.get(0);
                            coverView.setCurrent(currentDomain);
                        }

                        // An empty list with no earlier station stops here, leaving the lists
                        // untouched.
                        if (currentDomain == null) return;

                        try {
                            JSONObject pull = new JSONObject(currentDomain.getPull());

                            m3u8Url = pull.getString("m3u8");
                        } catch (JSONException e) {
                            // A station without an m3u8 entry leaves the program lists as they
                            // are.
                            return;
                        }

                        resetPrograms();
                    }
                });
    }

}
