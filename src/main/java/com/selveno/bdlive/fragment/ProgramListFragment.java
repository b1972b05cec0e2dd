/*
 * Builds the schedule for one date from a Program's time slots, each of which has a pull domain,
 * start and end timestamps (in seconds) and a name. On start it works out which slot is live now,
 * shows the slots through SingleDomainItemAdapter, picks a stream and reports it through
 * ProgramPlaybackListener. A single-thread scheduler fires at the next slot's start to recompute
 * the live slot, or at the end of the last slot or the day to mark everything ended; both run
 * their work on the main thread. A separate poll tells the presenter whether the list has been
 * scrolled within the last two seconds. initView must run before initPresenter, which uses
 * listView and then calls setupList.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stream.StreamSource;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.SingleDomainItemAdapter;
import com.selveno.bdlive.entity.Program;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import t6.DateFormatter;

public class ProgramListFragment extends BaseFragment {
    /**
     * program, date, url and auth are restored from the saved-state bundle under the same keys
     * that onSaveInstanceState writes.
     */
    public Program program;
    public String url;
    public String auth;
    public RecyclerView listView;
    public SingleDomainItemAdapter adapter;
    public String date;
    /**
     * Slot that is live now, as computed by computeCurrentIndex: -1 before the schedule starts,
     * 999 once it is over.
     */
    public int currentIndex = 0;
    public ProgramPlaybackListener listener;
    public boolean first;
    public ScheduledExecutorService scheduler;
    public ScheduledExecutorService refreshScheduler;
    /**
     * Updated on every scroll event and read by the one-second poll in initPresenter.
     */
    public long lastScrollTime;
    public StreamSource currentRequest;
    public Runnable nextStartTask;
    public Runnable endTask;

    public interface ProgramPlaybackListener {
        /**
         * 播放内容发生变化
         * @param streamSource
         * @param isLive 播放直播流
         */
        void onStreamSelected(StreamSource streamSource, boolean isLive);

        /**
         * 最新内容变化
         * @param isLatest
         */
        void onLatestChanged(boolean isLatest);

        /**
         * 切换选中项之前调用
         */
        void onPlaybackReset();

        /**
         * 当前播放的日期
         * @param date
         * @param selectIndex 选择的index
         * @param playingIndex 直播流 index，非今天时为 -1
         */
        void onDateSelected(String date, int selectIndex, int playingIndex);
    }

    /**
     * With no pull domains no list is built, and only on today's date is the program url played as
     * a live stream. Otherwise the adapter is built and a stream is chosen according to
     * currentIndex.
     */
    private void setupList() {
        // 如果域名列表为空， 则直接播放地址(在今天直播日期内）
        if (program.getPullDomain().isEmpty()) {
            String today = (new DateFormatter()).format("yyyy-MM-dd");
            if (date.equals(today)) {
                loadLiveStream();
            }
        } else {
            currentIndex = computeCurrentIndex();

            adapter = new SingleDomainItemAdapter(activity, program, currentIndex);
            adapter.setOnItemClickListener(new SingleDomainItemAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    loadStream(position);
                    selectIndex(position);
                }
            });
            listView.setAdapter(adapter);
            listView.setLayoutManager(new LinearLayoutManager(activity));

            // A value of -1 (not started) selects nothing. A value of 999 selects only on today,
            // using getLastPlayable from the last slot. Neither case schedules a refresh.
            if (currentIndex < 0 || currentIndex == 999) {
                if (currentIndex == 999) {
                    String today = (new DateFormatter()).format("yyyy-MM-dd");
                    if (date.equals(today)) {
                        int lastPlayable = program.getLastPlayable(program.getPullDomain().size() - 1);
                        loadStream(lastPlayable);
                        selectIndex(lastPlayable);
                    }
                }
            } else {
                // A live slot starts the refresh chain, then loads and selects the index
                // getLastPlayable returns when that index is not negative.
                scheduleRefresh();
                int lastPlayable = program.getLastPlayable(currentIndex);
                if (lastPlayable >= 0) {
                    loadStream(lastPlayable);
                    selectIndex(lastPlayable);
                }
            }
        }
    }

    /**
     * Timestamps and the current time are decimal strings in seconds compared with
     * String.compareTo. Slot i runs from its start to the next slot's start, and the last slot
     * runs to its own end. Example: starts 100, 200, 300 with last end 400: now 250 gives 1, and
     * now 450 falls through to the date checks.
     */
    public final int computeCurrentIndex() {
        List startTime = program.getStartTimeStamp();
        List endTime = program.getEndTimeStamp();
        String currentTime = "" + (System.currentTimeMillis() / 1000);
        for (int i = 0; i < startTime.size(); i++) {
            if (i == startTime.size() - 1) {
                if (currentTime.compareTo((String) startTime.get(i)) >= 0
                        && currentTime.compareTo((String) endTime.get(i)) < 0 ) {
                    return i;
                }
            } else {
                if (currentTime.compareTo((String) startTime.get(i)) >= 0
                        && currentTime.compareTo((String) startTime.get(i + 1)) < 0) {
                    return i;
                }
            }
        }

        // Dates compare as yyyy-MM-dd strings: a later date gives -1 and an earlier date gives
        // 999. On today, a time before the first start gives -1, and anything else, including an
        // empty slot list, gives 999.
        String today = (new DateFormatter()).format("yyyy-MM-dd");
        if (date.compareTo(today) > 0) {
            return -1; //未开始
        } else if (date.compareTo(today) < 0) {
            return 999; // 已结束
        } else {
            if (!startTime.isEmpty() && currentTime.compareTo((String)startTime.get(0)) < 0) {
                return -1; // 进行前
            } else {
                return 999; // 日期为今天的区间之外
            }
        }
    }

    /**
     * Notifies the listener before changing the selection; adapter must already exist.
     */
    public final void selectIndex(int index) {
        if (listener != null) {
            listener.onPlaybackReset();
        }
        adapter.setSelectedIndex(index);
    }

    /**
     * Null-safe variant that changes the selection without notifying the listener.
     */
    public void selectPosition(int index) {
        if (adapter != null) {
            adapter.setSelectedIndex(index);
        }
    }

    /**
     * 定时刷新
     */
    public void refreshCurrentIndex() {
        // Each run schedules the next one, so the refreshes chain from slot boundary to slot
        // boundary.
        currentIndex = computeCurrentIndex();
        adapter.setCurrentIndex(currentIndex);
        scheduleRefresh();
    }

    public final void loadLiveStream() {
        // Uses the live slot's start and end when both lists are long enough. Otherwise it
        // requests a window of one hour either side of now; for example, now = 10000 gives 6400 to
        // 13600.
        long now = System.currentTimeMillis() / 1000;
        if (program.getStartTimeStamp() != null
                && program.getStartTimeStamp().size() > currentIndex
                && program.getEndTimeStamp() != null
                && program.getEndTimeStamp().size() > currentIndex) {
            currentRequest = new StreamSource(this.url,
                    (String) program.getStartTimeStamp().get(currentIndex),
                    (String) program.getEndTimeStamp().get(currentIndex), this.auth);
        } else {
            currentRequest = new StreamSource(this.url,
                    now - 3600,
                    now + 3600, this.auth);
        }
        currentRequest.setTitle("");
        if (listener != null) {
            // Always reported as live, with an empty title.
            listener.onStreamSelected(currentRequest, true);
        }
    }

    public void setListener(ProgramPlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The two tasks are created once and reused. Each posts its work to the main looper because
     * the scheduler runs them on its own thread, while adapter and listener are touched on the
     * main thread.
     */
    public final void scheduleRefresh() {
        if (nextStartTask == null) {
            nextStartTask = new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the refresh when onDestroy has already shut the scheduler
                            // down.
                            if (!scheduler.isShutdown()) {
                                refreshCurrentIndex();
                            }
                        }
                    });
                }
            };
        }
        // 赛事结束时
        if (endTask == null) {
            endTask = new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Remembers whether the last slot was selected before marking every
                            // slot ended; only in that case is the selection cleared, and the
                            // listener is told which case applied.
                            boolean lastPositionWasLatest = adapter.getSelectedIndex()
                                    == program.getStartTimeStamp().size() - 1;

                            currentIndex = 999;
                            adapter.setCurrentIndex(currentIndex);
                            if (lastPositionWasLatest) {
                                adapter.setSelectedIndex(-1);
                            }
                            if (listener != null) {
                                listener.onLatestChanged(lastPositionWasLatest);
                            }
                        }
                    });
                }
            };
        }

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        // 下个start time时刷新
        if (currentIndex + 1 < program.getStartTimeStamp().size()) {
            long startTime = Long.parseLong((String) program.getStartTimeStamp().get(currentIndex + 1));
            long now = System.currentTimeMillis() / 1000;
            if (startTime > now) {
                scheduler.schedule(nextStartTask, startTime - now, TimeUnit.SECONDS);
            }
        } else { //或者今天最后一个赛过结束时刷新
            // The end task waits for the later of the last slot's end and the start of the day
            // after date.
            long endtime = Math.max(Long.parseLong(program.getLastEndTime()),
                    (new DateFormatter(date, "yyyy-MM-dd")).toDateTime().plusDays(1).getMillis() / 1000); // 第二天零点
            long now = System.currentTimeMillis() / 1000;
            if (endtime > now) {
                scheduler.schedule(endTask, endtime - now, TimeUnit.SECONDS);
            }
        }
    }

    public final void loadStream(int position) {
        // Clamps position into the domain list; with 3 domains, 5 becomes 2 and -1 becomes 0.
        int index = position > program.getPullDomain().size() - 1 ?
                (program.getPullDomain().size() - 1) : (position < 0 ? 0 : position);

        currentRequest = new StreamSource((String) program.getPullDomain().get(index),
                (String) program.getStartTimeStamp().get(index),
                (String) program.getEndTimeStamp().get(index),
                this.auth);

        currentRequest.setTitle((String) program.getName().get(index));

        String today = (new DateFormatter()).format("yyyy-MM-dd");
        // Live only when viewing today and the chosen slot is the one live now.
        boolean isLive = date.equals(today) && currentIndex == index;
        if (listener != null) {
            // A slot whose name ends in (停播) is reported with a null stream, while still carrying
            // the live flag.
            if (((String) program.getName().get(index)).endsWith("(停播)")) {
                listener.onStreamSelected(null, isLive);
            } else {
                listener.onStreamSelected(currentRequest, isLive);
            }
            // The playing index passes currentIndex only for today and -1 for any other date.
            listener.onDateSelected(date, index, date.equals(today) ? currentIndex : -1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_program_list;
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {
        // Restores the same keys as onCreate.
        if (savedInstanceState != null) {
            program = (com.selveno.bdlive.entity.Program) savedInstanceState.getSerializable("program");
            date = savedInstanceState.getString("date");
            first = savedInstanceState.getBoolean("first");
            url = savedInstanceState.getString("url");
            auth = savedInstanceState.getString("auth");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        lastScrollTime = System.currentTimeMillis();
        // Polls once a second after a one-second delay. When no scroll has happened for more than
        // 2000 ms it reports false from the executor thread, while each scroll event reports true
        // from the UI thread.
        refreshScheduler = Executors.newScheduledThreadPool(1);
        refreshScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000
                        && presenter != null) {
                    presenter.onResult(false, ProgramListFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, ProgramListFragment.this);
                }
            }
        });

        // Runs last, once listView has been set up by initView and the scroll listener is
        // attached.
        setupList();
    }

    @Override
    public void initView(View contentView) {
        listView = (RecyclerView) contentView.findViewById(R.id.list);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            program = (Program) savedInstanceState.getSerializable("program");
            date = savedInstanceState.getString("date");
            first = savedInstanceState.getBoolean("first");
            url = savedInstanceState.getString("url");
            auth = savedInstanceState.getString("auth");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown cancels the fixed-delay poll. shutdownNow drops any refresh or end task still
        // queued on scheduler.
        ExecutorService refreshScheduler = this.refreshScheduler;
        if (refreshScheduler != null) {
            refreshScheduler.shutdown();
        }
        ExecutorService scheduler = this.scheduler;
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that parseArguments and onCreate read back.
        outState.putSerializable("program", program);
        outState.putString("date", date);
        outState.putString("url", url);
        outState.putString("auth", auth);
        outState.putBoolean("first", first);
    }
}
