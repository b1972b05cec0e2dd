/*
 * Shows a paged list of conferences with pull-to-refresh and load-more, and offers a button that
 * starts the create flow. Refresh and load-more both call loadConferences with the page field, and
 * one shared callback appends the results and stops whichever indicator is running. page always
 * holds the next page to fetch: refresh resets it to 1 and clears the adapter, and each non-empty
 * result moves it forward by one. A refresh starts on login and again on every restart, such as
 * when returning from the create screens.
 */
package com.selveno.bdconference.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConferenceListAdapter;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import conference.ConferenceRepository;

public class ConferenceListActivity extends NeedLoginActivity implements OnRefreshListener,
        OnLoadMoreListener {
    public CommonTitleView titleView;
    public LinearLayout newConferenceButton;
    public RecyclerView conferenceList;
    public CustomSmartRefreshLayout refreshLayout;
    public ConferenceRepository conferenceLoader;
    /**
     * Numbering starts at 1. It moves forward only after a non-empty result, so a failed or empty
     * load asks for the same page next time.
     */
    public int page = 1;
    /**
     * Sent with every request; nothing in this class compares the result size with it.
     */
    public int pageSize = 15;
    public ConferenceListAdapter adapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ConferenceListActivity.class);
        context.startActivity(intent);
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
        refreshLayout.autoRefresh();
    }

    @Override
    public void initViews() {
        titleView.setTitle("会议列表");
        titleView.setCallback(new CommonTitleView.Callback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        newConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferenceCreateActivity.launch(ConferenceListActivity.this);
            }
        });
        conferenceLoader = new ConferenceRepository(this, new ConferenceRepository.ConferenceListCallback() {
            @Override
            public void onNetworkError() {
                // A network error finishes both indicators using the library's default outcome,
                // while onFailed below marks both as failed.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(int code, String message) {
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onLoaded(List result) {
                // For example, with page at 1, fifteen returned items are appended and page
                // becomes 2, so the next load-more asks for page 2. A null or empty result adds
                // nothing and leaves page unchanged.
                if (result != null && result.size() > 0) {
                    adapter.addItems(result);
                    page++;
                }
                // Both indicators are finished because the shared callback cannot tell whether a
                // refresh or a load-more started the request.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        conferenceList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before any refresh, since onRefresh calls clear on it.
        adapter = new ConferenceListAdapter(this);
        conferenceList.setAdapter(adapter);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_conference_list);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleView = findViewById(R.id.title_view);
        newConferenceButton = findViewById(R.id.new_conference);
        conferenceList = findViewById(R.id.conference_list);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        if (conferenceLoader != null) {
            conferenceLoader.loadConferences(page, pageSize);
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting page and clearing old items before the request lets the response fill the list
        // again from the first page.
        page = 1;
        adapter.clear();
        if (conferenceLoader != null) {
            conferenceLoader.loadConferences(page, pageSize);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the list when the screen comes back into view, so conferences created meanwhile
        // appear.
        refreshLayout.autoRefresh();
    }
}
