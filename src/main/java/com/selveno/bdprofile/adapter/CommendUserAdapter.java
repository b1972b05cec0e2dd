/*
 * RecyclerView adapter that shows users as rows with avatar, name, signature and a follow button
 * whose text and selected state come from the user's follow flag. Rows are inflated from the
 * layout given to the constructor, so subclasses and other callers reuse the same binding with
 * different item layouts. A tap on the button only reports the user id, position and current flag
 * to followClickListener. The row changes only when the caller later calls updateFollowState.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.FollowUser;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户列表：头像、昵称、签名和关注按钮
 */
public class CommendUserAdapter extends RecyclerView.Adapter<CommendUserAdapter.UserHolder> {

    public interface FollowClickListener {
        //isFollow 为点击时的关注状态
        void onFollow(String id, int position, int isFollow);
    }

    public final Context context;
    public final int layout;
    /**
     * The adapter owns this list. setData and addData add the elements into it, so later changes
     * to the caller's list object don't show here.
     */
    public final List<FollowUser> data = new ArrayList<>();
    public FollowClickListener followClickListener;

    public CommendUserAdapter(Context context) {
        this(context, R.layout.commend_user_item);
    }

    public CommendUserAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setOnFollowClickListener(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    /**
     * Elements must be FollowUser. With a raw parameter the compiler can't check this, and a wrong
     * type surfaces as a cast failure when the row binds.
     */
    public void setData(List list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends and then redraws the whole list instead of notifying an inserted range.
     */
    public void addData(List list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    //关注或取消关注成功后切换该用户的按钮
    public void updateFollowState(String userId) {
        // The loop doesn't stop at the first match: every row with this id flips between 1 and 0
        // and is redrawn. Any flag other than 1 becomes 1.
        for (int i = 0; i < data.size(); i++) {
            FollowUser user = data.get(i);
            if (user.getId().equals(userId)) {
                user.setFollow(user.getFollow() == 1 ? 0 : 1);
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        FollowUser user = data.get(position);
        ImageLoader.load(context, user.getPhoto(), holder.pic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        holder.name.setText(user.getName());
        holder.describe.setText(user.getAutograph());
        // Only 1 counts as followed; any other value shows the plain follow label.
        holder.followButton.setText(user.getFollow() == 1 ? "已关注" : "关注");
        holder.followButton.setSelected(user.getFollow() == 1);
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    // The position is read at tap time, so it follows later moves. The flag
                    // reported is the value before any toggle.
                    followClickListener.onFollow(user.getId(), holder.getAdapterPosition(), user.getFollow());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public final ImageView pic;
        public final TextView name;
        public final TextView describe;
        public final TextView followButton;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.pic);
            name = itemView.findViewById(R.id.name);
            describe = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow_btn);
        }
    }
}
