/*
 * Shows a paged, pull-to-refresh list of fans for the id passed in the launching intent.
 * initBeforeLayout sets the layout and binds the views, then initViews reads the id, wires the
 * refresh layout and adapter, and builds a FansListPresenter whose callback fills the adapter.
 * Every request calls loadFans with the shared page counter and a page size of 15. Refresh resets
 * the counter to 1, load-more reuses it, and the callback advances it after each non-empty page.
 */
package com.selveno.bdprofile.activity;

import statusbar.StatusBarUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.FansListPresenter;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.FansAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class FansActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private ImageView backButton;
    private CustomSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansAdapter adapter;
    private FansListPresenter dataLoader;

    /**
     * Page number sent with the next request, starting at 1; only onRefresh and onPage change it.
     */
    private int page = 1;

    /**
     * Id of the user whose fans are listed, read from the "id" intent extra and carried through
     * saved instance state.
     */
    private String fansId;

    @Override
    public void initViews() {

        // Without an intent, fansId stays null and is passed to loadFans as is.
        if (getIntent() != null) {
            fansId = getIntent().getStringExtra("id");
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new FansAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(this, 15));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dataLoader = new FansListPresenter(this, this, new FansListPresenter.FansListCallback() {
            @Override
            public void onPage(List list, int total) {
                // Page 1 replaces the adapter contents, so a refresh drops the old rows; later
                // pages are appended.
                if (page == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                // An empty page leaves the counter unchanged, so the next load-more asks for the
                // same page again; e.g. with page 3 and an empty result, the next request is page
                // 3 again.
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
                // Both indicators are stopped because this callback does not say whether a refresh
                // or a load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void checkLogin() {
        // First request, using page 1 on a fresh start.
        dataLoader.loadFans(fansId, page, 15);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_fans);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        recyclerView = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back_btn);
        refreshLayout = findViewById(R.id.refresh);
    }

    /**
     * Puts the id under the "id" extra that initViews reads, and launches through launchIntent so
     * the caller's callback gets the result.
     */
    public static void start(BaseActivity activity, String id, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, FansActivity.class);
        intent.putExtra("id", id);
        activity.launchIntent(intent, callback);
    }

    // Loads the next page
    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Uses the page left by the last onPage, e.g. 2 once the first page of rows has arrived.
        dataLoader.loadFans(fansId, page, 15);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting before the request makes onPage replace the rows rather than append to them.
        page = 1;
        dataLoader.loadFans(fansId, page, 15);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the id already read from the intent when the bundle has no "id" entry.
        fansId = savedInstanceState.getString("id", fansId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("id", fansId);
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
