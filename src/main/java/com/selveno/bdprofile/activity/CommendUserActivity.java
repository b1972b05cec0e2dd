/*
 * Shows a paged list of recommended users with follow buttons, supporting pull-to-refresh and
 * load-more. The field page is shared state: onRefresh resets it to 1, and the records callback
 * either replaces the list (page 1) or appends to it, then advances page only when rows came back.
 * A follow click goes from the adapter to FollowRequest. Success is posted as a FollowEvent on
 * EventBus, and this activity, subscribed on the main thread, flips the matching row's follow
 * state.
 */
package com.selveno.bdprofile.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendUserAdapter;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.login.CommendUserPresenter;
import app.login.FollowRequest;

import d2.FollowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statusbar.StatusBarUtil;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class CommendUserActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    public ImageView backButton;
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView userList;
    public CommendUserPresenter userPresenter;
    public CommendUserAdapter adapter;
    /**
     * This is the next page to request, not the page currently on screen. It starts at 1.
     */
    public int page = 1;
    public int pageSize = 10;
    public FollowRequest followPresenter;
    public LoadingView loadingView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, CommendUserActivity.class);
        context.startActivity(intent);
    }

    public static void launchForResult(BaseActivity activity, ActivityResultCallback callback) {
        Intent intent = new Intent(activity,CommendUserActivity.class);
        activity.launchIntent(intent,callback);
    }

    @Override
    public void initViews() {
        // The registration check avoids a second register call, which EventBus rejects with an
        // exception when the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        followPresenter = new FollowRequest(new FollowRequest.FollowCallback() {

            @Override
            public void onFollowed(String uid, int type) {
                // Instead of changing the adapter directly, the callback broadcasts the followed
                // uid with a timestamp, and doFollowSuccess applies the change once it receives
                // the event.
                EventBus.getDefault().post(new FollowEvent(uid,System.currentTimeMillis()));
            }

            @Override
            public void error(int code, String msg) {

            }
        },this,this);

        adapter = new CommendUserAdapter(this);
        adapter.setOnFollowClickListener(new CommendUserAdapter.FollowClickListener() {
            @Override
            public void onFollow(String id, int position, int isFollow) {
                // The row position and current follow flag are forwarded as they are, so
                // FollowRequest decides whether this is a follow or an unfollow.
                followPresenter.follow(id, position, isFollow);
            }
        });

        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(adapter);
        userPresenter = new CommendUserPresenter(this, this, new CommendUserPresenter.CommendUserCallback() {
            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onRecords(List list) {
                // When page is 1, the data comes from a first load or a refresh, so it replaces
                // the adapter contents. Any later page is appended.
                if (page == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                // page advances only after a non-empty result. For example, with page 1 returning
                // 10 rows, page becomes 2. If page 2 returns nothing, page stays 2 and the next
                // load-more asks for page 2 again.
                if (list.size() > 0) {
                    page++;
                }
            }

            @Override
            public void finish() {
                // One finish callback serves both refresh and load-more, so both indicators are
                // stopped whichever one was running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only the first completed load fades the overlay out over 500 ms. After it is set
                // to GONE, later loads skip the animation.
                if(loadingView.getVisibility()== View.VISIBLE) {
                    loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_commend_user);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);

        backButton = findViewById(R.id.back);
        refreshLayout = findViewById(R.id.refresh);
        userList = findViewById(R.id.user_list);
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
    public void onLoggedIn() {
        // The first load uses the current page value, which is 1 on a new screen.
        userPresenter.loadRecommend(page, pageSize);
    }

    // Loads the next page
    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        userPresenter.loadRecommend(page, pageSize);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        page = 1;
        userPresenter.loadRecommend(page, pageSize);
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the adapter can be updated directly.
     * The null check covers events that arrive before initViews has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event){
        if(adapter!=null){
            adapter.updateFollowState(event.getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The activity unregisters before super.onDestroy so that no further FollowEvent is
        // delivered to a destroyed screen.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
