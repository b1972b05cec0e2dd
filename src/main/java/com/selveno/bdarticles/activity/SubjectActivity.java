/*
 * Shows one subject: reads its id from the launching intent, fetches the subject over the network,
 * then fills in the title, a collapsible description, the header image and one article tab per
 * entry in the subject's JSON config. initBeforeLayout binds the views that initViews and every
 * later callback use, so it has to run first. fetchSubject reads the subjectId that initViews
 * sets. Once the description has been laid out, applyLineCount measures it and stores the
 * collapsed and expanded heights that animateExpand moves between. A share popup copies or shares
 * a link built from the current host and subjectId.
 */
package com.selveno.bdarticles.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import app.network.BaseObserver;
import app.network.NetConfig;
import app.network.RetrofitProvider;
import app.startup.PrivacyPrefs;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import clipboard.ClipboardUtil;
import api.SubjectApi;
import toast.ToastUtil;
import image.ImageLoader;
import statusbar.StatusBarUtil;
import account.AccountManager;
import display.DensityUtil;

/**
 * 文章所属专题的详情界面
 */
public class SubjectActivity extends BaseActivity {
    /**
     * 顶部图
     */
    public BaseImageView topImage;
    /**
     * 描述
     */
    public TextView describeView;
    /**
     * 描述展开按钮
     */
    public BaseImageView expandButton;
    /**
     * 分类tab
     */
    public TabLayout tabLayout;
    /**
     * 内容
     */
    public ViewPager viewPager;
    /**
     * 专题名称
     */
    public TextView titleView;
    /**
     * 返回按钮
     */
    public BaseImageView backButton;
    /**
     * 分享按钮
     */
    public ImageView shareButton;
    /**
     * 要显示的分类标题
     */
    public String[] titles;
    /**
     * 要显示的分类
     */
    public List fragments;
    /**
     * 专题的 id
     */
    public int subjectId;
    /**
     * 专题描述默认可见行数
     */
    public int visibleLines = 1;
    /**
     * 描述默认显示行数（未展开时）
     */
    public final int maxCollapsedLines = 4;
    /**
     * 描述是否展开
     */
    public boolean expanded = false;
    /**
     * 专题描述的高度查，用于描述展开与收线动画的高度变化
     */
    public int collapseOffset;
    /**
     * 描述展开后的高度
     */
    public int expandedHeight;
    /**
     * 描述收起后的高度
     */
    public int collapsedHeight;
    /**
     * 分享Popup
     */
    public SharePopupWindow sharePopup;
    public final String emptyText = "";
    /**
     * Replaced in initViews with the page link; the copy and share actions in showShareMenu send
     * this value.
     */
    public String shareUrl = emptyText;
    /**
     * Created on the first share tap and reused for every later share.
     */
    public ShareHelper shareHelper;
    @Override
    public void initViews() {
        if (getIntent() != null){
            // A missing extra gives 0, and that 0 then goes into both the share link and the
            // subject request.
            subjectId = getIntent().getIntExtra("data",0);
        }
        // Built once here, so the link carries the host at this moment and the id read just above.
        shareUrl = "https://"+NetConfig.getInstance().getHost()+"/NRpaisss/appindex/#/pages/index/subject?id="+subjectId;
        // Header height keeps a 310:750 ratio to the screen width, converting to dp and back; a
        // 1080px-wide screen at density 3 gives 360dp × 310 / 750 = 148.8dp, about 446px.
        int height = DensityUtil.dp2px(this, DensityUtil.px2dp(this, DensityUtil.getScreenWidth(this) * 1.0f) * 310f / 750f);
        ViewGroup.LayoutParams params = topImage.getLayoutParams();
        params.height = height;
        topImage.setLayoutParams(params);
        topImage.setFocusable(true);
        topImage.setFocusableInTouchMode(true);
        topImage.requestFocus();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
    }

    @Override
    public void checkLogin() {
        // Loads the subject with no login check; the request uses subjectId, so initViews must
        // already have set it.
        fetchSubject();
    }



