/*
 * Fragment that shows one user's fans in a vertical list. newInstance puts the user id into the
 * arguments and keeps the count listener in a field. onCreateView builds a FansAdapter and asks
 * FansListPresenter for page 1 with up to 100 entries. It then replaces the list with the result
 * and reports the server total to the listener.
 */
package com.selveno.bdprofile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.FansListPresenter;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.adapter.FansAdapter;

import java.util.List;

import toast.ToastUtil;

/**
 * 粉丝页：关注该用户的人，总数交给 FFUserActivity 的标签
 */
public class FansFragment extends Fragment {

    /**
     * Kept as a plain field rather than in the arguments, so a fragment recreated by the system
     * has no listener and simply reports no count.
     */
    public FFUserActivity.CountListener countListener;
    public FansAdapter adapter;

    public static FansFragment newInstance(String userId, FFUserActivity.CountListener countListener) {
        FansFragment fragment = new FansFragment();
        Bundle args = new Bundle();
        args.putString("id", userId);
        fragment.setArguments(args);
        fragment.countListener = countListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans, container, false);
        RecyclerView list = view.findViewById(R.id.fans_list);
        adapter = new FansAdapter(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Only one request is made: a user with more than 100 fans shows the first 100, while the
        // reported total still counts them all. Missing arguments pass a null id.
        new FansListPresenter(getContext(), this, new FansListPresenter.FansListCallback() {
            @Override
            public void onPage(List list, int total) {
                adapter.setData(list);
                if (countListener != null) {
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
        }).loadFans(getArguments() == null ? null : getArguments().getString("id"), 1, 100);
        return view;
    }
}
