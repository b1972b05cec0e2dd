/*
 * Shows user search results as rows with avatar, name, signature, fan count and a follow button.
 * The adapter never sends a follow itself: when a signed-in user taps an unfollowed row, it passes
 * the user id to the host's OnFollowClickListener, and the host reports success back through
 * updateFollow, which marks the row followed and adds a fan. setData replaces the list, addData
 * appends a page, and tapping a row opens that user's page.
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
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdviews.image.CircleImageView;

import app.navigation.UrlRouter;

import clipboard.ClipboardUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果：头像、昵称、签名、粉丝数，未关注的可点关注；点击进入用户主页
 */
public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.ViewHolder> {

    private final Context context;
    private final List<UserSearchItem> users = new ArrayList<>();
    /**
     * Null until the host sets it; while null, follow taps from signed-in users do nothing.
     */
    private OnFollowClickListener followClickListener;

    public UserSearchAdapter(Context context) {
        this.context = context;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        followClickListener = listener;
    }

    public interface OnFollowClickListener {
        void onFollowClick(String uid);
    }

    public void setData(List<UserSearchItem> data) {
        users.clear();
        // Unlike RegionListAdapter.setData there is no null check here, so the caller must pass a
        // list.
        users.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<UserSearchItem> data) {
        int start = users.size();
        users.addAll(data);
        // Only the appended range is announced: with 20 rows and 10 new ones, positions 20 to 29
        // are reported as inserted.
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Marks the user as followed, with one more fan.
     */
    public void updateFollow(String uid) {
        for (int i = 0; i < users.size(); i++) {
            UserSearchItem user = users.get(i);
            // Follow only goes one way here: a row already followed is skipped, so with 7 fans the
            // first call gives 8 and a repeat call leaves 8.
            if (user.getId().equals(uid) && !user.isFollow()) {
                user.setFollow(true);
                user.setFans(user.getFans() + 1);
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserSearchItem user = users.get(position);
        ImageLoader.loadAvatar(context, user.getPhoto(), holder.photo, R.drawable.bg_gray, R.drawable.bg_gray);
        holder.name.setText(user.getName());
        holder.autograph.setText(user.getAutograph());
        holder.fans.setText("粉丝 " + ClipboardUtil.formatCount(user.getFans()));
        holder.follow.setText(user.isFollow() ? "已关注" : "关注");
        holder.follow.setSelected(user.isFollow());
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed out opens login. Signed in and not yet followed hands the id to the
                // listener. A row already followed does nothing on tap, so this list cannot
                // unfollow.
                if (!TokenStore.isLoggedIn(context)) {
                    UrlRouter.openLogin(context);
                } else if (!user.isFollow() && followClickListener != null) {
                    followClickListener.onFollowClick(user.getId());
                }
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
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView name;
        TextView autograph;
        TextView fans;
        TextView follow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The avatar and signature are bound to the ids icon and intro in item_user_search.
            photo = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            autograph = itemView.findViewById(R.id.intro);
            fans = itemView.findViewById(R.id.fans);
            follow = itemView.findViewById(R.id.follow);
        }
    }
}
