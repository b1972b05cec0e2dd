/*
 * Channel detail page with a header (name, intro, icon, subscribe button and three counts) above a
 * paged list of the channel's articles. Pulling refreshes the list and scrolling loads more.
 * launch passes the id and type, and initViews picks the audio or article adapter by type, with 4
 * meaning audio. It then starts three independent loads: channel info, counts and the first page.
 * Each loader is created lazily on first use and kept in a field, so later calls reuse its
 * callback. Subscribe state flows through EventBus: toggling posts a ChannelEvent, which this
 * activity (registered in initViews, unregistered in onDestroy) receives to update its own button.
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;
import a6.DeviceTypeUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.adapter.AudioArticleAdapter;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.ChannelCount;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ui.DisplayUtils;

import util.CoverLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import account.AccountInfo;
import d2.ArticleReadEvent;

import callback.IntegralCallback;

import org.greenrobot.eventbus.ThreadMode;

import clipboard.ClipboardUtil;

import app.feed.ArticleListLoader;
import loader.ChannelCountLoader;
import loader.ChannelInfoLoader;
import loader.SubscribeLoader;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import channel.ChannelEvent;

import toast.ToastUtil;

public class ChannelActivity extends CheckLoginActivity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public ImageView backButton;
    public CircleImageView channelIcon;
    public TextView channelNameText;
    public TextView subscribeButton;

    public TextView readNumText;
    public TextView artNumText;
    public TextView approveNumText;

    public RecyclerView articleList;
    public CustomSmartRefreshLayout refreshLayout;

    /**
     * Only one of these two adapters is created, chosen by channelType, and the other stays null.
     * That is why the event handlers and display callbacks null-check them.
     */
    public ArticleAdapter articleAdapter;
    public AudioArticleAdapter audioAdapter;
    public TextView introText;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty page and is
     * reset to 1 by pull-to-refresh. Each request asks for pageSize items.
     */
    public int page = 1;
    public int pageSize = 10;

    public int channelId;
    /**
     * A value of 4 selects the audio adapter; any other value, including 0 from a missing extra,
     * selects the article adapter.
     */
    public int channelType;

    public SubscribeLoader subscribeLoader;// 订阅
    public ArticleListLoader listLoader;// 栏目文章列表

    public ChannelInfoLoader channelLoader;// 栏目信息
    public ChannelCountLoader countLoader;// 栏目统计

    public static void launch(Context context, int channelId, int channelType) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("id", channelId);
        intent.putExtra("type", channelType);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getIntExtra("id", 0);
            channelType = intent.getIntExtra("type", 0);
        }

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        backButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        if (channelType == 4) { // 音频
            audioAdapter = new AudioArticleAdapter(this, true);
            articleList.setAdapter(audioAdapter);// 音频
        } else {
            articleAdapter = new ArticleAdapter(new ArrayList<>(), this);
            articleList.setAdapter(articleAdapter);// 文章
        }
        articleList.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The three loads run independently, with no ordering between their replies.
        loadChannelInfo();
        loadChannelCount();
        loadArticles();
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_channel);
        backButton = findViewById(R.id.channel_back);
        channelIcon = findViewById(R.id.channel_icon);
        channelNameText = findViewById(R.id.channel_name);
        subscribeButton = findViewById(R.id.subscribe_btn);
        readNumText = findViewById(R.id.read_num);
        artNumText = findViewById(R.id.art_num);
        approveNumText = findViewById(R.id.approve_num);
        articleList = findViewById(R.id.article_list);
        refreshLayout = findViewById(R.id.refresh);
        introText = findViewById(R.id.channel_intro);

        // The subscribe button's background depends on whether the device is a tablet.
        if (DeviceTypeUtils.isTablet(this)) {
            subscribeButton.setBackgroundResource(R.drawable.channel_subscribe_btn_bg);
        } else {
            subscribeButton.setBackgroundResource(R.drawable.channel_subscribe_btn_bg2);
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Audio channels have no article adapter, so only the orientation changes. Otherwise the
        // adapter gets the panel width here and the full display width when the feature is shown.
        if (articleAdapter == null) {
            return;
        }
        articleAdapter.setScreenWidth(DisplayUtils.getPanelWidth(this));
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (articleAdapter == null) {
            return;
        }
        articleAdapter.setScreenWidth(DisplayUtils.getDisplayWidth(this));
    }

    public void onRetry() {
        // Reloads only the channel info; counts and articles are not refetched.
        loadChannelInfo();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadArticles();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 first makes the refresh ask for the first page again. Whether the reply
        // replaces the list depends on the refresh flag the loader passes to onLoaded.
        page = 1;
        loadArticles();
    }

    /**
     * 读取文章/阅读/点赞统计
     */
    public final void loadChannelCount() {
        if (countLoader == null) {
            countLoader = new ChannelCountLoader(this, this,
                    new IntegralCallback<ChannelCount>() {

                        @Override
                        public void error(int code, String msg) {
                        }

                        @Override
                        public void onSuccess(ChannelCount data) {
                            showCount(data);
                        }

                        @Override
                        public void finish() {

                        }

                        public void showCount(ChannelCount count) {
                            if (count == null) {
                                return;
                            }

                            // Each count goes through formatCount and gets its unit suffix. A null
                            // count leaves the previous texts in place.
                            artNumText.setText(ClipboardUtil.formatCount(count.getPubNum()) + "篇");
                            readNumText.setText(ClipboardUtil.formatCount(count.getReads()) + "次");
                            approveNumText.setText(ClipboardUtil.formatCount(count.getLikes()) + "个");
                        }
                    });
        }
        countLoader.load(channelId);
    }

    /*-------------------------------------------事件处理BEGIN--------------------------------------------*/


    //播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(AccountInfo article) {
        // Only audio lists track the playing item, so for article channels this event is ignored.
        if(audioAdapter!=null) audioAdapter.updateSelected(article);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ArticleReadEvent event) {
        // Read events bump the read number in whichever adapter exists.
        if(articleAdapter!=null) articleAdapter.incrementReadedNum(event);
        if(audioAdapter!=null) audioAdapter.incrementReadNum(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ChannelEvent event) {
        // Events for other channels are ignored. The event may come from this screen's
        // toggleSubscribe or from another subscriber's post.
        if (event.getChannelId() == channelId) {
            subscribeButton.setSelected(event.isSubscribed());
            subscribeButton.setText(event.isSubscribed() ? "已订阅" : "订阅");
        }
    }

    /*-------------------------------------------事件处理END--------------------------------------------*/


    /**
     * 读取栏目信息
     */
    public final void loadChannelInfo() {
        if (channelLoader == null) {
            channelLoader = new ChannelInfoLoader(this, this,
                    new ChannelInfoLoader.ChannelInfoCallback() {

                        @Override
                        public void error(int code, String msg) {
                            // Errors only show a toast; the header keeps its previous values.
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onChannelLoaded(Channel data) {

                            if (data == null) {
                                return;
                            }
                            channelNameText.setText(data.getName());
                            // An empty intro falls back to the name plus "栏目"; for example, a
                            // channel named X shows "X栏目".
                            if(TextUtils.isEmpty( data.getIntro())){
                                introText.setText(data.getName()+"栏目");
                            }else{
                                introText.setText(data.getIntro());
                            }

                            // The initial subscribe state comes from the channel info. Later
                            // changes arrive through doSubscribeEvent.
                            subscribeButton.setSelected(data.getSubscribe());
                            subscribeButton.setText(data.getSubscribe() ? "已订阅" : "订阅");

                            if (!TextUtils.isEmpty(data.getIcon())) {
                                CoverLoader.load(ChannelActivity.this, data.getIcon(), channelIcon, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                            }
                        }
                    });
        }
        channelLoader.load(channelId);
    }


    /**
     * 读取栏目文章列表
     */
    public final void loadArticles() {
        if (listLoader == null) {
            listLoader = new ArticleListLoader(this, this,
                    new ArticleListLoader.ArticleListCallback() {

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onLoaded(List data, boolean refresh) {
                            if (data == null) {
                                return;
                            }
                            // A refresh replaces the adapter's contents and any other load
                            // appends. The adapter is chosen by channelType, just as in initViews.
                            if (refresh) {// 刷新
                                if (channelType == 4) { // 音频
                                    audioAdapter.setItems(data);
                                } else {
                                    articleAdapter.setArticles(data);
                                }

                            } else {
                                if (channelType == 4) { // 音频
                                    audioAdapter.appendItems(data);
                                } else {
                                    articleAdapter.appendArticles(data);
                                }
                            }
                            // For example, page 1 returning 10 items moves page to 2. An empty
                            // page leaves page unchanged, so the next load-more asks for the same
                            // page again.
                            if (data.size() > 0) {
                                // 只有读取到有内容了才递增页码
                                page++;
                            }
                        }

                        @Override
                        public void finish() {
                            // Both spinners are stopped whichever gesture started the load; the
                            // one that wasn't running has nothing to stop.
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    });
        }
        // Uses the current page, so calls between replies repeat the same page number.
        listLoader.load(page, pageSize, channelId);
    }

    /**
     * 取消、订阅
     */
    public final void toggleSubscribe() {
        if (subscribeLoader == null) {
            subscribeLoader = new SubscribeLoader(this, this,
                    new SubscribeLoader.SubscribeCallback() {

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onSubscribe(int channelId, boolean subscried) {
                            // The posted event reaches doSubscribeEvent here as well as any other
                            // registered subscriber.
                            EventBus.getDefault().post(new ChannelEvent(channelId, subscried));
                        }

                        @Override
                        public void finish() {

                        }
                    });
        }
        // The current selected state tells the loader whether to subscribe or cancel. The button
        // itself is updated only when the resulting ChannelEvent arrives.
        subscribeLoader.toggle(channelId, subscribeButton.isSelected());
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, because this activity is the click listener for both views.
        if (v == backButton) {
            finish();
        } else if (v == subscribeButton) {
            toggleSubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops the bus from holding this activity and delivering events to it after
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
