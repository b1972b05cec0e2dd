/*
 * RecyclerView adapter listing fans with avatar, name and signature, using the user-search row
 * with its fans field hidden. Followed state is not read from the User objects; it is kept in a
 * local set of ids that updateFollow fills, so a row shows followed only after that call. Tapping
 * follow sends a logged-out user to login. Otherwise it sends a follow through a lazily created
 * FollowPresenter that posts a FollowEvent on success. Tapping the row opens that user's page
 * through UrlRouter.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.R;
import com.selveno.bdviews.image.CircleImageView;

import app.navigation.UrlRouter;

import d2.FollowEvent;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;

import v4.FollowPresenter;

/**
 * 领域粉丝：头像、昵称、签名，可关注该用户；点击进入用户主页
 */
public class RegionFansAdapter extends RecyclerView.Adapter<RegionFansAdapter.ViewHolder> {

    private final Context context;
    private final List<User> fans = new ArrayList<>();
    /**
     * Ids are only ever added, so a row never returns to the unfollowed look while this adapter
     * lives; setData does not clear the set.
     */
    private final Set<String> followed = new HashSet<>();
    private FollowPresenter followPresenter;

    public RegionFansAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<User> data) {
        fans.clear();
        fans.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<User> data) {
        // Only the new range is notified; for example, 20 rows plus 10 new ones notifies positions
        // 20 to 29.
        int start = fans.size();
        fans.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void updateFollow(String userId) {
        followed.add(userId);
        // Redraws every row, because the id may appear at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = fans.get(position);
        // Captured at bind time; the click listener below uses this value until the row is
        // rebound.
        boolean follow = followed.contains(user.getId());
        ImageLoader.loadAvatar(context, user.getPhoto(), holder.photo, R.drawable.bg_gray, R.drawable.bg_gray);
        holder.name.setText(user.getName());
        holder.autograph.setText(user.getAutograph());
        holder.follow.setText(follow ? "已关注" : "关注");
        holder.follow.setSelected(follow);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TokenStore.isLoggedIn(context)) {
                    UrlRouter.openLogin(context);
                    return;
                }
                // Rows already followed ignore the tap, so this adapter only follows and never
                // unfollows.
                if (follow) return;
                if (followPresenter == null) {
                    // Created on the first logged-in tap and shared by all rows afterwards.
                    followPresenter = new FollowPresenter(new FollowPresenter.OnFollowListener() {
                        @Override
                        public void onFollow(FollowPresenter.Action action, String uid, int index) {
                            // The row itself is not changed here; it changes only when
                            // updateFollow is called.
                            EventBus.getDefault().post(new FollowEvent(uid, System.currentTimeMillis()));
                        }

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                        }
                    }, null, context);
                }
                followPresenter.follow(user.getId(), holder.getAdapterPosition(), 2);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openTab(context, user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView name;
        TextView autograph;
        TextView follow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            autograph = itemView.findViewById(R.id.intro);
            follow = itemView.findViewById(R.id.follow);
            // The shared row layout has a fans field that this list hides.
            itemView.findViewById(R.id.fans).setVisibility(View.GONE);
        }
    }
}
