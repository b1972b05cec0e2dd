/*
 * Paged list of video meetings with pull-to-refresh and load-more. A refresh resets page to 1, and
 * the presenter then loads pageSize items. The loaded callback replaces or appends the adapter's
 * items and advances the page when anything came back. The list refreshes itself after login and
 * each time the screen returns to the front.
 */
package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.adapter.MeetingListAdapter;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.meeting.UserListPresenter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * 视频会议列表：进行中的会议可加入，自己发起的会议可重命名、删除；可发起新会议。
 */
public class MeetingListActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener {
    public RecyclerView listView;
    public CustomSmartRefreshLayout refreshLayout;
    public MeetingListAdapter adapter;
    public UserListPresenter presenter;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty reply.
     */
    public int page = 1;
    public int pageSize = 20;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MeetingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLoggedIn() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_meeting_list);
        StatusBarUtil.setLightMode(this);
        listView = findViewById(R.id.meeting_list);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.new_meeting).setOnClickListener(v -> MeetingCreateActivity.launchCreate(this));
        adapter = new MeetingListAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        presenter = new UserListPresenter(this, new UserListPresenter.UserListView() {
            @Override
            public void onUserListLoaded(List users) {
                // The current page picks the mode: page 1 replaces the list, any higher page
                // appends to it.
                if (page == 1) {
                    adapter.resetItems(users);
                } else {
                    adapter.addItems(users);
                }
                // For example, a refresh loads 20 items and page becomes 2. A load-more then gets
                // 5, appends them, and page becomes 3. An empty reply leaves page at 3, so the
                // next load-more asks for the same page again.
                if (users != null && !users.isEmpty()) {
                    page++;
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Stops both indicators on every reply, success or failure, whichever one started
                // the load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        page = 1;
        presenter.loadUserList(page, pageSize);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        presenter.loadUserList(page, pageSize);
    }

    /**
     * Coming back from another screen reloads the list from page 1.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        refreshLayout.autoRefresh();
    }
}
