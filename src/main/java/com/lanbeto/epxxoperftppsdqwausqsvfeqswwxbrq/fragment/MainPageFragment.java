/*
 * Builds a tabbed home page whose tabs come from a remote page list merged into a local page
 * cache. initPresenter and onResume call requestPageInit when no tabs exist yet. On success,
 * syncPages writes the server tabs into the cache, then loadPagesFromCache reads the recommended
 * pages back and, on the main thread, runs buildFragments followed by setupViewPager. On a network
 * error, a busy signal or empty data, it falls back to the cached pages, and the first two also
 * show a retry view in errorContainer. The channel editor can replace the page list, and the
 * header's scan button runs a camera permission check before launching a barcode scanner whose
 * result is routed as a link or copied to the clipboard.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import core.ChatManager;
import core.FragmentFactory;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.journeyapps.barcodescanner.ScanContract;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity.HeadData;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view.HeadView;

import app.navigation.UrlRouter;

import app.data.dao.PageRepository;
import app.data.dao.PageRepository2;

import loader.PageLoader2;

import head.HeadDataLoader;

import clipboard.ClipboardUtil;

import dialog.PermissionDialog2;

import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;

import ui.DisplayUtils;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainPageFragment extends BaseFragment implements View.OnClickListener {
    private SmartTabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * selectedTab is a tab index that is clamped before every setCurrentItem and saved across
     * recreation. tabId is passed to the loader and to every child fragment built by
     * FragmentFactory.
     */
    private int selectedTab, tabId;
    /**
     * Built together in buildFragments, so index i in both lists is the same tab. Both stay null
     * until the first build, and initPresenter and onResume treat that null as the signal to
     * request pages.
     */
    private List fragments, titles;
    private QuickFragmentPageAdapter pagerAdapter;
    private PageLoader2 loader;
    private LinearLayout errorContainer;
    private ImageView editChannelButton;
    /**
     * The last page list read from the cache or returned by the channel editor. Pages that produce
     * a BlankFragment get no tab, so an index here can differ from the same tab's index in
     * fragments.
     */
    private List<Page> pages;
    /**
     * Read from the theme in initPresenter and used by updateTabStyles; both are 0 until then.
     */
    private int selectedTextColor, normalTextColor;
    //扫一扫
    private ActivityResultLauncher scanLauncher;

    /**
     * Created lazily on the first denied scan and reused on later denied scans.
     */
    private PermissionDialog2 permissionDialog;
    /**
     * Reloaded from preferences on each denied scan, so it reflects the stored flag rather than
     * anything kept in memory.
     */
    private boolean cameraPermissionAsked = false;
    private HeadView headView;

    @Override
    public int getLayoutId() {
        return R.layout.module_page_mainpage;
    }

    @Override
    public void parseArguments(Bundle intentData) {
        // Without arguments, tabId keeps its int default of 0, or the value restored in onCreate.
        if (intentData != null) {
            tabId = intentData.getInt("tabId");
        }
    }

    private void requestPageInit() {
        // Without an attached activity nothing is requested; onResume retries while fragments is
        // still null.
        if (activity == null) return;
        // Each call replaces the loader field, so the retry buttons below always reload through
        // the newest loader.
        loader = new PageLoader2(activity, this, new PageLoader2.LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                PageWithInit pageWithInit = (PageWithInit) data;
                // A null result or a result with no tabs skips the cache merge and just shows
                // whatever is already stored.
                if (pageWithInit == null || pageWithInit.getTabs() == null) {
                    loadPagesFromCache();
                    return;
                }
                // The server's initial index overrides any restored selection; setupViewPager
                // clamps it to the page count.
                selectedTab = pageWithInit.getInit();
                syncPages(pageWithInit.getTabs());
            }

            @Override
            public void error(int statusCode, String statusInfo) {
                // This path only shows a toast, with no cache fallback and no retry view.
                ToastUtil.show(statusInfo);
            }

            @Override
            public void onNetError() {
                if (activity == null) {
                    return;
                }
                // Cached tabs are built first so they stay usable beneath the error view, which
                // fills the container (-1 is MATCH_PARENT).
                loadPagesFromCache();
                //网络错误
                NetErrView errorView = new NetErrView(activity);
                errorView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        // Retrying reloads with the same tabId and removes only this error view.
                        loader.load(tabId);
                        errorContainer.removeView(errorView);
                    }
                });
                errorContainer.addView(errorView, new LinearLayout.LayoutParams(-1, -1));
            }

            @Override
            public void onBusy() {
                // Same fallback and retry pattern as the network-error case, but the view shows a
                // busy message instead.
                loadPagesFromCache();
                //繁忙
                BusyConnectView busyView = new BusyConnectView(getActivity());
                busyView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注示例频道观看");
                busyView.setClickListener(new BusyConnectView.ClickListener() {
                    @Override
                    public void onRetry() {
                        loader.load(tabId);
                        errorContainer.removeView(busyView);
                    }
                });
                errorContainer.addView(busyView, new LinearLayout.LayoutParams(-1, -1));
            }

            @Override
            public void finish() {
            }
        });

        // Starts the request; every outcome is handled by the callbacks above.
        loader.load(tabId);

    }

    private void setupViewPager() {
        if (getActivity() == null) {
            return;
        }
        // A new adapter is created on each rebuild from the current lists. The child fragment
        // manager ties the page fragments to this fragment's lifecycle.
        this.pagerAdapter = new QuickFragmentPageAdapter(getChildFragmentManager(), this.fragments, this.titles);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(1);
        // Tab styles are applied after binding because the tab views are created when the pager is
        // attached.
        tabLayout.setViewPager(viewPager);
        updateTabStyles();
        // Keeps selectedTab in step with swipes and tab taps, so both styling and the saved state
        // follow the visible page.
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

        // Example: with 3 pages, a selectedTab of 5 becomes 2 and -1 becomes 0. With an empty
        // list, the second clamp gives -1.
        if (this.selectedTab < 0) this.selectedTab = 0;
        if (this.selectedTab > this.pages.size() - 1) this.selectedTab = this.pages.size() - 1;
        viewPager.setCurrentItem(this.selectedTab);
    }

    /**
     * Merges the server tab list into the cache. repo reads the stored pages and repo2 writes the
     * changes.
     */
    private void syncPages(List<Page> newPages) {
        if (activity == null) return;

        PageRepository repo = new PageRepository(activity);
        PageRepository2 repo2 = new PageRepository2(activity);
        repo.loadPages(new PageRepository.Callback() {
            @Override
            public void onPagesLoaded(List<Page> cachePages) {
                // With an empty cache, only server pages whose type is in allowedTypes are
                // inserted; the rest are dropped.
                if (cachePages == null || cachePages.size() == 0) {
                    for (Page newPage : newPages) {
                        if (ChatManager.getInstance().allowedTypes.contains(newPage.getType()))
                            repo2.insertPages(newPage);
                    }
                } else {
                    // Each cached page is looked up in the server list by id and, if found,
                    // overwritten with the server copy.
                    for (Page oldPage : cachePages) {
                        boolean isFound = false;
                        for (Page newPage : newPages) {
                            if (oldPage.getId().equals(newPage.getId())) {
                                isFound = true;
                                // The locally stored commended value wins when the two differ and
                                // neither is 2. Example: cached 1 and server 0 store 1, while
                                // cached 1 and server 2 store 2.
                                if (!oldPage.getCommended().equals(newPage.getCommended())
                                        && oldPage.getCommended() != 2
                                        && newPage.getCommended() != 2) {
                                    newPage.setCommended(oldPage.getCommended());
                                }
                                repo2.updatePages(newPage);
                                break;
                            }
                        }
                        // A cached page is deleted when the server list no longer contains it, or
                        // when its type is no longer allowed. A found page of a disallowed type is
                        // therefore updated and then deleted in the same pass.
                        if (!isFound || !ChatManager.getInstance().allowedTypes.contains(oldPage.getType())) {
                            repo2.deletePages(oldPage);
                        }
                    }

                    // The second pass inserts server pages that have no cached id, using the same
                    // type filter.
                    for (Page newPage : newPages) {
                        boolean isFound = false;
                        for (Page oldPage : cachePages) {
                            if (newPage.getId().equals(oldPage.getId())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            if (ChatManager.getInstance().allowedTypes.contains(newPage.getType()))
                                repo2.insertPages(newPage);
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed() {
                // When the cache read fails, every server page is inserted without the
                // allowedTypes check used above.
                repo2.insertPages(newPages.toArray(new Page[newPages.size()]));
            }

            @Override
            public void finish() {
                // The tabs shown always come from a fresh cache read, not directly from newPages.
                loadPagesFromCache();
            }
        });
    }

    private void loadPagesFromCache() {
        if (activity == null) return;

        PageRepository pageRepository = new PageRepository(this.activity);
        pageRepository.loadCommended(new PageRepository.Callback() {
            @Override
            public void onPagesLoaded(List<Page> pages) {
                // The list is replaced first, then the view work is posted to the main looper so
                // it runs on the UI thread whichever thread delivers this callback.
                MainPageFragment.this.pages = pages;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildFragments();
                        setupViewPager();
                    }
                });
            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void finish() {

            }
        });

    }

    private void openChannelEditor() {
        this.launchIntent(new Intent(this.getActivity(), ChannelEditActivity.class), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a result code of 200 with data replaces the pages from the "mychannels"
                // extra and rebinds a new adapter. Any other result just reapplies the selection
                // below.
                if (result.getResultCode() == 200 && result.getData() != null) {
                    final Intent backIntent = result.getData();
                    MainPageFragment.this.pages = backIntent.getParcelableArrayListExtra("mychannels");
                    MainPageFragment.this.buildFragments();
                    MainPageFragment.this.viewPager.setAdapter(new QuickFragmentPageAdapter(MainPageFragment.this.getChildFragmentManager(), MainPageFragment.this.fragments, MainPageFragment.this.titles));
                    MainPageFragment.this.tabLayout.setViewPager(MainPageFragment.this.viewPager);
                }
                // Guarantees a non-null list for the id search and the clamp below.
                if (MainPageFragment.this.pages == null) {
                    MainPageFragment.this.pages = new ArrayList<>();
                }
                // "selected" holds a page id, with -1 meaning none. Example: if id 42 is at index
                // 3 of the new list, selectedTab becomes 3. An id that is not found keeps the old
                // index.
                long selected = result.getData() != null ? result.getData().getLongExtra("selected", -1L) : -1L;
                if (selected > 0) {
                    for (int i = 0; i < MainPageFragment.this.pages.size(); i++) {
                        if (MainPageFragment.this.pages.get(i).getId() == selected) {
                            MainPageFragment.this.selectedTab = i;
                            break;
                        }
                    }
                }
                if (MainPageFragment.this.selectedTab < 0) {
                    MainPageFragment.this.selectedTab = 0;
                }
                if (MainPageFragment.this.selectedTab > MainPageFragment.this.pages.size() - 1) {
                    MainPageFragment.this.selectedTab = MainPageFragment.this.pages.size() - 1;
                }

                // Styles are refreshed explicitly here because this rebinding path does not run
                // setupViewPager.
                MainPageFragment.this.viewPager.setCurrentItem(MainPageFragment.this.selectedTab);
                MainPageFragment.this.updateTabStyles();
            }
        });
    }

    private void startScan() {
        // This is true after an earlier denial without "don't ask again"; it is read before the
        // permission check so both branches below can use it.
        boolean shouldShowRequestPermissionRationale = this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //未授权权限
            cameraPermissionAsked = SharedPreferencesUtil.getBoolean2(activity, "openCameraWithPermission", "openCamerapermissionOne");
            // The first time a rationale is possible, the flag is persisted, but
            // cameraPermissionAsked keeps its old value for the rest of this call.
            if (shouldShowRequestPermissionRationale && !cameraPermissionAsked) {
                //第一次询问
                SharedPreferencesUtil.putBoolean(activity, "openCameraWithPermission", "openCamerapermissionOne", true);
            }
            // The explanatory dialog is shown when a rationale is possible or the flag was unset.
            // It is configured once and is not shown again while it is already visible.
            if (shouldShowRequestPermissionRationale || !cameraPermissionAsked) {
                String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                if (permissionDialog == null) {
                    permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请摄像头权限");
                    permissionDialog.setMessage(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
                }
                if (permissionDialog != null && !permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
            // In the denied branch, the system permission request is made whether or not the
            // dialog was shown; this method does not launch the scanner in that case.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 186593);
                }
            });
        } else {
            // When permission is granted, a dialog left open by an earlier denied attempt is
            // closed before scanning.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            //已授权
            //打开二维码扫描界面
            ScanOptions scanParam = new ScanOptions();
            // Accepts every barcode format, uses the custom capture screen, allows rotation, beeps
            // on a hit and does not keep the barcode image. The result arrives in the callback
            // registered in onCreate.
            scanParam.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                    .setCaptureActivity(CustomCaptureActivity.class)
                    .setPrompt("请扫描二维码/条形码")
                    .setOrientationLocked(false)
                    .setBeepEnabled(true)
                    .setBarcodeImageEnabled(false);
            scanLauncher.launch(scanParam);
        }
    }

    @Override
    public void initPresenter() {
        //设置标题样式
        HeadData headData = HeadDataLoader.getHeadData(activity);
        // A custom header is used only when the open flag is 0 and a file path exists. Its height
        // is scaled to the screen width, multiplying before dividing: a width of 1080 with a
        // 750x300 header gives 1080*300/750 = 432.
        if (headData.getAppHomeHeaderOpen() == 0 && !TextUtils.isEmpty(headData.getFilePath())) {
            headView.getLayoutParams().height = (DisplayUtils.getDisplayWidth(activity) * headData.getAppHomeHeaderHeight()) / headData.getAppHomeHeaderWidth();
            headView.setHeadBg(headData.getFilePath());
        }

        // Both colours fall back to the same resource when the theme lacks the attribute.
        TypedArray a = activity.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        selectedTextColor = a.getColor(R.styleable.themeAttr_headerTabTextColor, getResources().getColor(R.color.base_title_bg_color2));
        normalTextColor = a.getColor(R.styleable.themeAttr_headerTabNormalTextColor, getResources().getColor(R.color.base_title_bg_color2));

        // Skips the request when tab lists survived from an earlier build.
        if (this.titles == null || this.fragments == null) {
            requestPageInit();
        }

        headView.setCallback(new HeadView.Callback() {
            @Override
            public void onScanClick() {
                startScan();
            }
        });

        editChannelButton.setOnClickListener(this);
    }

    @Override
    public void initView(View v) {
        // initPresenter and the loaders use these fields, so it depends on this binding having run
        // first.
        this.headView = v.findViewById(R.id.headerView);
        this.tabLayout = v.findViewById(R.id.tl_home_title);
        this.viewPager = v.findViewById(R.id.viewpager);
        this.editChannelButton = v.findViewById(R.id.iv_edit_channel);
        this.errorContainer = v.findViewById(R.id.ll_error_container);
    }

    @Override
    public void onClick(View view) {
        // The edit-channel button is the only view whose click is handled here.
        if (view == editChannelButton) {
            openChannelEditor();
        }
    }

    @Override
    public void onVisible() {
    }

    private void updateTabStyles() {
        // The loop runs over titles and casts each tab view to TextView, so it depends on the tab
        // layout producing text tabs. The selected tab gets the larger bold style and the others
        // get the normal one.
        if (titles == null) {
            return;
        }

        for (int i = 0; i < titles.size(); i++) {
            View tabView = tabLayout.getTabAt(i);
            if (tabView != null) {
                if (i == selectedTab) {
                    // 设置选中状态的样式
                    TextView textView = (TextView) tabView;
                    textView.setTextSize(getResources().getInteger(R.integer.tabLayoutTextSizeSelect));
                    textView.setTextColor(selectedTextColor);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    // 设置未选中状态的样式
                    TextView textView = (TextView) tabView;
                    textView.setTextSize(getResources().getInteger(R.integer.tabLayoutTextSize));
                    textView.setTextColor(normalTextColor);
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    private void buildFragments() {
        this.fragments = new ArrayList();
        this.titles = new ArrayList();

        int i = 0;
        for (Page page : this.pages) {
            // Math.toIntExact throws ArithmeticException for an id outside the int range.
            int id = Math.toIntExact(page.getId());
            BaseFragment fg = FragmentFactory.create(id, page.getType(), page.getConfig(), this.tabId);
            // A blank page is skipped without incrementing i, so i stays equal to the next index
            // in fragments and titles.
            if (fg instanceof BlankFragment) {
                continue;
            }
            if (fg instanceof CityFragment) {
                // The tab index is captured for the listener. Example: for pages [A, blank, City],
                // City gets index 1. When the area changes, both the stored title and the tab's
                // text are replaced.
                final int index = i;
                ((CityFragment) fg).setAreaListener(new CityFragment.AreaChangeListener() {
                    @Override
                    public void onAreaChanged(String areaName) {
                        MainPageFragment.this.titles.set(index, areaName);
                        TextView tabTitle = (TextView) MainPageFragment.this.tabLayout.getTabAt(index);
                        tabTitle.setText(areaName);
                    }
                });
            }

            // Each child fragment receives this fragment's presenter and current visibility before
            // it is added.
            fg.setPresenter(this.presenter);
            fg.setUserVisible(this.isUserVisible());
            this.fragments.add(fg);
            this.titles.add(page.getTitle());
            i++;
        }
    }

    @Override
    public void onPause() {
        if (fragments != null) {
            // Every VideoFragment child gets an explicit onPause call before this fragment's own
            // pause runs.
            for (Object frg : fragments) {
                if (frg instanceof VideoFragment) {
                    ((VideoFragment) frg).onPause();
                }
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the page request when no tabs could be built earlier, for example because the
        // activity was not yet attached.
        if (fragments == null) {
            requestPageInit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An AndroidX result launcher has to be registered while the fragment is being created, so
        // it is set up here rather than in startScan.
        scanLauncher =  registerForActivityResult(new ScanContract(),
                new ActivityResultCallback<ScanIntentResult>() {
                    @Override
                    public void onActivityResult(ScanIntentResult result) {
                        if (result != null) {
                            String s = result.getContents();
                            // Null contents, which include a cancelled scan, are ignored.
                            if (s == null) {
                                return;
                            }
                            if (s.contains("//")) {
                                //网址跳转
                                if (s.startsWith("bdy") || s.startsWith("http") || s.startsWith("https")) {
                                    UrlRouter.openUrl(result.getContents(), activity);
                                } else {//第三方APP跳转 不一定打开成功
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (ClipboardUtil.copy(result.getContents(), activity)) {
                                            ToastUtil.show("您所打开的第三方App未安装！二维码内容已复制到剪贴板");
                                        }
                                    }
                                }
                            } else {
                                //复制文本到粘贴板
                                if (ClipboardUtil.copy(result.getContents(), activity)) {
                                    ToastUtil.show("二维码内容已复制到剪贴板");
                                }
                            }
                        }
                    }
                });

        if (savedInstanceState != null) {
            // The restored values take the place of values set before recreation; a fresh start
            // begins on tab 0.
            this.tabId = savedInstanceState.getInt("tabId");
            this.selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            this.selectedTab = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putInt("tabId", this.tabId);
        outState.putInt("select_tab", this.selectedTab);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        // Visibility is passed on to every built child, and each child is cast to BaseFragment.
        if (fragments != null) {
            for (Object fragment : fragments) {
                ((BaseFragment) fragment).setUserVisible(userVisible);
            }
        }
    }
}
