/*
 * Shows one user's profile page, chosen by the "userId" intent extra, and switches between an
 * own-page mode and a visitor mode depending on whether the stored signed-in user has that id.
 * Data arrives asynchronously from separate requests for the user record, the count summary, the
 * shop configuration and the integral configs. Each writes into fields such as user, countItem,
 * shopConfigure and integralConfigs, which the click handlers read later. refreshPageState renders
 * nothing until user is set, so the page fills in once the user request returns. The avatar flow
 * chains a permission check, camera or gallery, a crop into a MediaStore entry, an upload and a
 * profile save.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import statusbar.StatusBarUtil;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;

import core.ChatManager;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.CommendUserActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserInfoEditActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.activity.UserSignEditActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdregion.view.follow.UserCommendHorizontal;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdshop.activity.GoodsListActivity;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import d2.FollowEvent;

import d7.ImagePicker;

import app.navigation.UrlRouter;

import h5.ApiConfig;

import app.shop.ShopConfigPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import x5.BottomSelectWindow;

import app.login.FollowRequest;
import app.login.NewCountRequest;
import app.login.UserInfoRequest;
import app.login.UserProfileUpdater;

import pub.devrel.easypermissions.EasyPermissions;

import upload.FileUploader;

import rd.ProfilePopupWindow;

import integral.api.IntegralTasks;

import w4.IntegralTaskHelper;

import z4.ReportPresenter;

/**
 * Listens to its own app bar offset, to every clickable view through the single onClick method,
 * and to EasyPermissions results.
 */
public class UserMainPageActivity2 extends CheckLoginActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, EasyPermissions.PermissionCallbacks{
    /**
     * Id of the profile being shown, read from the intent in initViews. It is compared with the
     * stored account id to decide isSelf and is passed to every request the page sends.
     */
    public String userId;
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBar;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public BaseImageView shopCoverView;
    public TextView shopTitleView;
    public TextView shopActionView;
    public RelativeLayout shopLayout;
    public RelativeLayout shopCardLayout;
    public View shopDivider;
    public BaseImageView moreButton;
    public BaseImageView backButton;
    public BaseImageView shareButton;
    public LinearLayout topBar;
    public BaseImageView closeButton;
    public TextView nameTitleView;
    public CircleImageView avatarView;//头像
    public TextView nicknameView;//昵称
    public TextView avatarEditButton;
    public TextView autographView;//个性签名
    public TextView expandButton;
    public TextView publishCountView;//作品数
    public TextView followNumView;//关注数
    public TextView fansCountView;//粉丝数
    public TextView likeCountView;//获赞与收藏
    public TextView profileButton;//编辑资料
    public LinearLayout followLayout;//关注
    public TextView followButton;

    public LinearLayout collapseLayout;
    public LinearLayout likeLayout;
    public UserCommendHorizontal recommendView;
    public TextView recommendMoreButton;
    public BottomSelectWidowButtonStyle photoDialog;//打开相册或相机弹框
    public BottomSelectWidowButtonStyle unfollowDialog;//取消关注的弹框

    public LinearLayout fansLayout;
    /**
     * Raw lists kept index-aligned: the title at position i labels the fragment at position i, and
     * createTabView reads titles by that index. Both are filled with one entry in initViews.
     */
    public List tabTitles;//标题集合
    public List tabFragments;//fragment集合
    /**
     * Stays null until the fetch in initViews succeeds; followUser skips task completion while it
     * is null.
     */
    public List<IntegralConfig> integralConfigs;//用户加入粉丝的积分设置集合

    /**
     * Request codes that onActivityResult matches to route camera, gallery, crop and
     * shop-application results.
     */
    private final static int PHOTO_REQUEST_CAMERA = 39169;
    private final static int PHOTO_REQUEST_GALLERY = 39171;// 从相册中选择
    private final static int PHOTO_REQUEST_CUT = 39170;// 结果
    private final static int PHOTO_REQUEST_OPEN_SHOP = 0x9203;//申请开通店铺

    public ReportView reportView;
    public ShopConfigPresenter shopPresenter;
    /**
     * Set in onLoginStateChanged and onResume. Every own-page action checks it: profile edit,
     * avatar, nickname, signature and shop application.
     */
    public boolean isSelf=false;//是否自己
    public boolean isFollowing = false;//是否关注了本人
    public User user;
    /**
     * Pixel form of 210dp, set in initBeforeLayout. onOffsetChanged adds the app bar offset to it
     * to decide whether the top bar shows.
     */
    public double collapseOffset = 0.0;
    public com.selveno.bdbase.view.SharePopupWindow shareWindow;
    public ProfilePopupWindow likePopup;
    public CountItem countItem;
    public ReportPresenter reportPresenter;
    /**
     * Assigned only when the shop config reports the shop feature (getIsshopping() not 0);
     * openShop returns early while it is null.
     */
    public ShopConfigure shopConfigure;//店铺状态信息，可能为null
    /**
     * Text of the first row in the unfollow dialog, chosen from getFollowType() in applyCountItem.
     */
    public String followSourceText;

    /**
     * True while the recommended-user strip is open; the expandToggle handler reads it to pick
     * which animator pair to run, then flips it.
     */
    public boolean isExpanded=false;
    //展开推荐用户动画
    public ValueAnimator expandAnimator ;
    //收起推荐用户动画
    public ValueAnimator collapseAnimator ;
    /**
     * These shrink the nickname to zero height while recommendations open, and grow it back to one
     * line height when they close.
     */
    public ValueAnimator nicknameExpandAnimator;
    public ValueAnimator nicknameCollapseAnimator;

