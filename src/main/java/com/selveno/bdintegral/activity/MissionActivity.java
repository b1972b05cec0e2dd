/*
 * Shows a logged-in user's points page: a notice carousel, banner ads, a sign-in streak with
 * red-pack views, a mission list and the point totals, each filled by its own request once
 * onLoggedIn runs. initBeforeLayout finds the views, and initViews then builds the local config
 * store, the exchanger and the click handlers that use those views. A daemon Timer posts message
 * 22 every second to a weakly referencing Handler, which runs checkDateChange; when the formatted
 * day changes, the missions, sign data and totals are reloaded. Points are exchanged through
 * loadRules, then onRulesLoaded, then a rule dialog, optionally after a chooser, then exchange,
 * and the totals are reloaded on success.
 */
package com.selveno.bdintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import integral.api.IntegralApi;
import integral.api.IntegralCountLoader;
import integral.api.IntegralExchanger;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.MissionListAdapter;
import com.selveno.bdintegral.data.IntegralDatabase;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdintegral.entity.Banner;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralNoticeCarousel;
import com.selveno.bdintegral.entity.SignItem;
import com.selveno.bdintegral.entity.SignMission;
import com.selveno.bdintegral.view.BannerUtil;
import com.selveno.bdintegral.view.RedPackView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import t6.DateFormatter;

import display.DensityUtil;

import popup.ExchangeListPopup;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.navigation.UrlRouter;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import popup.AdPopup;
import popup.RulePopup;

import io.reactivex.rxjava3.schedulers.Schedulers;

import x5.BottomSelectWindow;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

public class MissionActivity extends NeedLoginActivity {

    /**
     * Receives one TextView per notice item from loadNoticeAds.
     */
    public ViewFlipper noticeFlipper;
    public LinearLayout noticeContainer;
    public LinearLayout packContainer;
    public LinearLayout bannerContainer;
    public LinearLayout toShopLayout;

    public TextView currScoreText;
    public TextView allScoreText;
    public TextView todayScoreText;
    public TextView signButton;
    public TextView signDayText;

    public RelativeLayout scoreContainer;
    public TextView scoreExchangeButton;
    public TextView scoreRecordButton;

    public RulePopup rulePopup;
    public AdPopup adPopup;

    /**
     * The pack view for today's sign item, set in loadSignMission; signIn marks it signed and adds
     * its integral to the shown totals.
     */
    public RedPackView redPackView;

    public ExchangeListPopup exchangeListPopup;
    public BaseImageView backButton;
    public NoScrollListview missionList;
    public MissionListAdapter missionAdapter;

    public BannerUtil bannerView;

    /**
     * Local copy of the mission configs: read once in bindListeners, and cleared and rewritten by
     * loadSignConfig.
     */
    public IntegralDatabase repository;
    public IntegralExchanger exchangeHelper;
    /**
     * Created lazily by loadIntegral and reused by every later call.
     */
    public IntegralCountLoader integralLoader;

    /**
     * Both are created in onLoggedIn and cancelled in onDestroy; either is null if login never
     * completed.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * The last day seen by checkDateChange, formatted with datePattern; null until the first timer
     * tick.
     */
    public String lastDate;
    public final String datePattern = "yyyy-MM-dd";
    /**
     * The totals from the last successful load; null until then, and showRuleDialog does nothing
     * while it is null.
     */
    public IntegralCount integralCount;

    /**
     * Streak length taken from the server's lastDay, then raised by one locally after a successful
     * sign-in.
     */
    public int signDays = 0;


    /**
     * Starts the activity from any context with a plain intent and no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MissionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that creates the activity, and the timer thread only enqueues
     * messages here.
     */
    public final MissionHandler handler = new MissionHandler(this);

    /**
     * Static and holding only a WeakReference, so a message still queued does not keep a finished
     * activity from being collected.
     */
    public static class MissionHandler extends Handler {
        public final WeakReference<MissionActivity> missionActivityWeakReference;

