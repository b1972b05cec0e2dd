package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.CommendUserPresenter;
import app.login.FollowRequest;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendUserAdapter;

import d2.FollowEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import toast.ToastUtil;

/**
 * 用户主页的推荐关注：推荐用户横向列表，每人一个关注按钮
 */
public class UserCommendHorizontal extends LinearLayout {

    public final CommendUserAdapter adapter;
    public CommendUserPresenter presenter;

    public UserCommendHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = new RecyclerView(context);
        adapter = new CommendUserAdapter(context, R.layout.element_user_commend_square_item);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FragmentActivity owner = (FragmentActivity) context;
        FollowRequest followRequest = new FollowRequest(new FollowRequest.FollowCallback() {
            @Override
            public void onFollowed(String targetId, int targetType) {
                adapter.updateFollowState(targetId);
                EventBus.getDefault().post(new FollowEvent(targetId, System.currentTimeMillis()));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }, owner, context);
        adapter.setOnFollowClickListener(new CommendUserAdapter.FollowClickListener() {
            @Override
            public void onFollow(String id, int position, int isFollow) {
                followRequest.follow(id, position, 1);
            }
        });
        presenter = new CommendUserPresenter(context, owner, new CommendUserPresenter.CommendUserCallback() {
            @Override
            public void onRecords(List list) {
                adapter.setData(list);
            }

            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        });
    }

    /**
     * Loads the recommended users again.
     */
    public void refresh() {
        presenter.loadRecommend(1, 10);
    }

    /**
     * The user was followed or unfollowed elsewhere (the page's own button): the button in the list
     * follows.
     */
    public void updateFollowState(String userId) {
        adapter.updateFollowState(userId);
    }
}
