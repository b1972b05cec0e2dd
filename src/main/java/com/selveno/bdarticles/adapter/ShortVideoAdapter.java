/*
 * Shows short videos in a two-column grid of cover, title, source and like icon, and a tap opens
 * ShortVideoPlayerActivity with the whole list and the tapped position. A like tap goes through
 * requestApprove to an ArticleActionPresenter. Its listener then sets the article's approved flag,
 * redraws the row, reports integral tasks for the configs fetched at construction and posts an
 * ApproveEvent on EventBus. The host can pass approve, collect and comment events to the
 * on...Event methods, which apply them to matching articles and their counters. The constructor
 * keeps the caller's list itself, so the caller and the adapter see the same changes.
 */
package com.selveno.bdarticles.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ArticleActionPresenter;
import app.navigation.UrlRouter;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import display.DensityUtil;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import integral.api.IntegralTasks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;
import image.ImageLoader;

/**
 * @descrption 短视频列表适配器
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.VideoViewHolder> {

    public final Activity activity;

    /**
     * Typed as ArrayList so it can be put into the player intent with putParcelableArrayListExtra.
     */
    public ArrayList articles;

    public final ArticleActionPresenter approveController;

    /**
     * The cover width in pixels is sized so two columns fit the available width minus 45dp of
     * spacing. The height follows a 330:480 width-to-height ratio.
     */
    public int itemWidth;

    public int itemHeight;

    /**
     * Line limit taken from ArticleSdkConfig's layout style and applied to the title on each bind.
     */
    public int maxLines;

    public final Drawable approvedDrawable;

    public final Drawable unapprovedDrawable;

    //积分配置
    public List integralConfigs;

    public ShortVideoAdapter(ArrayList articles, Activity activity) {
        this.articles = articles;
        this.activity = activity;

        maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        // 点赞图标
        approvedDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.mipmap.dianzan_selr
                , activity.getTheme());
        unapprovedDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.mipmap.dianzan_nor
                , activity.getTheme());

        // If the screen is 1080px wide and dp2px returns 135 for 45dp, then itemWidth = (1080 −
        // 135) / 2 = 472 and itemHeight = 472 × 480 / 330 = 686 with integer division.
        itemWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 45.0F)) / 2;
        itemHeight = itemWidth * 480 / 330;

        // Loads the integral configs asynchronously. Until the load succeeds, or if it fails,
        // integralConfigs stays null and a like reports no tasks.
        new IntegralConfigFetcher(activity).fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                integralConfigs = configs;
            }

            @Override
            public void onFailure() {

            }
        });

        approveController = new ArticleActionPresenter(activity, null, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType actionType, String message, int position) {
                // The position is the one requestApprove passed to approve, looked up in the list
                // as it is when the callback runs.
                Article article = (Article) ShortVideoAdapter.this.articles.get(position);
                switch (actionType) {
                    case APPROVE:
                        article.setApproved(true);
                        notifyItemChanged(position);
                        // 添加积分任务
                        if (integralConfigs != null && !integralConfigs.isEmpty()) {
                            // Sends one task report per loaded config, each with the article's id
                            // and divcol.
                            for (IntegralConfig config : (List<IntegralConfig>) integralConfigs) {
                                IntegralTasks.reportTask(activity, config.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }
                        // 发送事件
                        EventBus.getDefault().post(new ApproveEvent(article.getId(), true));
                        break;
                    case UNAPPROVE:
                        article.setApproved(false);
                        notifyItemChanged(position);
                        EventBus.getDefault().post(new ApproveEvent(article.getId(), false));
                        break;
                }
            }

            @Override
            public void error(int errorCode, String message) {
                // Any presenter error is shown to the user as a toast with the given message.
                ToastUtil.show(message);
            }
        });
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_item
                , parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder viewHolder, int position) {
        Article article = (Article) articles.get(position);

        viewHolder.titleView.setMaxLines(maxLines);
        viewHolder.titleView.setText(article.getTitle());

        String source = article.getSource();
        // Falls back to the author when source is null or empty. If both are missing, the source
        // label is hidden.
        if (source == null | TextUtils.isEmpty(source)) {
            source = article.getAuthor();
        }
        if (source == null || "".equals(source)) {
            viewHolder.sourceView.setVisibility(View.GONE);
        } else {
            String source_substring = source;
            // Long names are cut to their first 8 characters, so a 12-character source shows only
            // 8.
            if (source.length() > 8){
                source_substring = source.substring(0,8);
            }
            viewHolder.sourceView.setVisibility(View.VISIBLE);
            viewHolder.sourceView.setText(source_substring);
        }

        // The fixed pixel size is applied on every bind, so new values from updateItemSize take
        // effect when rows are redrawn.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        viewHolder.cover.setLayoutParams(lp1);
        if (null != article.getCovers()) {
            String[] covers = article.getCovers().split(",");
            ImageLoader.load(activity, covers[0]
                    , viewHolder.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        } else {
            // A null image clears the reused view's last cover and shows the placeholder.
            ImageLoader.load(activity, null
                    , viewHolder.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        }


        // The icon follows the article's approved flag, which the presenter listener and
        // onApproveEvent both update.
        if (article.isApproved()) {
            viewHolder.approveIcon.setImageDrawable(approvedDrawable);
        } else {
            viewHolder.approveIcon.setImageDrawable(unapprovedDrawable);
        }

        // 点赞
        viewHolder.approveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects the row's current place in
                // the adapter. The operator is 1 when the article is already liked and 0
                // otherwise.
                requestApprove(viewHolder.getAbsoluteAdapterPosition()
                        , article.isApproved() ? 1 : 0);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShortVideoPlayerActivity.class);
                // The player receives the entire list plus the tapped absolute position, and the
                // article's channel id.
                intent.putParcelableArrayListExtra("data", articles);
                intent.putExtra("position", viewHolder.getAbsoluteAdapterPosition());
                intent.putExtra("channelid", article.getChannelid());
                activity.startActivity(intent);
            }
        });

    }

    /**
     * 申请点赞
     *
     * @param position 请求点赞的视频位置
     */
    public final void requestApprove(int position, Integer operator) {
        // With no stored token, the user is sent home through UrlRouter and no request is made.
        if (TextUtils.isEmpty(TokenStore.getToken(activity))) {
            UrlRouter.openHome(activity);
            return;
        }
        Article article = (Article) articles.get(position);
        // The result arrives in the ActionListener set in the constructor, together with this same
        // position.
        approveController.approve(article.getId(), article.getDivcol(), operator, position);
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setArticles(List articles) {
        // Keeps the caller's list itself, cast to ArrayList. Null becomes a new empty list, so
        // getItemCount and appendArticles always have a list to use.
        this.articles = null == articles ? new ArrayList<>() : (ArrayList) articles;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendArticles(List articles) {
        if (null == articles){
            return;
        }
        // The size before appending is the first inserted index. With 6 items and 4 new ones,
        // indexes 6 to 9 are reported.
        int size = this.articles.size();
        this.articles.addAll(articles);
        if (articles.size() > 0){
            notifyItemRangeInserted(size, articles.size());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItemSize(int height) {
        // Uses the same formula as the constructor, with the argument in place of the screen
        // width. For example, 1000 with 45dp = 135px gives a width of 432 and a height of 628.
        this.itemWidth = (height - DensityUtil.dp2px(activity, 45.0F)) / 2;
        this.itemHeight = itemWidth * 480 / 330;
        notifyDataSetChanged();
    }

    /**
     * Each article whose id matches gets its approve count moved by one and its flag set, and that
     * row is then redrawn. indexOf finds the row to refresh.
     */
    public void onApproveEvent(ApproveEvent event) {
        for (Article item : (ArrayList<Article>) articles) {
            if (item.getId().equals(event.getArticleId())) {
                if (event.isApproved()) {
                    item.setApproveNum(item.getApproveNum() + 1L);
                } else {
                    item.setApproveNum(item.getApproveNum() - 1L);
                }
                item.setApproved(event.isApproved());
                notifyItemChanged(articles.indexOf(item));
            }
        }
    }

    /**
     * A canceled collect lowers the counter by one and clears the flag. Otherwise the counter
     * rises by one and the flag is set.
     */
    public void onCollectEvent(CollectEvent event) {
        for (Article item : (ArrayList<Article>) articles) {
            if (item.getId().equals(event.getArticleId())) {
                if (event.isCanceled()) {
                    item.setCollectNum(item.getCollectNum() - 1L);
                } else {
                    item.setCollectNum(item.getCollectNum() + 1L);
                }
                item.setCollected(!event.isCanceled());
                notifyItemChanged(articles.indexOf(item));
            }
        }
    }

    /**
     * Each matching event adds one to the article's comment count, and this adapter has no path
     * that lowers it.
     */
    public void onCommentEvent(CommentEvent event) {
        for (Article item : (ArrayList<Article>) articles) {
            if (item.getId().equals(event.getArticleId())) {
                item.setCommentNum(item.getCommentNum() + 1L);
                notifyItemChanged(articles.indexOf(item));
            }
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        //视频封面
        public final CornerImageView cover;

        //点赞按钮
        public final BaseImageView approveIcon;

        //标题
        public final FontTextView titleView;

        //来源
        public final TextView sourceView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.cover);
            approveIcon = itemView.findViewById(R.id.approve);
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
        }
    }
}
