/*
 * Shows a horizontal set of recommended users, each as a card with avatar, name and a follow
 * button. refresh loads up to ten users for a signed-in viewer and rebuilds the cards, and
 * showFollow draws each button from the followed set of user ids. A tap on a button sends a
 * request through one shared FollowPresenter, whose success callback runs updateFollowState; that
 * method flips the id in followed and redraws the matching card, found by its tag.
 */
package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.R;
import com.selveno.bdviews.image.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.navigation.UrlRouter;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import image.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import region.RegionApi;

import toast.ToastUtil;

import v4.FollowPresenter;

/**
 * 用户主页上可展开的“推荐关注”：一排推荐的用户，各带关注按钮（再点一次取消）。
 */
public class UserCommendHorizontal extends LinearLayout {

    private final LinearLayout usersLayout;
    /**
     * Ids drawn as followed. The set is cleared on each successful refresh, so freshly loaded
     * cards always start as 关注 and only taps in this view change them.
     */
    private final Set<String> followed = new HashSet<>();
    private FollowPresenter followPresenter;

    public UserCommendHorizontal(Context context) {
        this(context, null);
    }

    public UserCommendHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_user_commend_horizontal, this, true);
        usersLayout = findViewById(R.id.commend_users);
    }

    /**
     * Loads the recommended users again.
     */
    public void refresh() {
        // Signed out: no request is sent, and the cards already shown stay.
        if (!TokenStore.isLoggedIn(getContext())) return;
        // Asks for page 1 with 10 users on an io thread and delivers the result to the main
        // thread, where onSuccess changes the views.
        RetrofitProvider.getInstance(getContext()).getRetrofit(true, false).create(RegionApi.class)
                .getRecommendUsers(1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<User>>>(getContext()) {
                    @Override
                    public void onSuccess(Result<PageItem<User>> result) {
                        // Any other code, or missing data, keeps the current cards and the
                        // followed set.
                        if (result.getCode() == 200 && result.getData() != null) {
                            followed.clear();
                            showUsers(result.getData().getRecords());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The user was followed or unfollowed elsewhere: the row's button follows suit.
     */
    public void updateFollowState(String userId) {
        // Set.remove returns whether the id was present, which makes this a toggle: an absent id
        // is added and shown as 已关注, and a present one is removed and shown as 关注.
        if (!followed.remove(userId)) followed.add(userId);
        for (int i = 0; i < usersLayout.getChildCount(); i++) {
            View card = usersLayout.getChildAt(i);
            // showUsers tags each card with its user id, so only that user's card is redrawn.
            if (userId.equals(card.getTag())) showFollow(card, userId);
        }
    }

    private void showUsers(List<User> users) {
        // Old cards are removed first, so a refresh replaces the cards instead of appending to
        // them.
        usersLayout.removeAllViews();
        for (User user : users) {
            View card = LayoutInflater.from(getContext()).inflate(R.layout.item_user_commend, usersLayout, false);
            card.setTag(user.getId());
            ImageLoader.loadAvatar(getContext(), user.getPhoto(), (CircleImageView) card.findViewById(R.id.icon), R.drawable.bg_gray, R.drawable.bg_gray);
            ((TextView) card.findViewById(R.id.name)).setText(user.getName());
            // Each lambda captures its own user, so taps act on that card's id.
            card.setOnClickListener(v -> UrlRouter.openTab(getContext(), user.getId()));
            card.findViewById(R.id.follow).setOnClickListener(v -> follow(user.getId()));
            showFollow(card, user.getId());
            usersLayout.addView(card);
        }
    }

    private void showFollow(View card, String userId) {
        TextView follow = card.findViewById(R.id.follow);
        follow.setSelected(followed.contains(userId));
        follow.setText(followed.contains(userId) ? "已关注" : "关注");
    }

    /**
     * The shared presenter is created on first use; a failed request only shows a toast, so the
     * button keeps its state.
     */
    private void follow(String userId) {
        if (followPresenter == null) {
            followPresenter = new FollowPresenter(new FollowPresenter.OnFollowListener() {
                @Override
                public void onFollow(FollowPresenter.Action action, String uid, int index) {
                    updateFollowState(uid);
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
            }, null, getContext());
        }
        // the server toggles, so a second tap takes the follow back
        followPresenter.follow(userId, -1, 2);
    }
}
