/*
 * Fragment listing the users one user follows, with a search box that narrows the list by name.
 * onCreateView reads the id from the arguments, wires a FollowAdapter to a FollowListPresenter,
 * and loads page 1 of up to 100 unfiltered entries. Every text change reloads through the same
 * presenter, using the text as the filter, or no filter when the box is empty. Each result
 * replaces the whole list.
 */
package com.selveno.bdprofile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.FollowListPresenter;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.adapter.FollowAdapter;

import java.util.List;

import toast.ToastUtil;

/**
 * 关注页：用户关注的人，可按昵称搜索，总数交给 FFUserActivity 的标签
 */
public class FollowFragment extends Fragment {

    /**
     * Read once from the arguments in onCreateView and reused by every search reload.
     */
    public String userId;
    /**
     * Not stored in the arguments, so it is null after the system recreates the fragment.
     */
    public FFUserActivity.CountListener countListener;
    public FollowAdapter adapter;
    public FollowListPresenter presenter;

    public static FollowFragment newInstance(String userId, FFUserActivity.CountListener countListener) {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putString("id", userId);
        fragment.setArguments(args);
        fragment.countListener = countListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follows, container, false);
        userId = getArguments() == null ? null : getArguments().getString("id");
        RecyclerView list = view.findViewById(R.id.follow_list);
        EditText search = view.findViewById(R.id.follow_search);
        adapter = new FollowAdapter(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        presenter = new FollowListPresenter(getContext(), this, new FollowListPresenter.FollowListCallback() {
            @Override
            public void onPage(List list, int total) {
                adapter.setData(list);
                // only the unfiltered list gives the tab its count
                if (countListener != null && search.getText().length() == 0) {
                    countListener.onCountChanged(total);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, and each edit starts a new request. Because replies are
                // applied as they arrive, the list shows whichever reply came last. An emptied box
                // sends null rather than an empty string, the same value the first load uses.
                presenter.loadFollows(userId, 1, 100, s.length() == 0 ? null : s.toString());
            }
        });
        // Initial unfiltered load, so the tab count is set before any typing.
        presenter.loadFollows(userId, 1, 100, null);
        return view;
    }
}
