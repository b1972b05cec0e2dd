/*
 * Shows an endlessly repeating horizontal strip of channel tabs, built from a JSON config
 * argument, above a two-column grid of short videos for the selected channel. Tapping a tab, or
 * letting the strip settle after a drag, sets currentChannelId and calls initVideoList, which
 * swaps in an empty adapter and restarts paging. page, selectedPosition and currentChannelId are
 * shared by the tab listeners, the refresh callbacks and the loader callback. A one-thread
 * scheduler and a scroll listener report to the presenter whether the grid has scrolled within the
 * last two seconds.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoAdapter;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.view.HorizontalRecyclerView;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.feed.ArticleListLoader;
import ui.DisplayUtils;
import util.CoverLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import toast.ToastUtil;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorShowFragment extends BaseFragment implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    private HorizontalRecyclerView tabRecycler;
    private RecyclerView artList;
    private CustomSmartRefreshLayout refreshLayout;
    private ShortVideoAdapter videoAdapter;
    private ChannelTabAdapter tabAdapter;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private ArticleListLoader loader;
    /**
     * Next page to request; reset to 1 on refresh or channel change, and advanced by the loader
     * callback only when a page brings items.
     */
    private int page = 1;
    private int pageSize = 3;
    private int itemWidth;
    private int iconContainerSize;
    /**
     * Stays -1 until arguments, saved state or parseChannels supply an id; loadVideos does nothing
     * while it is zero or less.
     */
    private int currentChannelId = -1;
    /**
     * An adapter position in the endless tab list, not a channel index; the channel is
     * channels.get(selectedPosition % channels.size()).
     */
    private int selectedPosition = 0;
    /**
     * Heights of a tab's bottom area when away from and when in the selected slot; onScrolled
     * interpolates between them.
     */
    private int bottomContainerMinHeight, bottomContainerMaxHeight;
    private String configJson;
    private int tabSpacing;
    private TextView emptyView;
    private List channels;
    private int anchorId;
    /**
     * Written by the grid's scroll listener on the main thread and read by the scheduler task on
     * its own thread.
     */
    private long lastScrollTime;
    private ScheduledExecutorService scheduler;

    public AnchorShowFragment() {

    }

    /**
     * The bundle is read in parseArguments under the keys "config", "id" and "currentId".
     */
    public static AnchorShowFragment newInstance(Bundle arguments) {
        AnchorShowFragment fragment = new AnchorShowFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anchor_show;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so an absent "currentId" becomes 0, not -1.
        if (bundle != null) {
            configJson = bundle.getString("config");
            anchorId = bundle.getInt("id");
            currentChannelId = bundle.getInt("currentId");
        }
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        parseChannels();
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        page = 1;
        tabAdapter = new ChannelTabAdapter();
        tabRecycler.setAdapter(tabAdapter);
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // Paging slop plus the snap helper make a drag settle with one tab centred, which the idle
        // handler below then reads as the selection.
        tabRecycler.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(tabRecycler);
        tabRecycler.setLayoutManager(linearLayoutManager);
        tabRecycler.addItemDecoration(new HoriSpaceItemDecoration(12));

        if (channels.size() > 0) {
            // start near the middle of the endless tab list, aligned to the first channel
            selectedPosition = 1073741823 / channels.size() * channels.size();
            // An offset of one tab width plus 24dp leaves room for about one tab to the left of
            // the selected one.
            linearLayoutManager.scrollToPositionWithOffset(selectedPosition, itemWidth + DisplayUtils.dpToPx(activity, 24));
        }
        tabRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the middle visible tab becomes the selection; with adapter
                // positions 100 to 102 on screen, (100 + 102) / 2 = 101.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (recyclerView.getChildCount() > 0) {
                            View firstVisibleItem = recyclerView.getChildAt(0);
                            View lastVisibleItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                            RecyclerView.LayoutParams firstParams = (RecyclerView.LayoutParams) firstVisibleItem.getLayoutParams();
                            RecyclerView.LayoutParams lastParams = (RecyclerView.LayoutParams) lastVisibleItem.getLayoutParams();
                            // The sum is done in long because positions can reach
                            // Integer.MAX_VALUE - 1, and two of them overflow an int.
                            int index = (int) (((long) firstParams.getAbsoluteAdapterPosition() + lastParams.getAbsoluteAdapterPosition()) / 2L);
                            // Reloading only on a change keeps the settle after a tap's
                            // smoothScrollBy, which already set selectedPosition, from loading the
                            // list a second time.
                            if (selectedPosition != index) {
                                selectedPosition = index;
                                currentChannelId = ((Channel) channels.get(selectedPosition % channels.size())).getId();
                                tabAdapter.notifyDataSetChanged();
                                initVideoList();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Each visible tab's bottom height follows how far its left edge is from endX, the
                // left edge of the selected slot; total is one tab step, itemWidth plus
                // tabSpacing.
                super.onScrolled(recyclerView, dx, dy);
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    int max = child.getLeft();
                    int startX = DisplayUtils.dpToPx(activity, 12 + 6);
                    int endX = startX + itemWidth + tabSpacing;
                    int offset = Math.abs(max - endX);
                    int total = Math.abs(startX - endX);
                    // At the slot the scale is 0 and the height is the maximum; one step or more
                    // away it is clamped to 1, giving the minimum; halfway with 32dp and 50dp
                    // gives 41dp.
                    float scale = offset * 1.0f / total;
                    if(scale > 1){
                        scale = 1;
                    }
                    // grow the bottom area as the tab approaches the selected slot
                    child.findViewById(R.id.bottom_container).getLayoutParams().height = (int) ((1 - scale) * (bottomContainerMaxHeight - bottomContainerMinHeight) + bottomContainerMinHeight);
                    child.findViewById(R.id.bottom_container).requestLayout();
                }
            }
        });
        // Placeholder only; initVideoList installs a fresh adapter whenever a channel is chosen.
        videoAdapter = new ShortVideoAdapter(new ArrayList<>(), activity);
        artList.setAdapter(videoAdapter);
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        artList.setLayoutManager(staggeredLayoutManager);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The grid starts on the first channel, matching the tab aligned above, even when an id
        // came from arguments or saved state.
        if (channels.size() > 0) {
            currentChannelId = ((Channel) channels.get(0)).getId();
            initVideoList();
        }
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // report the list as idle once it has not scrolled for two seconds
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if(System.currentTimeMillis() - lastScrollTime > 2000){
                    if(presenter != null){
                        presenter.onResult(false, AnchorShowFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        artList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step refreshes the timestamp, which holds off the idle report, and
                // reports true.
                lastScrollTime = System.currentTimeMillis();
                if(presenter != null){
                    presenter.onResult(true, AnchorShowFragment.this);
                }
            }
        });
    }

    @Override
    public void initView(View v) {
        tabRecycler = v.findViewById(R.id.anchor_tab);
        artList = v.findViewById(R.id.anchor_art_list);
        refreshLayout = v.findViewById(R.id.anchor_art_refresh);
        emptyView = v.findViewById(R.id.no_data);
        // The screen width minus 60dp is split into three tabs; a 1080px screen at density 3 gives
        // (1080 - 180) / 3 = 300px, and icons 300 - 42 = 258px.
        itemWidth = (DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dpToPx(activity, 60)) / 3;
        iconContainerSize = itemWidth - DisplayUtils.dpToPx(activity, 14);
        // The 1080 threshold is compared in dp, so a 1080px screen at density 3 is 360dp and takes
        // the 32dp and 50dp heights.
        int width = DisplayUtils.pxToDp(activity, DisplayUtils.getDisplayWidth(activity));
        bottomContainerMinHeight = DisplayUtils.dpToPx(activity, width >= 1080 ? 96 : 32);
        bottomContainerMaxHeight = DisplayUtils.dpToPx(activity, width >= 1080 ? 150 : 50);
        tabSpacing = DisplayUtils.dpToPx(activity, 12);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written by onSaveInstanceState and rebuilds channels from the
        // restored config.
        if (savedInstanceState != null) {
            configJson = savedInstanceState.getString("config");
            anchorId = savedInstanceState.getInt("id");
            currentChannelId = savedInstanceState.getInt("currentId");
        }
        parseChannels();
    }

    /**
     * The new empty adapter clears the previous channel's items at once. autoRefresh returns false
     * when it cannot start a refresh; the page-1 load then happens here, otherwise onRefresh does
     * it.
     */
    private void initVideoList() {
        videoAdapter = new ShortVideoAdapter(new ArrayList<>(), activity);
        artList.setAdapter(videoAdapter);
        artList.setLayoutManager(staggeredLayoutManager);
        if (!refreshLayout.autoRefresh()) {
            page = 1;
            loadVideos();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // shutdown stops further runs of the idle task after the fragment is gone.
        if(scheduler != null){
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Expects {"list":[{"id":..,"icon":..,"name":..}]}. A parse error is printed and ends the
     * loop, keeping any channels already added, so the list may be partial or empty but is never
     * null.
     */
    private void parseChannels() {
        channels = new ArrayList();
        try {
            JSONObject object;
            object = new JSONObject(configJson);
            JSONArray list = object.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject channelObject = list.getJSONObject(i);
                Channel channel = new Channel();
                channel.setId(channelObject.getInt("id"));
                channel.setIcon(channelObject.getString("icon"));
                channel.setName(channelObject.getString("name"));
                channels.add(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the first channel only when no id was set; a stored 0 is not replaced
        // here.
        if (currentChannelId < 0 && channels.size() > 0) {
            currentChannelId = ((Channel) channels.get(0)).getId();
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Uses page as the loader callback last advanced it, so this requests the next page.
        loadVideos();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        page = 1;
        loadVideos();
    }

    /**
     * The loader is built once and reused; its callback reads videoAdapter and page when it runs,
     * so results go to whichever adapter is current at that moment.
     */
    private void loadVideos() {
        if (activity == null) {
            return;
        }
        if (currentChannelId <= 0) {
            return;
        }
        if (loader == null) {
            loader = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
                @Override
                public void onLoaded(List data, boolean refresh) {
                    List loadData = data != null ? data : new ArrayList();
                    // On a refresh the list is replaced and page reset, then advanced if items
                    // came back; a refresh returning 3 items leaves page at 2 for the next
                    // load-more.
                    if (refresh) {
                        videoAdapter.setArticles(loadData);
                        page = 1;
                    } else {
                        videoAdapter.appendArticles(loadData);
                    }
                    if (loadData.size() > 0) {
                        page += 1;
                    }
                    // The empty view shows only when no items remain after replacing or appending.
                    emptyView.setVisibility(videoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void error(int errorCode, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                    // Both are ended because the callback does not know whether a refresh or a
                    // load-more started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }
        loader.load(page, pageSize, currentChannelId);
    }

    /**
     * Delivered on the main thread and forwarded to the current adapter; the null check covers
     * events that arrive before initPresenter creates one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent event) {
        if (videoAdapter != null) {
            videoAdapter.onApproveEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent event) {
        if (videoAdapter != null) {
            videoAdapter.onCollectEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentEvent event) {
        if (videoAdapter != null) {
            videoAdapter.onCommentEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loader != null) {
            loader.setActive(false);
        }
        // A refresh spinner still showing on return is stopped, and the current channel reloads
        // from page 1.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
            initVideoList();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys as the arguments bundle, so onCreate and parseArguments read saved state
        // and arguments alike.
        outState.putString("config", configJson);
        outState.putInt("id", anchorId);
        outState.putInt("currentId", currentChannelId);
    }

    class ChannelTabAdapter extends RecyclerView.Adapter<ChannelTabHolder> {
        @NonNull
        @Override
        public ChannelTabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_tab_item, parent, false);
            return new ChannelTabHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelTabHolder holder, int position) {
            Channel channel;
            channel = (Channel) channels.get(position % channels.size());
            holder.container.getLayoutParams().width = itemWidth;
            holder.iconContainer.getLayoutParams().width = iconContainerSize;
            holder.iconContainer.getLayoutParams().height = iconContainerSize;
            holder.nameView.setText(channel.getName());
            CoverLoader.load(activity, channel.getIcon(), holder.icon);
            boolean selected;
            selected = selectedPosition == position;
            if (selected) {
                holder.bottomContainer.getLayoutParams().height = bottomContainerMaxHeight;
            } else {
                holder.bottomContainer.getLayoutParams().height = bottomContainerMinHeight;
            }
            holder.itemView.setSelected(selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured channel is the one bound to this view; tapping the tab already
                    // selected returns before any reload.
                    currentChannelId = channel.getId();
                    int oldSelectedPosition = selectedPosition;
                    selectedPosition = holder.getAbsoluteAdapterPosition();
                    if (oldSelectedPosition == selectedPosition) {
                        return;
                    }
                    notifyDataSetChanged();
                    // Scrolling by the position difference times one tab step brings the tapped
                    // tab into the selected slot; a tab two places to the right scrolls 2 *
                    // (itemWidth + tabSpacing) pixels.
                    tabRecycler.smoothScrollBy((selectedPosition - oldSelectedPosition) * (itemWidth + tabSpacing), 0);
                    initVideoList();
                }
            });
        }

        @Override
        public int getItemCount() {
            // With no channels the strip is empty, which also keeps the modulo in onBindViewHolder
            // from dividing by zero.
            if (channels == null || channels.size() == 0) {
                return 0;
            }
            // Integer.MAX_VALUE positions make the strip look endless; positions wrap onto
            // channels by modulo.
            return Integer.MAX_VALUE;
        }
    }

    static class ChannelTabHolder extends RecyclerView.ViewHolder {
        public BaseImageView fireIcon, icon;
        public TextView nameView;
        public RelativeLayout iconContainer;
        public LinearLayout container;
        public LinearLayout bottomContainer;

        /**
         * Looks up the tab's views once, so binding does not search the view tree again.
         */
        public ChannelTabHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.channel_tab_icon);
            fireIcon = view.findViewById(R.id.channel_tab_fire);
            nameView = view.findViewById(R.id.channel_tab_name);
            container = view.findViewById(R.id.channel_tab_container);
            iconContainer = view.findViewById(R.id.channel_tab_icon_container);
            bottomContainer = view.findViewById(R.id.bottom_container);
        }
    }
}
