/*
 * Shows readers as rows with an avatar, display name and department. The context and users fields
 * are assigned from outside before the adapter is laid out, since getItemCount and
 * onBindViewHolder read them directly.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.UserRead;
import com.selveno.bdviews.image.CircleImageView;

import java.util.List;

import image.ImageLoader;

public class UserReadAdapter extends RecyclerView.Adapter<UserReadAdapter.UserViewHolder> {
    public Context context;
    public List users;

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headView;
        public TextView nameView;
        public TextView departView;
        /**
         * Text the department view held right after inflation, captured once per holder so rows
         * with an empty department can restore it.
         */
        private final CharSequence departDefault;

        public UserViewHolder(@NonNull View view) {
            super(view);
            headView = (CircleImageView) view.findViewById(R.id.user_head);
            nameView = (TextView) view.findViewById(R.id.user_name);
            departView = (TextView) view.findViewById(R.id.user_depart);
            departDefault = departView.getText();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserRead userRead = (UserRead) this.users.get(position);
        // The loading placeholder serves as both the loading and the error image.
        ImageLoader.load(this.context, userRead.getHeadPic(), holder.headView,
                com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        holder.nameView.setText(userRead.getShowName());
        // The department is set only when it is non-empty. An empty one restores the text the
        // view held when it was inflated from the layout.
        if (!TextUtils.isEmpty(userRead.getDepartment())) {
            holder.departView.setText(userRead.getDepartment());
        } else {
            holder.departView.setText(holder.departDefault);
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_read_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }
}
