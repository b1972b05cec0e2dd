/*
 * Builds a home screen of channel tabs from a channel list that a PageLoader fetches from the
 * server. That list is first reconciled with the locally stored channels. The stored recommended
 * channels are then read back, and each one becomes a child fragment in a ViewPager under a
 * SmartTabLayout. The selected index mSelectTab is shared by the loader result, the page listener,
 * the channel editor result and saved state, and it is clamped to the page list before use.
 * Network failures and overload appear as retryable overlay views in the container layout. The
 * header also holds a permission-checked camera popup, a channel editor launched for a result, and
 * a flipper of hot search words.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.network.RetrofitProvider;
import app.network.BaseObserver;

import core.FragmentFactory;
import core.ChatManager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity.HeadData;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view.CameraMenuWindow;

import java.util.ArrayList;
import java.util.List;

import api.SearchService;
import api.PageLoader;

import autodispose2.AutoDispose;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import display.DensityUtil;
import app.data.dao.PageRepository;
import app.data.dao.PageRepository2;
import ui.DisplayUtils;
import flags.BuildFlags;
import head.HeadDataLoader;
import dialog.PermissionDialog2;
import toast.ToastUtil;
import image.ImageLoader;

/**
 * Lifecycle and visibility calls are forwarded by hand to the child fragments, which live in lists
 * this class owns.
 */
