/*
 * Shows one channel's content in a single fragment container, picking the fragment class from the
 * channel's type. launch puts the channel id in the intent, and initViews reads it and builds the
 * shareable channel URL. For the recommended channel (-1) it installs an article fragment at once;
 * for any other id it first fetches the channel, then fills the title, the read-count header and
 * the fragment from the reply. The share button opens a bottom popup whose items depend on whether
 * a login token exists. The chosen item shares or copies channelUrl with the current title.
 * channelId is saved to and restored from instance state under "channel".
 */
package com.selveno.bdarticles.activity;

import account.AccountManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import api.ChannelApi;

import app.network.RetrofitProvider;
import app.network.BaseObserver;
import app.network.NetConfig;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

import share.ShareHelper;

import autodispose2.AutoDispose;

import clipboard.ClipboardUtil;

import statusbar.StatusBarUtil;

import app.startup.PrivacyPrefs;


import toast.ToastUtil;

import image.ImageLoader;

public class ArticleListActivity extends BaseActivity {

    /**
     * These views are bound in initBeforeLayout and used by initViews and the network callbacks,
     * so they must be bound before either runs.
     */
    public TextView titleText;
    public BaseImageView backButton;
    public CircleImageView channelIcon;
    public TextView readCountText;
    public RelativeLayout readTopView;
    public NetErrView netErrView;

    public BaseImageView shareButton;
    public SharePopupWindow sharePopup;
    /**
     * Created lazily on the first share click that passes the privacy check, then reused for later
     * shares.
     */
    public ShareHelper shareHelper;

    /**
     * 栏目id, -1表示推荐栏目
     */
    public int channelId = 0;
    public final String placeholderText = "";
    /**
     * Built in initViews from the NetConfig host and channelId; used as the link for both sharing
     * and copying.
     */
    public String channelUrl = "";

    /**
     * Builds a new popup on every share-button press, with the items chosen by login state and the
     * window dimmed while it is showing.
     */
    private void buildSharePopup() {
        List<ShareItem> shareList = new ArrayList<>();

        // With a non-empty token the list is type 2, type 1, type 5 in that order; without one
        // only the copy item (5) is offered. These type numbers are what the click switch below
        // receives.
        String token = AccountManager.getInstance(this).getToken();
        if (!TextUtils.isEmpty(token)) {
            shareList.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            shareList.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        shareList.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));

        // Lowers the whole window's alpha to 0.6 while the popup is up. Only the dismiss listener
        // sets it back to 1, so the popup has to be closed through dismiss for the window to
        // return to normal.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.6f;
        getWindow().setAttributes(layoutParams);

