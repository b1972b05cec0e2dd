/*
 * Shows the reply rows inside one first-level comment row, one CommentDialogSecondAdapter per
 * parent row. The parent adapter fills it through setComments and passes in its listener through
 * setListener on every bind. Avatar, name and row taps go to that shared OnCommentActionListener.
 * The report button works as in the parent: hidden on the signed-in user's own replies, and
 * otherwise opening a ReportDialog with the reply's id and divcol value.
 */
package com.selveno.bdcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import format.TimeFormatter;

public class CommentDialogSecondAdapter extends RecyclerView.Adapter<CommentDialogSecondAdapter.ChildCommentViewHolder> {

    /**
     * Read once from UserSave at construction. It stays null when no user is stored, and then
     * every reply shows the report button.
     */
    public String currentUserId;
    public Context context;
    /**
     * Owned by the adapter; setComments copies into it, so the parent comment's reply list is not
     * shared with this adapter.
     */
    public List<CommentItem> comments;
    /**
     * Each reply adapter, and so each parent row, has its own report dialog.
     */
    public final ReportDialog reporter;
    public CommentDialogFirstAdapter.OnCommentActionListener listener;

    public CommentDialogSecondAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<>();
        // 设置举报的ID
        reporter = new ReportDialog(context, 6,
                "REPORT_APP_ID");

        User user = UserSave.getUser(context);
        if (user != null) {
            currentUserId = user.getId(); // 当前用户id
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChildCommentViewHolder holder, int position) {
        final CommentItem comment = comments.get(position);
        // 加载头像
        ImageLoader.load(context, comment.getUserPhoto(), holder.headerImage);
        // 用户名
        holder.userName.setText(comment.getUserName());

        // 发送时间
        String area = TimeFormatter.format(comment.getCreateTime());
        holder.time.setText(area);
        // 地址信息
        area = comment.getAddress();
        if (TextUtils.isEmpty(area)) {
            // Cleared explicitly so a recycled row does not keep an earlier reply's address.
            holder.address.setText("");
        } else {
            holder.address.setText(comment.getAddress());
        }

        // Both branches set the report listener, so a recycled row never keeps the action of
        // another reply.
        if (comment.getUserId().equals(currentUserId)) {
            holder.reportButton.setVisibility(View.GONE);
            // 禁用举报点击
            holder.reportButton.setOnClickListener(null);
        } else {
            holder.reportButton.setVisibility(View.VISIBLE);
            // 举报
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reporter.show(comment.getId(), comment.getDivcol());
                }
            });
        }

        // 评论内容
        holder.content.setText(comment.getContent());
        // 打开用户账户
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is null until the parent adapter binds this row, so the taps are
                // ignored before then.
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });
        // 用户名
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(comment);
                }
            }
        });
    }

    @NonNull
    @Override
    public ChildCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asdk_item_comment_child, parent, false);
        return new ChildCommentViewHolder(view);
    }

    /**
     * 全部设置
     * @param comments
     */
    public void setComments(List<CommentItem> comments) {
        // Clearing comes before the null check, so null empties the list, and the entries are
        // copied rather than keeping the caller's list.
        this.comments.clear();
        if (comments == null) return;
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * The parent adapter sets this on every bind, so a recycled reply list always reports to the
     * current listener.
     */
    public void setListener(CommentDialogFirstAdapter.OnCommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Holds one reply row; unlike the parent row it has no nested list and no "more replies"
     * button.
     */
    public static class ChildCommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headerImage; // 头像
        public TextView userName; // 用户名
        public TextView content; // 评论内容
        public TextView time; // 发送时间
        public ImageView reportButton; // 举报button
        public TextView address; // 地址信息

        public ChildCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            userName = itemView.findViewById(R.id.tv_user_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            reportButton = itemView.findViewById(R.id.report_btn);
            address = itemView.findViewById(R.id.tv_user_address);
        }
    }


}
