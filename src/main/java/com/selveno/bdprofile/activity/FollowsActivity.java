/*
 * Shows a paged, pull-to-refresh list of the users followed by the id passed in the launching
 * intent. After initBeforeLayout binds the views, initViews reads the id, hooks up the refresh
 * layout, back button and adapter, and creates a FollowListPresenter whose callback fills the
 * adapter. Every load calls loadFollows with the shared page counter, a page size of 15 and a null
 * last argument. Refresh resets the counter, load-more reuses it, and onPage advances it after a
 * non-empty page.
 */
package com.selveno.bdprofile.activity;

import statusbar.StatusBarUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.FollowListPresenter;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.FollowAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class FollowsActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private ImageView backButton;
    private CustomSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FollowAdapter adapter;
    private FollowListPresenter dataLoader;

    /**
     * Next page to request, starting at 1; only onRefresh and onPage change it.
     */
    private int page = 1;

    /**
     * Id whose follow list is loaded, taken from the "id" extra and saved across instance state.
     */
    private String followsId;

    @Override
    public void initViews() {

        if (getIntent() != null) {
            followsId = getIntent().getStringExtra("id");
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new FollowAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(this, 15));

        dataLoader = new FollowListPresenter(this, this, new FollowListPresenter.FollowListCallback() {
            @Override
            public void onPage(List list, int total) {
                // The first page replaces any existing rows; later pages are added after them.
                if (page == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                // The counter moves only when rows arrive: if page 2 comes back empty, the next
                // load-more asks for page 2 again.
                if (list.size() > 0) {
                    page++;
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Stops both indicators because this callback does not tell which of the two
                // started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void checkLogin() {
        // Initial load, with page still 1 on a fresh start.
        dataLoader.loadFollows(followsId, page, 15, null);
    }

    @Override
    public void initBeforeLayout() {
        // The content view must be set before findViewById, and initViews dereferences the fields
        // bound below.
        setContentView(R.layout.activity_follows);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        recyclerView = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back_btn);
        refreshLayout = findViewById(R.id.refresh);
    }

    /**
     * Launches through BaseActivity.launchIntent so the caller's callback receives the result,
     * passing the id as the "id" extra.
     */
    public static void start(BaseActivity activity, String id, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, FollowsActivity.class);
        intent.putExtra("id", id);
        activity.launchIntent(intent, callback);
    }

    // Loads the next page
    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Requests whatever page onPage left in the counter.
        dataLoader.loadFollows(followsId, page, 15, null);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Set to 1 first so that onPage treats the reply as a replacement.
        page = 1;
        dataLoader.loadFollows(followsId, page, 15, null);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // No default is given here, so a bundle without "id" sets followsId to null.
        followsId = savedInstanceState.getString("id");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id under the key that onRestoreInstanceState reads back.
        outState.putString("id", followsId);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