        public MissionHandler(MissionActivity missionActivity) {
            this.missionActivityWeakReference = new WeakReference<>(missionActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Only message 22, the once-a-second tick from onLoggedIn, is acted on; other codes
            // are ignored.
            if (msg.what == 22) {
                MissionActivity missionActivity = missionActivityWeakReference.get();
                super.handleMessage(msg);
                // The referent is null once the activity has been collected, and the tick is then
                // dropped.
                if (missionActivity != null) {
                    missionActivity.checkDateChange();
                }
            }

        }
    }

    /**
     * Wraps the banners in a new BannerUtil and inserts it at index 0 of the container, so it sits
     * above the container's other children. The height chosen here, 200dp with the display feature
     * active and 100dp otherwise, matches the heights that onDisplayFeatureShown and
     * onDisplayFeatureHidden apply later. It is called only from loadBannerAds, which onLoggedIn
     * calls once.
     */
    private void showBannerList(List<Banner> bannerList) {

        bannerView = new BannerUtil(this);
        bannerView.setTitleShow(false);
        bannerView.initStyle();
        bannerView.setSpacing(2.0f, 2.0f, 2.0f);
        bannerView.setCorner(8);
        LinearLayout.LayoutParams params;
        if (displayFeatureActive) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200));
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 100));
        }
        bannerView.setLayoutParams(params);
        bannerView.setBanners(bannerList);
        bannerView.startPlay();
        bannerContainer.addView(bannerView, 0);

    }

    /**
     * repository must exist before bindListeners, which queries it; bindListeners also uses the
     * view fields set in initBeforeLayout.
     */
    @Override
    public void initViews() {
        repository = new IntegralDatabase(this);
        initExchangeHelper();
        bindListeners();
    }

    /**
     * The callbacks turn exchange results into toasts, a refresh of the totals, or the next popup
     * to show.
     */
    public final void initExchangeHelper() {
        exchangeHelper = new IntegralExchanger(this, new IntegralExchanger.ExchangeCallback() {
            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onExchangeSuccess() {
                ToastUtil.show("兑换成功");
                // Reloading the totals after an exchange refreshes integralCount, whose usable
                // balance is passed to the next RulePopup.
                loadIntegral();
                if (rulePopup != null) {
                    rulePopup.dismiss();
                }
            }

            @Override
            public void onRulesLoaded(List<ExchangeRule> rules) {
                // An empty or null list gives a toast; one non-null rule opens its dialog
                // directly; two or more, say three, open a chooser listing three names.
                if (rules == null || rules.size() == 0) {
                    ToastUtil.show("没有可兑换的系统");
                    return;
                }
                if (rules.size() == 1) {
                    if (rules.get(0) == null) {
                        ToastUtil.show("没有可兑换的系统");
                        return;
                    }
                    showRuleDialog(rules.get(0));
                    return;
                }
                showExchangeChooser(rules);
            }
        });
    }

    /**
     * Wires the buttons, sets up the mission list and fills it from the local store while the
     * server request from loadSignConfig may still be running.
     */
    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MissionActivity.this.finish();
            }
        });

        scoreExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rules are loaded on each tap, and the result arrives through onRulesLoaded.
                if (exchangeHelper != null) {
                    exchangeHelper.loadRules();
                }

            }
        });

        scoreRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MissionActivity.this, IntegralRecordActivity.class);
                MissionActivity.this.startActivity(intent);
            }
        });

        missionList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty; an empty adapter is what lets the stored configs be shown in
        // updateList.
        missionAdapter = new MissionListAdapter(new ArrayList<IntegralConfig>(), this);
        missionList.setAdapter(missionAdapter);

        // Runs on the io scheduler with no observeOn, so onSuccess arrives off the main thread,
        // which is why updateList posts to runOnUiThread. AutoDispose ends the subscription with
        // the activity's lifecycle. An empty store (onComplete) or an error leaves the list as it
        // is until loadSignConfig fills it.
        repository.queryConfigs().subscribeOn(Schedulers.io())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new MaybeObserver<List<IntegralConfig>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(List<IntegralConfig> integralConfigs) {
                        updateList(integralConfigs);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    private void updateList(final List<IntegralConfig> list) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // a stored list that comes after the server's must not replace it
                                if (missionAdapter.getItemCount() == 0) missionAdapter.setData(list);
                            }
                        });
                    }
                });
    }

    /**
     * Sets the layout and a transparent status bar, then finds every view field used later by
     * initViews and the loaders.
     */
    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_mission);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        scoreRecordButton = findViewById(R.id.score_record);
        currScoreText = findViewById(R.id.curr_scores);
        allScoreText = findViewById(R.id.all_scores);
        noticeFlipper = findViewById(R.id.flipper);
        signDayText = findViewById(R.id.sign_day_num);
        signButton = findViewById(R.id.sign_btn);
        todayScoreText = findViewById(R.id.today_score);
        toShopLayout = findViewById(R.id.to_shop);
        packContainer = findViewById(R.id.pack_container);
        bannerContainer = findViewById(R.id.banner_container);
        noticeContainer = findViewById(R.id.flipper_container);
        missionList = findViewById(R.id.mission_list);
        scoreContainer = findViewById(R.id.score_container);
        scoreExchangeButton = findViewById(R.id.score_ex);

    }

    /**
     * Requests ads with argument 1, where loadNoticeAds uses 0, and handles the result on the main
     * thread. Any failed check hides the banner container, so no empty banner area is left.
     */
    public final void loadBannerAds() {

        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getAds(1)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<AdData>>(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<AdData> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<AdData> result) {

                        // Any code other than 200 hides the banners.
                        if (result.getCode() != 200) {
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }

                        AdData adData = result.getData();

                        if (!adData.getOpen()) {
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }

                        List<IntegralNoticeCarousel> mData = adData.getList();

                        // A list that is null or empty hides the container even when open is true.
                        if (!adData.getOpen() || mData == null || mData.size() <= 0) {
                            bannerContainer.setVisibility(View.GONE);
                            return;
                        }

                        // Each carousel item becomes a Banner, with its photo as the picture and
                        // its url as the link, in the server's order.
                        List<Banner> bannerList = new ArrayList<>();
                        for (IntegralNoticeCarousel item : mData) {
                            Banner banner = new Banner();
                            banner.setPic(item.getPhoto());
                            banner.setLink(item.getUrl());
                            bannerList.add(banner);
                        }
                        showBannerList(bannerList);
                    }
                });
    }

    /**
     * Requests ads with argument 0 and turns each item into a clickable line in the flipper; as
     * with the banners, any failed check hides the whole notice container.
     */
    public final void loadNoticeAds() {

        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getAds(0)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<AdData>>(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<AdData> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<AdData> result) {

                        if (result.getCode() != 200) {
                            noticeContainer.setVisibility(View.GONE);
                            return;
                        }

                        AdData adData = result.getData();

                        if (!adData.getOpen()) {
                            noticeContainer.setVisibility(View.GONE);
                            return;
                        }

                        List<IntegralNoticeCarousel> mData = adData.getList();
                        // The colour is resolved once and applied to every notice line.
                        int color = ResourcesCompat.getColor(getResources(), com.selveno.bdviews.R.color.goColor, getTheme());
                        if (!adData.getOpen() || mData == null || mData.size() <= 0) {
                            noticeContainer.setVisibility(View.GONE);
                            return;
                        }

                        // Each item's title becomes a 13sp line added to the flipper, in list
                        // order.
                        for (final IntegralNoticeCarousel item : mData) {
                            TextView voiceText = new TextView(MissionActivity.this);
                            voiceText.setText(item.getTitle());
                            voiceText.setTextColor(color);
                            voiceText.setTextSize(13);
                            voiceText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(item.getUrl())) {
                                        // no link: show the notice in a popup
                                        WindowManager.LayoutParams params = getWindow().getAttributes();
                                        // Dims the window to 0.6 while the popup is open; the
                                        // dismiss listener sets it back to 1.0.
                                        params.alpha = 0.6f;
                                        getWindow().setAttributes(params);
                                        adPopup = new AdPopup(MissionActivity.this, item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        adPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                                params.alpha = 1.0f;
                                                getWindow().setAttributes(params);
                                            }
                                        });
                                        adPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                                    } else {
                                        // A notice with a URL opens it through UrlRouter instead
                                        // of a popup.
                                        UrlRouter.openUrl(item.getUrl(), MissionActivity.this);
                                    }
                                }
                            });
                            noticeFlipper.addView(voiceText);
                        }
                    }
                });
    }


    /**
     * Loads the streak and the daily pack list, sets the sign button to match whether today is
     * already signed, and records today's pack for signIn.
     */
    public final void loadSignMission() {

        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getSignList().subscribeOn(Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<SignMission>>(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<SignMission> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<SignMission> result) {

                        if (result.getCode() != 200) {
                            return;
                        }
                        SignMission signMission = result.getData();
                        signDays = signMission.getLastDay();
                        signDayText.setText("" + signDays);
                        // Already signed: the button is selected and has no listener, so taps do
                        // nothing; otherwise a tap calls signIn.
                        if (signMission.getTodaySigned()) {
                            signButton.setSelected(true);
                            signButton.setText("已签到");
                            signButton.setOnClickListener(null);
                        } else {
                            signButton.setSelected(false);
                            signButton.setText("签到");
                            signButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signIn();
                                }
                            });
                        }

                        List<SignItem> list = signMission.getList();
                        // Old packs are removed first, so a reload after a day change replaces the
                        // row instead of adding to it.
                        packContainer.removeAllViews();
                        for (int i = 0; i < list.size(); i++) {
                            RedPackView view = new RedPackView(MissionActivity.this);
                            // Each pack is bound with its item and its position in the list.
                            view.bind(list.get(i), i);
                            // Only today's pack gets the sign callback and becomes redPackView;
                            // tapping it signs in just like the button.
                            if (list.get(i).getToday()) {
                                redPackView = view;
                                view.setCallback(new RedPackView.Callback() {
                                    @Override
                                    public void onSign() {
                                        signIn();
                                    }
                                });
                            }
                            packContainer.addView(view);
                        }

                    }
                });

    }

    /**
     * The loader and its callback are made on the first call only; each call, including after an
     * exchange or a day change, starts a new loadCounts.
     */
    public final void loadIntegral() {
        if (integralLoader == null) {
            integralLoader = new IntegralCountLoader(this, new IntegralCallback<IntegralCount>() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess(IntegralCount data) {
                    updateCounts(data);
                }

                public void updateCounts(IntegralCount data) {
                    integralCount = data;
                    // Totals are shown as plain numbers through string concatenation.
                    allScoreText.setText(integralCount.getAll() + "");
                    currScoreText.setText(integralCount.getUsable() + "");
                    todayScoreText.setText(integralCount.getToday() + "");
                    // An empty shop URL hides the shop entry; otherwise tapping it opens the URL
                    // that integralCount holds at the time of the tap.
                    if (TextUtils.isEmpty(integralCount.getShopUrl())) {
                        toShopLayout.setVisibility(View.GONE);
                    } else {
                        toShopLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UrlRouter.openUrl(integralCount.getShopUrl(), MissionActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void finish() {

                }
            });
        }
        integralLoader.loadCounts();
    }

    /**
     * Fetches the mission configs; a 200 result with data replaces the adapter's list and rewrites
     * the local store, which bindListeners reads on the next start.
     */
    public final void loadSignConfig() {
        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getMissions()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List<IntegralConfig>>>(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<List<IntegralConfig>> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<List<IntegralConfig>> result) {

                        if (result.getCode() != 200 || result.getData() == null)
                            return;

                        List<IntegralConfig> list = result.getData();
                        missionAdapter.setData(list);
                        // The store is cleared before saving, so configs the server no longer
                        // returns are not kept.
                        repository.clear();
                        // save takes an array, so the list is copied into one of the same size.
                        IntegralConfig[] configs = new IntegralConfig[result.getData().size()];
                        result.getData().toArray(configs);
                        repository.save(configs);
                    }
                });
    }


    /**
     * Signs in and, on code 200, updates the screen without reloading: the button gets its signed
     * state and today's pack is marked. The pack's integral is added to each shown total; for
     * example, all 100, usable 40, today 0 and a pack worth 5 show as 105, 45 and 5. integralCount
     * itself stays as loaded.
     */
    public final void signIn() {

        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .signIn()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<Object>>(this) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<Object> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<Object> result) {

                        if (result.getCode() != 200) {
                            return;
                        }

                        signButton.setSelected(true);
                        signButton.setText("已签到");
                        signButton.setOnClickListener(null);
                        redPackView.setSigned();
                        if (integralCount != null) {
                            allScoreText.setText("" + (integralCount.getAll() + redPackView.getIntegral()));
                            currScoreText.setText("" + (integralCount.getUsable() + redPackView.getIntegral()));
                            todayScoreText.setText("" + (integralCount.getToday() + redPackView.getIntegral()));
                        }
                        // The streak is raised locally, for example from 3 to 4, instead of being
                        // fetched again.
                        signDays++;
                        signDayText.setText("" + signDays);

                    }
                });

    }

    /**
     * Opens the exchange dialog for one rule and passes the current usable balance. It returns
     * without showing anything until the totals have loaded once.
     */
    public final void showRuleDialog(ExchangeRule rule) {
        if (integralCount == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed while the dialog is open; the dismiss listener set below sets the
        // alpha back to 1.0.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        rulePopup = new RulePopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, rule, integralCount.getUsable());
        rulePopup.setOutsideTouchable(true);
        // Focusable, with INPUT_METHOD_NEEDED and ADJUST_RESIZE, so a soft keyboard can be used
        // inside the popup and the layout resizes around it.
        rulePopup.setFocusable(true);
        rulePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        rulePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rulePopup.setListener(new RulePopup.RulePopupListener() {
            @Override
            public void onExchange(int amount, int chargid) {
                // Note the argument order: the popup gives amount then id, and exchange takes id
                // then amount.
                exchangeHelper.exchange(chargid, amount);
            }
        });
        rulePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The listener is attached after showAtLocation; it still runs when the popup is dismissed
        // later.
        rulePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Lists the rule names in the same order as rules, so the index picked in the chooser, say 1,
     * opens the dialog for rules.get(1).
     */
    public final void showExchangeChooser(List<ExchangeRule> rules) {
        List<String> nameList = new ArrayList<>();
        for (ExchangeRule rule : rules) {
            nameList.add(rule.getName());
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, giving a full-width popup
        // whose height fits its content.
        exchangeListPopup = new ExchangeListPopup(this, nameList, -1, -2);
        exchangeListPopup.setOutsideTouchable(true);
        exchangeListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        exchangeListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        exchangeListPopup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                showRuleDialog(rules.get(which));
            }
        });
    }


    /**
     * Called every second through the handler. The first call only records today's formatted date.
     * After that, a formatted date different from lastDate reloads the missions, the sign data and
     * the totals once, then stores the new date so the next tick does nothing.
     */
    public void checkDateChange() {
        DateFormatter dateFormat = new DateFormatter();
        if (lastDate == null) {
            lastDate = dateFormat.format(datePattern);
            return;
        }
        String nowDate = dateFormat.format(datePattern);
        if (!nowDate.equals(lastDate)) {
            lastDate = nowDate;
            loadSignConfig();
            loadSignMission();
            loadIntegral();
        }
    }

    /**
     * Locks to portrait and shrinks an existing banner to the 100dp that showBannerList uses when
     * the feature is inactive.
     */
    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (bannerView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 100));
            bannerView.setLayoutParams(params);
        }
    }

    /**
     * Allows every sensor orientation and enlarges an existing banner to 200dp.
     */
    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (bannerView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200));
            bannerView.setLayoutParams(params);
        }
    }

    /**
     * Starts all five loads at once; their order of completion is not fixed, and each one updates
     * its own views. The daemon timer fires first at once, which sets lastDate, then every 1000ms;
     * its thread only posts message 22, and checkDateChange runs on the handler's thread.
     */
    @Override
    public void onLoggedIn() {
        loadNoticeAds();
        loadSignMission();
        loadIntegral();
        loadBannerAds();
        loadSignConfig();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(22));
            }
        };
        timer = new Timer(true);
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Stops the timer before the base class teardown, so no new ticks are posted after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroy();
    }
}
