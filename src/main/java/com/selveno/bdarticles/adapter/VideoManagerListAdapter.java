/*
 * Shows a feed of video articles whose rows either host an inline VideoView sharing one player per
 * playerTag, or show a static cover when the article URL is an embed snippet beginning with
 * "<iframe". Rows also carry a title, counts, publisher, time labels, and approve, comment and
 * more buttons. Binding a player row can swap the shared player between a live-shift and an
 * ExoPlayer-based implementation to match the article's urlType, and stops it for rows other than
 * playingPosition. Approving goes through requestApprove, which needs a logged-in account, then
 * approvePresenter. Fields such as items, itemWidth, itemHeight, playerTag and approvePresenter
 * are assigned from outside before binding.
 */
package com.selveno.bdarticles.adapter;

import account.AccountManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ArticleActionPresenter;
import app.navigation.UrlRouter;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import playback.PlayerManager;

import java.util.List;

import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import clipboard.ClipboardUtil;
import format.TimeFormatter;

import image.ImageLoader;

/**
 * 视频列表适配器
 */
public class VideoManagerListAdapter extends RecyclerView.Adapter<VideoManagerListAdapter.ViewHolder> {
    public Context context;
    public List items;
    public int maxLines;
    public boolean showPubtime;
    public boolean showSelected;
    /**
     * Size in pixels given to both the overlay and the player on each bind.
     */
    public int itemHeight;
    public int itemWidth;
    /**
     * Key passed to PlayerManager.getInstance; every row uses the same key, so all rows share one
     * player.
     */
    public String playerTag;
    /**
     * Row whose bind leaves the shared player running; set when a cover row is tapped.
     */
    public int playingPosition;
    public boolean showTimeLong;
    /**
     * Sends approve requests; reached only after the login check in requestApprove.
     */
    public ArticleActionPresenter approvePresenter;

    public interface VideoCallback {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout aboveViews;
        public BaseImageView approveIcon;
        public TextView approveNumView;
        public BaseImageView commentBtn;
        public TextView commentNumView;
        public BaseImageView coverView;
        public BaseImageView moreBtn;
        public BaseImageView playBtn;
        public TextView publisherView;
        public TextView timeLongView;
        public TextView timeView;
        public FontTextView titleView;
        public TextView viewNumView;
        public VideoView videoPlayer;


