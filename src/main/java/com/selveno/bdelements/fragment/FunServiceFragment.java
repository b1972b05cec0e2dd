/*
 * Hosts two pages in a view pager, FunPhotoFragment and FunVideoFragment, under a TabLayout. Each
 * tab's default view is replaced with an inflated layout showing its title from tabTitles.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FunServiceFragment extends BaseFragment {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private List<String> tabTitles;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_service;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    /**
     * Builds the tabs here because this needs the tabLayout and viewPager that initView found.
     */
    @Override
    public void initPresenter() {
        setupTabs();
    }

    @Override
    public void initView(View root) {
        tabLayout = root.findViewById(R.id.fun_tab);
        viewPager = root.findViewById(R.id.fun_pager);
    }


    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("照片换脸");
        tabTitles.add("视频换脸");

        fragments.add(new FunPhotoFragment());
        fragments.add(new FunVideoFragment());

        // The child fragment manager keeps the two pages nested in this fragment's lifecycle.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates the tabs from the adapter, so custom views can only be set
        // after this call, once getTabAt returns them.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customTabView = createTabView(i);
                tab.setCustomView(customTabView);
            }
        }
    }

    /**
     * position indexes tabTitles, so it must be below the tab count used in setupTabs.
     */
    private View createTabView(int position) {
        View customTabView = View.inflate(activity, R.layout.fun_service_tab, null);
        TextView title = customTabView.findViewById(R.id.fa_tab_name);
        title.setText(tabTitles.get(position));

        return customTabView;
    }
}
