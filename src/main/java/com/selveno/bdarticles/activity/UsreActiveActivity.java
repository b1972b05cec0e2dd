/*
 * Hosts the user's collection, subscription and history lists, plus a fourth channel list when
 * extended tabs are on, as pages under a tab strip, and opens on the index passed to launch.
 * initViews builds matching titles and fragments, connects the adapter and tab strip, and keeps
 * selectedIndex in step with the shown page. refreshTabs uses selectedIndex to enlarge the
 * selected tab's label. selectedIndex is saved and restored under "num".
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.navigation.UrlRouter;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MyChannelFragment;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示收藏、订阅、历史
 */
public class UsreActiveActivity extends NeedLoginActivity {
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * 分类标签
     */
    public String[] titles;
    /**
     * 对应的分类
     */
    public List fragments;
    /**
     * 页面适配器
     */
    public QuickFragmentPageAdapter adapter;

    public BaseImageView backButton;
    public EditText searchText;
    /**
     * 当前tab下标
     */
    public int selectedIndex;

    /**
     * 显示该页面
     * @param num 当前tab的下标：0，收藏；1，订阅；2，历史
     */
    public static void launch(Context context,int num){
        // "num" must match the key read in initViews; index 3 is the channel tab, which exists
        // only when extended tabs are enabled.
        Intent intent = new Intent(context,UsreActiveActivity.class);
        intent.putExtra("num",num);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        if (getIntent() != null){
            selectedIndex = getIntent().getIntExtra("num",0);
        }
        // The fragments below check the same flag, so titles and fragments always have equal
        // length and matching order.
        if (ArticleSdkConfig.getInstance().isExtendedTabs()){
            titles = new String[]{"收藏","订阅","历史","栏目"};
        }else {
            titles = new String[]{"收藏","订阅","历史"};
        }
        fragments = new ArrayList();
        fragments.add(new MyCollectionFragment());
        fragments.add(new MySubscribeFragment());
        fragments.add(new MyHistoryFragment());
        if (ArticleSdkConfig.getInstance().isExtendedTabs()){
            fragments.add(new MyChannelFragment());
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A click and any focus change, whether focus is gained or lost, both call
        // UrlRouter.showShareMenu.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.showShareMenu(UsreActiveActivity.this);
            }
        });
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UrlRouter.showShareMenu(UsreActiveActivity.this);
            }
        });
        adapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        // 6 is more than the four pages at most, so every page stays alive while switching.
        viewPager.setOffscreenPageLimit(6);

        tabLayout.setViewPager(viewPager);
        // Sizes the labels for the launch index before the listener exists; an index outside the
        // tabs enlarges no label.
        refreshTabs();
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //选中标签时字号增大
                selectedIndex = position;
                // Resizes on every page change, so only the label of the selected tab is large.
                refreshTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps an out-of-range index; if the page changes, onPageSelected updates
        // selectedIndex and the labels.
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_user_active);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
        searchText = (EditText) findViewById(R.id.search_text);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoggedIn() {

    }

    /**
     * 刷新tab视图
     */
    private void refreshTabs(){
        for (int i = 0; i < titles.length; i++) {
            View view = tabLayout.getTabAt(i);
            // Each tab view is cast to TextView, so the tab strip must build plain text tabs.
            if (i == selectedIndex) {
                ((TextView) view).setTextSize(getResources().getInteger(R.integer.myTabFontSelect));
            } else {

                ((TextView) view).setTextSize(getResources().getInteger(R.integer.myTabFontDefault));
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key falls back to tab 0.
        selectedIndex = savedInstanceState.getInt("num",0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("num",selectedIndex);
    }
}