        public ViewHolder(View view) {
            super(view);
            this.aboveViews = (RelativeLayout) view.findViewById(R.id.above_views);
            this.titleView = (FontTextView) view.findViewById(R.id.title);
            this.playBtn = (BaseImageView) view.findViewById(R.id.play_btn);
            this.timeLongView = (TextView) view.findViewById(R.id.time_long);
            this.viewNumView = (TextView) view.findViewById(R.id.view_num);
            this.publisherView = (TextView) view.findViewById(R.id.publisher);
            this.approveNumView = (TextView) view.findViewById(R.id.approve_num);
            this.commentNumView = (TextView) view.findViewById(R.id.comment_num);
            this.moreBtn = (BaseImageView) view.findViewById(R.id.more_btn);
            this.approveIcon = (BaseImageView) view.findViewById(R.id.approve_icon);
            this.commentBtn = (BaseImageView) view.findViewById(R.id.comment_btn);
            this.videoPlayer = (VideoView) view.findViewById(R.id.video_player);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.coverView = (BaseImageView) view.findViewById(R.id.cover);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoManagerListAdapter.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    /**
     * A logged-out user is sent to the home route instead; otherwise the article, column, current
     * state and row position go to the presenter.
     */
    private void requestApprove(String articleId, String divcol, Integer approved, int position) {
        if (!AccountManager.getInstance(this.context).isLoggedIn()) {
            UrlRouter.openHome(this.context);
        } else {
            this.approvePresenter.approve(articleId, divcol, approved, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final Article article = (Article) this.items.get(position);
        // Overlay and player get the same size, so the overlay matches the player area.
        ViewGroup.LayoutParams overlayParams = viewHolder.aboveViews.getLayoutParams();
        overlayParams.width = this.itemWidth;
        overlayParams.height = this.itemHeight;
        ViewGroup.LayoutParams playerParams = viewHolder.videoPlayer.getLayoutParams();
        playerParams.width = this.itemWidth;
        playerParams.height = this.itemHeight;
        viewHolder.aboveViews.setVisibility(View.VISIBLE);
        viewHolder.titleView.setMaxLines(this.maxLines);
        viewHolder.titleView.setText(article.getTitle());
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
            }
        });
        viewHolder.approveNumView.setText(ClipboardUtil.formatCount(article.getApproveNum().longValue()));
        viewHolder.commentNumView.setText(ClipboardUtil.formatCount(article.getCommentNum().longValue()));
        // The publisher is set only for a non-empty source; otherwise the view keeps whatever text
        // it already held.
        if (article.getSource() != null && !"".equals(article.getSource())) {
            viewHolder.publisherView.setText(ClipboardUtil.formatSource(article.getSource()));
        }
        // showPubtime controls the duration label: a null timeLong shows 00:00, and when the flag
        // is off the label keeps its space but is invisible.
        if (this.showPubtime) {
            if (article.getTimeLong() != null) {
                viewHolder.timeLongView.setText(TimeFormatter.format(article.getTimeLong().longValue()));
            } else {
                viewHolder.timeLongView.setText("00:00");
            }
        } else {
            viewHolder.timeLongView.setVisibility(View.INVISIBLE);
        }
        // showTimeLong controls the view count and publish time; the publish time is prefixed by a
        // separator and left unchanged when pubtime is null.
        if (this.showTimeLong) {
            viewHolder.viewNumView.setText(ClipboardUtil.formatCount(article.getReadedNum().longValue()));
            if (article.getPubtime() != null) {
                viewHolder.timeView.setText("\u00b7" + TimeFormatter.format(article.getPubtime().longValue()));
            }
        } else {
            viewHolder.viewNumView.setVisibility(View.INVISIBLE);
            viewHolder.timeView.setVisibility(View.INVISIBLE);
        }
        // A null URL or one not beginning with "<iframe" takes the inline-player path; only an
        // embed snippet shows the static cover.
        if (article.getUrl() == null || !article.getUrl().startsWith("<iframe")) {
            viewHolder.coverView.setVisibility(View.GONE);
            // Binding any row other than playingPosition stops the shared player, if one exists.
            if (position != this.playingPosition && PlayerManager.getInstance(this.playerTag).getPlayer() != null) {
                PlayerManager.getInstance(this.playerTag).getPlayer().stop(true);
            }
            // A new control panel is built on each bind for the shared playerTag.
            ControlPanelList controlPanelList = new ControlPanelList(this.context, this.playerTag);
            // urlType 1 uses a LiveShiftPlayer, and any other type uses an ExoPlayerAdapter. The
            // shared player is released and replaced only when its type doesn't match, so
            // consecutive rows of the same type reuse it. Only urlType 1 hides the bottom progress
            // bar.
            if (article.getUrlType() != null && article.getUrlType().intValue() == 1) {
                if (PlayerManager.getInstance(this.playerTag).getPlayer() instanceof ExoPlayerAdapter) {
                    PlayerManager.getInstance(this.playerTag).release();
                    PlayerManager.getInstance(this.playerTag).setPlayer(new LiveShiftPlayer(this.context, this.playerTag));
                }
                controlPanelList.hideProgressViews();
            } else if (PlayerManager.getInstance(this.playerTag).getPlayer() instanceof LiveShiftPlayer) {
                PlayerManager.getInstance(this.playerTag).release();
                PlayerManager.getInstance(this.playerTag).setPlayer(new ExoPlayerAdapter(this.context, this.playerTag));
            }
            // The view takes the shared playerTag as its name before setUp loads the article URL
            // in list play mode.
            viewHolder.videoPlayer.setName(this.playerTag);
            viewHolder.videoPlayer.setUp(article.getUrl(), VideoView.PlayMode.LIST);
            controlPanelList.setCover(article.getCovers());
            controlPanelList.hideBackButton();
            controlPanelList.hideProjectionButton();
            controlPanelList.setScreenInterface(new ControlPanelList.ScreenCallback() {
                @Override
                public void onRequest() {
                    VideoManagerListAdapter.getVideoCallback(VideoManagerListAdapter.this);
                    viewHolder.getAbsoluteAdapterPosition();
                    throw null;
                }
            });
            viewHolder.videoPlayer.setControlPanel(controlPanelList);
            viewHolder.aboveViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoManagerListAdapter.getVideoCallback(VideoManagerListAdapter.this);
                    VideoManagerListAdapter.getPlayingPosition(VideoManagerListAdapter.this);
                    throw null;
                }
            });
        } else {
            viewHolder.coverView.setVisibility(View.VISIBLE);
            if (article.getCovers() != null) {
                // Covers is a comma-separated list and only its first entry is loaded, so
                // "a.jpg,b.jpg" loads "a.jpg".
                String[] split = article.getCovers().split(",");
                if (split.length > 0) {
                    ImageLoader.load(this.context, split[0], viewHolder.coverView);
                }
            }
            viewHolder.aboveViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cover row records it as the playing position, opens the article
                    // and rebinds all rows, so every other player row stops the shared player on
                    // its next bind.
                    VideoManagerListAdapter.this.playingPosition = viewHolder.getAbsoluteAdapterPosition();
                    ArticleRouter.openArticle(article, VideoManagerListAdapter.this.context);
                    VideoManagerListAdapter.this.notifyDataSetChanged();
                }
            });
        }
        //处理点赞
        if (article.isApproved()) {
            // An approved article shows the selected icon, and its count is marked selected only
            // when showSelected is false.
            viewHolder.approveIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(this.context.getResources(), R.mipmap.dianzan_selr,
                            this.context.getTheme()));
            viewHolder.approveNumView.setSelected(!this.showSelected);
        } else {
            viewHolder.approveIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(this.context.getResources(), R.mipmap.dianzan_nor,
                            this.context.getTheme()));
            viewHolder.approveNumView.setSelected(false);
        }
        viewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoManagerListAdapter.getVideoCallback(VideoManagerListAdapter.this);
                viewHolder.getAdapterPosition();
                throw null;
            }
        });

        viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening through the comment button also raises the local read count and rebinds
                // every row to show it.
                ArticleRouter.openArticle(article, VideoManagerListAdapter.this.context);
                article.increaseReadedNum();
                VideoManagerListAdapter.this.notifyDataSetChanged();
            }
        });

        viewHolder.approveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The approval state is read at click time and sent as 1 when approved, 0 when
                // not.
                Integer approved = article.isApproved() ? 1 : 0;
                VideoManagerListAdapter.this.requestApprove(article.getId(), article.getDivcol(),
                        approved, viewHolder.getAdapterPosition());
            }
        });

    }

    /**
     * 创建ViewHolder
     */
    @Override
    public VideoManagerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, inflated here without a parent.
        View view = View.inflate(this.context, viewType, null);
        return new VideoManagerListAdapter.ViewHolder(view);
    }

    /**
     * Static accessor returning the adapter's context.
     */
    public static Context getContext(VideoManagerListAdapter adapter) {
        return adapter.context;
    }

    // No video callback is ever registered.
    public static VideoCallback getVideoCallback(VideoManagerListAdapter adapter) {
        return null;
    }

    /**
     * Static accessor returning the adapter's current playing position.
     */
    public static int getPlayingPosition(VideoManagerListAdapter adapter) {
        return adapter.playingPosition;
    }



    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id as the view type so onCreateViewHolder can inflate it; there is a
        // single row type.
        return R.layout.video_list_item;
    }

}
