/*
 * Displays comments in an append-only list, each with an avatar, nickname, optional location,
 * content and optional time. Each row's more button opens a report dialog for that comment.
 * addItems appends and redraws every row, and replaceItems clears the list and then goes through
 * addItems. Whether times show is read once from ShowSettings.isVideoTime at construction, so a
 * changed setting takes effect only in a new adapter.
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

import app.sync.ShowSettings;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import t6.DateFormatter;

import image.ImageLoader;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private final List items;
    private final Context context;
    private final boolean showTime;
    /**
     * One ReportDialog is created per adapter and shared by every row; each click passes that
     * row's comment id and divcol to show.
     */
    private final ReportDialog reporter;

    public CommentAdapter(Context context) {
        this.context = context;
        reporter = new ReportDialog(context, 2, "1663225440690");
        items = new ArrayList();
        showTime = ShowSettings.isVideoTime(context);
    }

    /**
     * Appends rather than replaces, and the argument must not be null because addAll needs it.
     * notifyDataSetChanged rebinds all rows, not just the appended ones.
     */
    public void addItems(List<Comment> comments) {
        items.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        final Comment comment = (Comment) items.get(position);
        ImageLoader.load(context,comment.getHeadpic(),holder.avatar,R.mipmap.not_logged_in_icon,R.mipmap.not_logged_in_icon);
        holder.nicknameText.setText(comment.getUname());
        // A null or empty location is written as "" explicitly, so a recycled row never keeps the
        // previous comment's location.
        if(TextUtils.isEmpty(comment.getLocation())){
            holder.locationText.setText("");
        }else{
            holder.locationText.setText(comment.getLocation());
        }
        holder.contentText.setText(comment.getContent());
        if(showTime){
            holder.timeText.setText(new DateFormatter(comment.getCreatetime()).format());
        }else {
            // The time view is only ever hidden here. Because showTime is final, every row of one
            // adapter takes the same branch, so no row ever needs to be made visible again.
            holder.timeText.setVisibility(View.GONE);
        }
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reporter.show(comment.getId(),comment.getDivcol());
            }
        });
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Clearing first and then reusing addItems gives one notifyDataSetChanged covering both the
     * removal and the new comments.
     */
    public void replaceItems(List<Comment> comments){
        items.clear();
        addItems(comments);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView contentText;
        public TextView locationText;
        public TextView nicknameText;
        public TextView timeText;
        public ImageView moreButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.headpic);
            contentText = itemView.findViewById(R.id.content);
            nicknameText = itemView.findViewById(R.id.nickname);
            timeText = itemView.findViewById(R.id.time);
            moreButton = itemView.findViewById(R.id.comment_more_btn);
            locationText = itemView.findViewById(R.id.location);
        }
    }
}
