/*
 * Builds the user's profile page: it looks up its views, sends every click through one dispatcher,
 * and on setup starts the menu, ad-strip and user-card loads, whose callbacks fill the views. The
 * saved user and the account login state together choose the logged-in or logged-out card. A user
 * info event, the login check and refreshTopBar all rerun that choice. Scroll position recolors
 * the status bar unless the statusBar flag is set. Scroll times feed a once-a-second check that
 * reports idle scrolling to the presenter. The event bus registration and the scheduler made
 * during setup are released in onDestroy.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.widget.NestedScrollView;

import account.AccountManager;
import anchor.AnchorHelper;
import app.callback.FragmentResultCallback;
import display.DensityUtil;
import c2.ElementPresenter;
import event.UserInfoEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import image.ImageLoader;
import callback.IntegralCallback;
import app.navigation.UrlRouter;
import api.LoginApi;
import api.PageLoader;
import region.AnchorLoader;
import app.login.BooleanPresenter;
import app.login.NewCountRequest;
import statusbar.StatusBarUtil;
import toast.ToastUtil;
import rd.ProfilePopupWindow;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.view.LineMenuView;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.MySettingActivity;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageFragment2 extends CheckLoginFragment implements View.OnClickListener {
    /**
     * View fields that initView fills from fragment_my_page2; initPresenter and the click
     * dispatcher use them, so setup must run after the views are looked up.
     */
    public RelativeLayout headerLayout;
    public CircleImageView avatarImage;
    public LinearLayout contentLayout;
    public TextView nameText;
    public RelativeLayout profileCard;
    public TextView missionText;
    public LinearLayout idLayout;
    public LinearLayout dynamicLayout;
    public LinearLayout commentsLayout;
    public LinearLayout settingsLayout;
    public LinearLayout missionLayout;
    public LinearLayout activeLayout;
    public RelativeLayout aboutLayout;
    public RelativeLayout serviceLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout pubLayout;
    public RelativeLayout inviteLayout;
    public TextView titleText;
    public BaseImageView adImageLeft;
    public BaseImageView adImageRight;
    public LinearLayout adLayout;
    public NestedScrollView scrollView;
    public BaseImageView settingImage;
    public TextView pubText;
    public TextView followNumText;
    public TextView fansText;
    public TextView likeText;
    public LinearLayout followLayout;
    public LinearLayout fansLayout;
    public LinearLayout profileLayout;
    public LinearLayout likeLayout;
    public RelativeLayout regionLayout;
    public RelativeLayout linkLayout;

    /**
     * Pixel height given to both ad images; computed in initPresenter and applied in loadPage's
     * callback.
     */
    public int imageHeight;
    /**
     * User last read from UserSave by refreshUser; the open methods test only this field for null,
     * not the account login state.
     */
    public User user;
    public NewCountRequest countLoader;
    /**
     * Latest counts shown on the card; null while logged out or before counts arrive, and
     * showLikePopup does nothing in that case.
     */
    public CountItem countItem;
    public ProfilePopupWindow likePopup;

    /**
     * When true, the fragment leaves the status bar alone on scroll, pause and refreshTopBar; read
     * from the arguments or saved state.
     */
    public boolean statusBar;
    /**
     * Dp removed from the header height and from the card's top padding; 0 keeps the inflated
     * layout.
     */
    public int topHeight = 0;
    /**
     * False once the page has scrolled away from the top; refreshTopBar reads it to pick
     * transparent or colored.
     */
    public boolean isTopVisible = true;
    public AnchorLoader anchorLoader;
    /**
     * regionId is set by the anchor callback, and openRegion ignores clicks while it is empty;
     * serviceUrl is handed to the router on a service click.
     */
    public String regionId, serviceUrl = null;
    public BooleanPresenter checkHelper;
    public PageLoader elementLoader;
    public LoginApi pageLoader;
    /**
     * Wall-clock milliseconds of the last scroll; written on the main thread and read on the
     * scheduler thread.
     */
    public long lastTouchTime;
    public ScheduledExecutorService scheduler;

    @Override
    public void initPresenter() {
        // EventBus throws if an already registered subscriber registers again, so the check lets
        // setup run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //页面顶部图片，屏幕宽度的1/2，按照比例计算高度
        imageHeight = DensityUtil.getScreenWidth(activity)
            - DensityUtil.dp2px(activity, 20 * 2);
        imageHeight = (imageHeight / 2) * 100 / 335;
        // Example: topHeight 20 shrinks the header by dp2px(20) and sets the card's top padding to
        // 25 dp instead of 45.
        if (topHeight > 0) {
            ViewGroup.LayoutParams mLayoutParams2 = headerLayout.getLayoutParams();
            int delDp = DensityUtil.dp2px(activity, topHeight);
            mLayoutParams2.height = mLayoutParams2.height - delDp;
            headerLayout.setLayoutParams(mLayoutParams2);
            profileCard.setPadding(0, DensityUtil.dp2px(activity, 45 - topHeight), 0, 0);
        }
        // Both entries stay hidden but still get click listeners below.
        settingsLayout.setVisibility(View.GONE);
        dynamicLayout.setVisibility(View.GONE);
        // Listeners and the login-state helper are set up before the loads start, so callbacks
        // arriving later find them ready.
        bindClickListeners();
        loadMenus();
        loadPage();
        refreshUser();
    }

    private void bindClickListeners() {
        profileLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        activeLayout.setOnClickListener(this);
        pubLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        missionText.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        idLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        // The helper's result is cast to Boolean; it is stored in the article SDK config and
        // decides whether the link entry shows.
        checkHelper = new BooleanPresenter(activity, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object result) {
                applyState((Boolean) result);
            }

            public void applyState(Boolean signed) {
                ArticleSdkConfig.getInstance().setLoggedIn(signed);
                if (signed) {
                    linkLayout.setVisibility(View.VISIBLE);
                } else {
                    linkLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        });
        // Seeding the time now makes the first idle report wait about two seconds after setup.
        lastTouchTime = System.currentTimeMillis();
        // One worker thread runs the check, so the presenter is called off the main thread.
        scheduler = Executors.newScheduledThreadPool(1);
        // 每秒检查一次，距上次滑动超过2秒时回调false
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Example: last scroll at t, check at t + 2.5 s gives 2500 > 2000, so false is
                // reported; this repeats each second until the next scroll.
                long lastTouch = System.currentTimeMillis() - lastTouchTime;
                if (lastTouch > 2000) {
                    FragmentResultCallback presenter = getPresenter();
                    presenter.onResult(false, MyPageFragment2.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        /*
          监听scollview滚动时的手机状态栏显示隐藏
         */
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // Status bar changes only happen when the statusBar flag is off.
                if (!statusBar) {
                    // 向下滑动时状态栏隐藏，向上滑动时状态栏显示
                    if (oldScrollY == 0 && scrollY > 0) {
                        isTopVisible = false;
                        StatusBarUtil.setTransparent(activity);
                    } else if (oldScrollY > 0 && scrollY == 0) {
                        isTopVisible = true;
                        StatusBarUtil.setStatusBarColor(activity, R.color.my_top_bar);
                    }
                }
                // Each scroll event resets the idle timer and, when a presenter is present,
                // reports true.
                lastTouchTime = System.currentTimeMillis();
                if (getScrollPresenter() != null) {
                    FragmentResultCallback presenter = getRefreshPresenter();
                    presenter.onResult(true, MyPageFragment2.this);
                }
            }
        });
    }

    /**
     * 加载我的页面底部列表
     */
    private void loadMenus() {
        // Loads the list once with load(1); each returned element becomes one header, menu and
        // footer block in the content column.
        elementLoader = new PageLoader(0, activity,
            this, new PageLoader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List list) {
                // The raw list is cast to elements; null entries are skipped.
                for (Element holder : (List<Element>) list) {
                    if (holder == null) continue;
                    String configInfo = holder.getConfig();
                    List<LineMenu> menus = new ArrayList<>();
                    try {
                        // The config must be JSON with a "menu_ids" array whose objects all carry
                        // icon, title and link; a missing key throws.
                        JSONObject json = new JSONObject(configInfo);
                        JSONArray array = json.getJSONArray("menu_ids");
                        // An element with no menu entries adds nothing, not even its header or
                        // footer.
                        if (array.length() == 0) continue;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject menuJson = array.getJSONObject(i);
                            LineMenu menu = new LineMenu();
                            menu.setIcon(menuJson.getString("icon"));
                            menu.setTitle(menuJson.getString("title"));
                            menu.setLink(menuJson.getString("link"));
                            menus.add(menu);
                        }
                        if (menus.size() == 0) continue;
                    } catch (JSONException e) {
                        // A parse error returns from the whole callback: blocks already added
                        // stay, later elements are not added.
                        e.printStackTrace();
                        return;
                    }
                    // Header and footer may be null and are then skipped; blocks are appended
                    // without clearing, so another callback would add them again.
                    View topView = ElementPresenter.createHeaderView(holder,
                        getElementActivity());
                    LineMenuView menuLayout = new LineMenuView(getMenuActivity());
                    menuLayout.setData(menus);
                    View bottomView = ElementPresenter.createFooterView(holder,
                        getCountActivity());
                    if (topView != null) {
                        getContentLayout().addView(topView);
                    }
                    getContentLayout().addView(menuLayout);
                    if (bottomView != null) {
                        getContentLayout().addView(bottomView);
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                // A load failure only shows the message as a toast.
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
        elementLoader.load(1);
    }

    /**
     * 加载我的页面顶部广告图片
     */
    public final void loadPage() {
        /*
          广告条
         */
        pageLoader = new LoginApi(activity, this, new LoginApi.PageListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPageLoaded(Page page) {
                // A null page or empty config leaves the ad strip untouched.
                if (page == null) return;
                String config = page.getConfig();
                if (config == null || "".equals(config)) return;
                try {
                    JSONObject configJson = new JSONObject(config);
                    //页面标题
                    if (configJson.has("title") && !TextUtils.isEmpty(configJson.getString("title"))) {
                        titleText.setText(configJson.getString("title"));
                    }
                    // A missing "img" array throws and is caught below, so nothing in the strip is
                    // shown by this code.
                    JSONArray images = configJson.getJSONArray("img");
                    // Example: one image fills only the left slot, two fill both, and any further
                    // images are ignored.
                    if (images.length() > 0) {
                        titleText.setVisibility(View.VISIBLE);
                        adLayout.setVisibility(View.VISIBLE);
                        // The height is set before loading so the placeholder already has the
                        // final size.
                        adImageLeft.getLayoutParams().height = imageHeight;
                        JSONObject leftImage = images.getJSONObject(0);
                        ImageLoader.load(getImageActivity(), leftImage.getString("src"),
                            adImageLeft, R.drawable.bg_gray, R.drawable.bg_gray);
                        adImageLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The target "url" is read on each click; if it is missing,
                                    // the stack trace is printed and nothing opens.
                                    UrlRouter.openUrl(leftImage.getString("url"), getUrlActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        if (images.length() > 1) {
                            adImageRight.getLayoutParams().height = imageHeight;
                            JSONObject rightImage = images.getJSONObject(1);
                            ImageLoader.load(getImageActivity2(), rightImage.getString("src"),
                                adImageRight, R.drawable.bg_gray, R.drawable.bg_gray);
                            adImageRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        UrlRouter.openUrl(rightImage.getString("url"), getUrlActivity2());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        pageLoader.loadPage(1);
    }

    @Override
    public void parseArguments(Bundle bundle) {
        // A null bundle keeps the defaults: flag false and topHeight 0.
        if (bundle != null) {
            statusBar = bundle.getBoolean("statusBar");
            topHeight = bundle.getInt("topHeight", 0);
        }
    }

    @Override
    public void onVisible() {
    }

    public void refreshUser() {
        // Without an activity neither UserSave nor the account can be read, so nothing is
        // refreshed.
        if (activity == null) return;
        user = UserSave.getUser(activity);
        // Both conditions are needed: a saved user with a logged-out account gets the logged-out
        // card, yet the user field stays non-null.
        if (user != null && AccountManager.getInstance(activity).isLoggedIn()) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    /**
     * Accessors the anonymous callbacks use; each returns the activity or presenter field as is.
     */
    LinearLayout getContentLayout() {
        return contentLayout;
    }

    RelativeLayout getRegionLayout() {
        return regionLayout;
    }

    BaseActivity getImageActivity2() {
        return activity;
    }

    BaseActivity getUrlActivity2() {
        return activity;
    }

    BaseActivity getPopupActivity() {
        return activity;
    }

    BaseActivity getPopupActivity2() {
        return activity;
    }

    FragmentResultCallback getScrollPresenter() {
        return presenter;
    }

    FragmentResultCallback getRefreshPresenter() {
        return presenter;
    }

    BaseActivity getProfileActivity() {
        return activity;
    }

    BaseActivity getElementActivity() {
        return activity;
    }

    BaseActivity getMenuActivity() {
        return activity;
    }

    BaseActivity getCountActivity() {
        return activity;
    }

    BaseActivity getUrlActivity() {
        return activity;
    }

    BaseActivity getImageActivity() {
        return activity;
    }

    BaseActivity getAnchorActivity() {
        return activity;
    }

    void setRegionId(String id) {
        regionId = id;
    }

    void reloadCount() {
        loadCountItem();
    }

    String getRegionId() {
        return regionId;
    }

    FragmentResultCallback getPresenter() {
        return presenter;
    }

    void updateCountItem(CountItem data) {
        showCountItem(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserInfoEvent event) {
        refreshUser();
    }

    /**
     * 已经登录后更新界面
     */
    public final void showLoggedIn() {
        // Repeats the login check, so a direct call while logged out leaves the card unchanged.
        boolean isLogin = AccountManager.getInstance(activity)
            .isLoggedIn();
        if (!isLogin) return;
        // Hides the link entry here; the login-state helper's callback can show it again.
        linkLayout.setVisibility(View.GONE);
        loadAnchor();
        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.start(getProfileActivity());
            }
        });
        // user is non-null here when called from refreshUser, which checks it first.
        nameText.setText(user.getName());
        ImageLoader.loadAvatar(activity, user.getPhoto(), avatarImage,
            R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        // Counts are fetched again on each logged-in refresh.
        loadCountItem();
    }

    /**
     * 未登录时更新界面
     */
    public final void showLoggedOut() {
        // Region, service and feedback entries are hidden; loadAnchor can show the region entry
        // again after a later login.
        regionLayout.setVisibility(View.GONE);
        serviceLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While logged out the card leads to the login flow instead of the profile page.
                UrlRouter.openFragment(MyPageFragment2.this);
            }
        });
        nameText.setText("点击登录");
        avatarImage.setImageResource(R.mipmap.not_logged_in_icon);
        // Clearing the counts also makes the like popup ignore clicks.
        countItem = null;
        showCountItem(null);
    }

    /*
      加载该用户的领域数据
     */
    public final void loadAnchor() {
        // The loader is created once and reused; each call starts a new load with the same
        // callback.
        if (anchorLoader == null) {
            anchorLoader = new AnchorLoader(activity, this,
                new AnchorLoader.AnchorCallback() {
                    @Override
                    public void onLoaded(Anchor anchor) {
                        // No anchor data means no region entry.
                        if (anchor == null) {
                            regionLayout.setVisibility(View.GONE);
                            return;
                        }
                        // The anchor is passed to AnchorHelper before the visibility rules run.
                        AnchorHelper.bindAnchor(getAnchorActivity(), anchor);
                        /*
                          如果为认证博主，则不需要显示
                         */
                        if (anchor.getAnchor()) {
                            regionLayout.setVisibility(View.GONE);
                        }
                        setRegionId(anchor.getRegionId());
                        // An empty region id or "-" hides the region entry. Any other value shows
                        // it for anchors that are not certified, and enables openRegion.
                        if (TextUtils.isEmpty(getRegionId())
                            || "-".equals(getRegionId())) {
                            getRegionLayout().setVisibility(View.GONE);
                        } else if (!anchor.getAnchor()) {
                            getRegionLayout().setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                    }
                });
        }
        anchorLoader.load();
    }

    /**
     * 加载统计数字bean
     */
    private void loadCountItem() {
        // Without a user there is no id to fetch counts for.
        if (user == null) return;
        // Created once; later calls reuse it for each fetch.
        if (countLoader == null) {
            countLoader = new NewCountRequest(activity, this,
                new NewCountRequest.NewCountCallback() {
                    @Override
                    public void onNewCount(CountItem item) {
                        // Going through updateCountItem stores the counts as well as showing them.
                        updateCountItem(item);
                    }

                    @Override
                    public void error(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
        }
        countLoader.fetchNewCount(user.getId());
    }

    /**
     * 显示统计数字
     */
    private void showCountItem(CountItem countItem) {
        // Stored first so showLikePopup sees the same counts the card shows.
        this.countItem = countItem;
        if (countItem == null) {
            // Null counts show all four numbers as "0".
            likeText.setText("0");
            followNumText.setText("0");
            pubText.setText("0");
            fansText.setText("0");
        } else {
            // Each number is turned into text by concatenation, for example 12 becomes "12".
            likeText.setText(countItem.getLike() + "");
            followNumText.setText(countItem.getFollowNum() + "");
            pubText.setText(countItem.getPub() + "");
            fansText.setText(countItem.getFans() + "");
        }
    }

    /**
     * 显示提示框
     */
    private void showLikePopup() {
        // Without a user the click opens login instead.
        if (user == null) {
            UrlRouter.openFragment(this);
            return;
        }
        // With no counts yet the click is ignored.
        if (countItem == null) {
            return;
        }
        // The popup is built on first use and reused on later clicks.
        if (likePopup == null) {
            likePopup = new ProfilePopupWindow(activity,
                DensityUtil.dp2px(activity, 190),
                DensityUtil.dp2px(activity, 163),
                countItem.getLike(), user.getName());
            // Dismissing restores the window's full opacity that showing the popup lowered.
            likePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getPopupActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getPopupActivity2().getWindow().setAttributes(lp);
                }
            });
        }
        // Shows the popup centered over the whole window, then dims the window to 0.6.
        likePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 打开动态页面
     */
    public final void openDynamic() {
        // openActive passes 0, openDynamic 1 and openComments 2 to the same activity; each first
        // requires a user.
        if (user == null) {
            UrlRouter.openFragment(MyPageFragment2.this);
            return;
        }
        UsreActiveActivity.launch(activity, 1);
    }

    /**
     * 打开活动页面
     */
    public final void openActive() {
        if (user == null) {
            UrlRouter.openFragment(MyPageFragment2.this);
            return;
        }
        UsreActiveActivity.launch(activity, 0);
    }

    /**
     * 打开评论页面
     */
    public final void openComments() {
        if (user == null) {
            UrlRouter.openFragment(MyPageFragment2.this);
            return;
        }
        UsreActiveActivity.launch(activity, 2);
    }

    /**
     * 打开设置页面
     */
    public final void openSettings() {
        // Settings open without any user check.
        MySettingActivity.start(activity);
    }

    /**
     * 打开关注页面
     */
    private void followingClick() {
        if (user != null) {
            // Mode 0 here and 1 in fansClick; the callback reloads the counts whatever the result
            // code.
            FFUserActivity.launchForResult(activity, user.getId(), user.getName(),
                0, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        reloadCount();
                    }
                });
        } else {
            UrlRouter.openFragment(this);
        }
    }

    /**
     * 打开粉丝页面
     */
    private void fansClick() {
        if (user != null) {
            FFUserActivity.launchForResult(activity, user.getId(), user.getName(),
                1, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        reloadCount();
                    }
                });
        } else {
            UrlRouter.openFragment(this);
        }
    }

    /**
     * 打开用户详情首页
     */
    public final void openUserHome() {
        if (user == null) {
            UrlRouter.openFragment(this);
            return;
        }
        // Opens the user's home tab by user id.
        UrlRouter.openTab(activity, user.getId());
    }

    /**
     * 打开邀请页面
     */
    private void openInvite() {
        if (user == null) {
            UrlRouter.openFragment(this);
            return;
        }
        InviteActivity.launch(activity);
    }

    /**
     * 打开任务页面
     */
    private void openMission() {
        if (user == null) {
            UrlRouter.openFragment(this);
            return;
        }
        MissionActivity.launch(activity);
    }

    private void serviceClick() {
        // serviceUrl is passed to the router unchanged.
        UrlRouter.openUrl(serviceUrl, activity);
    }

    private void linkClick() {
        if (user == null) {
            UrlRouter.openFragment(MyPageFragment2.this);
            return;
        }
        // Requires a user, then opens a fixed address in the full-screen link page.
        LinkFullActivity.start(activity, "https://portal.example/pages/oafront/#");
    }

    private void openRegion() {
        // Clicks are ignored until the anchor callback has stored a non-empty region id.
        if (!TextUtils.isEmpty(regionId)) {
            UrlRouter.openCircleRegion(activity, regionId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_page2;
    }

    @Override
    public void initView(View view) {
        // Each lookup is cast to the field's type; a layout view of another type throws
        // ClassCastException.
        headerLayout = (RelativeLayout) view.findViewById(R.id.title_container);
        avatarImage = (CircleImageView) view.findViewById(R.id.headpic);
        contentLayout = (LinearLayout) view.findViewById(R.id.my_content);
        nameText = (TextView) view.findViewById(R.id.nickname);
        profileCard = (RelativeLayout) view.findViewById(R.id.my_profile_card);
        missionText = (TextView) view.findViewById(R.id.sign_btn);
        idLayout = (LinearLayout) view.findViewById(R.id.my_id_layout);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.my_dynamic);
        commentsLayout = (LinearLayout) view.findViewById(R.id.my_comments);
        settingsLayout = (LinearLayout) view.findViewById(R.id.my_settings);
        missionLayout = (LinearLayout) view.findViewById(R.id.my_mission);
        activeLayout = (LinearLayout) view.findViewById(R.id.my_active);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.my_about);
        serviceLayout = (RelativeLayout) view.findViewById(R.id.my_service);
        pubLayout = (RelativeLayout) view.findViewById(R.id.my_pub);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.my_feedback);
        inviteLayout = (RelativeLayout) view.findViewById(R.id.my_invite);
        titleText = (TextView) view.findViewById(R.id.mission_title);
        adImageLeft = (BaseImageView) view.findViewById(R.id.my_ad_left);
        adImageRight = (BaseImageView) view.findViewById(R.id.my_ad_right);
        adLayout = (LinearLayout) view.findViewById(R.id.my_ad_layout);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        settingImage = (BaseImageView) view.findViewById(R.id.my_setting_image);
        pubText = (TextView) view.findViewById(R.id.my_pub_count);
        followNumText = (TextView) view.findViewById(R.id.my_follow_count);
        fansText = (TextView) view.findViewById(R.id.fans_count);
        likeText = (TextView) view.findViewById(R.id.my_like_count);
        followLayout = (LinearLayout) view.findViewById(R.id.follow_btn);
        fansLayout = (LinearLayout) view.findViewById(R.id.my_fans_layout);
        profileLayout = (LinearLayout) view.findViewById(R.id.my_profile_layout);
        likeLayout = (LinearLayout) view.findViewById(R.id.approve_btn);
        regionLayout = (RelativeLayout) view.findViewById(R.id.my_region);
        linkLayout = (RelativeLayout) view.findViewById(R.id.my_link);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference; some targets are shared: pub and comments, about with
        // both settings views, both mission views, and the id and profile layouts.
        if (view == idLayout) {
            openUserHome();
        } else if (view == dynamicLayout) {
            openDynamic();
        } else if (view == activeLayout) {
            openActive();
        } else if (view == pubLayout || view == commentsLayout) {
            openComments();
        } else if (view == aboutLayout || view == settingsLayout || view == settingImage) {
            openSettings();
        } else if (view == regionLayout) {
            openRegion();
        } else if (view == inviteLayout) {
            openInvite();
        } else if (view == missionText || view == missionLayout) {
            openMission();
        } else if (view == fansLayout) {
            fansClick();
        } else if (view == followLayout) {
            followingClick();
        } else if (view == likeLayout) {
            showLikePopup();
        } else if (view == profileLayout) {
            openUserHome();
        } else if (view == serviceLayout) {
            serviceClick();
        } else if (view == linkLayout) {
            linkClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace the defaults; the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.statusBar = savedInstanceState.getBoolean("statusBar");
            this.topHeight = savedInstanceState.getInt("topHeight", 0);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops user info events reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null) {
            // With the default executor policy, shutdown also cancels the repeating idle check.
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Restores the colored bar before leaving, so a transparent bar from scrolling does not
        // carry over.
        if (!statusBar) {
            StatusBarUtil.setStatusBarColor(activity, R.color.my_top_bar);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must stay in step with the ones onCreate reads.
        outState.putBoolean("statusBar", statusBar);
        outState.putInt("topHeight",topHeight);
    }

    @Override
    public void markLoginChecked() {
        // The base class runs first, then the card is rebuilt for the checked login state.
        super.markLoginChecked();
        refreshUser();
    }

    /**
     * Reapplies the status bar for the current scroll state, then rebuilds the user card.
     */
    public void refreshTopBar(){
        // the tab's first show runs before the page is attached
        if (activity == null) return;
        // 判断状态栏透明
        if (!statusBar && !isTopVisible) {
            StatusBarUtil.setTransparent(activity);
        } else if (!statusBar) {
            StatusBarUtil.setStatusBarColor(activity, R.color.my_top_bar);
        }
        refreshUser();
    }
}
