/*
 * Shows a paged list of users found for a keyword, with pull-to-refresh, load-more and a follow
 * button on each row. The keyword comes from the "text" argument, or from onLoadingShown, which
 * replaces it and starts a refresh. onCreateView finds the views, and onActivityCreated then wires
 * the listeners, presenters and adapter and fires the first search, so it relies on those views
 * already existing. pageIndex is shared by onRefresh, onLoadMore and the search callback, which
 * parses each result and either replaces or extends the list. Follow successes go out as
 * FollowEvent on EventBus and come back through doFollowSuccess, which updates the matching row.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.UserSearchAdapter;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdregion.view.SearchNoData;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.gson.JsonSyntaxException;

import d2.FollowEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import v4.FollowPresenter;
import v4.SearchPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class UserSearchFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private CustomSmartRefreshLayout refreshLayout;
    private SearchNoData noDataView;
    private String keyword;
    private UserSearchAdapter adapter;
    private SearchPresenter searchPresenter;
    /**
     * Next page to request: starts at 0, is reset to 0 by onRefresh, and is advanced only after a
     * response that yields at least one user; 0 also tells the callback to replace the list rather
     * than append.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    private FollowPresenter followPresenter;

    public static UserSearchFragment newInstance(Bundle arguments) {
        UserSearchFragment fragment = new UserSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_single;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without arguments the keyword stays null until onLoadingShown sets it.
        if (getArguments() != null) {
            keyword = getArguments().getString("text");
        }
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        followPresenter = new FollowPresenter(new FollowPresenter.OnFollowListener() {
            @Override
            public void onFollow(FollowPresenter.Action action, String uid, int index) {
                // Only the FOLLOW action is broadcast, with the uid and the current time; every
                // registered subscriber, including this fragment, receives it.
                if (action == FollowPresenter.Action.FOLLOW) {
                    EventBus.getDefault().post(new FollowEvent(uid, System.currentTimeMillis()));
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }, this, getActivity());
        adapter = new UserSearchAdapter(getActivity());
        adapter.setOnFollowClickListener(new UserSearchAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(String uid) {
                followPresenter.follow(uid, -1, 2);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        searchPresenter = new SearchPresenter(getActivity(), this, new SearchPresenter.OnSearchListener() {
            @Override
            public void onSuccess(List list, int count) {
                // Each raw item is a CircleSearchItem whose objInfo holds JSON for a
                // UserSearchItem; photo, name and id from the outer item then overwrite the parsed
                // ones, and items whose JSON is malformed or parses to null are skipped, so data
                // can be shorter than list.
                List<UserSearchItem> data = new ArrayList<>();
                for (CircleSearchItem item : (List<CircleSearchItem>) list) {
                    UserSearchItem userSearchItem;
                    try {
                        userSearchItem = json.JsonHelper.getInstance().getGson().fromJson(item.getObjInfo(), UserSearchItem.class);
                        if (userSearchItem == null) {
                            continue;
                        }
                        userSearchItem.setPhoto(item.getPhoto());
                        userSearchItem.setName(item.getObjTitle());
                        userSearchItem.setId(item.getObjId());
                    } catch (JsonSyntaxException e) {
                        continue;
                    }
                    data.add(userSearchItem);
                }
                // Example: a refresh returns 15 users, setData shows them and pageIndex becomes 1;
                // a later load-more that yields no users appends nothing and leaves pageIndex at
                // 1, so the next load-more asks for page 1 again.
                if (pageIndex == 0) {
                    if (data.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    adapter.setData(data);
                } else {
                    adapter.addData(data);
                    noDataView.setVisibility(View.GONE);
                }
                if (data.size() > 0) {
                    pageIndex++;
                }
                // The same callback serves both refresh and load-more, so both indicators are
                // stopped.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void error(int code, String msg) {
                // On error the list and pageIndex stay as they were, so a retry requests the same
                // page.
                ToastUtil.show(msg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        searchPresenter.search(pageIndex, pageSize, keyword, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here because onActivityCreated uses them right away.
        View view = inflater.inflate(R.layout.fragment_search_single, container, false);
        recyclerView = view.findViewById(R.id.search_list);
        refreshLayout = view.findViewById(R.id.refresh);
        noDataView = view.findViewById(R.id.no_data);
        return view;
    }

    @Override
    public void onDestroy() {
        // Matches the register in onActivityCreated, so a destroyed fragment stops getting
        // FollowEvents.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        searchPresenter.search(pageIndex, pageSize, keyword, 3);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset before the request so the success callback treats the answer as the first page and
        // replaces the list.
        pageIndex = 0;
        searchPresenter.search(0, pageSize, keyword, 3);
    }

    @Override
    public void onLoadingShown(String loadingText) {
        keyword = loadingText;
        // autoRefresh shows the refresh header and triggers onRefresh, which searches page 0 with
        // the new keyword.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        // The adapter is null until onActivityCreated has built it.
        if (adapter != null) {
            adapter.updateFollow(event.getUserId());
        }
    }
}
