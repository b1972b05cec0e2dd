/*
 * Shows a vertical list of articles and picks one of two adapters on each load. Construction
 * inflates the layout and sets up the list's divider and layout manager once. After that,
 * loadArticles installs a new adapter on every call. The audio adapter is also kept in a field, so
 * that account updates and read events passed to this view can reach it. Those two forwarding
 * methods do nothing until an audio load has happened.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.AudioArticleAdapter;
import com.selveno.bdlive.adapter.LeftVideoArticleAdapter;
import com.selveno.bdlive.entity.Article;
import com.selveno.bdviews.adapter.decoration.DividerLine;

import account.AccountInfo;
import d2.ArticleReadEvent;

import app.navigation.UrlRouter;

import java.util.List;

public class BottomArticleView extends LinearLayout {
    public Context context;
    public RecyclerView articleList;
    public AudioArticleAdapter audioAdapter;

    public BottomArticleView(Context context) {
        this(context, null);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other three constructors chain into this one with null or 0 defaults, so initView runs
     * exactly once for each construction.
     */
    public BottomArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflating into this view attaches the layout's children here, so findViewById below can
        // find the list only after this call.
        View.inflate(context, R.layout.view_bottom_article, this);
        articleList = (RecyclerView) findViewById(R.id.bottom_art_list);
        // The decoration is added once at construction, so repeated loads do not stack dividers.
        articleList.addItemDecoration(new DividerLine(context,12,12,0.5f,R.color.articleText));
        articleList.setLayoutManager(new LinearLayoutManager(context));
    }

    // Type 0 shows the video article list, any other type the audio list.
    public void loadArticles(int type, List articles) {
        if (type == 0) {
            // A new adapter and click listener are built on every call, so each load replaces the
            // earlier list and its click behaviour.
            LeftVideoArticleAdapter adapter = new LeftVideoArticleAdapter(context);
            adapter.setOnArticleClickListener(new LeftVideoArticleAdapter.ArticleClickListener() {
                @Override
                public void onArticleClick(Article article) {
                    // A click routes through UrlRouter with the tapped article's channel id, id
                    // and divcol.
                    UrlRouter.openNotice(context, article.getChannelid(),
                            article.getId(), article.getDivcol());
                }
            });
            articleList.setAdapter(adapter);
            adapter.setArticles(articles);
        } else {
            // The audio adapter is stored in the field so the two forwarding methods below can
            // reach it after the load returns.
            audioAdapter = new AudioArticleAdapter(context, false);
            articleList.setAdapter(audioAdapter);
            audioAdapter.setArticles(articles);
        }
    }

    /**
     * Passes the account info to the audio adapter only if an audio load has created one; before
     * that the call is ignored.
     */
    public void setAudioPlayListener(AccountInfo info) {
        if (audioAdapter != null) {
            audioAdapter.updateAccount(info);
        }
    }

    /**
     * Same guard as above: read events reach the audio adapter's incrementReadCount only after an
     * audio load.
     */
    public void setAudioStatusListener(ArticleReadEvent event) {
        if (audioAdapter != null) {
            audioAdapter.incrementReadCount(event);
        }
    }
}
