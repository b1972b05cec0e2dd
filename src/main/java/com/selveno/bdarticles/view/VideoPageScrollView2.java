/*
 * Builds a video page from an album strip, a recommendation view and a paged comment list under a
 * pull-to-refresh and load-more layout, without an outer scroll view of its own. loadVideo stores
 * the video ids, resets the comment page to 1 and starts all three loads. Refresh repeats
 * loadVideo, and load-more requests the current page. A single CommListPresenter callback uses the
 * shared page counter to replace or append comments and ends the active gesture. Callers that need
 * to scroll to the comments read getCommentTitleTop and do the scrolling themselves.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.CommListPresenter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import toast.ToastUtil;

import java.util.List;

/**
 * Acts as both the refresh listener and the load-more listener for its refresh layout.
 */
public class VideoPageScrollView2 extends LinearLayout implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    public AlbumView albumView;
    public CommendView commendView;

    public RecyclerView commentList;

    public CustomSmartRefreshLayout refreshLayout;
    public NoCommentView noCommentView;

    public TextView commentTitle;

    /**
     * Next comment page to request. loadVideo sets it to 1, and the comment callback advances it.
     */
    public int page = 1;


    public int pageSize = 10;

    public String videoId;

    public String videoType;

    public CommentAdapter commentAdapter;

    /**
     * Shared by loadVideo and onLoadMore. Its single listener handles the results of both.
     */
    public CommListPresenter commentLoader;

    public VideoPageScrollView2(Context context) {
        this(context, null);
    }

    public VideoPageScrollView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPageScrollView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoPageScrollView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_video_page_scroll2, this);
        albumView = findViewById(R.id.album_view);
        commendView = findViewById(R.id.commend_view);
        commentList = findViewById(R.id.comment_list);
        refreshLayout = findViewById(R.id.refresh);
        noCommentView = findViewById(R.id.no_comment);
        commentTitle = findViewById(R.id.comment_title);



        commentAdapter = new CommentAdapter(context);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.setAdapter(commentAdapter);

        // The callback reads page at delivery time, so the replace-or-append choice follows the
        // most recent loadVideo reset.
        commentLoader = new CommListPresenter(context, null, new CommListPresenter.CommListListener() {
            @Override
            public void onCommentsLoaded(List comments) {
                // Page 1 replaces the adapter's items, so a refresh does not duplicate comments.
                if (VideoPageScrollView2.this.page == 1) {
                    VideoPageScrollView2.this.commentAdapter.replaceItems(comments);
                } else {
                    VideoPageScrollView2.this.commentAdapter.addItems(comments);
                }
                // page only moves forward when comments arrived, so after an empty page the next
                // onLoadMore() repeats the same request.
                if (comments.size() > 0) {
                    VideoPageScrollView2.this.page++;
                }
                // The check runs after any increment, so it holds only for an empty first page.
                // That case shows the no-comment view and disables load-more.
                if (VideoPageScrollView2.this.page == 1 && comments.size() == 0) {
                    VideoPageScrollView2.this.noCommentView.setVisibility(VISIBLE);
                    VideoPageScrollView2.this.refreshLayout.setEnableLoadMore(false);
                } else {
                    VideoPageScrollView2.this.noCommentView.setVisibility(GONE);
                    VideoPageScrollView2.this.refreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void finish() {
                // Finishes both gesture types, because nothing records which one started the
                // request.
                VideoPageScrollView2.this.refreshLayout.finishRefresh();
                VideoPageScrollView2.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void error(int code, String msg) {
                // An error only shows a toast. The page and the list are unchanged.
                ToastUtil.show(msg);
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);


    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Without ids from loadVideo no request is made; refreshLayout.finishLoadMore() is called and the
        // method returns.
        if (this.videoId == null || this.videoType == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        this.commentLoader.loadList(this.page, this.pageSize, this.videoId, this.videoType);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Without stored ids the refresh is ended at once, and no request is made.
        if (this.videoId == null || this.videoType == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // Re-runs the full load, so page returns to 1 and the next comment result replaces the
        // list.
        loadVideo(this.videoId, this.videoType);
    }

    public void setCommendPosition(int position) {
        this.commendView.updateCoverHeight(position);
    }

    /**
     * Returns the comment title's top within its parent, so a caller can scroll an enclosing
     * container to the comments.
     */
    public int getCommentTitleTop() {
        return this.commentTitle.getTop();
    }

    /**
     * Setting page to 1 before loadList makes the first result replace the list. The stored ids
     * are the ones later refresh and load-more calls reuse.
     */
    public void loadVideo(String videoId, String videoType) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.page = 1;
        this.albumView.loadAlbums(videoId, videoType);
        this.commendView.setData(videoId, videoType);
        this.commentLoader.loadList(this.page, this.pageSize, this.videoId, this.videoType);
    }

    public void setListener(CommendView.OnArticleClickListener onArticleClickListener) {
        this.commendView.setListener(onArticleClickListener);
    }
}