public class MainPageFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Tab id read from the arguments or from saved state, and passed to every load and to each
     * child fragment created.
     */
    public int tabId;
    public RelativeLayout headerLayout;
    public SmartTabLayout smartTabLayout;
    public CustomViewPager viewPager;
    public BaseImageView channelEdit;
    public BaseImageView camera;
    public EditText searchEdit;
    public LinearLayout mLayout;
    public BaseImageView baseImageView;
    public BaseImageView headerImageView;
    public ViewFlipper viewFlipper;
    /**
     * Created on first need; later calls reuse the same dialog with the title and message set
     * then.
     */
    public PermissionDialog2 permissionDialog;
    /**
     * Channels in display order; buildFragments maps position i to fragment i and title i, so this
     * list, mFragments and titleList must be rebuilt together.
     */
    public List<Page> pagesList;
    public QuickFragmentPageAdapter pagerAdapter;
    public List<BaseFragment> mFragments;
    public List<String> titleList;
    /**
     * May arrive out of range from the server or from saved state, so it is clamped before any
     * setCurrentItem call.
     */
    public int mSelectTab;
    /**
     * Kept in a field so the retry buttons of the error overlays can reload with the same loader.
     */
    public PageLoader mLoader;
    //是否曾经彈出過申請權限的弹窗
    public boolean openCameraPermissionOne = false;


    /**
     * Fetches hot search words on an IO thread and builds their views on the main thread; the
     * subscription is bound to this fragment's lifecycle, so it is disposed with it.
     */
    private void loadHotSearch(){
        RetrofitProvider.getInstance(activity).getRetrofit(false, false)
                .create(SearchService.class)
                .getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // Any code other than 200 leaves the flipper unchanged.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<HotSearch> hotSearches=(List<HotSearch>) result.getData();
                        // Each word becomes its own one-line child of the flipper; views already
                        // there are not removed, so every call appends.
                        if(hotSearches!=null&&hotSearches.size()!=0){
                            for(HotSearch hotSearch:hotSearches){
                                LinearLayout linearLayout =new LinearLayout(getContext());
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                TextView textView = new TextView(getContext());
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                TypedValue typedValue = new TypedValue();
                                // The text colour is resolved from the current theme attribute
                                // rather than a fixed colour.
                                activity.getTheme().resolveAttribute(R.attr.colorHotWords, typedValue, true);
                                textView.setTextColor(typedValue.data);
                                textView.setTextSize(12);
                                textView.setText(hotSearch.getName());
                                // 给TextView设置宽度为父容器的宽度
                                textView.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT));
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                linearLayout.addView(textView);

                                viewFlipper.addView(linearLayout);
                            }
                        }else {
                            // With no words, a single placeholder from the search_topic string is
                            // added in the same style.
                            LinearLayout linearLayout =new LinearLayout(getContext());
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            TextView textView = new TextView(getContext());
                            textView.setMaxLines(1);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            TypedValue typedValue = new TypedValue();
                            activity.getTheme().resolveAttribute(R.attr.colorHotWords, typedValue, true);
                            textView.setTextColor(typedValue.data);
                            textView.setTextSize(12);
                            textView.setText(R.string.search_topic);
                            // 给TextView设置宽度为父容器的宽度
                            textView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            linearLayout.addView(textView);

                            viewFlipper.addView(linearLayout);
                        }


                    }
                });
    }

    /**
     * Routes clicks to onClick and opens search from the text field, so the field acts as a button
     * rather than taking input.
     */
    private void setupListeners() {
        camera.setOnClickListener(this);
        channelEdit.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, since hasFocus is not checked.
                openSearch();
            }
        });

        // The text field and the hot word flipper are hidden, and the search logo is centred
        // horizontally in their place.
        searchEdit.setVisibility(View.GONE);
        viewFlipper.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        baseImageView.setLayoutParams(params);
    }

    /**
     * Needs the host activity; without one nothing loads and the lists stay null, so onResume
     * tries again.
     */
    private void loadPageData() {
        if (activity == null) {
            return;
        }
        mLoader = new PageLoader(activity, this, new PageLoader.Callback() {
            @Override
            public void onTooManyUsers() {
                // On overload the stored channels are still shown, and a busy overlay is added on
                // top with a retry button.
                loadChannelsFromDb();
                BusyConnectView busyConnectView = new BusyConnectView(getActivity());
                busyConnectView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注晨光新闻观看");
                busyConnectView.setClickListener(new BusyConnectView.ClickListener() {
                    @Override
                    public void onRetry() {
                        // Retry reloads the same tab and removes only this overlay; if the load
                        // fails again, a new overlay is added.
                        mLoader.load(tabId);
                        mLayout.removeView(busyConnectView);
                    }
                });
                mLayout.addView(busyConnectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }

            @Override
            public void onNetError() {
                // Network errors add a retry overlay but, unlike the overload case, do not fall
                // back to the stored channels.
                NetErrView netErrView = new NetErrView(activity);
                netErrView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        mLoader.load(tabId);
                        mLayout.removeView(netErrView);
                    }
                });
                mLayout.addView(netErrView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(Object o) {
                applyInit((PageWithInit) o);
            }

            public void applyInit(PageWithInit result) {

                // Without a tab list there is nothing to merge, so the stored channels are shown
                // as they are.
                if (result == null || result.getTabs() == null) {
                    loadChannelsFromDb();
                    return;
                }
                // The server's initial tab index becomes the selection; setupViewPager clamps it
                // later.
                mSelectTab = result.getInit();
                mergeChannels(result.getTabs());
            }
        });
        mLoader.load(tabId);
    }

    /**
     * When the permission is missing, the system request is made on every call, whether or not the
     * explanation dialog is shown. The dialog shows when the system wants a rationale, or when the
     * stored flag is still false. Once the flag is true and no rationale is wanted, only the
     * system request is made.
     */
    private void checkCameraPermission() {
        boolean shouldShowDialog = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
        boolean hasPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            openCameraPermissionOne = SharedPreferencesUtil.getBoolean2(activity, "openCameraWithPermission", "openCamerapermissionOne");
            if (shouldShowDialog && !openCameraPermissionOne) {
                // Only the stored value changes here; the field keeps its old value for the check
                // below, so the dialog still shows on this call.
                SharedPreferencesUtil.putBoolean(activity, "openCameraWithPermission", "openCamerapermissionOne", true);
            }
            if (shouldShowDialog || !openCameraPermissionOne) {
                final String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                if (permissionDialog == null) {
                    permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请摄像头权限");
                    permissionDialog.setMessage(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、拍照实现扫描二维码或拍照上传图片或视频的服务。拒绝或取消授权不影响使用其他服务。");
                }
                if (permissionDialog != null && !permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
            // The request is posted to the activity's UI thread with its own request code.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            186593);
                }
            });
        } else {
            // With the permission already granted, any leftover explanation dialog is closed
            // before the menu opens.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            showCameraMenu();
        }
    }

    /**
     * Treats every tab view from SmartTabLayout as a TextView: the selected tab is set to 18sp
     * bold, the others to 16sp regular. If mSelectTab is outside the list, no tab is bold.
     */
    private void highlightSelectedTab() {
        if (titleList == null) {
            return;
        }
        for (int i = 0; i < titleList.size(); i++) {
            View view = smartTabLayout.getTabAt(i);
            if (i == mSelectTab) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((TextView) view).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    public final void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Must run after buildFragments, because the adapter takes mFragments and titleList as they
     * are at this point.
     */
    public final void setupViewPager() {
        if (getActivity() == null) {
            return;
        }
        pagerAdapter = new QuickFragmentPageAdapter(getChildFragmentManager(), mFragments, titleList);
        // viewPager--------------------Adapter
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // Tab-------------------------ViewPager
        smartTabLayout.setViewPager(viewPager);
        // Highlights using the selection as it stands before the clamping below.
        highlightSelectedTab();
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps both update the shared selection, so saved state and channel
                // edits see the current tab.
                mSelectTab = position;
                highlightSelectedTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Clamps to the list: with 5 pages, an index of 7 becomes 4 and -2 becomes 0; with an
        // empty list the second check gives -1.
        if (mSelectTab < 0) {
            mSelectTab = 0;
        }
        if (mSelectTab > pagesList.size() - 1) {
            mSelectTab = pagesList.size() - 1;
        }
        viewPager.setCurrentItem(mSelectTab);
        // Hot words are fetched again each time the pager is set up.
        loadHotSearch();
    }

    /**
     * Reconciles the server list with the stored one in two passes, then rebuilds from storage
     * through finish. Only types in ChatManager's allowedTypes are kept or inserted on the normal
     * path.
     */
    public final void mergeChannels(final List<Page> result) {
        if (activity == null) {
            return;
        }
        final PageRepository repository = new PageRepository(activity);
        final PageRepository2 repository2 = new PageRepository2(activity);
        repository.loadPages(new PageRepository.Callback() {
            @Override
            public void onPagesLoaded(List old) {

                // With nothing stored yet, every allowed server channel is inserted and neither
                // the update nor the delete pass runs.
                if (old == null || old.size() == 0) {
                    for (Page page : result) {
                        if (ChatManager.getInstance().allowedTypes.contains(page.getType())) {
                            repository2.insertPages(page);
                        }
                    }
                    return;
                }
                // First pass over the stored records: matched ones are updated from the server
                // copy, and unmatched or now-disallowed ones are deleted.
                for (Page record : (List<Page>) old) {
                    boolean exist = false;
                    for (Page page : result) {
                        if (record.getId().equals(page.getId())) {
                            if (!record.getCommended().equals(page.getCommended())) {
                                // A differing recommended value is taken from storage unless
                                // either side is 2. For example, stored 1 and server 0 gives 1,
                                // while stored 1 and server 2 keeps 2.
                                if (!(record.getCommended() == 2 || page.getCommended() == 2)) {
                                    page.setCommended(record.getCommended());
                                }
                            }
                            // Updates even when the record's type is disallowed; the delete below
                            // then removes that record.
                            repository2.updatePages(page);

                            // records of a type that is no longer allowed are deleted
                            if (ChatManager.getInstance().allowedTypes.contains(record.getType())) {
                                exist = true;
                            }
                            break;
                        }
                    }
                    if (exist) {
                        continue;
                    }
                    repository2.deletePages(record);
                }
                // Second pass inserts each server channel whose id is not stored yet, if its type
                // is allowed.
                for (Page page : result) {
                    boolean exist = false;
                    for (Page record : (List<Page>) old) {
                        if (page.getId().equals(record.getId())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist && ChatManager.getInstance().allowedTypes.contains(page.getType())) {
                        repository2.insertPages(page);
                    }
                }
            }

            @Override
            public void finish() {
                // Rebuilds after the merge, so the pager shows the stored result rather than the
                // raw server list.
                loadChannelsFromDb();
            }

            @Override
            public void onLoadFailed() {
                // When the stored list cannot be read, all server channels are inserted without
                // the type filter or the recommended-value merge.
                repository2.insertPages(result.toArray(new Page[result.size()]));
            }
        });
    }

    /**
     * Reads the recommended channels from storage and rebuilds the tabs; a failed read leaves the
     * current tabs unchanged.
     */
    public final void loadChannelsFromDb() {

        if (activity == null) {
            return;
        }
        final PageRepository repository = new PageRepository(activity);
        repository.loadCommended(new PageRepository.Callback() {
            @Override
            public void onPagesLoaded(List result) {
                pagesList = result;
                // Fragment and view work is posted to the main looper, whatever thread delivered
                // the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buildFragments();
                        setupViewPager();
                    }
                });
            }

            @Override
            public void finish() {
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    public final void showCameraMenu() {
        // The popup is 100dp wide and shown under the camera button, shifted 76dp left; the
        // transparent background lets outside touches dismiss it.
        PopupWindow popWindow = new CameraMenuWindow(activity, DensityUtil.dp2px(activity, 100f), ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.showAsDropDown(camera, DensityUtil.dp2px(activity, -76f), 0);
    }

    public final void openChannelEdit() {
        Intent intent = new Intent(activity, ChannelEditActivity.class);
        // The same request code is matched in onActivityResult to apply the edited channel list.
        startActivityForResult(intent, 38146);
    }

    public final void buildFragments() {
        // Both lists are replaced with new objects, so adapters built earlier keep the old lists.
        mFragments = new ArrayList<BaseFragment>();
        titleList = new ArrayList<>();
        for (int i = 0; i < pagesList.size(); i++) {

            Page tab = pagesList.get(i);
            // The channel id is narrowed to int; Math.toIntExact throws ArithmeticException for an
            // id outside the int range.
            BaseFragment fragment = FragmentFactory.create(Math.toIntExact(tab.getId()), tab.getType(), tab.getConfig(), tabId);
            // Each child shares this fragment's presenter and starts with the same visibility.
            fragment.setPresenter(presenter);
            fragment.setUserVisible(isUserVisible());
            mFragments.add(fragment);
            titleList.add(tab.getTitle());
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_main_page;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            tabId = bundle.getInt("tabId");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // The header image keeps its configured aspect ratio at full display width, using integer
        // maths: a width of 1080 with a 750 by 300 header gives 1080 * 300 / 750 = 432.
        HeadData headData = HeadDataLoader.getHeadData(activity);
        // The header is sized and loaded only when the open flag is 0 and a file path is set.
        if (headData.getAppHomeHeaderOpen() == 0 && !TextUtils.isEmpty(headData.getFilePath())) {
            ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
            int displayWidth = DisplayUtils.getDisplayWidth(activity);
            int imageHeight = displayWidth * headData.getAppHomeHeaderHeight() / headData.getAppHomeHeaderWidth();
            layoutParams.height = imageHeight;
            ImageLoader.load(activity, headData.getFilePath(), headerImageView);
        }
        // Skips loading when both lists already exist, such as when the view is recreated.
        if (titleList == null || mFragments == null) {
            loadPageData();
        }
        setupListeners();
    }

    @Override
    public void initView(View view) {
        headerLayout = view.findViewById(R.id.rl_header);
        smartTabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.vpage);
        channelEdit = view.findViewById(R.id.BtnChannelEdit);
        camera = view.findViewById(R.id.BtnCamera);
        searchEdit = view.findViewById(R.id.etSearch);
        mLayout = view.findViewById(R.id.ll_container);
        baseImageView = view.findViewById(R.id.search_logo);
        headerImageView = view.findViewById(R.id.bg_header);
        viewFlipper = view.findViewById(R.id.search_hot);
        // Mode 1 builds use a different camera icon.
        if (BuildFlags.mode == 1) {
            camera.setImageResource(R.mipmap.ic_camera0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the channel editor's request code is handled here; the super call runs for every
        // code.
        switch (requestCode) {
            case 38146:
                if (data == null) {
                    break;
                }
                // Result code 200 carries a new channel list, and the fragments, adapter and tabs
                // are rebuilt from it.
                if (resultCode == 200) {
                    pagesList = data.getParcelableArrayListExtra("mychannels");
                    buildFragments();
                    viewPager.setAdapter(new QuickFragmentPageAdapter(getChildFragmentManager(), mFragments, titleList));
                    smartTabLayout.setViewPager(viewPager);
                }
                // A missing list becomes empty, so the search and clamping below do not run on
                // null.
                if (pagesList == null) {
                    pagesList = new ArrayList<>();
                }
                // A positive selected id moves the selection to that channel; for example, id 12
                // at position 3 selects 3. An unknown id keeps the previous selection.
                long selected = data.getLongExtra("selected", -1);
                if (selected > 0) {
                    for (int i = 0; i < pagesList.size(); i++) {
                        Page tab = pagesList.get(i);
                        if (tab.getId() == selected) {
                            mSelectTab = i;
                            break;
                        }
                    }
                }
                // Same clamping as in setupViewPager, applied after an edit may have shortened the
                // list.
                if (mSelectTab < 0) {
                    mSelectTab = 0;
                }
                if (mSelectTab > pagesList.size() - 1) {
                    mSelectTab = pagesList.size() - 1;
                }
                viewPager.setCurrentItem(mSelectTab);
                highlightSelectedTab();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Child fragments receive the attach and detach calls from here as well as their own.
        if (mFragments != null) {
            for (BaseFragment fragment : mFragments) {
                fragment.onAttach(context);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the views found in initView.
        if (v == camera) {
            checkCameraPermission();
        } else if (v == channelEdit) {
            openChannelEdit();
        } else if (v == searchEdit) {
            openSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab id and selection; a fresh start selects the first tab, and tabId then
        // comes from the arguments.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            mSelectTab = savedInstanceState.getInt("select_tab");
        } else {
            mSelectTab = 0;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragments != null) {
            for (BaseFragment fragment : mFragments) {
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
        // mFragments stays null until the stored channels have been read and the posted rebuild
        // has run, so a resume before that point starts another load.
        if (mFragments == null) {
            loadPageData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreate reads back.
        outState.putInt("tabId", tabId);
        outState.putInt("select_tab", mSelectTab);
    }

    @Override
    public void setUserVisible(boolean isUserVisible) {
        super.setUserVisible(isUserVisible);
        // Propagated so the child fragments know whether the home page is visible.
        if (mFragments != null) {
            for (BaseFragment fragment : mFragments) {
                fragment.setUserVisible(isUserVisible);
            }
        }
    }

}
