/*
 * Builds a tabbed circle screen. It first reads the user's anchor role, then loads tab metadata
 * and turns it into child fragments held in three parallel lists (fragments, titles, tab types)
 * that share one index per tab. When the tab load finishes, initPager wires those lists into the
 * pager and the tab strip, and each page change keeps selectedTab and the bold tab style in step.
 * The selected index comes from saved state, from a tab type requested in the arguments, or from
 * onPositionChanged. The publish button opens an option dialog whose choices depend on the
 * selected tab's type and the user's anchor role.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.FragmentFactory;
import core.ChatManager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.entity.Tab;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdshop.fragment.NoShopFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.BottomSelectDialogWithPic;
import com.selveno.bdviews.entity.OptionItem;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.bdconnector.data.TokenStore;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanbeto.app.R;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import app.shop.ShopConfigPresenter;

import shop.ShopStore;

import toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import state.EmptyState;

import tabs.TabLoader;

import anchor.AnchorHelper;

import data.PageListLoader;

import options.OptionListeners;

public class RegionCircleMainFragment extends BaseFragment {

    public RelativeLayout toolbarLayout;
    public SmartTabLayout tabLayout;
    public CustomViewPager viewPager;
    public BaseImageView publishButton;
    public LinearLayout contentLayout;
    public BaseImageView searchButton;

    /**
     * These are parallel lists: entry i of fragments, titles and tabTypes describes the same tab,
     * so they must always be appended or replaced together. tabTypes holds -1 for the follow tab,
     * -99 for loaded pages and the server type otherwise.
     */
    public List<BaseFragment> fragments;
    public List<String> titles;
    public List<Integer> tabTypes;

    public EmptyState emptyState;
    public TabLoader tabLoader;
    public PageListLoader pageLoader;

    public BottomSelectDialogWithPic actionDialog;
    public PreviewEditBottomWindow previewWindow;

    /**
     * Tab type requested through the "sel" argument. -1 means none, and onTabsLoaded then leaves
     * selectedTab as onCreate set it.
     */
    public int selectedType = -1;
    /**
     * Pager index of the current tab, kept in step by onPageSelected and saved under "select_tab".
     */
    public int selectedTab;
    /**
     * Passed both to the page loader and to FragmentFactory for each page fragment it creates.
     */
    public int pageCount = 3;

    public String anchorId;
    public boolean isOwner = false;
    public boolean isManager = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_main;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            selectedType = arguments.getInt("sel", -1);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // A stored anchor record of type 1 marks an owner and any other type a manager. With no
        // record, or one that is not an anchor, both flags stay false and anchorId stays null.
        Anchor anchorInfo = AnchorHelper.getAnchorInfo(activity);
        if (anchorInfo != null && anchorInfo.getAnchor()) {
            if (anchorInfo.getType() == 1) {
                isOwner = true;
            } else {
                isManager = true;
            }
            anchorId = anchorInfo.getId();
        }

        // The lists are created here rather than at declaration, so onAttach, onDetach and
        // setUserVisible forward nothing until this method has run.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTypes = new ArrayList<>();

        emptyState = new EmptyState() {
        };

        tabLoader = new TabLoader(new TabLoader.Callback() {
            @Override
            public void onTabsLoaded(List<Tab> list) {
                // A follow tab of type -1 is inserted at index 0 of the received list, so every
                // server tab shifts one place right. For example, a server tab at list index 1
                // becomes pager index 2.
                Tab follow = new Tab();
                follow.setId("guanzhu");
                follow.setType(-1);
                follow.setName("关注");
                list.add(0, follow);
                for (int i = 0; i < list.size(); i++) {
                    Tab tab = list.get(i);
                    // Maps the requested type to a pager index; if several tabs share that type,
                    // the last one wins.
                    if (selectedType >= 0 && selectedType == tab.getType()) selectedTab = i;
                    BaseFragment fragment;
                    switch (tab.getType()) {
                        case -1:
                            fragment = new RegionFollowFragment();
                            break;
                        case 0:
                            fragment = new BlankFragment();
                            // Type 0 and type 4 tabs notify ChatManager as soon as their fragment
                            // is built here.
                            ChatManager.getInstance().onTabOpened();
                            break;
                        case 3:
                            // A type 3 tab shows the stored shop link in a LinkFragment. With no
                            // stored link, a NoShopFragment stands in until its retry fetches the
                            // shop configuration.
                            String shopLink = ShopStore.getShopLink(activity);
                            if (shopLink == null) {
                                NoShopFragment noShopFragment = new NoShopFragment();
                                fragment = noShopFragment;
                                noShopFragment.setRetryListener(new NoShopFragment.OnRetryListener() {
                                    @Override
                                    public void onRetry() {
                                        // 重试：重新请求店铺配置
                                        new ShopConfigPresenter(activity, new ShopConfigPresenter.ShopConfigView() {
                                            @Override
                                            public void error(int ret, String message) {
                                            }

                                            @Override
                                            public void showShopConfig(ShopConfigure data) {
                                                // 保存店铺配置
                                                ShopStore.saveShopConfig(activity, data);
                                                // 替换当前NoShopFragment为LinkFragment
                                                String shopLink = data.getShop_front();
                                                // 创建LinkFragment并加载链接
                                                LinkFragment linkFragment = new LinkFragment();
                                                JSONObject config = new JSONObject();
                                                try {
                                                    config.put("link", shopLink);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                Bundle linkArgs = new Bundle();
                                                linkArgs.putString("config", config.toString());
                                                linkFragment.setArguments(linkArgs);
                                                // 在子Fragment列表中替换NoShopFragment
                                                int noShopIndex = -1;
                                                // Looks for the first NoShopFragment in the list.
                                                for (int i = 0; i < fragments.size(); i++) {
                                                    if (fragments.get(i) instanceof NoShopFragment) {
                                                        noShopIndex = i;
                                                        break;
                                                    }
                                                }
                                                // Index 0 always holds the follow tab, so a real
                                                // placeholder has an index above zero, and -1 (not
                                                // found) is skipped.
                                                if (noShopIndex > 0) {
                                                    // the pager finds a page's fragment by its
                                                    // position: the placeholder leaves with the
                                                    // old adapter, and a new one shows the list
                                                    viewPager.setAdapter(null);
                                                    // commitNow finishes the removal before the new
                                                    // adapter is attached a few lines below.
                                                    getChildFragmentManager().beginTransaction()
                                                        .remove(fragments.get(noShopIndex)).commitNow();
                                                    fragments.set(noShopIndex, linkFragment);
                                                    viewPager.setAdapter(new QuickFragmentPageAdapter<>(
                                                        getChildFragmentManager(), fragments, titles));
                                                    // Keeps the user on the shop tab, without a scroll
                                                    // animation.
                                                    viewPager.setCurrentItem(noShopIndex, false);
                                                }
                                            }
                                        }).loadShopConfig(null, null);
                                    }
                                });
                            } else {
                                fragment = new LinkFragment();
                                JSONObject linkObject = new JSONObject();
                                try {
                                    linkObject.put("link", shopLink);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Bundle tabArguments = new Bundle();
                                tabArguments.putString("config", linkObject.toString());
                                fragment.setArguments(tabArguments);
                            }
                            break;
                        case 4:
                            fragment = new BlankFragment();
                            ChatManager.getInstance().onLiveTabOpened();
                            break;
                        default:
                            fragment = new BlankFragment();
                    }
                    // Tab fragments are always marked visible, while page fragments from
                    // pageLoader copy this fragment's current visibility.
                    fragment.setPresenter(presenter);
                    fragment.setUserVisible(true);
                    fragments.add(fragment);
                    titles.add(tab.getName());
                    tabTypes.add(tab.getType());
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // The pager is built only here, so the lists must be complete by the time the
                // loader calls finish.
                initPager();
            }

            @Override
            public void showNetError() {
                // The error view fills the content layout; its retry reloads the tabs and removes
                // the view.
                NetErrView errView = new NetErrView(activity);
                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        tabLoader.load();
                        contentLayout.removeView(errView);
                    }
                });
                contentLayout.addView(errView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, this, activity);

        pageLoader = new PageListLoader(activity, this, new PageListLoader.Callback() {
            @Override
            public void onLoaded(List<Page> result) {
                for (int i = 0; i < result.size(); i++) {
                    Page page = result.get(i);
                    // Math.toIntExact throws ArithmeticException for ids outside the int range. A
                    // null from the factory drops the page from all three lists.
                    BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), pageCount);
                    if (fragment != null) {
                        fragment.setPresenter(presenter);
                        fragment.setUserVisible(isUserVisible());
                        fragments.add(fragment);
                        titles.add(page.getTitle());
                        // -99 marks a loaded page, so onFragmentShown offers no publish options on
                        // it.
                        tabTypes.add(-99);
                    }
                }
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Chains into the tab load, so page entries added above come before the follow tab
                // and the server tabs in all three lists.
                tabLoader.load();
            }

            @Override
            public void onNetError() {
                NetErrView errView = new NetErrView(activity);
                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        pageLoader.load(pageCount);
                        contentLayout.removeView(errView);
                    }
                });
                // This error view is added with default layout params, unlike the full-size one
                // used for tab errors.
                contentLayout.addView(errView);
            }
        });

        // Starts the load; the pager appears only after the tab loader's finish callback.
        tabLoader.load();

        // These listeners rely on initView having already bound the buttons.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The publish button reuses onFragmentShown, which builds the option dialog for
                // the current tab.
                onFragmentShown();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleSearchActivity.start(activity);
            }
        });
    }

    @Override
    public void onPositionChanged(int position) {
        // position is a tab type, not an index: it is matched against tabTypes, and with no match
        // selectedTab keeps its old value. For example, type 4 with tabTypes [-1, 0, 4] selects
        // index 2. Negative values return early, so the follow tab cannot be chosen this way.
        if (position < 0 || tabTypes == null) return;
        for (int i = 0; i < tabTypes.size(); i++) {
            if (position == tabTypes.get(i)) {
                selectedTab = i;
                break;
            }
        }
        viewPager.setCurrentItem(selectedTab, false);
    }

    @Override
    public void initView(View rootView) {
        toolbarLayout = rootView.findViewById(R.id.toolbar_layout);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        publishButton = rootView.findViewById(R.id.publish_button);
        contentLayout = rootView.findViewById(R.id.content_layout);
        searchButton = rootView.findViewById(R.id.search_button);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Forwards attach to each child in the list; before initPresenter the list is null and
        // nothing is forwarded.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onAttach(context);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            // Without saved state, the default is index 1, the first tab after the follow tab.
            selectedTab = 1;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onDetach();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        UrlRouter.notifyCycleStart();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt("select_tab", selectedTab);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Visibility changes reach every child once the list exists.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.setUserVisible(userVisible);
            }
        }
    }

    @Override
    public void onFragmentShown() {
        if (activity == null) return;
        // Guards tabTypes.get(selectedTab) below when fewer tabs have loaded than the selected
        // index needs.
        if (tabTypes.size() <= selectedTab) return;
        // Publishing requires a login; otherwise the login screen opens and no dialog is shown.
        if (!TokenStore.isLoggedIn(activity)) {
            UrlRouter.openLogin(activity);
            return;
        }

        Anchor anchorInfo = AnchorHelper.getAnchorInfo(activity);
        // The role is refreshed here under different rules than in initPresenter: type 1 is owner,
        // types 0 and 2 are manager, and any other type is neither. Without a record, the earlier
        // flags are kept.
        if (anchorInfo != null && anchorInfo.getAnchor()) {
            isOwner = anchorInfo.getType() == 1;
            isManager = anchorInfo.getType() == 0 || anchorInfo.getType() == 2;
            anchorId = anchorInfo.getId();
        }

        if (activity == null || tabTypes == null || tabTypes.isEmpty()) {
            return;
        }
        // The dialog is created once and reused; its options and click listener are replaced on
        // each call.
        if (actionDialog == null) {
            actionDialog = new BottomSelectDialogWithPic(activity, 17, 0);
        }
        List<OptionItem> options = new ArrayList<>();
        // Only type 0 tabs (album and video) and type 4 tabs (live and notice, owner or manager
        // only) get options. Every other type, including -1 and -99, returns without showing the
        // dialog.
        switch (tabTypes.get(selectedTab)) {
            case 0:
                options.add(new OptionItem(1, "相册", "从相册选择", R.mipmap.ic_pub_album));
                options.add(new OptionItem(2, "拍摄", "拍摄视频", R.mipmap.ic_pub_video));
                break;
            case 4:
                if (!isOwner && !isManager) {
                    ToastUtil.show("对不起，您没有直播权限");
                    return;
                }
                options.add(new OptionItem(5, "直播", "发起直播", R.mipmap.ic_end_live));
                options.add(new OptionItem(6, "预告", "设置预告", R.mipmap.ic_pub_notice));
                break;
            default:
                return;
        }
        actionDialog.setOptions(options);
        actionDialog.setClickListener(new OptionListeners.OnOptionClickListener() {
            @Override
            public void onClick(int type) {
                actionDialog.dismiss();
                // These codes match the OptionItem ids built above.
                switch (type) {
                    case 1:
                        UrlRouter.openPlaceholder(activity, 0);
                        break;
                    case 2:
                        UrlRouter.openPlaceholder(activity, 1);
                        break;
                    case 5:
                        ToastUtil.show("功能未开通");
                        break;
                    case 6:
                        // Repeats the role check before the notice window opens.
                        if (!isOwner && !isManager) {
                            ToastUtil.show("请先开通直播间");
                            break;
                        }
                        showPreviewWindow();
                        break;
                }
            }
        });
        actionDialog.show();
    }

    public final void initPager() {
        // An offscreen limit of 3 keeps up to three pages on each side of the current one alive.
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));
        viewPager.setOffscreenPageLimit(3);
        // The tab strip must be bound before updateTabStyles, which reads its tab views.
        tabLayout.setViewPager(viewPager);
        updateTabStyles();
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Guards a restored or default index beyond the loaded tab count, such as selectedTab 1
        // when only the follow tab exists.
        if (selectedTab < fragments.size()) {
            viewPager.setCurrentItem(selectedTab, false);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            // Each tab view is cast to TextView. The selected tab gets size 18 in bold, and the
            // others get 16 in regular weight.
            View tabContainer = tabLayout.getTabAt(i);
            if (i == selectedTab) {
                ((TextView) tabContainer).setTextSize(18);
                ((TextView) tabContainer).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView) tabContainer).setTextSize(16);
                ((TextView) tabContainer).setTypeface(Typeface.DEFAULT);
            }
        }
    }


    private void showPreviewWindow() {
        if (activity == null) return;
        // The window is created once with the anchorId known at that time. Later calls reuse it
        // and only rebind a null item, so a changed anchorId does not reach an existing window.
        if (previewWindow == null) {
            previewWindow = new PreviewEditBottomWindow(activity, anchorId, null);
        } else {
            previewWindow.bindLiveItem(null);
        }
        previewWindow.show();
    }
}
