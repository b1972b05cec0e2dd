/*
 * Page element that shows a titled horizontal strip of recommended users with follow buttons. The
 * constructor inflates the layout, sets the title from the Element, and loads page 1 of up to 10
 * recommended users straight into a CommendUserAdapter. A tap sends a follow request, and on
 * success a FollowEvent is posted on the default EventBus. The button changes only when
 * updateFollowStatus is called with that user id.
 */
package com.selveno.bdprofile.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.CommendUserPresenter;
import app.login.FollowRequest;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendUserAdapter;

import d2.FollowEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import toast.ToastUtil;

/**
 * 推荐关注元素（页面元素）：推荐用户横向列表和关注按钮
 */
public class UserCommendView extends LinearLayout {

    public final Element element;
    public final CommendUserAdapter adapter;

    public UserCommendView(Activity context, Element element) {
        super(context);
        this.element = element;
        LayoutInflater.from(context).inflate(R.layout.element_user_commend_view, this, true);
        TextView title = findViewById(R.id.title);
        title.setText(element.getTitle());
        RecyclerView list = findViewById(R.id.list);
        adapter = new CommendUserAdapter(context, R.layout.element_user_commend_square_item);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // The Activity must be a FragmentActivity; any other type fails this cast when the view is
        // built.
        FragmentActivity owner = (FragmentActivity) context;
        FollowRequest followRequest = new FollowRequest(new FollowRequest.FollowCallback() {
            @Override
            public void onFollowed(String targetId, int targetType) {
                // the binder registered by AccountManager hands the event back to this view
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
                // The tapped flag is not passed on. Every tap sends the same request, with 1 as
                // its last argument.
                followRequest.follow(id, position, 1);
            }
        });
        // Errors from loading recommendations are ignored, which leaves the strip empty.
        new CommendUserPresenter(context, owner, new CommendUserPresenter.CommendUserCallback() {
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
        }).loadRecommend(1, 10);
    }

    public int getElementType() {
        return element.getElementid();
    }

    //关注状态变化：切换该用户的按钮
    public void updateFollowStatus(String userId, long status) {
        // The status value is not used. The row is toggled, so each call flips the button once.
        adapter.updateFollowState(userId);
    }
}
