/*
 * Hosts the main screen: a bottom tab bar where tabs 1 to 8 each show one lazily created fragment
 * in R.id.container and tab 9 opens SynthesisServiceActivity. checkLogin takes the starting tab
 * and position from a view intent's URI or from extras. It then starts the open-screen ad
 * (followed by the pop-up ad), the floating ad and the update and notification checks. initViews
 * builds the tab list on a background thread and posts back to the UI thread to fill the bar and
 * call switchTab for currentTab. visibleTabs, filled when the float ad loads, decides on which
 * tabs the floating view appears.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import a2.ActivityTracker;
import session.AccountSyncStore;
import a6.DeviceTypeUtils;
import statusbar.StatusBarUtil;
import app.callback.FragmentResultCallback;
import app.navigation.UrlRouter;
import app.resource.ResourceScope;
import app.resource.ResourceType;
import app.sync.PushSettings;
import core.ChatManager;
import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdadvertise.floats.AdvFloatView;
import com.selveno.bdadvertise.openscreen.OpenScreenView;
import com.selveno.bdadvertise.popwindow.AdvPopView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdbottomtab.BottomView;
import com.selveno.bdbottomtab.EasyBottomView;
import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdbottomtab.tabs.AnimTab;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity.BottomTab;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.MainPageFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.MyPageFragment2;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.RegionCircleMainFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.SingleLinkFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.SinglePageFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.SingleTitleFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view.NoticePopDialog2;
import update.UpdateChecker;
import flags.BuildFlags;
import tabconfig.BottomTabConfig;
import events.EventRouter;
import media.OpenScreenListener;
import presenter.FloatPresenter;
import presenter.OpenScreenPresenter;
import presenter.PopPresenter;
import number.NumberUtil;
import settings.AppSettingsLauncher;
import dialog.MessageDialog;
import dialog.PermissionDialog2;
import toast.ToastUtil;
import ui.DisplayUtils;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pages of tabs 5, 1, 2, 3, 4, 6, 7 and 8, in the order declared here. Each stays null until
     * switchTab first opens its tab and is reused after that, so hideAllFragments and
     * pauseOtherFragments skip the null ones.
     */
    public BaseFragment myPageFragment;
    public BaseFragment mainFragment;
    public BaseFragment page2Fragment;
    public BaseFragment page3Fragment;
    public BaseFragment titleFragment;
    public BaseFragment regionFragment;
    public BaseFragment blankFragment;
    public BaseFragment linkFragment;
    public EasyBottomView bottomView;
    public AdvFloatView floatView;
    public OpenScreenView openScreenView;
    /**
     * Tab to show, 1 by default. checkLogin, openTab, switchTab and restored state set it, and the
     * posted tab-bar setup reads it for the first switchTab. It can hold 9 only through
     * checkLogin, openTab or restored state, because switchTab returns before assigning 9.
     */
    public int currentTab = 1;
    /**
     * Pending position for tab 6, -1 for none. switchTab consumes and resets it only when it opens
     * tab 6, so a value set while opening another tab waits for the next switch to tab 6.
     */
    public int selectedIndex = -1;
    public FloatPresenter floatPresenter;
    /**
     * Last tab whose page switchTab showed; unlike currentTab it never holds 9, and
     * FragmentVisibilityTask checks it against visibleTabs.
     */
    public int lastTab = 0;
    public AdvPopView popView;
    /**
     * Tabs on which the float view may appear, rebuilt on each float ad load; null until then, and
     * switchTab treats null as an empty list.
     */
    public List<Integer> visibleTabs;
    /**
     * Time in milliseconds of the back press that showed the exit hint; 0 means there has been
     * none yet.
     */
    public long lastBackPressTime = 0;
    /**
     * Set in initViews and passed to the pages of tabs 1 to 5 through setPresenter, so their
     * visibility reports reach onFragmentVisibilityChanged; the pages of tabs 6 to 8 get none
     * here.
     */
    public FragmentResultCallback fragmentListener;

    /**
     * Static accessors that FragmentVisibilityTask uses to read this activity's state.
     */
    public static List<Integer> getVisibleTabs(MainActivity activity) {
        return activity.visibleTabs;
    }

    public static int getLastTab(MainActivity activity) {
        return activity.lastTab;
    }

    public static AdvFloatView getFloatView(MainActivity activity) {
        return activity.floatView;
    }

    @Override
    public void initViews() {
        // Assigned before the tab thread starts, because the switchTab that thread ends with hands
        // this callback to newly created pages.
        fragmentListener = this::onFragmentVisibilityChanged;
        // initBottomTabs reads the tab config and resources off the UI thread and posts its view
        // work back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initBottomTabs();
            }
        }).start();

        bottomView.setOnTabChangeListener(new BottomView.OnTabChangeListener() {
            @Override
            public void onTabChange(int tabId) {
                // Reselecting the current tab rebuilds nothing. Tabs 6 and 7 get onFragmentShown
                // on their existing page, and tab 9 opens the service screen again. That is needed
                // because currentTab can hold 9 after openTab, checkLogin or restored state.
                if (tabId == currentTab) {
                    if (tabId == 6 && regionFragment != null)
                        regionFragment.onFragmentShown();
                    if (tabId == 7 && blankFragment != null) {
                        blankFragment.onFragmentShown();
                    }
                    if (tabId == 9) {
                        SynthesisServiceActivity.startSynthesisService(MainActivity.this);
                    }
                    return;
                }
                // Any other tab id goes through the full page switch.
                switchTab(tabId);
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        // The status bar is styled before setContentView; the three views looked up afterwards are
        // the ones the rest of the class shows, hides and resizes.
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_main);
        bottomView = (EasyBottomView) findViewById(R.id.bottomView);
        floatView = findViewById(R.id.floatView);
        openScreenView = findViewById(R.id.openScreenView);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks portrait and, only if the float view is VISIBLE, narrows it to
        // DisplayUtils.getPanelWidth; a view that is invisible or gone keeps its old width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (floatView != null && floatView.getVisibility() == View.VISIBLE)
            floatView.setWidth(DisplayUtils.getPanelWidth(this));
    }

    @Override
    public void onDisplayFeatureShown() {
        // Allows any sensor orientation and widens a VISIBLE float view to the full display width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (floatView != null && floatView.getVisibility() == View.VISIBLE)
            floatView.setWidth(DisplayUtils.getDisplayWidth(this));
    }

    public final void switchTab(int tabId) {
        // For tab 9 the selection, currentTab and lastTab stay on the previous tab, so the bar
        // does not move to a tab that has no page, and the current fragment stays shown.
        if (tabId == 9) {
            SynthesisServiceActivity.startSynthesisService(MainActivity.this);
            return;
        }
        // Both fields are set before the fragment work, so they already name the tab whose page
        // this transaction shows.
        lastTab = tabId;
        currentTab = tabId;
        selectTab(tabId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing page, the target included, is hidden in the same transaction that then
        // shows the target. Operations run in order, so the later show wins for the target page.
        hideAllFragments(transaction);
        // hide does not move a fragment's lifecycle, so the other pages get onPause and
        // setUserVisible(false) called directly.
        pauseOtherFragments(tabId);
        // Only the pages of tabs 1, 4, 5 and 6 receive this bundle. Tabs 2 and 3 are built by
        // SinglePageFragment.newInstance with 20 and 19, and tabs 7 and 8 get no arguments.
        Bundle arguments = new Bundle();
        arguments.putInt("tabId", tabId);
        switch (tabId) {
            case 1:
                // Each case adds its page once and shows it on every switch; setUserVisible(true)
                // comes after commit, which only schedules the transaction.
                if (mainFragment == null) {
                    mainFragment = new MainPageFragment();
                    mainFragment.setArguments(arguments);
                    mainFragment.setPresenter(fragmentListener);
                    transaction.add(R.id.container, mainFragment);
                }
                transaction.show(mainFragment);
                transaction.commit();
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, R.color.white);
                mainFragment.setUserVisible(true);
                break;
            case 2:
                if (page2Fragment == null) {
                    page2Fragment = SinglePageFragment.newInstance(20);
                    page2Fragment.setPresenter(fragmentListener);
                    transaction.add(R.id.container, page2Fragment);
                }
                transaction.show(page2Fragment);
                transaction.commit();
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, R.color.white);
                page2Fragment.setUserVisible(true);
                break;
            case 3:
                if (page3Fragment == null) {
                    page3Fragment = SinglePageFragment.newInstance(19);
                    page3Fragment.setPresenter(fragmentListener);
                    transaction.add(R.id.container, page3Fragment);
                }
                transaction.show(page3Fragment);
                transaction.commit();
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, R.color.white);
                page3Fragment.setUserVisible(true);
                break;
            case 4:
                if (titleFragment == null) {
                    titleFragment = new SingleTitleFragment();
                    titleFragment.setArguments(arguments);
                    titleFragment.setPresenter(fragmentListener);
                    transaction.add(R.id.container, titleFragment);
                }
                transaction.show(titleFragment);
                transaction.commit();
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, R.color.white);
                titleFragment.setUserVisible(true);
                break;
            case 5:
                if (myPageFragment == null) {
                    myPageFragment = new MyPageFragment2();
                    myPageFragment.setArguments(arguments);
                    myPageFragment.setPresenter(fragmentListener);
                    transaction.add(R.id.container, myPageFragment);
                }
                transaction.show(myPageFragment);
                transaction.commit();
                // Tab 5 puts back the default style but sets no status bar color of its own.
                StatusBarUtil.setDefaultStyle(this);
                // The field is typed as BaseFragment, so the page class is checked before its top
                // bar is refreshed.
                if (myPageFragment instanceof MyPageFragment2) {
                    ((MyPageFragment2) myPageFragment).refreshTopBar();
                }
                myPageFragment.setUserVisible(true);
                break;
            case 6:
                if (regionFragment == null) {
                    regionFragment = new RegionCircleMainFragment();
                    // On first creation the pending position travels in the arguments. Both
                    // branches reset selectedIndex to -1, so a position is not applied twice.
                    arguments.putInt("sel", selectedIndex);
                    selectedIndex = -1;
                    regionFragment.setArguments(arguments);
                    transaction.add(R.id.container, regionFragment);
                } else {
                    // Example: openTab(6, 2) with the page already created calls
                    // onPositionChanged(2); a plain tab click passes -1.
                    regionFragment.onPositionChanged(selectedIndex);
                    selectedIndex = -1;
                }
                transaction.show(regionFragment);
                transaction.commit();
                // Tab 6 makes the status bar transparent with color c_f3f1f7; switching to any
                // other tab puts the default style back.
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, R.color.c_f3f1f7);
                regionFragment.setUserVisible(true);
                break;
            case 7:
                if (blankFragment == null) {
                    // A factory registered with ChatManager supplies the tab 7 page; without one,
                    // a plain BlankFragment is shown.
                    ChatManager.Factory factory = ChatManager.getInstance().getFactory();
                    if (factory != null) {
                        blankFragment = factory.create();
                    }else {
                        blankFragment = new BlankFragment();
                    }
                    transaction.add(R.id.container, blankFragment);
                }
                transaction.show(blankFragment);
                transaction.commit();
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, R.color.white);
                blankFragment.setUserVisible(true);
                break;
            case 8:
                if (linkFragment == null) {
                    linkFragment = new SingleLinkFragment();
                    transaction.add(R.id.container, linkFragment);
                }
                transaction.show(linkFragment);
                transaction.commit();
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, R.color.white);
                linkFragment.setUserVisible(true);
                break;
        }
        // Runs on every switch. While visibleTabs is null, as before the float ad loads, the view
        // becomes INVISIBLE. Example: with [1, 3, 6, 7, 8] it shows on tab 7 and hides on tab 5.
        if (visibleTabs != null && visibleTabs.contains(tabId)) {
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.INVISIBLE);
        }
    }

    private void init() {
        // The update check's callback shows a saved notice if it is recent; the notification
        // request is made as soon as UpdateChecker.check returns.
        UpdateChecker.setCallback(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdate() {
                showNotice();
            }
        });
        UpdateChecker.check(this, false);
        requestNotificationPermission();
    }

    /**
     * Opens MainActivity with tab and url extras, which checkLogin reads back; no sel or restart
     * extra is put, so they default to -1 and false.
     */
    public static void launch(Context context, int tab, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    public final void requestNotificationPermission() {
        // Does nothing unless PushSettings reports push as open. Below API 33 (TIRAMISU) nothing
        // is asked, since POST_NOTIFICATIONS is only a runtime permission from that level.
        if (!PushSettings.isPushOpen(this))
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The prompt runs only while notifications are currently disabled for the app.
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS}, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        // The multiple-permission launcher delivers a permission-to-result map,
                        // and this cast relies on that.
                        onPermissionResult((Map<String, Boolean>) o);
                    }

                    public void onPermissionResult(Map<String, Boolean> result) {
                        Boolean isGranted = result.get(Manifest.permission.POST_NOTIFICATIONS);
                        // Only an explicit false counts. A missing entry gives null, which
                        // Boolean.FALSE.equals rejects, so the flag is then left alone.
                        if (Boolean.FALSE.equals(isGranted)) {
                            // 权限被拒绝
                            SharedPreferences preferences = getSharedPreferences("upush", MODE_PRIVATE);
                            // Stores open=false in the upush preferences; apply writes to disk
                            // asynchronously.
                            preferences.edit().putBoolean("open", false).apply();
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a hide for each page that exists; the caller commits the transaction.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (page2Fragment != null) {
            transaction.hide(page2Fragment);
        }
        if (page3Fragment != null) {
            transaction.hide(page3Fragment);
        }
        if (titleFragment != null) {
            transaction.hide(titleFragment);
        }
        if (myPageFragment != null) {
            transaction.hide(myPageFragment);
        }
        if (regionFragment != null) {
            transaction.hide(regionFragment);
        }
        if (blankFragment != null) {
            transaction.hide(blankFragment);
        }
        if (linkFragment != null) {
            transaction.hide(linkFragment);
        }
    }

    public final void loadFloatAd() {
        // The presenter is made once and kept, so later calls reuse the same listener and only
        // load again.
        if (floatPresenter == null)
            floatPresenter = new FloatPresenter(MainActivity.this, new FloatPresenter.Listener() {
                @Override
                public void onAdLoaded(FloatAdvertise advertise) {
                    if (advertise != null) {
                        // An empty show list defaults to 1,2,3,4,5, which after the tab 3
                        // expansion gives [1, 2, 3, 6, 7, 8, 4, 5].
                        if (TextUtils.isEmpty(advertise.getShowTabs())) {
                            advertise.setShowTabs("1,2,3,4,5");
                        }
                        String[] showTabArr = advertise.getShowTabs().split(",");
                        // A new list replaces the old one on each load. Entries that do not parse
                        // become -1 and, like 0 or negatives, are dropped. Duplicates are kept,
                        // since the list is only used with contains. Example: "1,x,3" gives [1, 3,
                        // 6, 7, 8].
                        visibleTabs = new ArrayList<>();
                        for (String tab : showTabArr) {
                            int parseTab = NumberUtil.parseIntOrDefault(tab, -1);
                            if (parseTab > 0)
                                visibleTabs.add(parseTab);
                            // tab 3 also stands for tabs 6, 7 and 8
                            if (parseTab == 3) {
                                visibleTabs.add(6);
                                visibleTabs.add(7);
                                visibleTabs.add(8);
                            }
                        }
                        floatView.setData(advertise);
                        // This only turns the view on. If the current tab is not listed, its
                        // visibility stays as it is until the next switchTab.
                        if (visibleTabs.contains(currentTab)) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No ad, or a failed load, hides the view with GONE and leaves visibleTabs
                        // as it was.
                        floatView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    floatView.setVisibility(View.GONE);
                }
            });
        floatPresenter.load();
    }

    public final void onFragmentVisibilityChanged(boolean isVisible, BaseFragment fragment) {
        // runOnUiThread runs the task at once when called on the UI thread and posts it from any
        // other thread, so the float view is only touched on the UI thread.
        runOnUiThread(new FragmentVisibilityTask(this, fragment, isVisible));
    }

    /**
     * Each tab appears only if its BuildFlags flag is set. With no config from
     * BottomTabConfig.getTab, a tab is built from local attrs and strings. Otherwise getTabType
     * picks a network image tab (2), change tab (1) or normal tab (any other value), each with day
     * or night placeholder images. Tabs are added in the order 1, 2, 9, 8, 3, 7, 6, 4, 5, and that
     * list is what bottomView receives.
     */
    public final void initBottomTabs() {
        BottomTabConfig tabConfig = BottomTabConfig.getInstance(this);
        List<BottomTabData> tabs = new ArrayList<>();
        // Night mode is state 1 from DeviceTypeUtils; it picks the night placeholders and is
        // passed to each config's parse with the tab title and theme color.
        boolean isNight = DeviceTypeUtils.getNightModeState(this) == 1;
        // Resolved against the activity's theme, so the color handed to parse follows that theme.
        int theme = ResourcesCompat.getColor(getResources(), R.color.c_1bafc8_61c6d7, getTheme());
        if (BuildFlags.showTab1) {
            BottomTab bottomTab1 = tabConfig.getTab( 1);
            if (bottomTab1 == null) {
                tabs.add(BottomTabData.createNormalTab(1, false, R.attr.bottomMainIcon, getString(R.string.shouye),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab1.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab1.parse(isNight, getString(R.string.shouye), theme), false, isNight ? R.mipmap.tab_holder_main_night : R.mipmap.tab_holder_main, isNight ? R.mipmap.tab_holder_main_selected_night : R.mipmap.tab_holder_main_selected));
                else if (bottomTab1.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab1.parse(isNight, getString(R.string.shouye), theme), false, isNight ? R.mipmap.tab_holder_main_night : R.mipmap.tab_holder_main, isNight ? R.mipmap.tab_holder_main_selected_night : R.mipmap.tab_holder_main_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab1.parse(isNight, getString(R.string.shouye), theme), false, isNight ? R.mipmap.tab_holder_main_night : R.mipmap.tab_holder_main, isNight ? R.mipmap.tab_holder_main_selected_night : R.mipmap.tab_holder_main_selected));
            }

        }
        if (BuildFlags.showTab2) {
            BottomTab bottomTab2 = tabConfig.getTab( 2);
            if (bottomTab2 == null) {
                tabs.add(BottomTabData.createNormalTab(2, false, R.attr.bottomVideoIcon, getString(R.string.shandai),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab2.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab2.parse(isNight, getString(R.string.shandai), theme), false, isNight ? R.mipmap.tab_holder_page_night : R.mipmap.tab_holder_page, isNight ? R.mipmap.tab_holder_page_selected_night : R.mipmap.tab_holder_page_selected));
                else if (bottomTab2.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab2.parse(isNight, getString(R.string.shandai), theme), false, isNight ? R.mipmap.tab_holder_page_night : R.mipmap.tab_holder_page, isNight ? R.mipmap.tab_holder_page_selected_night : R.mipmap.tab_holder_page_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab2.parse(isNight, getString(R.string.shandai), theme), false, isNight ? R.mipmap.tab_holder_page_night : R.mipmap.tab_holder_page, isNight ? R.mipmap.tab_holder_page_selected_night : R.mipmap.tab_holder_page_selected));
            }
        }
        if (BuildFlags.showTab9) {
            BottomTab bottomTab9 = tabConfig.getTab( 9);
            if (bottomTab9 == null) {
                // Tab 9 without config is an image tab, and its configured forms use
                // tab_holder_service for both placeholders by day and night. Tabs 9 and 6 pass
                // true as the second argument; the others pass false.
                tabs.add(BottomTabData.createImageTab(9, true, R.attr.bottomFictionIcon, ResourceScope.ATTR));
            } else {
                if (bottomTab9.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab9.parse(isNight, getString(R.string.shny), theme), true, R.mipmap.tab_holder_service, R.mipmap.tab_holder_service));
                else if (bottomTab9.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab9.parse(isNight, getString(R.string.shny), theme), true, R.mipmap.tab_holder_service, R.mipmap.tab_holder_service));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab9.parse(isNight, getString(R.string.shny), theme), true, R.mipmap.tab_holder_service, R.mipmap.tab_holder_service));
            }
        }
        if (BuildFlags.showTab8) {
            BottomTab bottomTab7 = tabConfig.getTab( 8);
            if (bottomTab7 == null) {
                tabs.add(BottomTabData.createNormalTab(8, false, R.attr.bottomVideoIcon, getString(R.string.gzh),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab7.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab7.parse(isNight, getString(R.string.gzh), theme), false, isNight ? R.mipmap.tab_holder_page_night : R.mipmap.tab_holder_page, isNight ? R.mipmap.tab_holder_page_selected_night : R.mipmap.tab_holder_page_selected));
                else if (bottomTab7.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab7.parse(isNight, getString(R.string.gzh), theme), false, isNight ? R.mipmap.tab_holder_page_night : R.mipmap.tab_holder_page, isNight ? R.mipmap.tab_holder_page_selected_night : R.mipmap.tab_holder_page_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab7.parse(isNight, getString(R.string.gzh), theme), false, isNight ? R.mipmap.tab_holder_page_night : R.mipmap.tab_holder_page, isNight ? R.mipmap.tab_holder_page_selected_night : R.mipmap.tab_holder_page_selected));
            }
        }
        if (BuildFlags.showTab3) {
            BottomTab bottomTab3 = tabConfig.getTab( 3);
            if (bottomTab3 == null) {
                tabs.add(BottomTabData.createNormalTab(3, false, R.attr.bottomMediaIcon, getString(R.string.shma),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab3.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab3.parse(isNight, getString(R.string.shma), theme), false, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
                else if (bottomTab3.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab3.parse(isNight, getString(R.string.shma), theme), false, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab3.parse(isNight, getString(R.string.shma), theme), false, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
            }
        }
        if (BuildFlags.showTab7) {
            BottomTab bottomTab3 = tabConfig.getTab( 7);
            if (bottomTab3 == null) {
                // Tab 7 without config uses createChangeTab, where most other tabs use
                // createNormalTab.
                tabs.add(BottomTabData.createChangeTab(7, false, R.attr.bottomMediaIcon, getString(R.string.conversion),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab3.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab3.parse(isNight, getString(R.string.conversion), theme), false, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
                else if (bottomTab3.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab3.parse(isNight, getString(R.string.conversion), theme), false, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab3.parse(isNight, getString(R.string.conversion), theme), false, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
            }
        }
        if (BuildFlags.showTab6) {
            BottomTab bottomTab6 = tabConfig.getTab( 6);
            if (bottomTab6 == null) {
                // Without config, tab 6 is a static image tab on tablets and an animated tab from
                // bxt_x.json elsewhere; the frame bounds below go to AnimTab as they stand.
                if (DeviceTypeUtils.isTablet(MainActivity.this)) {
                    tabs.add(BottomTabData.createImageTab(6, true, R.attr.bottomMediaIcon, ResourceScope.ATTR));
                } else {
                    AnimTab.AnimConfig animConfig = new AnimTab.AnimConfig();
                    animConfig.selectedMinFrame = 21;
                    animConfig.selectedMaxFrame = Integer.MAX_VALUE;
                    animConfig.unselectedMinFrame = 1;
                    animConfig.unselectedMaxFrame = 11;
                    animConfig.minFrame = 12;
                    animConfig.maxFrame = Integer.MAX_VALUE;
                    tabs.add(BottomTabData.createAnimTab(6, true, "bxt_x.json",animConfig, 4));
                }
            } else {
                if (bottomTab6.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab6.parse(isNight, getString(R.string.bxt), theme), true, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
                else if (bottomTab6.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab6.parse(isNight, getString(R.string.bxt), theme), true, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab6.parse(isNight, getString(R.string.bxt), theme), true, isNight ? R.mipmap.tab_holder_media_night : R.mipmap.tab_holder_media, isNight ? R.mipmap.tab_holder_media_selected_night : R.mipmap.tab_holder_media_selected));
            }
        }
        if (BuildFlags.showTab4) {
            BottomTab bottomTab4 = tabConfig.getTab( 4);
            if (bottomTab4 == null) {
                tabs.add(BottomTabData.createNormalTab(4, false, R.attr.bottomServiceIcon, getString(R.string.shzt),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab4.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab4.parse(isNight, getString(R.string.shzt), theme), false, isNight ? R.mipmap.tab_holder_element_night : R.mipmap.tab_holder_element, isNight ? R.mipmap.tab_holder_element_selected_night : R.mipmap.tab_holder_element_selected));
                else if (bottomTab4.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab4.parse(isNight, getString(R.string.shzt), theme), false, isNight ? R.mipmap.tab_holder_element_night : R.mipmap.tab_holder_element, isNight ? R.mipmap.tab_holder_element_selected_night : R.mipmap.tab_holder_element_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab4.parse(isNight, getString(R.string.shzt), theme), false, isNight ? R.mipmap.tab_holder_element_night : R.mipmap.tab_holder_element, isNight ? R.mipmap.tab_holder_element_selected_night : R.mipmap.tab_holder_element_selected));
            }
        }
        if (BuildFlags.showTab5) {
            BottomTab bottomTab5 = tabConfig.getTab( 5);
            if (bottomTab5 == null) {
                tabs.add(BottomTabData.createNormalTab(5, false, R.attr.bottomUserIcon, getString(R.string.wode),
                        R.color.tab_svg_color, ResourceScope.ATTR, ResourceType.SELECTOR));
            } else {
                if (bottomTab5.getTabType() == 2)
                    tabs.add(BottomTabData.createNetImageTab(bottomTab5.parse( isNight, getString(R.string.wode), theme), false, isNight ? R.mipmap.tab_holder_user_night : R.mipmap.tab_holder_user, isNight ? R.mipmap.tab_holder_user_selected_night : R.mipmap.tab_holder_user_selected));
                else if (bottomTab5.getTabType() == 1)
                    tabs.add(BottomTabData.createNetChangeTab(bottomTab5.parse( isNight, getString(R.string.wode), theme), false, isNight ? R.mipmap.tab_holder_user_night : R.mipmap.tab_holder_user, isNight ? R.mipmap.tab_holder_user_selected_night : R.mipmap.tab_holder_user_selected));
                else
                    tabs.add(BottomTabData.createNetNormalTab(bottomTab5.parse( isNight, getString(R.string.wode), theme), false, isNight ? R.mipmap.tab_holder_user_night : R.mipmap.tab_holder_user, isNight ? R.mipmap.tab_holder_user_selected_night : R.mipmap.tab_holder_user_selected));
            }
        }
        // View work returns to the UI thread. switchTab reads currentTab when this runs, so a
        // value set earlier by checkLogin or restored state decides the first page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomView.setData(tabs);
                switchTab(currentTab);
            }
        });

    }

    public final void loadPopAd() {
        // A new presenter is made on each call; a null ad or an error shows nothing.
        PopPresenter popPresenter = new PopPresenter(MainActivity.this, new PopPresenter.Listener() {
            @Override
            public void onAdLoaded(PopWindow advertise) {
                if (advertise == null) {
                    return;
                }
                showAdPopWindow(advertise);
            }

            @Override
            public void error(int code, String desc) {

            }
        });
        popPresenter.load();
    }

    /**
     * The open-screen ad covers the main screen until its countdown ends or it is skipped, and the
     * pop-up ad follows it. With no ad, or when the load fails, the pop-up ad comes at once.
     */
    public final void loadOpenScreen() {
        new OpenScreenPresenter(this, new OpenScreenPresenter.Listener() {
            @Override
            public void onAdLoaded(OpenScreen advertise) {
                if (advertise == null) {
                    loadPopAd();
                    return;
                }
                // The pop-up ad waits for the open-screen view's onFinish, which also hides that
                // view.
                openScreenView.setListener(new OpenScreenListener() {
                    @Override
                    public void onFinish() {
                        openScreenView.setVisibility(View.GONE);
                        loadPopAd();
                    }
                });
                openScreenView.show(advertise, false);
            }

            @Override
            public void error(int code, String msg) {
                loadPopAd();
            }
        }).load();
    }

    /**
     * Moves the bar's selection only, with no page change; switchTab calls it for tabs 1 to 8.
     */
    public void selectTab(int tabId) {
        bottomView.setSelect(tabId);
    }

    /**
     * Jumps to a tab with a position. selectedIndex is only consumed by tab 6, and openTab(9, n)
     * leaves currentTab at 9 while opening the service screen.
     */
    public void openTab(int tabId, int selIndex) {
        selectedIndex = selIndex;
        currentTab = tabId;
        switchTab(tabId);
    }

    public final void showAdPopWindow(PopWindow advertise) {
        // The pop view is created on first use and reused for later ads.
        if (popView == null)
            popView = new AdvPopView(this);
        popView.showAd(advertise.getPic(), advertise.getLink());
        popView.show();
    }

    public final void showNotice() {
        // The notice shows only if its saved time in milliseconds is less than 60 seconds old.
        // Example: saved 30 000 ms ago it shows, and the time is cleared so it cannot show twice;
        // saved 90 000 ms ago nothing shows and nothing is cleared. A missing time skips it, and a
        // time that does not parse is caught and ignored.
        String timeStr = SharedPreferencesUtil.getString2(this, "notice", "time");
        if (timeStr != null)
            try {
                long timeLong = Long.parseLong(timeStr);
                if (System.currentTimeMillis() - timeLong < 60 * 1000) {
                    String content = SharedPreferencesUtil.getString2(this, "notice", "text");
                    String url = SharedPreferencesUtil.getString2(this, "notice", "url");
                    SharedPreferencesUtil.clearPreference(this, "notice", "time");
                    NoticePopDialog2 popDialog = new NoticePopDialog2(this);
                    popDialog.setNotice(content, url);
                    popDialog.show();
                }
            } catch (Exception e) {
            }
    }

    /**
     * Calls onPause and setUserVisible(false) on every created page except the one for mTab; pages
     * of tabs never opened are skipped.
     */
    public void pauseOtherFragments(int mTab) {
        if (mainFragment != null && mTab != 1) {
            mainFragment.onPause();
            mainFragment.setUserVisible(false);
        }
        if (page2Fragment != null && mTab != 2) {
            page2Fragment.onPause();
            page2Fragment.setUserVisible(false);
        }
        if (page3Fragment != null && mTab != 3) {
            page3Fragment.onPause();
            page3Fragment.setUserVisible(false);
        }
        if (titleFragment != null && mTab != 4) {
            titleFragment.onPause();
            titleFragment.setUserVisible(false);
        }
        if (myPageFragment != null && mTab != 5) {
            myPageFragment.onPause();
            myPageFragment.setUserVisible(false);
        }
        if (regionFragment != null && mTab != 6) {
            regionFragment.onPause();
            regionFragment.setUserVisible(false);
        }
        if (blankFragment != null && mTab != 7) {
            blankFragment.onPause();
            blankFragment.setUserVisible(false);
        }
        if (linkFragment != null && mTab != 8) {
            linkFragment.onPause();
            linkFragment.setUserVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Account info is refreshed and the shared permission dialog released before
        // super.onDestroy.
        AccountManager.getInstance().refreshAccountInfo(this);
        if (PermissionDialog2.getInstance(this) != null)
            PermissionDialog2.getInstance(MainActivity.this).release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A first press, or one more than 3000 ms after the recorded one, stores the time,
            // shows the exit hint and consumes the key. Example: presses at 10 000 and 12 000 ms
            // exit; presses at 10 000 and 14 000 ms show the hint again.
            if (lastBackPressTime <= 0 || currentTime - lastBackPressTime > 3 * 1000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出应用");
                return true;
            } else {
                // After exitApp the key still falls through to super.onKeyDown.
                ActivityTracker.getInstance().exitApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 186593. Any open PermissionDialog2 is dismissed first, and
        // then a refused result shows the explanation dialog.
        if (requestCode == 186593) {
            if (PermissionDialog2.getInstance(this) != null && PermissionDialog2.getInstance(this).isShowing()) {
                PermissionDialog2.getInstance(this).dismiss();
            }
            // An empty grantResults, as when the request is cancelled, counts as refused.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                final MessageDialog dialog = new MessageDialog(this);
                // The app label comes from the package manager and is put in front of both the
                // title and the message.
                String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();

                dialog.setTitle(appName + "需要申请摄像头权限");
                dialog.setMessage(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
                dialog.setNegativeButton("取消", new MessageDialog.NegativeListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("去设置", new MessageDialog.PositiveListener() {
                    @Override
                    public void onClick() {
                        // Opens the app settings screen through AppSettingsLauncher, then closes
                        // the dialog; the negative button only closes it.
                        AppSettingsLauncher.open(MainActivity.this, null);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab that onSaveInstanceState stored under the key tab; the first switchTab
        // then uses it.
        currentTab = savedInstanceState.getInt("tab");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    @Override
    public void checkLogin() {
        Intent intent = getIntent();
        boolean restart = false;
        if (intent != null) {
            // A view intent with a URI uses its tab and sel query parameters, defaulting to 1 and
            // -1, and passes type and id to EventRouter. Example: ?tab=6&sel=2 gives currentTab 6
            // and selectedIndex 2, applied when the first switchTab opens tab 6. A view intent
            // with no URI leaves both fields as they were.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    String tab = data.getQueryParameter("tab");
                    String sel = data.getQueryParameter("sel");
                    currentTab = NumberUtil.parseIntOrDefault(tab, 1);
                    selectedIndex = NumberUtil.parseIntOrDefault(sel, -1);
                    EventRouter.open(this, data.getQueryParameter("type"), data.getQueryParameter("id"));
                }
            } else {
                // Any other intent uses the tab, sel, url and restart extras; a non-empty url is
                // opened through UrlRouter.
                currentTab = intent.getIntExtra("tab", 1);
                selectedIndex = intent.getIntExtra("sel", -1);
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url))
                    UrlRouter.openUrl(url, this);
                // restart is only read from extras, so a view intent always loads the open-screen
                // ad.
                restart = intent.getBooleanExtra("restart", false);
            }
        }

        // Login status is checked only while AccountSyncStore has sync enabled.
        if (AccountSyncStore.getInstance(this).isSyncEnabled()) {
            AccountManager.getInstance().checkLoginStatus(this);
        }
        // With restart set the open-screen ad is skipped, and since loadPopAd is reached only from
        // loadOpenScreen in this class, so is the pop-up ad.
        if (!restart) {
            loadOpenScreen();
        }
        // The floating ad and the update and notification checks run on every call, restart or
        // not.
        loadFloatAd();
        init();
    }
}
