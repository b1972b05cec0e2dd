/*
 * Shows two tabs, photo face swap and video face swap, each backed by its own fragment in a pager.
 * initBeforeLayout must run before initViews, because it inflates the layout and binds tabLayout,
 * viewPager and backButton, which initViews and setupTabs dereference. setupTabs pairs the titles
 * list with the fragment list in the same order and links the tabs to the pager. It then gives
 * each tab a custom view, whose text colour and background the selection listener toggles between
 * white-on-highlight and black-on-plain.
 */
package com.selveno.bdelements.activity;

import statusbar.StatusBarUtil;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.MyFunPhotoFragment;
import com.selveno.bdelements.fragment.MyFunVideoFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyFaceChangingTaskActivity extends BaseActivity{
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    /**
     * Raw list of tab labels that setupTabs fills and createTabView reads by position; it must be
     * filled before any tab view is made.
     */
    public List titles;
    public ImageView backButton;

    @Override
    public void initViews() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFaceChangingTaskActivity.this.finish();
            }
        });

        setupTabs();


    }

    private void setupTabs() {
        List fragments = new ArrayList();
        titles = new ArrayList<>();
        titles.add("照片换脸");
        titles.add("视频换脸");
        fragments.add(new MyFunPhotoFragment());
        fragments.add(new MyFunVideoFragment());
        // Fragment i is shown under label i of titles, so both lists must keep the same order and
        // length.
        QuickFragmentPageAdapter pageAdapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pageAdapter);

        // Creates one tab per adapter page, labelled from titles, and keeps tab selection and
        // pager position in step.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // requireNonNull throws if a tab has no custom view, so every tab must first get
                // one from createTabView.
                TextView textView = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.fa_tab_name);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.fun_service_tab_btn);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.fa_tab_name);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundResource(R.drawable.fun_service_tab1_btn);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tab count comes from titles, which matches the two adapter pages; getTabAt returns
        // null past the last tab.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
    }

    private View createTabView(int position) {
        View tabView = View.inflate(this, R.layout.fun_service_tab, null);
        TextView textView = tabView.findViewById(R.id.fa_tab_name);
        textView.setText((CharSequence) titles.get(position));
        // Only position 0 gets the selected style here, because the first tab is already selected
        // before the listener is added, so no select callback styles it.
        if (position == 0) {
            textView.setBackgroundResource(R.drawable.fun_service_tab_btn);
            textView.setTextColor(Color.WHITE);
        }
        return tabView;
    }

    /**
     * Left empty and without a super call, so nothing runs for this step on this screen.
     */
    @Override
    public void checkLogin() {

    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_my_face_changing_task);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        tabLayout = findViewById(R.id.fun_tab);
        viewPager = findViewById(R.id.fun_pager);
        backButton = findViewById(R.id.back_btn);
        tabLayout.setTabRippleColorResource(com.selveno.bdviews.R.color.white);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
