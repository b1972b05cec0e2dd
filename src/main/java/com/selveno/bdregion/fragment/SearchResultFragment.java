/*
 * Shows the first few users that match a keyword on the combined results page, using a
 * UserSearchAdapter. initPresenter asks the search presenter for three results and builds each row
 * from a hit: the objInfo JSON gives signature, fans and follow, and the hit's own fields give id,
 * name and photo. The more view appears when the server reports more matches than are shown, and a
 * tap on it asks the host, through OnTabSelectListener, to switch to tab USER_TAB. onLoadingShown
 * repeats the same search with a new keyword.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.UserSearchAdapter;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;

import java.util.ArrayList;
import java.util.List;

import json.JsonHelper;

import toast.ToastUtil;

import v4.SearchPresenter;

/**
 * 搜索“综合”页：前几位匹配的用户，“查看更多”切到用户标签。
 */
public class SearchResultFragment extends BaseFragment {

    /**
     * The user tab's place among the result titles.
     */
    public static final int USER_TAB = 4;

    public RecyclerView userList;
    public View moreView;
    public View noDataView;
    public UserSearchAdapter adapter;
    public SearchPresenter searchPresenter;
    public String keyword;
    /**
     * Set by the host; while null, tapping more does nothing.
     */
    public OnTabSelectListener tabSelectListener;

    public static SearchResultFragment newInstance(Bundle arguments) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            keyword = arguments.getString("text");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initView(View rootView) {
        userList = rootView.findViewById(R.id.search_list);
        moreView = rootView.findViewById(R.id.more);
        noDataView = rootView.findViewById(R.id.no_data);
    }

    @Override
    public void initPresenter() {
        adapter = new UserSearchAdapter(getActivity());
        userList.setLayoutManager(new LinearLayoutManager(getActivity()));
        userList.setAdapter(adapter);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelectListener != null) tabSelectListener.onTabSelected(USER_TAB);
            }
        });
        searchPresenter = new SearchPresenter(getActivity(), this, new SearchPresenter.OnSearchListener() {
            @Override
            public void onSuccess(List list, int count) {
                List<UserSearchItem> users = new ArrayList<>();
                for (CircleSearchItem item : (List<CircleSearchItem>) list) {
                    try {
                        UserSearchItem user = JsonHelper.getInstance().getGson().fromJson(item.getObjInfo(), UserSearchItem.class);
                        // Gson returns null for empty input; such a hit is skipped, not added.
                        if (user == null) {
                            continue;
                        }
                        // id, name and photo come from the hit itself and overwrite whatever
                        // objInfo held.
                        user.setPhoto(item.getPhoto());
                        user.setName(item.getObjTitle());
                        user.setId(item.getObjId());
                        users.add(user);
                    } catch (JsonSyntaxException e) {
                        // an entry that does not parse is left out
                    }
                }
                adapter.setData(users);
                noDataView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                // count is the server's total: with count 10 and 3 rows, more shows; with count 3
                // and one hit dropped as unparsable, more also shows, since 3 is greater than 2.
                moreView.setVisibility(count > users.size() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        // Same offset, page size and search type as in onLoadingShown, so both calls fetch at most
        // three users.
        searchPresenter.search(0, 3, keyword, 3);
    }

    @Override
    public void onLoadingShown(String text) {
        keyword = text;
        // Before initPresenter runs, only the keyword is stored.
        if (searchPresenter != null) searchPresenter.search(0, 3, keyword, 3);
    }
}
