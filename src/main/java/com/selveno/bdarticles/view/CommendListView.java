/*
 * Paged comment list inside a pull-to-refresh layout. Pulling down reloads page 1 and pulling up
 * fetches the next page, both through a CommListPresenter keyed by contentId and columnId. The
 * presenter callback merges the results into the adapter, advances the page counter and switches
 * between the list and an empty-state view. Its finish callback stops both refresh animations.
 * Loading starts only from these refresh-layout callbacks, so contentId and columnId are read at
 * that moment.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.CommListPresenter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import toast.ToastUtil;

public class CommendListView extends LinearLayout implements OnRefreshListener, OnLoadMoreListener {

    public RecyclerView recyclerView;
    public CommentAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Page number for the next request. It starts at 1 and advances only after a non-empty page
     * arrives.
     */
    public final int pageSize = 10;
    public int page = 1;
    public CommListPresenter loader;
    public String contentId;
    public String columnId;
    public NoCommentView noCommentView;

    public CommendListView(Context context) {
        super(context);
        initView(context);
    }

    public CommendListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_comment_list,this);
        refreshLayout = findViewById(R.id.comment_refresh);
        recyclerView = findViewById(R.id.comment_list);
        noCommentView = findViewById(R.id.no_comment);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new CommentAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loader = new CommListPresenter(context, null, new CommListPresenter.CommListListener() {
            @Override
            public void onCommentsLoaded(java.util.List list) {
                // Page 1 replaces the adapter contents; later pages append to them.
                if(page == 1){
                    adapter.replaceItems(list);
                }else{
                    adapter.addItems(list);
                }
                // An empty result keeps page unchanged, so the next load-more asks for the same
                // page again.
                if(list.size() > 0){
                    page ++;
                }
                // With no items at all, the empty-state view is shown and both pull gestures are
                // disabled, so this state ends only with another loadList call.
                if(adapter.getItemCount() == 0){
                    noCommentView.setVisibility(VISIBLE);
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                }else{
                    noCommentView.setVisibility(GONE);
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void error(int cause, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Both are finished because the callback does not say which gesture started the
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loader.loadList(page,pageSize,contentId,columnId
        );
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Refresh resets to page 1 so the callback replaces the items rather than appending.
        page = 1;
        loader.loadList(page,pageSize,contentId,columnId
        );
    }
}
