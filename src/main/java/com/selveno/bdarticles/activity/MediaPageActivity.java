/*
 * Shows a media account's header and two tabs of its content, and toggles the user's subscription
 * to it. initViews reads the Media from the intent, fills the header, and gives the id and isArea
 * flag to an article fragment and a video fragment, which showTab swaps into one container.
 * toggleSubscribe calls SubscribeService off the main thread. On a 200 answer it flips the local
 * subscribe flag, redraws the button and posts ScribeSuccessEvent so that lists elsewhere can
 * update.
 */
package com.selveno.bdarticles.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.fragment.MediaArticleFragment;
import com.selveno.bdarticles.fragment.MediaVideoFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;

import org.greenrobot.eventbus.EventBus;

import a2.AccountManager;
import api.SubscribeService;
import app.network.BaseObserver;
import app.navigation.UrlRouter;
import app.network.RetrofitProvider;
import event.ScribeSuccessEvent;
import image.ImageLoader;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

/**
 * 媒体号主页：头部（头像、名称、简介、订阅按钮），下方文章与视频两个页签。
 * Extras: "data" the Media, "isArea" whether it is a region account.
 */
public class MediaPageActivity extends BaseActivity {

    public Media media;
    public boolean isArea;
    public TextView subscribeButton;
    public TextView articleTab, videoTab;
    public Fragment articleFragment, videoFragment;
    /**
     * True while a subscribe request is in flight; toggleSubscribe ignores taps until onFinish
     * clears it.
     */
    public boolean subscribing;

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_media_page);
    }

    @Override
    public void initViews() {
        media = getIntent().getParcelableExtra("data");
        isArea = getIntent().getBooleanExtra("isArea", false);
        // Without the parcelled Media there is nothing to show, so the screen closes before any
        // view is filled.
        if (media == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(media.getName());
        ((TextView) findViewById(R.id.describes)).setText(media.getDescribes());
        ImageLoader.load(this, media.getLogo(), (BaseImageView) findViewById(R.id.logo));
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        subscribeButton = findViewById(R.id.subscribe_btn);
        showSubscribe();
        subscribeButton.setOnClickListener(v -> toggleSubscribe());

        Bundle bundle = new Bundle();
        bundle.putString("mediaId", media.getId());
        bundle.putBoolean("isArea", isArea);
        articleFragment = new MediaArticleFragment();
        articleFragment.setArguments(bundle);
        videoFragment = new MediaVideoFragment();
        // The video fragment gets its own copy of the arguments, so the two fragments do not share
        // one Bundle.
        videoFragment.setArguments(new Bundle(bundle));
        articleTab = findViewById(R.id.article_tab);
        videoTab = findViewById(R.id.video_tab);
        articleTab.setOnClickListener(v -> showTab(articleFragment));
        videoTab.setOnClickListener(v -> showTab(videoFragment));
        showTab(articleFragment);
    }

    public final void showTab(Fragment fragment) {
        articleTab.setSelected(fragment == articleFragment);
        videoTab.setSelected(fragment == videoFragment);
        // replace removes whichever fragment is in the container, so each tab switch adds the
        // chosen fragment again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public final void showSubscribe() {
        // Only a value of 1 counts as subscribed; the selected state lets the button's look follow
        // it.
        subscribeButton.setSelected(media.getSubscribe() == 1);
        subscribeButton.setText(media.getSubscribe() == 1 ? "已订阅" : "订阅");
    }

    /**
     * Needs login; the answer flips the button and tells the lists through ScribeSuccessEvent.
     */
    public final void toggleSubscribe() {
        // A logged-out user is sent to the home route instead of making the request.
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            UrlRouter.openHome(this);
            return;
        }
        if (subscribing) {
            return;
        }
        subscribing = true;
        RetrofitProvider.getInstance(this).getRetrofit().create(SubscribeService.class).subscribe(media.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // A non-200 answer leaves the subscribe flag as it was and only shows the
                        // server's message.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // 1 - subscribe maps 0 to 1 and 1 to 0.
                        media.setSubscribe(1 - media.getSubscribe());
                        showSubscribe();
                        // The event carries the media id and the current time, so lists such as
                        // VerticalTabFragment's can update the matching item.
                        EventBus.getDefault().post(new ScribeSuccessEvent(media.getId(), System.currentTimeMillis()));
                    }

                    @Override
                    public void onFinish() {
                        // Clears the in-flight flag so the button accepts taps again.
                        subscribing = false;
                    }
                });
    }

    /**
     * Overridden to do nothing; on this screen only the subscribe action asks for login.
     */
    @Override
    public void checkLogin() {
    }
}
