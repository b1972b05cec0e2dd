/*
 * Shows two tabs, follows and fans, for the user whose id, name and starting tab arrive as intent
 * extras. initViews builds a FollowFragment and a FansFragment for that id. Each fragment gets a
 * CountListener that calls updateTabCount with a fixed tab index, so the count badge in each tab's
 * custom view is updated by its own fragment. The tab views are inflated from ff_tab_item only
 * after TabLayout has been linked to the ViewPager.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.viewpager.widget.ViewPager;

import statusbar.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.fragment.FansFragment;
import com.selveno.bdprofile.fragment.FollowFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import clipboard.ClipboardUtil;

public class FFUserActivity extends BaseActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public QuickFragmentPageAdapter pagerAdapter;
    public String[] tabTitles;
    public ViewPager viewPager;
    public List fragments;
    public int selectedTab;
    public ImageView backButton;
    public String userId;
    public String userName;
    public TextView usernameText;
    public ImageView goCommendButton;

    /**
     * The extra keys id, name and sel must match the ones initViews reads. sel is the index of the
     * tab to open on, 0 for follows and 1 for fans.
     */
    public static void launchForResult(BaseActivity activity, String id, String name, int sel, ActivityResultCallback callback) {
        Intent intent = new Intent(activity, FFUserActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("sel", sel);
        activity.launchIntent(intent, callback);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // With no intent, userId and userName stay null and selectedTab stays 0, so the follows
        // tab opens.
        if (intent != null) {
            userId = intent.getStringExtra("id");
            selectedTab = intent.getIntExtra("sel", 0);
            userName = intent.getStringExtra("name");
        }
        usernameText.setText(userName);
        backButton.setOnClickListener(this);
        goCommendButton.setOnClickListener(this);

        // The title order must match the order of the fragments added below and the fixed indices
        // passed to updateTabCount: 0 is follows and 1 is fans.
        tabTitles = new String[]{"关注", "粉丝"};
        fragments = new ArrayList<>();
        fragments.add(FollowFragment.newInstance(userId, new CountListener() {
            @Override
            public void onCountChanged(int count) {
                updateTabCount(0, count);
            }
        }));
        fragments.add(FansFragment.newInstance(userId, new CountListener() {
            @Override
            public void onCountChanged(int count) {
                updateTabCount(1, count);
            }
        }));
        pagerAdapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        // A limit of 2 keeps both pages attached, so neither fragment is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views have to be set
        // after this call or they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if(tabAt!=null){
                tabAt.setCustomView(createTabView(i));
            }
        }
        // The starting tab is selected last, once the tabs and their custom views exist.
        viewPager.setCurrentItem(selectedTab);
    }


    private View createTabView(int index) {
        // The view is inflated without a parent because TabLayout attaches it when it is set as
        // the tab's custom view.
        View view = getLayoutInflater().inflate(R.layout.ff_tab_item, null, false);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(tabTitles[index]);
        return view;
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_ff_user);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);

        backButton = findViewById(R.id.back);
        usernameText = findViewById(R.id.username);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        goCommendButton = findViewById(R.id.go_commend);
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
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }else if (v.getId() == R.id.go_commend) {
            CommendUserActivity.launch(this);
        }
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

    public final void updateTabCount(int tabIndex, int count) {
        TabLayout.Tab tabAt = tabLayout.getTabAt(tabIndex);
        // The guard skips the update when the tab or its custom view is not there yet, such as a
        // count that arrives before createTabView has run.
        if (tabAt != null && tabAt.getCustomView()!=null) {
            TextView textView = tabAt.getCustomView().findViewById(R.id.count_text);
            textView.setText(ClipboardUtil.formatCount(count));
            // The badge shows only for positive counts. A count of zero or less hides it entirely,
            // even though its text was still set.
            if(count>0) {
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void checkLogin() {

    }
}
