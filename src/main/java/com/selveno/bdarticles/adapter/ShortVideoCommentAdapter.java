/*
 * Lists the comments under a short video with avatar, name, IP location and content, and the more
 * button opens a report dialog for that comment. The adapter uses the caller's own list:
 * setComments swaps the reference and appendComments adds to it, and both then redraw every row.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.CircleImageView;

import java.util.List;

import image.ImageLoader;

/**
 * @descrption 短视频评论列表适配器
 */
public class ShortVideoCommentAdapter extends RecyclerView.Adapter<ShortVideoCommentAdapter.CommentViewHolder> {

    public final Context context;

    /**
     * One dialog is built per adapter and reused for every row. Each show call receives the tapped
     * comment's id and divcol.
     */
    public final ReportDialog reporter;

    /**
     * Elements are cast to Comment on bind. The list must not be null, because getItemCount and
     * appendComments use it directly.
     */
    public List comments;

    public ShortVideoCommentAdapter(List comments, Context context) {
        this.comments = comments;
        this.context = context;
        reporter = new ReportDialog(context, 2, "1663225440690");
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_remark_item
                , parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        Comment comment = (Comment) comments.get(position);
        holder.nameView.setText(comment.getUname());

        //评论IP
        if (TextUtils.isEmpty(comment.getLocation())) {
            holder.locationView.setText("");
        } else {
            holder.locationView.setText(comment.getLocation());
        }

        holder.contentView.setText(comment.getContent());
        // The not-logged-in icon serves as both the placeholder and the error image for the
        // avatar.
        ImageLoader.load(context, comment.getHeadpic(), holder.avatar, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reporter.show(comment.getId(), comment.getDivcol());
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setComments(List comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Adds to whichever list was last given, so the caller's list grows too. The change is
     * followed by a full redraw rather than a range insert.
     */
    public void appendComments(List comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        //头像
        public CircleImageView avatar;

        //名字
        public TextView nameView;

        //评论内容
        public TextView contentView;

        //更多按钮
        public ImageView moreButton;

        //评论IP
        public TextView locationView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.header);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            moreButton = itemView.findViewById(R.id.comment_more_btn);
            locationView = itemView.findViewById(R.id.location);
        }
    }
}
