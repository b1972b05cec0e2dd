/*
 * Drives a RecyclerView of video articles in which at most one row, the one at playingPosition,
 * uses the playing layout with an embedded VideoView, while every other row uses the idle cover
 * layout. Tapping an idle cover pauses the shared player, saves its progress into playProgressMap
 * by URL, and moves playingPosition. It then rebinds both rows, so the new row gets a player that
 * seeks to any saved position. The constructor reads display settings and starts an async fetch of
 * integral configs, which are reported on approve. It also builds an ArticleActionPresenter whose
 * callbacks post collect and approve events on EventBus. updateApproveState and
 * increaseCommentCount let the owner patch a bound row in place after such events.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sync.ShowSettings;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.LogoutHelper;
import app.navigation.UrlRouter;

import account.AccountManager;
import a6.DeviceTypeUtils;
import display.DensityUtil;
import playback.PlayerManager;
import integral.api.IntegralTasks;
import org.greenrobot.eventbus.EventBus;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;
import app.feed.ArticleActionPresenter;
import clipboard.ClipboardUtil;
import format.TimeFormatter;
import event.ApproveEvent;
import event.CollectEvent;
import toast.ToastUtil;
import image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频管理列表适配器
 */
public class VideoManagerListAdapter2 extends RecyclerView.Adapter<VideoManagerListAdapter2.ViewHolder> {

    /*开放接口回调*/
    public interface OnItemActionListener {
        /**
         * 更多按钮操作点击
         * @param position 索引位置
         */
        void onClick(int position);

        /**
         * 当前文章列表项操作
         * @param position 索引位置
         */
        void onItemAction(int position);
    }

    /**
     * Held by reference, not copied; appendArticles and replaceArticles change this same list, so
     * the caller sees the changes.
     */
    public List<Article> articles;
    public final Activity activity;
    /**
     * Selects the PlayerManager instance shared by every row of this adapter.
     */
    public final String playerKey;
    /**
     * Stays null until the async fetch calls onLoaded, and stays null if it fails; approve reports
     * nothing while null.
     */
    public List<IntegralConfig> integralConfigs;//积分配置列表
    /**
     * screenWidth is in pixels; coverHeight is the matching 16:9 height, used by both layouts.
     */
    public int screenWidth, coverHeight;
    /**
     * True on tablets; there the approve count never takes the selected style.
     */
    public boolean approveHidden;
    public final ArticleActionPresenter actionHelper;
    /**
     * Read once in the constructor from ShowSettings, so every row is treated the same way.
     */
    public final boolean showReadNum,showPublishTime,showDuration,showApproveNum;//控制视频详情中展示字段
    public OnItemActionListener listener;
    /**
     * Taken from the SDK layout style and applied as the title's max line count.
     */
    public final int maxLines;//文章列表标题显示的最大行数
    /**
     * -1 means no row is playing.
     */
    public int playingPosition = -1;
    /**
     * Keyed by video URL, so rows that share a URL share one saved position. Values come from the
     * player's getCurrentPosition.
     */
    public final Map<String, Long> playProgressMap = new HashMap<>();

    public VideoManagerListAdapter2(List<Article> articles, Activity activity, String playerKey) {
        this.articles = articles;
        this.activity = activity;
        //视频详情读取显示配置
        this.showReadNum = ShowSettings.isVideoRead(activity);
        this.showPublishTime = ShowSettings.isVideoTime(activity);
        this.showDuration = ShowSettings.isVideoTimeLong(activity);
        this.showApproveNum = ShowSettings.isVideoApprove(activity);
        this.playerKey = playerKey;
        approveHidden = DeviceTypeUtils.isTablet(activity);
        maxLines = ArticleSdkConfig.getInstance().getLayoutStyle();
        // The fetch is async, so integralConfigs may still be null when the first approve happens.
        new IntegralConfigFetcher(activity).fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> integralConfigs) {
                VideoManagerListAdapter2.this.integralConfigs = integralConfigs;
            }

