/*
 * Lists the fans of the user id passed to start(), paging through FansPresenter with
 * pull-to-refresh and load-more. The page field is the next page to request. The presenter
 * callback replaces the adapter data on page 1, appends otherwise, and advances page only after a
 * non-empty batch. Its finish() stops both refresh indicators and hides the loading view. Follow
 * events from EventBus update the adapter, and onResume refreshes when the login state differs
 * from the one seen at setup.
 */
package com.selveno.bdregion.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionFansAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import d2.FollowEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import clipboard.ClipboardUtil;

import presenter.FansPresenter;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * 圈子粉丝列表
 */
public class RegionFansActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private BaseImageView backButton;
    private RecyclerView fansList;
    private CustomSmartRefreshLayout refreshLayout;
    private FansPresenter fansPresenter;
    private TextView fansCountView;
    private RegionFansAdapter fansAdapter;
    private LoadingView loadingView;
    /**
     * maxPage is 100 / 10 = 10, so load-more stops after page 10, which is at most 100 fans at
     * this page size.
     */
    private int page = 1, pageSize = 10, maxPage = 100 / pageSize;
    private boolean wasLoggedIn;
    private String userId;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, RegionFansActivity.class);
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The check avoids registering the same subscriber twice if initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A snapshot of the login state, compared in onResume to detect a login or logout made on
        // another screen.
        wasLoggedIn = TokenStore.isLoggedIn(this);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("id");
        }

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fansPresenter = new FansPresenter(this, this, new FansPresenter.Callback() {
            @Override
            public void onSuccess(List ls, int followCount) {
                fansCountView.setText(ClipboardUtil.formatCount(followCount) + "人已关注");
                // The page checks read the field when the response arrives, so a refresh that
                // reset page to 1 replaces the list instead of appending to it.
                if (page == 1) {
                    fansAdapter.setData(ls);
                } else {
                    fansAdapter.addData(ls);
                }
                // On the last page, load-more is switched off and page stays at maxPage. An empty
                // batch leaves page unchanged, so the next load-more asks for the same page again.
                if (page == maxPage) {
                    refreshLayout.setEnableLoadMore(false);
                } else if (ls.size() > 0) {
                    page++;
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                loadingView.hide();
            }
        });
        // 设置数据
        fansAdapter = new RegionFansAdapter(this);
        fansList.setAdapter(fansAdapter);
        fansList.setLayoutManager(new LinearLayoutManager(this));
        fansList.addItemDecoration(new DividerLine(this, 15));
        fansPresenter.loadFans(userId, page, pageSize);
    }


    @Override
    public void checkLogin() {

    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_region_fans);
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back);
        fansCountView = findViewById(R.id.fans_count);
        fansList = findViewById(R.id.fans_list);
        refreshLayout = findViewById(R.id.refresh);
        loadingView = findViewById(R.id.loading);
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
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        fansPresenter.loadFans(userId, page, pageSize);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting page and re-enabling load-more undoes the cap that an earlier pass may have
        // reached. Here refreshLayout is the callback parameter, which shadows the field.
        page = 1;
        refreshLayout.setEnableLoadMore(true);
        fansPresenter.loadFans(userId, 1, pageSize);
    }

    /**
     * Delivery on the main thread is needed because updateFollow changes the adapter that backs
     * the visible list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        fansAdapter.updateFollow(event.getUserId());
    }


    @Override
    public void onDestroy() {
        // Unregistering before teardown stops follow events from reaching an activity that is
        // being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLoggedIn = TokenStore.isLoggedIn(this);
        // A login change since setup triggers autoRefresh(), but only once the views and userId are set.
        if (wasLoggedIn != isLoggedIn) {
            // The null checks skip the refresh until initBeforeLayout and initViews have set the
            // layout and userId.
            if (refreshLayout != null && userId != null) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
