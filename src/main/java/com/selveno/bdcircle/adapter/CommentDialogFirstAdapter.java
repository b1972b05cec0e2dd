/*
 * Shows the first-level comments of a post, each with its replies listed inline through a nested
 * CommentDialogSecondAdapter. Reply paging is kept on each CommentItem as a page counter.
 * updateChildren writes that counter and getChildPage reads it, both finding the comment by id.
 * When a row is bound, the adapter's OnCommentActionListener is passed down to that row's reply
 * adapter, so one listener handles taps on comments and on replies. The report button opens a
 * ReportDialog and is hidden on the signed-in user's own comments.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.views.MoreReplyView;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import format.TimeFormatter;

/**
 * @Description: 评论列表
 */
public class CommentDialogFirstAdapter extends RecyclerView.Adapter<CommentDialogFirstAdapter.CommentViewHolder> {

    /**
     * Read once from UserSave when the adapter is built. If no user is stored it stays null, so no
     * comment matches it and every row shows the report button.
     */
    public String currentUserId; // 当前用户的用户id
    /**
     * The list is final and owned by the adapter; callers' lists are copied into it, never kept.
     */
    public final List<CommentItem> comments;
    public final Context context;
    public final ReportDialog reporter;
    public OnCommentActionListener listener;

    public CommentDialogFirstAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
        // 设置举报的ID
        reporter = new ReportDialog(context, 6,
                "REPORT_APP_ID");
        User user = UserSave.getUser(context);
        if (user != null) {
            currentUserId = user.getId(); // 当前用户id
        }
    }

    /**
     * 更新二级回复，此方法必须找到commentId对应的评论，否则无效
     * @param commentId
     * @param newReplies
     * @param forceReplace 是否强制替换掉原有的二级回复，true表示替换，否则表示追加
     */
    public void updateChildren(String commentId, List<CommentItem> newReplies, boolean forceReplace) {
        // Only the first comment with a matching id is updated. An unknown id changes nothing and
        // sends no notification.
        for (CommentItem item : comments) {
            if (item.getId().equals(commentId)) {
                if (forceReplace) {
                    item.setChildren(newReplies);
                    // A first page that replaced the inline replies counts as one page loaded.
                    if (item.getChildrenPage() == 0) item.setChildrenPage(1);
                } else {
                    // Appends into the list that getChildren returns, so that list must accept
                    // additions. For example, page 1 plus one append makes page 2.
                    item.getChildren().addAll(newReplies);
                    // 只有不是替换追加的操作时才表明请求了分页
                    item.setChildrenPage(item.getChildrenPage() + 1);
                }
                // Re-binding this one row passes the updated replies to its nested adapter and
                // re-checks the "more replies" button.
                notifyItemChanged(comments.indexOf(item));
                break;
            }
        }
    }

    public void appendComments(List<CommentItem> adds) {
        if (adds == null) return;
        comments.addAll(adds);
        // The inserted range starts at the old size. For example, 20 comments plus 10 added gives
        // the range 20 to 29.
        notifyItemRangeInserted(comments.size() - adds.size(), adds.size());
    }

    /**
     * 根据主评论ID获取当前对应展示的二级评论的页码
     * @param commentId
     * @return
     */
    public int getChildPage(String commentId) {
        for (CommentItem item : comments) {
            if (item.getId().equals(commentId)) {
                return item.getChildrenPage();
            }
        }
        // An unknown id gives 0, the same value as a comment whose replies were never paged.
        return 0;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final CommentItem comment = comments.get(position);
        // 加载头像
        ImageLoader.load(context, comment.getUserPhoto(), holder.headerImage);
        // 打开用户账户
        holder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });
        // 用户名
        holder.userName.setText(comment.getUserName());
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });

        // 发送时间
        String area = TimeFormatter.format(comment.getCreateTime());
        holder.time.setText(area);
        area = comment.getAddress();
        if (TextUtils.isEmpty(area)) {
            // The text is cleared explicitly so a recycled row does not keep the address of an
            // earlier comment.
            holder.address.setText("");
        } else {
            holder.address.setText(comment.getAddress());
        }

        // 判断是否设置举报按钮
        if (comment.getUserId().equals(currentUserId)) {
            holder.reportButton.setVisibility(View.GONE);
            // 禁用举报点击
            holder.reportButton.setOnClickListener(null);
        } else {
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reporter.show(comment.getId(), comment.getDivcol());
                }
            });
        }

        // 评论内容
        holder.content.setText(comment.getContent());

        // 显示二级评论
        holder.childAdapter.setListener(listener);
        holder.childAdapter.setComments(comment.getChildren());
        // The button shows while the server's reply count is larger than the replies loaded. For
        // example, a count of 5 with 3 loaded shows it; 3 with 3 loaded hides it.
        if (comment.getChildNum() > 0 && comment.getChildNum() > comment.getChildren().size()) {
            holder.moreReply.setVisibility(View.VISIBLE);
            holder.moreReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreReplies(comment);
                    }
                }
            });
        } else {
            holder.moreReply.setVisibility(View.GONE);
            // 禁止点击
            holder.moreReply.setOnClickListener(null);
        }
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
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asdk_item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * 更新全部评论
     * @param comments
     */
    public void setComments(List<CommentItem> comments) {
        // The list is cleared before the null check, so passing null leaves the adapter with no
        // comments.
        this.comments.clear();
        if (comments == null) return;
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one comment row. Its nested reply list and adapter are built once per holder and
     * reused each time the holder is bound.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentDialogSecondAdapter childAdapter;
        public NoScrollListview childList; // 二级回复内容
        public CircleImageView headerImage; // 头像
        public TextView userName; // 用户名
        public TextView address; // 地址信息
        public TextView content; // 评论内容
        public TextView time; // 发送时间
        public ImageView reportButton; // 举报button
        public MoreReplyView moreReply; // 展开二级回复

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            userName = itemView.findViewById(R.id.tv_user_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            reportButton = itemView.findViewById(R.id.report_btn);
            childList = itemView.findViewById(R.id.children_list);
            moreReply = itemView.findViewById(R.id.children_more);
            address = itemView.findViewById(R.id.tv_user_address);

            childAdapter = new CommentDialogSecondAdapter(itemView.getContext());
            childList.setAdapter(childAdapter);
            // The nested list is given its own vertical linear layout manager so the replies stack
            // one under another.
            childList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    /**
     * onMoreReplies receives the whole comment so the host can read its id and page count;
     * onUserClick receives only the author's id.
     */
    public interface OnCommentActionListener {
        void onMoreReplies(CommentItem comment);
        void onItemClick(CommentItem comment);
        void onUserClick(String userId);
    }
}
