/*
 * Shows one channel's content in a single fragment container. The fragment is chosen from the
 * intent extras "data" (the channel id) and "type". Id -1 goes straight to an ArticleFragment
 * titled "推荐". Otherwise loadContentByType picks: type 1 loads the channel name through
 * ChannelPresenter, and types 2 and 3 show a DigitalArticleFragment with a fixed title. Any other
 * type asks TabPresenter for the channel's tab and builds a fragment from the tab type. Presenter
 * callbacks set the title and replace the container's fragment, so the latest callback decides
 * what shows. initBeforeLayout must run before initViews, since it finds the title, back button
 * and error view.
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.feed.ChannelPresenter;
import app.feed.TabPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.DigitalArticleFragment;
import com.selveno.bdarticles.fragment.DigitalDIYFragment;
import com.selveno.bdarticles.fragment.DigitalVideoFragment;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;

import toast.ToastUtil;

public class DigitalVideoActivity extends BaseActivity {
    /**
     * Both fields are filled from the intent in initViews and are 0 when the extra is absent.
     */
    public int channelId = 0;
    public int contentType = 0;
    public BaseImageView backButton;
    public TextView titleView;
    public NetErrView errView;
    public TabPresenter tabPresenter;
    public ChannelPresenter channelPresenter;

    @Override
    public void checkLogin() {

    }

    /**
     * Maps the mode to a fragment type: 2 gives VideoFragment, 3 gives ShortVideoFragment,
     * anything else gives ArticleFragment, with the id under "channelid". In this class it is only
     * called with mode 1, for the -1 channel.
     */
    private Fragment createFragment(int id, int mode) {

        Bundle bundle = new Bundle();
        bundle.putInt("channelid", id);
        Fragment fragment;
        switch (mode) {
            case 2:
                fragment = new VideoFragment();
                break;
            case 3:
                fragment = new ShortVideoFragment();
                break;
            case 1:
            default:
                fragment = new ArticleFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 根据内容类型加载对应的Fragment
     */
    private void loadContentByType() {
        if (contentType == 1) {
            // 如果数据是频道但不是推荐频道
            loadChannels();
        } else if (contentType == 2) {
            // 如果数据是数字快讯
            titleView.setText("数字快讯");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new DigitalArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("channelid", channelId);
            bundle.putString("title", "数字快讯");
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
            // commit only schedules the transaction, so the bundle is attached before the fragment
            // is created.
            fragment.setArguments(bundle);
        } else if (contentType == 3) {
            // 如果数据是数字方案
            titleView.setText("数字方案");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new DigitalArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("channelid", channelId);
            bundle.putString("title", "数字方案");
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
            fragment.setArguments(bundle);
        } else {
            // A new presenter is built each time this branch runs. Its listener reads channelId,
            // so a retry reloads the same channel.
            tabPresenter = new TabPresenter(this, this, new TabPresenter.TabListener() {
                @Override
                public void onEnd() {
                    // onEnd shows the error view and arms its retry. Retry calls loadTabs again on
                    // this same presenter, and a later onTab hides the view again.
                    errView.setVisibility(View.VISIBLE);
                    errView.setClickListener(new NetErrView.ClickListener() {
                        @Override
                        public void onRetry() {
                            tabPresenter.loadTabs(channelId);
                        }
                    });
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onTab(Tab tab) {
                    // A null tab is ignored: the title, the error view and the current fragment
                    // stay as they are.
                    if (tab == null) return;
                    errView.setVisibility(View.GONE);
                    titleView.setText(tab.getTitle());
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment fragment;
                    // Tab type 0 gives DigitalDIYFragment, 2 gives DigitalArticleFragment, and any
                    // other value gives DigitalVideoFragment. The DIY and video fragments take the
                    // id under "id" plus "config", while the article fragment uses "channelid".
                    // For example, a tab of type 1 yields a DigitalVideoFragment with id=channelId
                    // and the tab's title and config.
                    if (tab.getType() == 0) {
                        // 自定义
                        fragment = new DigitalDIYFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", channelId);
                        bundle.putString("title", tab.getTitle());
                        bundle.putString("config", tab.getConfig());
                        fragment.setArguments(bundle);
                    } else if (tab.getType() == 2) {
                        //  文章
                        fragment = new DigitalArticleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("channelid", channelId);
                        bundle.putString("title", tab.getTitle());
                        fragment.setArguments(bundle);

                    } else {
                        // 视频
                        fragment = new DigitalVideoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", channelId);
                        bundle.putString("title", tab.getTitle());
                        bundle.putString("config", tab.getConfig());
                        fragment.setArguments(bundle);
                    }
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.show(fragment);
                    transaction.commit();
                }

            });
            // Called after the listener is in place, so every result reaches the callbacks above.
            tabPresenter.loadTabs(channelId);
        }
    }

    /**
     * Omits "type", so contentType reads 0 and the tab branch runs unless the id is -1.
     */
    public static void start(Context context, int channelId) {
        Intent intent = new Intent(context, DigitalVideoActivity.class);
        intent.putExtra("data", channelId);
        context.startActivity(intent);
    }

    /**
     * Type 1, 2 and 3 select the channel, 数字快讯 and 数字方案 views; any other value falls through to
     * tab loading.
     */
    public static void startWithType(Context context, int channelId, int type) {
        Intent intent = new Intent(context, DigitalVideoActivity.class);
        intent.putExtra("data", channelId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        channelId = getIntent().getIntExtra("data", 0);
        contentType = getIntent().getIntExtra("type", 0);
        // The -1 check comes before the type, so "type" is ignored for the recommended channel.
        if (channelId == -1) {
            // 如果数据是推荐频道
            titleView.setText("推荐");
            Fragment fragment = createFragment(channelId, 1);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        } else {
            loadContentByType();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_digital_video);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        errView = (NetErrView) findViewById(R.id.net_err_view);
        // Hidden until TabPresenter reports onEnd.
        errView.setVisibility(View.GONE);
    }

    public void finishPage() {
        finish();
    }

    /**
     * 加载频道，再加载对应的Fragment
     */
    public final void loadChannels() {
        // Created once and reused; each call starts a new load for the current channelId.
        if (channelPresenter == null) {
            channelPresenter = new ChannelPresenter(this, this, new ChannelPresenter.ChannelListener() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onChannel(Channel channel) {
                    // A null channel is ignored, so the title and the container stay unchanged.
                    if (channel == null) return;
                    titleView.setText(channel.getName());
                    Fragment fragment = new DigitalArticleFragment();
                    Bundle bundle = new Bundle();
                    // The fragment gets the activity's channelId, not an id taken from the
                    // returned Channel.
                    bundle.putInt("channelid", channelId);
                    bundle.putString("title", channel.getName());
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.show(fragment);
                    transaction.commit();
                }
            });
        }
        channelPresenter.load(channelId);
    }
}