            @Override
            public void onFailure() {
            }
        });
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Converts the width to dp, takes 9/16 of it, and converts back. For example, 1080 px at
        // density 3 is 360 dp, giving 202.5 dp, about 608 px subject to DensityUtil's rounding.
        coverHeight = DensityUtil.dp2px(activity,DensityUtil.px2dp(activity,screenWidth*1.0f)*9.0f/16.0f);
        actionHelper = new ArticleActionPresenter(activity, null, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType actionType, String articleId, int position) {
                switch (actionType) {
                    case COLLECT:
                        EventBus.getDefault().post(new CollectEvent(articleId, false));
                        break;
                    case UNCOLLECT:
                        EventBus.getDefault().post(new CollectEvent(articleId, true));
                        break;
                    case APPROVE:
                        //点赞积分上报
                        if (integralConfigs != null && integralConfigs.size() > 0) {
                            // One report is sent per config, using the id and divcol of the
                            // article at the given position in the list.
                            for (IntegralConfig integralConfig : integralConfigs) {
                                IntegralTasks.reportTask(activity, integralConfig.getId(), articles.get(position).getId(),articles.get(position).getDivcol(),0);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(articleId, true));
                        break;
                    case UNAPPROVE:
                        EventBus.getDefault().post(new ApproveEvent(articleId, false));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void error(int type, String message) {
                // Presenter errors are only shown as a toast.
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        //流地址不支持视频播放
        if(article.getUrl()==null || article.getUrl().startsWith("<iframe")){
            // A null URL or an iframe embed always gets the idle layout, even at playingPosition,
            // so such rows never get a player.
            return R.layout.video_item_idle;
        }else {
            // The layout resource id is the view type; onCreateViewHolder inflates it directly.
            if (position == playingPosition) {
                return R.layout.video_item_playing;
            }else {
                return R.layout.video_item_idle;
            }
        }

    }

    /**
     * 增加文章列表文章
     *
     * @param articles 文章列表
     */
    public void appendArticles(List<Article> articles) {
        if (articles == null){
            notifyItemChanged(this.articles.size());
        }else {
            // startIndex is the old size: 10 items plus 5 new ones notifies an insert of 5
            // starting at 10. An empty list notifies nothing.
            int startIndex = this.articles.size();
            this.articles.addAll(articles);
            if(articles.size()>0){
                notifyItemRangeInserted(startIndex, articles.size());
            }
        }
    }

    /**
     * 获取列表数据
     *
     * @return 文章列表数据
     */
    public List<Article> getArticleList() {
        return articles;
    }

    /**
     * 获取文章
     *
     * @param position 文章索引位置
     * @return Article 文章对象，可能为null，使用前需进行空判断
     */
    public Article getArticle(int position) {
        // Returns null when position is not below the size.
        return articles.size()>position ? articles.get(position):null;
    }

    /**
     * 获取文章列表正在播放文章位置索引
     *
     * @return 正在播放文章位置索引，-1表示没有正在播放文章
     */
    public int getPlayingPosition(){
        return playingPosition;
    }

    /**
     * Returns the index of the first article whose id equals articleId, or -1 if none does.
     */
    public int findArticlePosition(String articleId) {
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getId().equals(articleId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Listeners are set again on every bind because holders are reused across positions.
        final Article article = articles.get(position);
        //标题
        holder.title.setMaxLines(maxLines);
        holder.title.setText(article.getTitle());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, activity);
            }
        });
        //点赞是否显示
        holder.approveNum.setVisibility(showApproveNum && article.getApproveNum()!=null && article.getApproveNum()>0?View.VISIBLE:View.INVISIBLE);
        //点赞文字
        holder.approveNum.setText(ClipboardUtil.formatCount(article.getApproveNum()));
        //评论文字
        holder.commentNum.setText(ClipboardUtil.formatCount(article.getCommentNum()));
        //来源
        if(article.getSource()!=null && !"".equals(article.getSource())){
            // An empty or null source leaves the publisher text unchanged.
            holder.publisher.setText(ClipboardUtil.formatSource(article.getSource()));
        }
        //发布时间
        if(showPublishTime){
            if (article.getPubtime() != null) {
                // The time is shown after a "·" prefix; a null pubtime skips setting the text.
                holder.time.setText("·"+ TimeFormatter.format(article.getPubtime()));
            }
        }else {
            // showPublishTime is final, so either every row hides the time or none does.
            holder.time.setVisibility(View.INVISIBLE);
        }

        //点赞显示
        holder.approveIcon.setSelected(article.isApproved());
        // The icon always follows the approved state; the count takes the selected style only on
        // non-tablets.
        holder.approveNum.setSelected(!approveHidden && article.isApproved());

        //更多按钮
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at click time rather than the bound
                // position, so rows added or removed after binding do not shift the reported
                // index. A listener must be set before the tap.
                listener.onClick(holder.getAbsoluteAdapterPosition());
            }
        });

        //评论按钮
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, activity);
                // The read count is raised only in the local object; the row is not redrawn here.
                article.increaseReadedNum();
            }
        });

        //点赞按钮
        holder.approveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means already approved, telling the presenter to undo the approval; 0 means
                // approve.
                int actionType = article.isApproved() ? 1 : 0;
                approveArticle(article.getId(), article.getDivcol(),actionType, holder.getAdapterPosition());
            }
        });

        //视频部分
        if(holder instanceof ViewHolderPlaying){
            //当前项为正在播放
            ViewHolderPlaying vhp = (ViewHolderPlaying) holder;
            // The player takes the full screen width and the 16:9 cover height, the same size as
            // the idle cover area.
            ViewGroup.LayoutParams playerParams = vhp.player.getLayoutParams();
            playerParams.width = screenWidth;
            playerParams.height = coverHeight;
            ControlPanelList controlPanel = new ControlPanelList(activity, playerKey);
            // The player for this key is shared by all rows, so it is reset before a new player
            // for this row's URL is installed.
            PlayerManager.getInstance(playerKey).reset();
            // urlType 1 gets the time-shift player and no bottom progress bar. A null or any other
            // value gets the plain player.
            if(article.getUrlType()!=null && article.getUrlType() == 1){
                //创建视频有时间轴的流视频播放器
                PlayerManager.getInstance(playerKey).setPlayer(new LiveShiftPlayer(this.activity,playerKey));
                controlPanel.hideProgressViews();
            }else {
                //创建普通播放器
                PlayerManager.getInstance(playerKey).setPlayer(new ExoPlayerAdapter(this.activity,playerKey));
            }

            vhp.player.setName(playerKey);
            // Binds the URL to the view in list play mode.
            vhp.player.setUp(article.getUrl(), VideoView.PlayMode.LIST);

            controlPanel.setCover(article.getCovers());
            controlPanel.hideBackButton();
            controlPanel.hideProjectionButton();
            // A screen request from the control panel reaches the listener's onItemAction with the
            // holder's current position.
            controlPanel.setScreenInterface(new ControlPanelList.ScreenCallback() {
                @Override
                public void onRequest() {
                    listener.onItemAction(holder.getAbsoluteAdapterPosition());
                }
            });

            //播放
            vhp.player.setControlPanel(controlPanel);
            // A saved position above zero is passed to seekTo instead of calling start; otherwise
            // playback starts from the beginning.
            Long lastPos = playProgressMap.get(article.getUrl());
            if(lastPos!=null && lastPos>0){
                vhp.player.seekTo(lastPos);
            }else {
                vhp.player.start();
            }
        }else {
            //当前项不是正在播放
            //没有播放即显示封面
            ViewHolderIdle viewHolderIdle = (ViewHolderIdle) holder;
            // Sized like the player so a row keeps its height when it switches between layouts.
            ViewGroup.LayoutParams layoutParams = viewHolderIdle.aboveViews.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = coverHeight;
            //长度
            if(showDuration){
                if(article.getTimeLong()!=null){
                    viewHolderIdle.timeLong.setText(TimeFormatter.formatDuration(article.getTimeLong()));
                }else {
                    // A missing duration shows "00:00".
                    viewHolderIdle.timeLong.setText("00:00");
                }
            }else {
                // showDuration is final, so the duration is hidden on every idle row or on none.
                viewHolderIdle.timeLong.setVisibility(View.INVISIBLE);
            }
            //播放量
            if(showReadNum){
                viewHolderIdle.viewNum.setText(ClipboardUtil.formatCount(article.getReadedNum()));
            }else {
                viewHolderIdle.viewNum.setVisibility(View.INVISIBLE);
            }

            if (article.getCovers() != null) {
                // Covers are comma-separated and only the first is loaded, e.g. "a.jpg,b.jpg"
                // loads "a.jpg".
                String[] covers = article.getCovers().split(",");
                if (covers.length > 0) {
                    ImageLoader.load(activity, covers[0], viewHolderIdle.cover, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                }
            }

            viewHolderIdle.aboveViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogoutHelper.getInstance().logout(activity);
                    // The old position is kept so the previous row can be paused, have its
                    // progress saved, and be rebound.
                    int currentSelectItem = playingPosition;
                    playingPosition = holder.getAbsoluteAdapterPosition();
                    // Only runs when a row was playing; with -1 there is no player to pause.
                    if(currentSelectItem>=0){
                        PlayerManager.getInstance(playerKey).pause();
                        // Progress is stored under the old row's URL, so rebinding that row later
                        // resumes from here.
                        savePlayProgress(articles.get(currentSelectItem).getUrl(), PlayerManager.getInstance(playerKey).getCurrentPosition());
                    }
                    //流媒体打开文章详情
                    if(article.getUrl()!=null && article.getUrl().startsWith("<iframe")){
                        // playingPosition already points at this row, but the row stays idle
                        // because getItemViewType never gives iframe rows the playing layout.
                        ArticleRouter.openArticle(article,activity);
                    }else {
                        // Rebinding both rows makes getItemViewType switch the old row to idle and
                        // the new row to the playing layout.
                        notifyItemChanged(currentSelectItem);
                        notifyItemChanged(playingPosition);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id from getItemViewType.
        View view = View.inflate(activity, viewType, null);
        if(viewType == R.layout.video_item_playing){
            return new ViewHolderPlaying(view);
        }else {
            return new ViewHolderIdle(view);
        }
    }

    /**
     * Removal is notified before the new items are inserted, so the RecyclerView sees a full clear
     * and then a fresh range. A null argument leaves the list empty.
     */
    public void replaceArticles(List<Article> articles) {
        int oldSize = this.articles.size();
        this.articles.clear();
        notifyItemRangeRemoved(0, oldSize);
        appendArticles(articles);
    }

    /**
     * Recomputes the width and cover height for the current screen width, then rebinds every row
     * so both layouts are resized.
     */
    public void updateLayoutSize() {
        screenWidth = DensityUtil.getScreenWidth(this.activity);
        coverHeight = DensityUtil.dp2px(activity,DensityUtil.px2dp(activity,screenWidth*1.0f)*9.0f/16.0f);
        notifyDataSetChanged();
    }

    /**
     * 点赞
     *
     * @param articleId  文章ID
     * @param actionType 当前点赞状态 1：已点赞，0：未点赞
     * @param position   详情列表索引位置
     */
    public final void approveArticle(String articleId,String docol, Integer actionType, int position) {
        // A user who is not logged in is sent to the home screen and no approve request is made.
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            UrlRouter.openHome(activity);
            return;
        }
        actionHelper.approve(articleId, docol, actionType, position);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前视频播放位置
     * @param position 视频列表索引位置
     */
    public void setPlayingPosition(int position){
        // No rows are refreshed here; the caller must notify the changes.
        playingPosition = position;
    }

    /**
     * 保存列表项播放进度
     *
     * @param url 视频播放地址
     * @param position 视频播放进度
     */
    public void savePlayProgress(String url,long position){
        // Overwrites any earlier progress for the same URL.
        playProgressMap.put(url,position);
    }

    /**
     * Looks up the views that both row layouts share, so both layouts must contain these ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public FontTextView title;
        public TextView publisher;
        public BaseImageView moreButton;//更多按钮
        public TextView approveNum;
        public TextView commentNum;
        public BaseImageView approveIcon;
        public BaseImageView commentButton;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (FontTextView) itemView.findViewById(R.id.title);
            publisher = (TextView) itemView.findViewById(R.id.publisher);
            approveNum = (TextView) itemView.findViewById(R.id.approve_num);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
            moreButton = (BaseImageView) itemView.findViewById(R.id.more_btn);
            approveIcon = (BaseImageView) itemView.findViewById(R.id.approve_icon);
            commentButton = (BaseImageView) itemView.findViewById(R.id.comment_btn);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Views used only by the idle cover layout.
     */
    public static class ViewHolderIdle extends ViewHolder{
        public RelativeLayout aboveViews;
        public BaseImageView playButton;//播放按钮
        public TextView timeLong;//播放时长
        public TextView viewNum;
        public BaseImageView cover;//封面图

        public ViewHolderIdle(View itemView) {
            super(itemView);
            aboveViews = (RelativeLayout) itemView.findViewById(R.id.above_views);
            playButton = (BaseImageView) itemView.findViewById(R.id.play_btn);
            timeLong = (TextView) itemView.findViewById(R.id.time_long);
            viewNum = (TextView) itemView.findViewById(R.id.view_num);
            cover = (BaseImageView) itemView.findViewById(R.id.cover);
        }

    }

    /**
     * Holder for the playing layout, which adds the VideoView.
     */
    public static class ViewHolderPlaying extends ViewHolder{
        public VideoView player;//视频播放器

        public ViewHolderPlaying(View itemView) {
            super(itemView);
            this.player = (VideoView) itemView.findViewById(R.id.video_player);
        }
    }

    /**
     * 收藏文章
     *
     * @param position    详情列表索引位置
     */
    public void collectArticle(int position) {
        Article article = articles.get(position);
        // Passes 1 when the article is already collected, so the presenter toggles the current
        // state.
        actionHelper.toggleCollect(article.getId(),article.getDivcol(), article.isCollected() ? 1 : 0, position);
    }

    /**
     * 更新点赞状态
     *
     * @param holder      列表项
     * @param event       点赞状态改变事件
     * @param position    当前列表项索引位置
     */
    public void updateApproveState(ViewHolder holder, ApproveEvent event, int position) {
        Article article = articles.get(position);
        // Returns early when the state already matches, so a repeated event does not change the
        // count twice.
        if (article.isApproved() == event.isApproved()) {
            return;
        }
        // A null count is treated as 0; approving an article with 5 approvals makes 6.
        if (article.getApproveNum() == null) {
            article.setApproveNum(0L);
        }
        article.setApproveNum(event.isApproved() ? article.getApproveNum() + 1 : article.getApproveNum() - 1);
        article.setApproved(event.isApproved());
        holder.approveIcon.setSelected(event.isApproved());
        holder.approveNum.setSelected(!approveHidden && event.isApproved());

        // A zero count hides the number. A nonzero count is shown only when showApproveNum is set;
        // otherwise its visibility is left as it was.
        if (article.getApproveNum() == null || article.getApproveNum() == 0) {
            holder.approveNum.setVisibility(View.INVISIBLE);
        } else if(showApproveNum) {
            holder.approveNum.setVisibility(View.VISIBLE);
            holder.approveNum.setText(ClipboardUtil.formatCount(article.getApproveNum()));
        }
    }

    /**
     * 评论数量增加1
     *
     * @param holder   列表项
     * @param position 列表项索引
     */
    public void increaseCommentCount(ViewHolder holder, int position) {
        Article article = articles.get(position);
        // A null count starts at 0, so the first new comment shows 1.
        if (article.getCommentNum() == null) {
            article.setCommentNum(0L);
        }
        article.setCommentNum(article.getCommentNum() + 1);

        if (article.getCommentNum() == null || article.getCommentNum() == 0) {
            holder.commentNum.setVisibility(View.INVISIBLE);
        } else {
            holder.commentNum.setVisibility(View.VISIBLE);
            holder.commentNum.setText(ClipboardUtil.formatCount(article.getCommentNum()));
        }
    }
}