    @Override
    public void initBeforeLayout() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_subject);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        topImage = (BaseImageView) findViewById(R.id.top_image);
        describeView = (TextView) findViewById(R.id.describe);
        expandButton = (BaseImageView) findViewById(R.id.expend_btn);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        shareButton = (ImageView) findViewById(R.id.share_btn);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks the page to portrait; the shown counterpart below hands orientation back to the
        // sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }



    /**
     * 收到专题信息后，需要对部分界面元素修正
     */
    private void fetchSubject() {
        SubjectApi subjectApi = RetrofitProvider.getInstance(this).getRetrofit().create(SubjectApi.class);
        // The request runs on an IO thread and delivers on the main thread, because the callbacks
        // touch views; AutoDispose ties the subscription to this activity's lifecycle so it is
        // disposed along with the activity.
        subjectApi.getSubject(subjectId).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<Subject>>(this) {
                    @Override
                    public void onSuccess(Result<Subject> subjectResult) {
                        onSubjectLoaded(subjectResult);
                    }

                    @Override
                    public void onConnectError() {

                    }

                    @Override
                    public void onParseError() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    public void onSubjectLoaded(Result<Subject> result) {
                        // A code other than 200, or missing data, shows a dialog whose button
                        // closes the page, and nothing below runs.
                        if (result.getCode() != 200 || result.getData() == null){
                            new MyAlertDialog.AlertDialogBuilder(SubjectActivity.this).setTitle("提示")
                                    .setMessage("没有找到专题信息").setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).create().show();
                            return;
                        }
                        Subject subject = result.getData();
                        titleView.setText(subject.getName());
                        final String rawText = subject.getIntro();
                        describeView.setText(ClipboardUtil.formatText(rawText,5));
                        // getLineCount stays 0 until the text is laid out, so the listener waits
                        // for the first layout that has lines, measures once and removes itself,
                        // which stops later layouts from forcing the collapsed height again.
                        describeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int lineCount = describeView.getLineCount();
                                if (lineCount > 0){
                                    applyLineCount(lineCount);
                                    describeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                        ImageLoader.loadRounded(SubjectActivity.this,subject.getPic(),topImage,R.drawable.bg_gray,6);
                        try {
                            // Config must be a JSON array of tab objects. A parse failure, or an
                            // entry with neither show_name nor name, or with neither channelid nor
                            // id, lands in the catch and leaves the pager without an adapter; an
                            // empty array gives a pager with no tabs.
                            JSONArray array = new JSONArray(subject.getConfig());
                            int tabCount = array.length();
                            titles = new String[tabCount];
                            fragments = new ArrayList();
                            for (int i = 0; i < tabCount; i++){
                                JSONObject tabJson = array.getJSONObject(i);
                                // show_name takes precedence over name, and on the next line
                                // channelid takes precedence over id.
                                titles[i] = tabJson.has("show_name") ? tabJson.getString("show_name") : tabJson.getString("name");
                                ArticleFragment fragment = ArticleFragment.newInstanceForChannel(tabJson.has("channelid") ? tabJson.getInt("channelid"): tabJson.getInt("id"));
                                fragments.add(fragment);
                            }
                            // Runs only after the loop has filled both collections, so titles and
                            // fragments have the same length and order.
                            setupPager();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu(){
        List<ShareItem> items = new ArrayList<>();
        // The items labelled 朋友圈 and 微信 appear only when an app id is configured, while the copy
        // item is always present; the third ShareItem argument is the type code that the click
        // switch reads.
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getWechatAppId())) {
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));


        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window while the popup is open; the dismiss listener sets alpha back
        // to 1.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                // Type 5 copies the link, type 2 shares with scene 1 and type 1 with scene 0; both
                // share types first require the privacy agreement, and without it they call
                // showAgreementDialog and share nothing.
                switch (type){
                    case 5:
                        // A toast appears only when the copy succeeds; a failed copy shows
                        // nothing.
                        if(ClipboardUtil.copy(shareUrl, SubjectActivity.this)){
                            ToastUtil.show("复制成功");
                        }
                        break;
                    case 2:
                        if(!PrivacyPrefs.hasPrivacyAgreement(SubjectActivity.this)){
                            showAgreementDialog();
                            break;
                        }
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(SubjectActivity.this, ArticleSdkConfig.getInstance().getLogo());
                        }
                        shareHelper.share(SubjectActivity.this, 1,titleView.getText().toString(), shareUrl, "", null);
                        break;
                    case 1:
                        if(!PrivacyPrefs.hasPrivacyAgreement(SubjectActivity.this)){
                            showAgreementDialog();
                            break;
                        }
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(SubjectActivity.this, ArticleSdkConfig.getInstance().getLogo());
                        }
                        shareHelper.share(SubjectActivity.this, 0, titleView.getText().toString(), shareUrl, "", null);
                        break;
                }
                // Reached for every type, so the popup also closes when the agreement dialog was
                // shown.
                sharePopup.dismiss();

            }
        });
    }

    /**
     * 结束该页面
     */
    private void finishActivity(){
        finish();
    }


    /**
     * 重新调整描述的高度，确定展开按钮是否显示
     * @param rows 最大行数
     */
    public final void applyLineCount(int rows){
        visibleLines = rows;
        // Line height is the view height split evenly over the lines; lineCount is at least 1 here
        // because the layout listener only calls this when the count is positive.
        int lineHeight = describeView.getHeight() / describeView.getLineCount();
        // Example: 600px over 10 lines gives 60px a line, so collapsed is 4 × 60 = 240, expanded
        // is 600 and the offset is 360.
        collapsedHeight = maxCollapsedLines * lineHeight;
        expandedHeight = visibleLines * lineHeight;
        collapseOffset = expandedHeight - collapsedHeight;
        // Four lines or fewer need no toggle, so the view keeps its natural height and the button
        // stays hidden.
        if (visibleLines <= maxCollapsedLines){
            expandButton.setVisibility(View.GONE);
        }else {
            // Starts collapsed, which matches expanded = false, so the first click expands.
            describeView.setHeight(collapsedHeight);
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateExpand();
                }
            });
        }
    }

    /**
     * 设置tab和viewpager
     */
    public final void setupPager(){
        // fragments and titles come from onSubjectLoaded and must be filled before this runs.
        QuickFragmentPageAdapter<ArticleFragment> adapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 修改按钮状态，运行专题描述展开或收起的动画
     */
    public final void animateExpand(){
        Animation animation = null;
        // With the example heights, collapsing runs 600 − 360 × t down to 240 and expanding runs
        // 240 + 360 × t up to 600, over 500 ms; the arrow icon is swapped to match the new state.
        if (expanded){
            animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    describeView.setHeight((int) (expandedHeight - collapseOffset * interpolatedTime));
                }
            };
            expandButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow, getTheme()));
        }else {
            animation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    describeView.setHeight((int) (collapsedHeight + collapseOffset * interpolatedTime));
                }
            };
            expandButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow_up, getTheme()));
        }
        animation.setDuration(500L);
        describeView.startAnimation(animation);

        // Flipped after the animation starts, so the next call plays the opposite direction.
        expanded = !expanded;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the key that onSaveInstanceState writes; a missing key gives 0.
        subjectId = savedInstanceState.getInt("id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", subjectId);
    }



}
