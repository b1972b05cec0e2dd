/*
 * Builds a vertical tab strip with a ViewPager2 of article lists, one page for each media group of
 * a media type. The type id comes from parseArguments or from saved state. initPresenter resolves
 * the tab colors and text size and then calls loadGroups, which fetches the groups off the main
 * thread and hands them to setupTabs. setupTabs creates one child fragment per group, adds a
 * leading all-groups page when the type id is "-1", and keeps the tab selection and the pager
 * selection in step. Visibility changes and detach are passed on to the child fragments, which are
 * given this fragment's presenter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.VerticalPagerAdapter2;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;
import q.rorbin.verticaltablayout.widget.ITabView.TabIcon;
import q.rorbin.verticaltablayout.widget.ITabView.TabTitle;

import api.SubscribeService;

import toast.ToastUtil;

public class MediaListFragment extends BaseFragment {


    /**
     * Tab title colors: the selected color comes from the theme's themeColor attribute and the
     * normal color from a fixed gray resource.
     */
    public int selectedColor,normalColor;
    public int tabTextSize;

    /**
     * Index i of fragments is the page shown for tab i of tabTitles, because setupTabs builds both
     * in the same order.
     */
    public List<BaseFragment> fragments;
    public String[] tabTitles;
    public VerticalTabLayout tabLayout;
    public ViewPager2 viewPager;
    public LoadingView loadingView;

    public int id;
    /**
     * Decides which request loadGroups makes and is passed on to each group page; the value "-1"
     * also adds the all-groups tab.
     */
    public String typeId;
    /**
     * A JSON string from the arguments, read only for its media_group key when no typeid is given;
     * it is not saved with the instance state.
     */
    public String config;

    /**
     * Set by loadGroups from the server reply and read by setupTabs.
     */
    public List<MediaTypeGroup> groups;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_list;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if(bundle!=null){
            this.id=bundle.getInt("id");
            this.config=bundle.getString("config");
            this.typeId=bundle.getString("typeid");
            // With no typeid argument, the type id is taken from the media_group key of the config
            // JSON. If parsing fails or the key is missing, the exception is printed and typeId
            // stays null, which sends loadGroups down the per-type branch.
            if(this.typeId==null && this.config!=null){
                try {
                    JSONObject jsonObject=new JSONObject(this.config);
                    this.typeId=jsonObject.getString("media_group");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // Falls back to the goColor resource when the theme does not define themeColor.
        selectedColor= this.activity.getTheme().obtainStyledAttributes(null, com.selveno.bdviews.R.styleable.themeAttr,0,0)
                .getColor(com.selveno.bdviews.R.styleable.themeAttr_themeColor, ResourcesCompat.getColor(this.activity.getResources(),com.selveno.bdviews.R.color.goColor, this.activity.getTheme()));

        normalColor= ResourcesCompat.getColor(this.activity.getResources(),com.selveno.bdviews.R.color.gray_3, this.activity.getTheme());

        tabTextSize= this.activity.getResources().getInteger(R.integer.mediaTabTextSize);

        // Runs after the colors and text size are set, because the tab titles built from the
        // loaded groups read them.
        loadGroups();
    }

    @Override
    public void initView(View view) {
        tabLayout=view.findViewById(R.id.tablayout);
        viewPager=view.findViewById(R.id.view_pager);
        loadingView=view.findViewById(R.id.loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only id and typeId are restored; config is not saved, so typeId is what carries the
        // media type across recreation.
        if(savedInstanceState!=null){
            this.id=savedInstanceState.getInt("id");
            this.typeId =savedInstanceState.getString("typeid");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(fragments!=null){
            // Passes detach on to each child page that setupTabs created.
            for (Fragment fragment:fragments){
                fragment.onDetach();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id",id);
        outState.putString("typeid",typeId);
    }

    @Override
    public void setUserVisible(boolean isUserVisible) {
        super.setUserVisible(isUserVisible);
        // Passes the visibility flag down so the child pages follow this fragment; before
        // setupTabs runs there are no children to update.
        if(this.fragments!=null){
            for (BaseFragment fragment : this.fragments) {
                fragment.setUserVisible(isUserVisible);
            }
        }
    }

    // a type id of "-1" loads every media group
    private void loadGroups(){

        if("-1".equals(this.typeId)){
            // Fetches the groups with no type filter, for the "-1" case.
            SubscribeService service=RetrofitProvider.getInstance(getActivity()).getRetrofit().create(SubscribeService.class);
            service.getAllMediaGroups()
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .to(autodispose2.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver(getActivity()) {
                        @Override
                        public void onSuccess(Object result) {
                            Result<List<MediaTypeGroup>> res=(Result<List<MediaTypeGroup>>)result;
                            // On a non-200 code the server message is shown and no tabs are built;
                            // onFinish hides the loading view if it is still visible.
                            if(res.getCode()!=200){
                                ToastUtil.show(res.getMsg());
                                return;
                            }

                            groups=res.getData();
                            setupTabs();
                        }

                        @Override
                        public void onFinish() {
                            // setupTabs already hides the view on success, so it is hidden here
                            // only if it is still showing.
                            if(loadingView.getVisibility()==View.VISIBLE){
                                loadingView.hide();
                            }
                        }
                    });
        }else{
            // Same handling as the branch above, but the request asks only for the groups of
            // typeId.
            SubscribeService service=RetrofitProvider.getInstance(getActivity()).getRetrofit().create(SubscribeService.class);
            service.getMediaGroups(this.typeId,0,1)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .to(autodispose2.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver(getActivity()) {
                        @Override
                        public void onSuccess(Object result) {
                            Result<List<MediaTypeGroup>> res=(Result<List<MediaTypeGroup>>)result;
                            if(res.getCode()!=200){
                                ToastUtil.show(res.getMsg());
                                return;
                            }

                            groups=res.getData();
                            setupTabs();
                        }

                        @Override
                        public void onFinish() {
                            if(loadingView.getVisibility()==View.VISIBLE){
                                loadingView.hide();
                            }
                        }
                    });
        }
    }

    private void setupTabs() {


        // Rebuilt from scratch on each call, so the child list always matches the current groups.
        fragments=new ArrayList<>();
        int pos=0;
        if("-1".equals(this.typeId)){
            // extra leading tab that shows all groups together
            tabTitles=new String[groups.size()+1];
            tabTitles[0]="全部";
            AllMediaFragment mediaFragment=new AllMediaFragment();
            Bundle bundle=new Bundle();
            // The cast requires groups to be an ArrayList of Parcelable items at runtime;
            // AllMediaFragment receives the whole list with isArea set to true.
            bundle.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) groups);
            bundle.putBoolean("isArea",true);
            mediaFragment.setArguments(bundle);
            mediaFragment.setPresenter(this.presenter);
            mediaFragment.setUserVisible(isUserVisible());
            fragments.add(mediaFragment);
            // Shifts the group tabs right by one. For example, with 3 groups and type "-1" there
            // are 4 titles and 4 pages, and group 0 lands at index 1.
            pos=1;
        }else{
            tabTitles=new String[groups.size()];
        }

        // Each group page gets its group id and the shared type id, along with the current
        // visibility and this fragment's presenter.
        for (int i=0;i<groups.size();i++){
            tabTitles[i+pos]=groups.get(i).getName();
            Bundle bundle=new Bundle();
            bundle.putString("groupid",groups.get(i).getId());
            bundle.putString("typeid",typeId);
            VerticalTabFragment fragment=new VerticalTabFragment();
            fragment.setArguments(bundle);
            fragment.setUserVisible(isUserVisible());
            fragment.setPresenter(presenter);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new VerticalPagerAdapter2(this,fragments));

        // Titles come from tabTitles with the selected and normal colors and the configured size;
        // no icon, badge or background resource is set.
        tabLayout.setTabAdapter(new q.rorbin.verticaltablayout.adapter.TabAdapter(){

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public TabIcon getIcon(int i) {
                return null;

            }

            @Override
            public TabTitle getTitle(int i) {
                return new TabTitle.Builder().setContent(tabTitles[i]).setTextColor(selectedColor,normalColor).setTextSize(tabTextSize).build();
            }

            @Override
            public int getBackground(int i) {
                return 0;
            }

            @Override
            public q.rorbin.verticaltablayout.widget.ITabView.TabBadge getBadge(int i) {
                return null;
            }
        });

        // Moves the tab strip to match when the user swipes to another page.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.setTabSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // Tapping a tab scrolls the pager to the same index with animation; since indices match,
        // this listener and the page callback agree.
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabView tab, int position) {

            }

            @Override
            public void onTabSelected(TabView tab, int position) {
                viewPager.setCurrentItem(position,true);
            }
        });
        // Hides the loading view once the tabs exist.
        loadingView.hide();
    }

    /**
     * The bundle should carry the keys that parseArguments reads: id, config and typeid.
     */
    public static MediaListFragment newInstance(Bundle bundle){
        MediaListFragment fragment = new MediaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