        //创建 PopupWindow
        sharePopup = new SharePopupWindow(this, shareList);
        // 设置触摸外部可关闭
        sharePopup.setOutsideTouchable(true);
        // Anchored to the decor view at the bottom edge with no offset, so it appears over the
        // whole screen's bottom.
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 1:// 微信好友
                        // Both share cases need a stored privacy agreement first; until then a
                        // click only opens the agreement dialog and nothing is shared.
                        if (!PrivacyPrefs.hasPrivacyAgreement(ArticleListActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(ArticleListActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            // Type 1 passes target 0 and type 2 passes target 1. The title is read
                            // at click time, so it reflects the channel name once loadChannel has
                            // set it.
                            shareHelper.share(ArticleListActivity.this, 0, titleText.getText().toString(), channelUrl, "", null);
                        }
                        break;
                    case 2:// 微信朋友圈
                        if (!PrivacyPrefs.hasPrivacyAgreement(ArticleListActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(ArticleListActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            shareHelper.share(ArticleListActivity.this, 1, titleText.getText().toString(), channelUrl, "", null);
                        }
                        break;
                    case 5:// 复制
                        // The toast appears only when the copy reports success; a failed copy just
                        // closes the popup.
                        if (ClipboardUtil.copy(channelUrl, ArticleListActivity.this)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                }
                // Runs after every click, including an unmatched type, which also fires the
                // dismiss listener that restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * The channel id travels under the "data" extra; passing -1 opens the recommended channel.
     */
    public static void launch(Context context, int channelId) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("data", channelId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // A missing extra leaves 0, which takes the loadChannel path like any ordinary id.
            channelId = getIntent().getIntExtra("data", 0);
        }
        // Built before the branch so sharing also works for the recommended channel; for example,
        // channelId 7 gives a URL ending in "?id=7".
        channelUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/appindex/#/pages/index/channel?id=" + channelId;
        // The recommended channel skips the network call: it gets a fixed title and showType 1,
        // which creates an ArticleFragment.
        if (channelId == -1) {
            titleText.setText("推荐");
            Fragment fragment = createFragment(channelId, 1);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.show(fragment);
            // A plain commit is used here, while the network path below uses
            // commitAllowingStateLoss because its reply can arrive after state has been saved.
            transaction.commit();
        } else {
            loadChannel();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildSharePopup();
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        // The layout must be set before the findViewById calls. The read header and the error view
        // start hidden until loadChannel shows them.
        setContentView(R.layout.activity_article_list);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);

        channelIcon = findViewById(R.id.channel_icon);
        readCountText = findViewById(R.id.read_text);
        readTopView = findViewById(R.id.read_top_view);
        readTopView.setVisibility(View.GONE);
        netErrView = findViewById(R.id.net_err_view);
        netErrView.setVisibility(View.GONE);

        shareButton = findViewById(R.id.share_btn);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks portrait while the display feature is hidden; onDisplayFeatureShown allows any
        // sensor orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void checkLogin() {

    }

    public void closeActivity() {
        finish();
    }

    /**
     * Maps the type to a fragment: 1 gives article, 2 video and 3 short video. Any other value,
     * such as 0 or 4, falls back to ArticleFragment. The channel id reaches the fragment under the
     * "channelid" argument key.
     */
    public final Fragment createFragment(int channelId, int showType) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelid", channelId);
        Fragment fragment = null;
        switch (showType) {
            case 1:// 1=图文；
                fragment = new ArticleFragment();
                break;
            case 2:// 2=视频；
                fragment = new VideoFragment();
                break;
            case 3:// 3=短视频；
                fragment = new ShortVideoFragment();
                break;
            default:
                fragment = new ArticleFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void loadChannel() {
        // Fetches the channel on an IO thread and delivers the reply on the main thread.
        // AutoDispose ties the subscription to the activity lifecycle, so it is disposed at the
        // matching end event and the callbacks stop reaching a finished screen.
        Retrofit retrofit = RetrofitProvider.getInstance(this).getRetrofit();
        ChannelApi api = retrofit.create(ChannelApi.class);
        api.getChannel(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onConnectError() {
                        // Shows the error view with a retry that calls loadChannel again with the
                        // same channelId. Each failure installs the listener afresh.
                        netErrView.setVisibility(View.VISIBLE);
                        netErrView.setClickListener(new NetErrView.ClickListener() {
                            @Override
                            public void onRetry() {
                                //重试
                                loadChannel();
                            }
                        });
                    }


                    @Override
                    public void onSuccess(Object o) {
                        // The reply is cast unchecked to Result<Channel>; any other payload type
                        // throws ClassCastException here.
                        handleResult((Result<Channel>) o);
                    }

                    public void handleResult(Result<Channel> result) {
                        // A non-200 code is dropped silently: title, header and fragment stay as
                        // they were and no error view is shown.
                        if (result.getCode() != 200) {
                            return;
                        }
                        Channel channel = result.getData();
                        if (channel != null) {
                            titleText.setText(channel.getName());

                            // Only showCount 1 reveals the header with the formatted read count;
                            // any other value hides it.
                            if (channel.getShowCount().intValue() == 1) {
                                readTopView.setVisibility(View.VISIBLE);
                                readCountText.setText(ClipboardUtil.formatCount(channel.getCount()));
                                // The icon is loaded only when its URL is non-empty, with the
                                // default image used as both placeholder and error image;
                                // otherwise channelIcon keeps its layout image.
                                if (!TextUtils.isEmpty(channel.getIcon())) {
                                    ImageLoader.load(ArticleListActivity.this, channel.getIcon(),
                                            channelIcon, R.mipmap.channel_read_top_icon_default,
                                            R.mipmap.channel_read_top_icon_default);
                                }
                            } else {
                                readTopView.setVisibility(View.GONE);
                            }

                            // The fragment is chosen from the channel's type through
                            // createFragment, so an unknown type still shows articles.
                            Fragment fragment = createFragment(channelId, channel.getType());
                            FragmentManager manager = getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.replace(R.id.fragment_container, fragment);
                            transaction.show(fragment);
                            // Allowing state loss avoids the IllegalStateException a normal commit
                            // throws when the reply lands after onSaveInstanceState.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored id replaces the intent value; the key "channel" matches the one written in
        // onSaveInstanceState.
        channelId = savedInstanceState.getInt("channel");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("channel", channelId);
    }
}
