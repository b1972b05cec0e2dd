/*
 * Shows an album's items in a pull-to-refresh list, loading them through ArticleDetailPresenter
 * with the "ids" value read from the JSON in the "config" argument. initPresenter first builds the
 * views and listeners and then starts the load, so it needs initView to have bound recyclerView,
 * loadingView and refreshLayout and parseArguments to have set ids. Loaded items replace the
 * adapter's contents, and the finish callback fades out the loading view and ends any refresh. A
 * one-thread scheduler reports the list as idle to the inherited presenter while scroll events
 * report it as active, and onDestroy stops the scheduler.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.AlbumAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.feed.ArticleDetailPresenter;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class AlbumFragment extends BaseFragment implements OnRefreshListener {
    /**
     * JSON text holding the "ids" key; it comes from the arguments or from saved state and is
     * saved again with albumId.
     */
    public String config;
    public int albumId;

    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public ArticleDetailPresenter albumLoader;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Stays null when config is missing or has no "ids" key, and then loadData makes no request.
     */
    public String ids;

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the same ids, and the listener's finish callback ends the
        // refresh indicator.
        albumLoader.loadDetail(ids);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            albumId = bundle.getInt("id");
            config = bundle.getString("config");
        }
        // This check reads the field rather than the bundle, so a value already held in config is
        // parsed even when bundle is null.
        if(config!=null){
            try {
                JSONObject jsonObject = new JSONObject(config);
                // getString throws JSONException when the key is absent; the catch below leaves
                // ids null.
                ids = jsonObject.getString("ids");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onVisible() {

    }

    public ScheduledExecutorService scheduler;
    /**
     * Written by the scroll listener on the UI thread and read by the scheduler thread.
     */
    public long lastScrollTime;

    @Override
    public void initPresenter() {
        setupViews();
        loadData();
    }

    private void setupViews() {
        // Only pull-to-refresh is used; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new AlbumAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity,0,5,0.5f,com.selveno.bdviews.R.color.gray_f6));
        // Starting the clock here means the first idle report comes at least two seconds after
        // setup.
        lastScrollTime = System.currentTimeMillis();
        // Checks run about once a second after a one-second delay, so a scroll at time zero is
        // first reported idle at the check after 2000 ms have passed, about three seconds later.
        scheduler = Executors.newScheduledThreadPool(1);
        // Reports the list as idle once it has not scrolled for two seconds
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if(System.currentTimeMillis()-lastScrollTime>2000){
                    if (presenter!=null){
                        // This repeats on every check for as long as the list stays idle, not just
                        // once.
                        presenter.onResult(false, AlbumFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if (presenter!=null){
                    // Every scroll callback resets the idle clock and reports activity.
                    presenter.onResult(true, AlbumFragment.this);
                }
            }
        });

        albumLoader = new ArticleDetailPresenter(getActivity(), this, new ArticleDetailPresenter.ArticleDetailListener() {
            @Override
            public void onDataLoaded(List list) {
                // Replaces rather than appends, so a refresh shows only the new result.
                adapter.replaceAlbums(list);
            }

            @Override
            public void finish() {
                // Fades only while still visible, so a later finish after a refresh does not
                // restart the animation on a view that is already gone.
                if(loadingView.getVisibility() == View.VISIBLE){
                    loadingView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void error(int code, String msg) {
            }
        });
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        loadingView = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.refresh);
    }

    private void loadData() {
        // With no ids there is nothing to request, so the loading view is faded out to show the
        // empty list.
        if(ids == null){
            loadingView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingView.setVisibility(View.GONE);
                }
            });

        }else{
            albumLoader.loadDetail(ids);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            albumId = savedInstanceState.getInt("id");
            config = savedInstanceState.getString("config");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(scheduler!=null){
            // Stops the idle checks so they no longer call the presenter after the fragment is
            // destroyed.
            scheduler.shutdown();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", albumId);
        outState.putString("config", config);
    }


    /**
     * The bundle is expected to carry "id" and "config", which parseArguments reads.
     */
    public static AlbumFragment newInstance(Bundle bundle) {
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
