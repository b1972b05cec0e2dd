/*
 * Shows a titled two-column grid of picture articles from one channel, plus a "more" action.
 * Construction inflates the layout and creates an ArticleLoader whose callback passes results to
 * the adapter. setupChannel must run before any result arrives, because it creates that adapter.
 * It also configures the grid, sets the title, stores the channel id and size, starts the first
 * load and wires "more" to UrlRouter.openShareSheet. loadArticles repeats the same request using
 * the stored id and size.
 */
package com.selveno.bdlive.view;

import app.feed.ArticleLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LiveNewArticleAdapter;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;

import app.navigation.UrlRouter;

import java.util.List;

public class LiveNewsView extends LinearLayout {

    public NoScrollListview articleList;
    public TextView moreView;
    public TextView channelTitle;

    /**
     * Created in initView, but its callback uses the adapter field, which only setupChannel fills.
     */
    public ArticleLoader dataLoader;
    public LiveNewArticleAdapter adapter;

    public Context context;
    public int channelId;
    public int size;

    public LiveNewsView(Context context) {
        this(context, null);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_live_news, this);
        articleList = (NoScrollListview) findViewById(R.id.article_list);
        moreView = (TextView) findViewById(R.id.article_more);
        channelTitle = (TextView) findViewById(R.id.channel_title);
        dataLoader = new ArticleLoader(context, null, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(@Nullable List list) {
                // The list is passed on as received, including null.
                adapter.setItems(list);
            }

            @Override
            public void finish() {

            }

            @Override
            public void error(int code, String msg) {

            }
        });
    }

    /**
     * Each call builds a new adapter and adds another SpaceItemDecoration to the grid, then starts
     * a load with these values.
     */
    public void setupChannel(int channelId, String title, int size, int coverHeight) {
        this.channelId = channelId;
        this.size = size;
        adapter = new LiveNewArticleAdapter(context, coverHeight);
        articleList.setLayoutManager(new GridLayoutManager(context, 2));
        articleList.addItemDecoration(new SpaceItemDecoration(12));
        articleList.setAdapter(adapter);
        channelTitle.setText(title);
        // The request asks for items that need a picture, with order type 1, limited to size items
        // from this channel.
        ElemArtParam artParam = new ElemArtParam();
        artParam.setSize(size);
        artParam.setChannelId(channelId);
        artParam.setNeedpic(true);
        artParam.setOrderType(1);
        dataLoader.load(artParam);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this call's channelId and title.
                UrlRouter.openShareSheet(context, channelId, title);
            }
        });
    }

    /**
     * Rebuilds the same request from the stored fields. Before setupChannel, the channel id and
     * size are both 0 and the callback has no adapter.
     */
    public void loadArticles() {
        ElemArtParam artParam = new ElemArtParam();
        artParam.setSize(size);
        artParam.setChannelId(channelId);
        artParam.setNeedpic(true);
        artParam.setOrderType(1);
        dataLoader.load(artParam);
    }
}