    /**
     * Message that openShop toasts for states without a dedicated action. The shop config callback
     * writes it, including when the load fails.
     */
    public String shopTip;//店铺提示
    public String shopId;//店铺id
    public String shopCover;//店铺封面

    @Override
    public void initViews() {
        // Relies on the extra set by start(); when it is absent the activity is finished.
        userId=getIntent()==null?null:getIntent().getStringExtra("userId");
        if (userId==null)
        {
            finish();
        }
        loadUserInfo();
        IntegralConfigFetcher integralConfigFetcher =new IntegralConfigFetcher(this);
        // The loaded configs are cached for followUser. A failure leaves integralConfigs null, so
        // no integral tasks are completed on follow.
        integralConfigFetcher.fetch(9, new IntegralConfigFetcher.IntegralCallback(){
            @Override
            public void onLoaded(List<IntegralConfig> loaded) {
                setIntegralConfigs(loaded);
            }

            @Override
            public void onFailure() {

            }
        });
        // Views bound in initBeforeLayout are used from here on. Every listener routes into
        // onClick, which tells the source apart by identity comparison with these fields.
        backButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(this);
        shopCardLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        avatarEditButton.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        autographView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        collapseLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        recommendMoreButton.setOnClickListener(this);

        tabTitles=new ArrayList();
        tabTitles.add("作品");
        tabFragments=new ArrayList();
        ChatManager.getInstance().init();
        tabFragments.add(new BlankFragment());

        // The adapter pairs tabFragments with tabTitles by position, and setupWithViewPager then
        // creates one tab per adapter page.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getSupportFragmentManager(),tabFragments,tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom views must be installed before styleTab runs, because styleTab looks up the text
        // view inside tab.getCustomView().
        for (int i=0;i<tabTitles.size();i++)
        {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt!=null)
            {
                tabAt.setCustomView(createTabView(i));
            }
        }
        // The listener below fires only on later selection changes, so the first tab's bold style
        // is applied directly here.
        styleTab(tabLayout.getTabAt(0),true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab,true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The callback decides shop visibility and texts from getIsshopping(), getShopStatus() and
        // getCloase(). The tip it stores is what openShop later shows.
        shopPresenter = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigView() {
            @Override
            public void showShopConfig(ShopConfigure localShop) {
                // A value of 0 hides the shop row and its divider and leaves shopConfigure unset,
                // so shop taps then do nothing.
                if (localShop.getIsshopping()==0)
                {
                    //不显示店铺
                    getDividerView().setVisibility(View.GONE);
                    getShopLayout().setVisibility(View.GONE);
                }
                else
                {
                    getDividerView().setVisibility(View.VISIBLE);
                    getShopLayout().setVisibility(View.VISIBLE);
                    setShopConfigure(localShop);
                    // Status 1 with getCloase() 1 is the only case treated as an open shop. The id
                    // and cover are stored so that shopCardLayout can list goods and openShop can
                    // build the shop URL.
                    if (localShop.getShopStatus()==1&&localShop.getCloase()==1)
                    {
                        //显示店铺
                        setShopId(localShop.getShopId());
                        setShopCover(localShop.getShop_front());
                        if (isSelf())
                        {
                            getShopTitleView().setText("我的店铺");
                        }
                        else
                        {
                            getShopTitleView().setText("县融小店");
                        }
                        getShopActionView().setText("查看更多商品");

                    }
                    else
                    {
                        // For the owner, status 1 with getCloase() 0 shows the closed notice; any
                        // other status offers an application with a status-specific tip (for
                        // example, status 2 stores the pending-review tip). For visitors the row
                        // and divider are hidden and only a generic tip is kept.
                        if (isSelf())
                        {
                            if (localShop.getShopStatus()==1&&localShop.getCloase()==0)
                            {
                                getShopTitleView().setText("县融小店");
                                getShopActionView().setText("查看更多商品");
                                setShopTip("您的店铺已被关闭");
                            }else
                            {
                                getShopTitleView().setText("申请县融小店");
                                getShopActionView().setText("开通带货功能");
                                if (localShop.getShopStatus()==-1)
                                {
                                    setShopTip("您还没有开通店铺");
                                }else if (localShop.getShopStatus()==2)
                                {
                                    setShopTip("您的店铺尚未通过审核");
                                }else if (localShop.getShopStatus()==0)
                                {
                                    setShopTip("您的店铺未通过审核");
                                }
                            }
                        }
                        else
                        {
                            //不显示店铺
                            getShopLayout().setVisibility(View.GONE);
                            getDividerView().setVisibility(View.GONE);
                            setShopTip("TA还没有开通店铺");
                            getShopTitleView().setText("县融小店");
                            getShopActionView().setText("查看更多商品");
                        }
                    }
                }

            }

            @Override
            public void error(int code, String msg) {
                // Only the tip changes on error; visibility and shopConfigure keep their earlier
                // values.
                setShopTip("获取店铺信息失败");
            }
        });
        // Also reloaded after a successful shop application, from onActivityResult.
        shopPresenter.loadShopConfig(userId,0);
    }


    /**
     * Builds four 300 ms height animators once. Each update writes the animated value into the
     * target view's LayoutParams.height and requests layout, so the views must already have
     * LayoutParams.
     */
    public final void initAnimators(){
        // The recommendation strip moves between 0 and 180dp; at density 2 that is 0 to 360 px.
        int collapsedHeight=0,expandedHeight=display.DensityUtil.dp2px(this,180);
        // One nickname line height, captured once here; the nickname animators run between 0 and
        // this value.
        int fullHeight = nicknameView.getLineHeight();

        expandAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                getUserCommendView().getLayoutParams().height = value;
                getUserCommendView().requestLayout();
            }
        });
        expandAnimator.setDuration(300);
        collapseAnimator = ValueAnimator.ofInt(expandedHeight,collapsedHeight);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                getUserCommendView().getLayoutParams().height = value;
                getUserCommendView().requestLayout();
            }
        });
        collapseAnimator.setDuration(300);

        nicknameExpandAnimator = ValueAnimator.ofInt(0,fullHeight);
        nicknameExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                getNicknameView().getLayoutParams().height = value;
                getNicknameView().requestLayout();
            }
        });
        nicknameExpandAnimator.setDuration(300);
        nicknameCollapseAnimator = ValueAnimator.ofInt(fullHeight,0);
        nicknameCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                getNicknameView().getLayoutParams().height = value;
                getNicknameView().requestLayout();
            }
        });
        nicknameCollapseAnimator.setDuration(300);
    }

    @Override
    public void onLoginStateChanged() {
        //登录后显示内容
        if (a2.AccountManager.getInstance(this).isLoggedIn())
        {
            // isSelf is true only when a stored user exists and its id equals the page id; being
            // logged out means visitor mode.
            User localUser=UserSave.getUser(this);
            isSelf=localUser!=null&&localUser.getId().equals(userId);
        }else
        {
            isSelf=false;
        }
        // Does nothing until user is loaded. loadUserInfo's success path calls it again, so
        // whichever of the two finishes last renders with the final isSelf.
        refreshPageState();
    }

    @Override
    public void onLoggedIn() {
        // Allows rotation while logged in; onDisplayFeatureHidden locks the screen back to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    }

    /**
     * Whose page this is, the signed-in user's own or another's, is known before the user loads.
     */
    @Override
    public void checkLogin() {
        super.checkLogin();
        onLoginStateChanged();
    }


    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }




    /**
     * Creates the count request once and reuses it. Each success replaces countItem and re-derives
     * isFollowing, the counters and followSourceText through applyCountItem; errors only toast the
     * message.
     */
    public final void loadCountItems() {
        if (newCountPresenter == null) {

            newCountPresenter = new NewCountRequest(this, this, new NewCountRequest.NewCountCallback() {
                @Override
                public void onNewCount(CountItem info) {
                    applyCountItem(info);
                }

                @Override
                public void error(int code, String msg) {
                    toast.ToastUtil.show(msg);
                }
            });
        }
        newCountPresenter.fetchNewCount(userId);
    }
    /**
     * Creates the user request lazily. On success it stores the user and re-renders; errors leave
     * user and the page as they were.
     */
    public final void loadUserInfo() {
        if (userPresenter==null)
        {
            userPresenter = new UserInfoRequest(this, this, new callback.IntegralCallback<User>() {
                @Override
                public void onSuccess(User result) {
                    setUser(result);
                    refreshPageState();
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        userPresenter.fetchUser(userId);

    }




    /**
     * Inflates the per-tab layout and fills its text child with the title at the same index. With
     * a null parent, the tab container supplies the final layout params.
     */
    private View createTabView(int i)
    {

        View view = getLayoutInflater().inflate(R.layout.view_usermainpagetab,null,false);
        TextView textView = view.findViewById(R.id.text);
        textView.setText((String) tabTitles.get(i));
        return view;
    }

    /**
     * The two branches differ only in typeface, and the text is re-copied from the tab each time.
     * tab.getCustomView() must be non-null, which holds for the tabs given views in initViews.
     */
    public final void styleTab(TabLayout.Tab tab,boolean isSelected)
    {
        if (isSelected)
        {
            TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.text);
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabView.setText(tab.getText());
        }
        else
        {
            TextView tabView = (TextView) tab.getCustomView().findViewById(R.id.text);
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabView.setText(tab.getText());
        }

    }



    /**
     * Values kept in permissionRequestCode to remember which action triggered a permission
     * request; the field's default of 0 equals the camera code.
     */
    private final static int REQUEST_CODE_EXTERNAL_STORAGE = 1;
    private final static int REQUEST_CODE_CAMERA = 0;
    public int permissionRequestCode=0;
    /**
     * Records the action before asking, because the EasyPermissions request here always uses
     * request code 1. onPermissionsGranted chooses camera or gallery from the stored field, not
     * from the request code. If all permissions are already held, the action runs at once.
     */
    public final void checkAndRequestPermissions(String[] permissions,int i) {
        // 检查是否已经拥有所需权限
        permissionRequestCode = i;
        if (!EasyPermissions.hasPermissions(this,permissions)) {
            // 如果没有权限，则请求权限
            EasyPermissions.requestPermissions(this,"需要获取您的相册、照相使用权限",1,permissions);
        }
        else
        {
            // 权限已授予
            if (permissionRequestCode==REQUEST_CODE_CAMERA)
            {

                openCamera();
            }else
            {
                ImagePicker.openGallery(this);
            }

        }
    }

    @Override
    public void initBeforeLayout() {
        // Binds every view and builds the animators, which initViews needs before it attaches
        // listeners and adapters. The status bar is made transparent and tinted right after the
        // content view is set.
        setContentView(R.layout.activity_user);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        // Pixel threshold for showing the top bar; at density 3 this is 630 px.
        collapseOffset=display.DensityUtil.dp2px(this,210);
        avatarView = findViewById(R.id.img_user_avatar);
        nicknameView = findViewById(R.id.tv_user_nickname);
        autographView = findViewById(R.id.tv_user_autograph);
        publishCountView = findViewById(R.id.tv_user_publish);
        followNumView = findViewById(R.id.tv_user_attention);
        fansCountView = findViewById(R.id.tv_user_follow);
        likeCountView = findViewById(R.id.tv_user_get_like);
        profileButton = findViewById(R.id.tv_user_edit);

        followLayout = findViewById(R.id.linear_user_attention);
        followButton = findViewById(R.id.btn_user_follow);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.img_back);
        fansLayout = findViewById(R.id.linear_user_follow);
        appBar = findViewById(R.id.appBar);
        shareButton = findViewById(R.id.img_share);
        topBar = findViewById(R.id.top);
        closeButton = findViewById(R.id.img_back_top);
        moreButton = findViewById(R.id.img_more_top);
        nameTitleView = findViewById(R.id.tv_name_top);
        shopLayout = findViewById(R.id.rl_shop);
        shopCardLayout = findViewById(R.id.rl_more_shop);
        shopTitleView = findViewById(R.id.title_shop);
        shopActionView = findViewById(R.id.action_shop);
        expandButton = findViewById(R.id.spread);
        avatarEditButton = findViewById(R.id.btn_avatar_edit);
        shopCoverView = findViewById(R.id.bg_shop);
        coordinatorLayout = findViewById(R.id.coordinatorlayout);
        collapseLayout=findViewById(R.id.linear_collapse);
        likeLayout = findViewById(R.id.linear_get_like);


        expandToggle =findViewById(R.id.btn_expand_toggle);
        recommendView = findViewById(R.id.recommendview);
        recommendMoreButton = findViewById(R.id.btn_recommend_more);
        shopDivider=findViewById(R.id.view_divider_shop);
        // Must come after nicknameView is bound, because the nickname animators read its line
        // height.
        initAnimators();
    }

    public UserProfileUpdater updateUserPresenter;
    /**
     * Copies one count response into the page: the follow flag, the four counters and the
     * unfollow-dialog source text.
     */
    public final void applyCountItem(CountItem info) {
        this.countItem=info;
        // Only 1 means following; any other value gives the not-following button.
        isFollowing=info.getFollow()==1;
        updateFollowButton();
        likeCountView.setText(""+info.getLike());
        followNumView.setText(info.getFollowNum()+"");
        publishCountView.setText(info.getPub()+"");
        fansCountView.setText(""+info.getFans());
        // Follow type 3 picks the address-book text and 2 the people-you-may-know text; 1 or any
        // other value falls to the recommendation text.
        switch (info.getFollowType())
        {
            case 2:
                //可能认识的人
                followSourceText="通过你可能认识的人添加";

                break;
            case 3:
                //通讯录
                followSourceText="通过通讯录好友添加";

                break;
                default:
                    followSourceText="通过推荐关注添加";
        }
    }

    /**
     * Sends the editable profile fields of user as a fresh User tagged with the page id. The
     * callbacks are empty, so success and failure give no feedback here. user must already be
     * loaded.
     */
    public final void saveUserEdits()
    {
        if (updateUserPresenter==null)
        {
            updateUserPresenter = new UserProfileUpdater(this, this, new callback.IntegralCallback<User>() {
                @Override
                public void onSuccess(User result) {

                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        User req=new User();
        req.setId(userId);
        req.setAutograph(user.getAutograph());
        req.setBirthday(user.getBirthday());
        req.setPhoto(user.getPhoto());
        req.setSex(user.getSex());
        req.setName(user.getName());
        req.setBirthday(user.getBirthday());
        updateUserPresenter.updateUser(req);
    }

    /**
     * 根据是否是自己更新页面显示状态。
     */
    public final void refreshPageState() {
        // Covers calls from onLoginStateChanged that arrive before the user request returns.
        if (user==null)
        {
            return;
        }
        // Counts are re-fetched on every refresh, which also refreshes isFollowing for the follow
        // button.
        loadCountItems();
        updateProfileViews();
        // The own page shows the edit-profile button and hides follow, expand, share and more.
        // Share and more use INVISIBLE, so the header keeps their space. The visitor branch does
        // the reverse and wires the follow button.
        if (isSelf){
            profileButton.setVisibility(View.VISIBLE);
            expandToggle.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            profileButton.setOnClickListener(this);
            shareButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        }else
        {
            profileButton.setVisibility(View.GONE);
            expandToggle.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);

            updateFollowButton();
            followButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    public FollowRequest followPresenter;
    /**
     * One reused request serves both follow and unfollow, since the callback just inverts the
     * local flag.
     */
    public final void followUser()
    {
        if (followPresenter==null)
        {
            followPresenter = new FollowRequest(new FollowRequest.FollowCallback() {
                @Override
                public void onFollowed(String info, int isFollow) {
                    // Flips the flag locally instead of reading isFollow. loadCountItems then
                    // fetches the server value, and applyCountItem writes it over this flip when
                    // it arrives.
                    setFollowing(!isFollowing());
                    getUserCommendView().updateFollowState(getPageUserId());
                    updateFollowButton();
                    loadCountItems();
                    // Broadcasts the change with the page id and the current time, for any
                    // subscriber that tracks follow state.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FollowEvent(getPageUserId(),System.currentTimeMillis()));
                    // Integral tasks are completed only on a new follow: once per cached config,
                    // each keyed to this page's user id.
                    if (isFollowing()) {
                        IntegralTaskHelper.onUserFollowed(UserMainPageActivity2.this);
                        //完成任务。
                        if (getIntegralConfigs() != null) {
                            for (IntegralConfig config : getIntegralConfigs()) {
                                IntegralTasks.completeTask(UserMainPageActivity2.this, config.getId(), getPageUserId(), null);
                            }
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    toast.ToastUtil.show(msg);
                }
            },this,this);

        }
        followPresenter.follow(userId,-1,2);
    }
    /**
     * Following gives a grey background with the unfollow label; not following gives blue with the
     * follow label. Called after every change to isFollowing.
     */
    public final void updateFollowButton() {
        if (isFollowing)
        {
            followButton.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.btn_gray_rs_selector,getTheme()));
            followButton.setText("取消关注");
        }else
        {
            followButton.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.btn_blue_rs_selector,getTheme()));
            followButton.setText("关注");
        }
    }


    /**
     * Opens or closes the recommended-user strip. It is shown only in visitor mode, and toggling
     * it requires login.
     */
    public BaseImageView expandToggle;

    public UserInfoRequest userPresenter;
    public NewCountRequest newCountPresenter;




    /**
     * 裁剪。
     */
    public final void cropImage(Uri source) {
        // Creates a JPEG entry under DCIM in the MediaStore, named after the current time in
        // milliseconds, and uses its content Uri as the crop output. onActivityResult reads the
        // cropped image back from cropUri. A null source does nothing.
        if (source!=null){
            ContentValues contentValues = new ContentValues();
            Uri extenalUri = MediaStore.Images.Media
                    .getContentUri("external");
            long dateTaken = System.currentTimeMillis();
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, "");
            contentValues.put(MediaStore.Images.Media.IS_PRIVATE, 1);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, ""
                    + dateTaken);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.Media.TITLE, "图片");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
            cropUri = getContentResolver().insert(
                    extenalUri, contentValues);
            ImagePicker.cropImage(source, cropUri,this,750,220);

        }

    }
    private RelativeLayout getShopLayout() {
        return shopLayout;
    }

    private TextView getShopTitleView() {
        return shopTitleView;
    }
    private TextView getShopActionView() {
        return shopActionView;
    }
    private TextView getExpandButton() {
        return expandButton;
    }

    private boolean isSelf() {
        return isSelf;
    }

    /**
     * Uploads the cropped bitmap. On success the returned URL becomes user's photo, and the whole
     * editable profile is saved through saveUserEdits. Upload errors are ignored.
     */
    public final void uploadAvatar(final Bitmap bitmap) {
        //上传裁剪后的图片
        FileUploader.upload(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files file) {
                user.setPhoto(file.getUrl());
                saveUserEdits();
                Toast.makeText(UserMainPageActivity2.this, "上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code, String msg) {

            }

        });
    }
    private TextView getNicknameView() {
        return nicknameView;
    }

    private UserCommendHorizontal getUserCommendView() {
        return recommendView;
    }

    /**
     * Creates the report view once. Picking a type sends a report for this user and hides the
     * view; later calls only show it again.
     */
    public final void showReportDialog() {
        if (reportView==null)
        {
            reportView = new ReportView(this);

            reportView.setCallback(new ReportView.ReportItemCallback() {
                @Override
                public void onSelected(ReportType selected) {
                        reportUser(selected);
                        getReportView().hide();
                }
            });
        }
        reportView.show();
    }

    private ReportView getReportView() {
        return reportView;
    }

    private View getDividerView() {
        return shopDivider;
    }

    /**
     * Entry point for other screens; the userId extra it sets is the one initViews requires.
     */
    public static void start(Context context,String userId)
    {
        Intent intent = new Intent(context, UserMainPageActivity2.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }


    /**
     * Builds the report for this page's user: the selected type gives the category code and name,
     * and the table id is the page id. The classify, type and del values are fixed. The request
     * object is created once and reused.
     */
    public final void reportUser(ReportType selected) {
        SendReportParam param=new SendReportParam();
        param.setClassify(0);
        param.setType("1663225447962");
        param.setCategory(selected.getCode());
        param.setCategoryText(selected.getName());
        param.setTableId(userId);
        param.setDel(0);
        if (reportPresenter==null)
        {
            reportPresenter = new ReportPresenter(this, new callback.ReportActionCallback() {
                @Override
                public void onSuccess() {
                    toast.ToastUtil.show("举报成功");
                }

                @Override
                public void error(int code, String msg) {
                    toast.ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        reportPresenter.send(param);
    }

    private void setUser(User user) {
        this.user=user;
    }
    /**
     * Renders the avatar, both name labels and the signature from user. An empty signature is
     * replaced by a prompt that depends on isSelf, so this call must follow any change to isSelf.
     */
    private void updateProfileViews() {
        image.ImageLoader.load(this, user.getPhoto(), avatarView, R.drawable.ic_useravatar_default, R.drawable.ic_useravatar_default);
        nicknameView.setText(user.getName());
        nameTitleView.setText(user.getName());
        String auto = user.getAutograph();
        if (auto==null||TextUtils.isEmpty(auto))
        {
            if (isSelf)
            {
                auto = "您还没有设置个性签名";
            }else
            {
                auto = "TA还没有设置个性签名";
            }
        }
        autographView.setText(auto);
        // Line count is known only after layout, so the check runs in a one-shot global layout
        // listener. A five-line signature shows the expand button; three lines hide it.
        autographView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lines = autographView.getLineCount();
                if (lines > 3) {
                    getExpandButton().setVisibility(View.VISIBLE);
                } else {
                    getExpandButton().setVisibility(View.GONE);
                }
                // Removed on its first run; each call of updateProfileViews adds a fresh listener.
                autographView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
    /**
     * Dims the activity to 0.6 alpha while the menu is open and restores it on dismiss. A new
     * popup is built on each call, holding only the report item with type 9.
     */
    private void showShareMenu()
    {
        List<ShareItem> items=new ArrayList<ShareItem>();
        items.add(new ShareItem(R.drawable.icon_report,"举报",9));
        WindowManager.LayoutParams lp= getWindow().getAttributes();
        lp.alpha=0.6f;
        getWindow().setAttributes(lp);

        shareWindow = new com.selveno.bdbase.view.SharePopupWindow(this, items);
        shareWindow.setOutsideTouchable(true);
        shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp= getWindow().getAttributes();
                lp.alpha=1.0f;
               getWindow().setAttributes(lp);
            }
        });
        shareWindow.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                // Type 9 is the report entry added above; the menu is dismissed after any item is
                // tapped.
                if (type==9)
                {
                    showReportDialog();
                }
                getShareMenu().dismiss();
            }
        });
    }

    private com.selveno.bdbase.view.SharePopupWindow getShareMenu() {
        return shareWindow;
    }
    /**
     * Row 0 asks for camera plus storage permissions and row 1 for storage only;
     * checkAndRequestPermissions then opens the camera or the gallery. The dialog is built once.
     */
    private void showPhotoPicker() {
        if (photoDialog==null)
        {
            List<String> datas=new ArrayList();
            datas.add("拍摄");
            datas.add("从相册选择");
            photoDialog = new BottomSelectWidowButtonStyle(this,datas);
            photoDialog.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    if (index==0)
                    {
                        String[] perms={Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                        checkAndRequestPermissions(perms,REQUEST_CODE_CAMERA);
                    } else if (index==1) {
                        String[] perms={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        checkAndRequestPermissions(perms,REQUEST_CODE_EXTERNAL_STORAGE);
                    }
                    getPhotoDialog().dismiss();
                }
            });
        }
        photoDialog.show();
    }
    private BottomSelectWidowButtonStyle getPhotoDialog() {
        return photoDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the first load. When the stored user has the page id, that copy replaces
        // user and the views are redrawn from it without a request. Otherwise the page is in
        // visitor mode and the user is fetched again. A missing stored user changes nothing.
        if (user!=null)
        {
            User localUser=UserSave.getUser(this);
            if (localUser!=null)
            {
                if (localUser.getId().equals(userId))
                {
                    user =localUser;
                    isSelf=true;
                    updateProfileViews();
                }else
                {
                    isSelf=false;
                    loadUserInfo();
                }
            }
        }
        // Recommendations are reloaded on every resume.
        if (recommendView!=null)
        {
            recommendView.refresh();
        }
    }

    /**
     * Needs countItem from the count request. The popup is created once, so it keeps the like
     * count and name present at the first call. The window is dimmed to 0.6 until the popup is
     * dismissed.
     */
    public final void showLikePopup(){
        if (countItem==null)
        {
            return;
        }

        if (likePopup==null)
        {
            int windowWidth = display.DensityUtil.dp2px(this,190);
            int windowHeight=display.DensityUtil.dp2px(this,163);
            likePopup = new ProfilePopupWindow(this,windowWidth,windowHeight,countItem.getLike(),user.getName());
            likePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp= getWindow().getAttributes();
                    lp.alpha=1.0f;
                    getWindow().setAttributes(lp);
                }
            });

        }
        likePopup.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);

        WindowManager.LayoutParams lp= getWindow().getAttributes();
        lp.alpha=0.6f;
        getWindow().setAttributes(lp);


    }
    /**
     * Every branch requires RESULT_OK; all results are still passed to super at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==PHOTO_REQUEST_OPEN_SHOP&&resultCode==RESULT_OK)
        {
            if (isSelf)
            {
                // Marks the application as pending locally before the reload, so a shop tap in the
                // meantime shows the submitted-application toast.
                shopConfigure.setShopStatus(2);
                shopPresenter.loadShopConfig(userId,0);
            }
        }
        else if (requestCode==PHOTO_REQUEST_CAMERA&&resultCode==RESULT_OK)
        {
            // The camera wrote to tempUri from openCamera, so that file is what gets cropped.
            cropImage(tempUri);
        } else if (requestCode==PHOTO_REQUEST_CUT&&resultCode==RESULT_OK)
        {
            //裁剪结束
            try{
                // Decodes the crop from the MediaStore entry made in cropImage, uploads it and
                // shows it in shopCoverView. A missing entry ends in the failure toast.
                uploadAvatar(BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri)));
                image.ImageLoader.load(this,cropUri,shopCoverView,R.drawable.icon_userprofile_backgroundadd,R.drawable.icon_userprofile_backgroundadd);

            }catch (FileNotFoundException e)
            {
                toast.ToastUtil.show("获取文件信息失败");
            }
        }
        else if (requestCode==PHOTO_REQUEST_GALLERY&&resultCode==RESULT_OK)
        {
            // Gallery results carry the picked image Uri in data; without data nothing happens.
            if (data!=null){
                Uri filePath = data.getData();
                cropImage(filePath);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Camera output location, kept between openCamera and the camera result.
     */
    public Uri tempUri;
    /**
     * MediaStore entry that receives the crop; it is created in cropImage and read when the crop
     * result arrives.
     */
    public Uri cropUri;

    public final void openCamera() {
        // Names the photo after the current time in milliseconds, inside the app's external
        // pictures directory. From Android N on, a FileProvider content Uri with authority
        // processName + ".provider" is used, so a provider with that authority must be declared;
        // earlier versions pass a file Uri.
        String dir=getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/"+System.currentTimeMillis()+".jpg";
        File imageFile = new File(dir);
        // 设置保存路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用FileProvider,一定要申明
            tempUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".provider", imageFile);
        } else {
            tempUri = Uri.fromFile(imageFile);
        }
        ImagePicker.openCamera(tempUri,this);

    }


    private boolean isFollowing() {
        return isFollowing;
    }

    private List<IntegralConfig> getIntegralConfigs(){
        return integralConfigs;
    }

    private void setShopTip(String shaoTip)
    {
        this.shopTip=shaoTip;
    }
    private void setShopId(String shopId){this.shopId = shopId;
    }
    private void setShopCover(String cover){
        this.shopCover = cover;
    }
    private void setIntegralConfigs(List configs){
        integralConfigs =configs;
    }
    private void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }
    private String getPageUserId() {
        return userId;
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Chooses by permissionRequestCode rather than requestCode, because requestCode is 1 for
        // every request made in this class.
        if (permissionRequestCode==REQUEST_CODE_CAMERA)
        {

            openCamera();
        }else
        {
            ImagePicker.openGallery(this);
        }
    }
    /**
     * Shows only a toast and drops the pending action; the user can retry from the photo dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 权限被拒绝
        Toast.makeText(this,"请同意相关权限，否则功能无法使用",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions checks the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is fully expanded and becomes negative as it
        // collapses. With collapseOffset at 630, an offset of -700 gives -70 and shows the top
        // bar, while -500 gives 130 and hides it.
        if ((verticalOffset + collapseOffset) < 0) {
           topBar.setVisibility(View.VISIBLE);
        } else {
           topBar.setVisibility(View.GONE);
        }
    }

    private void setShopConfigure(ShopConfigure configure)
    {
        shopConfigure=configure;
    }
    @Override
    public void onClick(View v) {
        // Views are told apart by identity. Several branches also check user for null, so taps
        // before loading do nothing.
        if (v == closeButton||v==backButton) {
            finish();
        }else if (v==fansLayout&&user!=null)//粉丝
        {
            // Argument 1 opens the fans list, and 0 below opens the following list. Counts are
            // reloaded on return only on one's own page.
            FFUserActivity.launchForResult(this, userId, user.getName(), 1, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (isSelf())
                    {
                        loadCountItems();
                    }
                }
            });
        }else if (v==followLayout&&user!=null)//关注
        {
            FFUserActivity.launchForResult(this, userId, user.getName(), 0, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (isSelf())
                    {
                        loadCountItems();
                    }
                }
            });
        }else if (v==moreButton||v==shareButton)
        {
            showShareMenu();
        }else if (v==shopLayout)
        {
            // openShop reads shopConfigure and does nothing until it is set.
            openShop();
        }else if (v==shopCardLayout)//更多商品数据
        {
            // shopId is set only for an open shop, so the goods list opens only then.
            if (shopId!=null) GoodsListActivity.start(this,shopId);
        }else if (v==expandButton)
        {
            // The button text holds the state. The expand label removes the three-line cap and
            // adds 16dp of bottom padding; the other label restores three lines and removes the
            // padding.
            if (expandButton.getText().equals("展开")) {
                autographView.setMaxLines(Integer.MAX_VALUE);
                autographView.setPadding(0,0,0,display.DensityUtil.dp2px(this,16));
                expandButton.setText("收起");
            } else {
                autographView.setMaxLines(3);
                autographView.setPadding(0,0,0,0);
                expandButton.setText("展开");
            }
        }else if (v==avatarEditButton)//编辑逻辑
        {

            // Only the owner can change the avatar; the chain continues in showPhotoPicker.
            if (isSelf()) {
                showPhotoPicker();
            }
        }
        else if (v==nicknameView)
        {
            if (isSelf)
            {
                //编辑昵称
                UserInfoEditActivity.startForResult(this, 1, user.getName(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Result code 200 marks a saved edit; the user is then re-read from
                        // UserSave and redrawn.
                        if (result.getResultCode()==200)
                        {
                            setUser(UserSave.getUser(UserMainPageActivity2.this));
                            updateProfileViews();
                        }
                    }
                });
            }
        }
        else if (v==autographView)
        {
            // No result callback here; onResume redraws from the stored user when this screen
            // returns.
            if (isSelf) {
                //编辑个性签名
                UserSignEditActivity.start(this,user.getAutograph());
            }
        }
        else if (v==avatarView&&user!=null)
        {
            ImageViewActivity.start2(this, user.getPhoto(),null);
        }
        else if (v==likeLayout)
        {
            showLikePopup();
        }
        else if (v==collapseLayout) {
            // 收缩Layout的逻辑
            appBar.setExpanded(false, true);
        }
        else if (v == expandToggle) {
            // Logged-out users are routed elsewhere and the toggle state stays unchanged.
            if (!TokenStore.isLoggedIn(this)){
                UrlRouter.launchActivity(this, 65536);
                return;
            }
            // 切换展开/折叠状态
            if (isExpanded) {
                    // 折叠操作

                    collapseAnimator.start();
                    // Closing runs collapseAnimator together with nicknameExpandAnimator, so the
                    // nickname gets its line back as the strip shrinks; opening does the reverse.
                    // isExpanded flips as soon as the animators start, not when they end.
                    nicknameExpandAnimator.start();
                    expandToggle.setImageResource(R.drawable.icon_expand_toggle);

                isExpanded = false;
            } else {

                // 展开操作

                    expandAnimator.start();
                    nicknameCollapseAnimator.start();
                    expandToggle.setImageResource(R.drawable.icon_collapse_toggle);

                isExpanded = true;
            }
        }else if (v==recommendMoreButton)
        {
            CommendUserActivity.launchForResult(this, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (isSelf()){
                        loadCountItems();
                    }
                }
            });
        }
        else if (v==followButton) {
            // If already following, a confirmation dialog opens first; otherwise the follow is
            // sent at once. Both paths reach followUser.
            if (isFollowing)
            {
                showUnfollowDialog();
            }else
            {
                followUser();
            }
        }
        else if (v==profileButton)
        {
            UserProfileActivity.start(this);
        }
    }

    /**
     * Routes a shop tap by the stored config. An open shop (status 1 and getCloase() 1) opens the
     * shop URL for shopId, for owners and visitors alike. In other states, owners get a
     * status-specific action and visitors see shopTip.
     */
    public final void openShop() {
        if (shopConfigure==null)
        {
            return ;
        }
        if (shopConfigure.getShopStatus()==1&&shopConfigure.getCloase()==1)
        {
            //已开通营业中。进入其他店铺或者本店铺
            UrlRouter.openUrl(ApiConfig.SHOP_URL+shopId,this);
        }else
        {
            if (isSelf)
            {
                // Status 2 shows the submitted-application toast, -1 opens the application form,
                // and 0 asks whether to apply again. Otherwise a closed shop (getCloase() 0)
                // toasts shopTip.
                if (shopConfigure.getShopStatus()==2)
                {
                    //显示审核Toast
                    showApplySubmittedToast();
                }else if (shopConfigure.getShopStatus()==-1)
                {
                    //未申请
                    ShopApplyActivity.start(this);
                }else if (shopConfigure.getShopStatus()==0)
                {
                    //之前未通过
                    new MyAlertDialog.AlertDialogBuilder(this)
                            .setTitle("提示")
                            .setMessage("你的店铺未能通过审核，是否重新申请")
                            .setPositiveButton("申请", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ShopApplyActivity.start(UserMainPageActivity2.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .create().show();
                } else if (shopConfigure.getCloase()==0) {
                    //已通过，但是用户自己关闭店铺
                    toast.ToastUtil.show(shopTip);

                }
            }
            else
            {
                toast.ToastUtil.show(shopTip);
            }
        }
    }
    /**
     * Builds a centred, long-duration toast from a custom layout with a fixed title and message,
     * using the application context.
     */
    public final void showApplySubmittedToast() {
        // 加载自定义布局
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_shopapply,null);

        // 修改文字
        TextView title = layout.findViewById(R.id.title);
        TextView message = layout.findViewById(R.id.message);

        title.setText("您已提交申请");
        message.setText("请耐心等待审核结果");

        // 创建并配置 Toast
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // 显示 Toast
        toast.show();
    }
    private BottomSelectWidowButtonStyle getUnfollowDialog()
    {
        return unfollowDialog;
    }

    /**
     * Built once, so the first row keeps the followSourceText present at the first call. Only row
     * 1 unfollows, through followUser's toggle; row 0 just closes the dialog.
     */
    public final void showUnfollowDialog() {
        if (unfollowDialog==null)
        {
            List<String> datas=new ArrayList();
            datas.add(followSourceText);
            datas.add("取消关注");
            List<Integer> colors = new ArrayList<>();
            // Grey for the informational source row, red for the unfollow action.
            colors.add(Color.parseColor("#999999"));
            colors.add(Color.parseColor("#FF5151"));
            unfollowDialog = new BottomSelectWidowButtonStyle(this,datas,colors);

            unfollowDialog.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    if (index==1)
                    {
                        followUser();
                    }
                    getUnfollowDialog().dismiss();
                }
            });
        }
        unfollowDialog.show();
    }

}
