/*
 * Inflates the live-news layout into itself and prepares a DigitalArticleLoader. The loader passes
 * each list it loads to the adapter held in the adapter field.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.LiveNewArticleAdapter;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.List;

import app.feed.DigitalArticleLoader;

public class LiveNewsView extends LinearLayout {

    public TextView channelTitle;
    public NoScrollListview articleList;

    public LiveNewArticleAdapter adapter;

    public TextView articleMore;

    public DigitalArticleLoader loader;

    public Context context;

    public LiveNewsView(Context context) {
        this(context,null);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Every other constructor chains to this one, so init runs once per instance.
     */
    public LiveNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_live_news,this);

        articleList = findViewById(R.id.article_list);
        articleMore =findViewById(R.id.article_more);
        channelTitle = findViewById(R.id.channel_title);

        // The loader is created eagerly, and loaded lists are passed unchanged to setArticles. The
        // error and finish callbacks do nothing, so the view stays as it is when a load fails.
        loader = new DigitalArticleLoader(context, null, new DigitalArticleLoader.LoadCallback() {
            @Override
            public void onLoaded(List e) {
                adapter.setArticles(e);
            }

            @Override
            public void error(int code, String msg) {

            }

            @Override
            public void finish() {

            }
        });




    }

}
