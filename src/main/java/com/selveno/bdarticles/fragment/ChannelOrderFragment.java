/*
 * Shows a two-column grid of channels whose entries come from the "channels" array in the config
 * argument. parseArguments turns that JSON into a ChannelOrderParam. initPresenter sizes the
 * cells, attaches ChannelOrderAdapter, makes the first load and starts scroll tracking.
 * ChannelOrderLoader delivers Channel entities into the channels field, which the adapter reads
 * for both its count and its cells. Scroll state reaches presenter through the same
 * shared-timestamp scheme as ChannelListFragment.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import callback.CircleListCallback;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.ChannelOrderItem;
import com.selveno.bdarticles.entity.ChannelOrderParam;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feed.ChannelOrderLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

import image.ImageLoader;

/**
 * Shows a two-column grid of the channels listed in the config argument. Tapping a cell opens
 * ArticleListActivity for that channel. Scrolling is reported to presenter the same way as in
 * ChannelListFragment.
 */
public class ChannelOrderFragment extends BaseFragment implements OnRefreshListener {

    public String config;
    public int id;

    public RecyclerView channelList;
    public CustomSmartRefreshLayout refreshLayout;

    public ChannelOrderParam orderParam;
    /**
     * Filled by the loader's callback, not by parseChannels. It stays null until the first load,
     * and the adapter shows no cells until then.
     */
    public List<Channel> channels;
    public ChannelOrderAdapter adapter;
    public int itemWidth;
    public int itemHeight;

    public ChannelOrderLoader loader;

    //滚动状态
    public ScheduledExecutorService scheduler;
    public long lastScrollTime;

    public static ChannelOrderFragment newInstance(Bundle args) {
        ChannelOrderFragment fragment = new ChannelOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void parseChannels() {
        // orderParam is created even when parsing fails, so once parseArguments has run, loadData
        // always goes on to the loader.
        orderParam = new ChannelOrderParam();
        List<ChannelOrderItem> channels = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(config);
            JSONArray list = jo.getJSONArray("channels");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                int channelId = item.getInt("channelId");
                String cover = item.getString("cover");
                ChannelOrderItem orderItem = new ChannelOrderItem();
                orderItem.setChannelId(channelId);
                orderItem.setCover(cover);
                channels.add(orderItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderParam.setChannels(channels);
    }

    public final void loadData() {
        // True only if loadData runs before parseArguments. The refresh animation is still stopped
        // so that it does not keep spinning.
        if (orderParam == null) {
            refreshLayout.finishRefresh();
            return;
        }
        if (loader == null) {
            loader = new ChannelOrderLoader(activity, this, new CircleListCallback() {
                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void onLoaded(List channelList) {
                    // The raw list is stored as it is. bindItem reads each element as a Channel.
                    channels = channelList;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        }

        loader.load(orderParam);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel_order;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        config = bundle.getString("config");
        id = bundle.getInt("id");
        parseChannels();
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        int screenWidth = DensityUtil.getScreenWidth(activity);
        int padding = DensityUtil.dp2px(activity, 45.0F);
        // Two columns share the width left after 45 dp of padding. The height keeps a 330:480
        // width-to-height ratio, and multiplying before dividing preserves integer precision.
        // Example: 1080 px at density 3 gives padding 135, width (1080 - 135) / 2 = 472, and
        // height 472 * 480 / 330 = 686.
        itemWidth = (screenWidth - padding) / 2;
        itemHeight = itemWidth * 480 / 330;

        adapter = new ChannelOrderAdapter();
        channelList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        channelList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        // Runs after the adapter and refresh listener are attached, because the loader's callback
        // uses adapter and refreshLayout.
        loadData();

        //滚动状态判断
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1); //创建一个核心线程池
        //第一个参数是要运行的程序，第二个参数是延时执行的时间，
        // 第三个参数是连续执行之间的时间间隔，第四个参数是时间单位（秒）
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Once more than 2000 ms have passed since the last scroll, false is sent on every
                // one-second check, not just once.
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    //停止滚动
                    if (presenter != null) {
                        presenter.onResult(false, ChannelOrderFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, ChannelOrderFragment.this);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        channelList = view.findViewById(R.id.channel_list);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            // Stops further periodic checks, so presenter is not called after the fragment is
            // gone.
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    public class ChannelOrderAdapter extends RecyclerView.Adapter {
        @Override
        public ChannelOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_order_item, parent, false);
            return new ChannelOrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ChannelOrderViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
        }

        public void bindItem(ChannelOrderViewHolder holder, int position) {
            final Channel channel = channels.get(position);
            // Every cover gets the same fixed size. This keeps both staggered columns even before
            // the images arrive.
            holder.cover.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            holder.title.setText(channel.getName());
            ImageLoader.load(activity, channel.getIcon(), holder.cover,
                    com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // channel is captured at bind time, so a tap opens the article list for
                    // whichever channel was last bound to this holder.
                    ArticleListActivity.launch(activity, channel.getId());
                }
            });
        }
    }

    /**
     * Looks up the cover and title views once per inflated cell, so bindItem does no view lookups.
     */
    public static class ChannelOrderViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public FontTextView title;

        public ChannelOrderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }
    }
}
