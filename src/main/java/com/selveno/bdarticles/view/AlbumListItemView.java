/*
 * Renders one album block: a title row, one large article card and two small ones. bindAlbum
 * stores the album and the card heights, wires the album button to AlbumActivity and asks
 * ArticleListPresenter for the album's articles. The presenter's callback calls bindArticles,
 * which reads those stored heights, so the heights must be set before the load starts. Errors and
 * the finish signal from the presenter are ignored, so whatever was shown before stays in place.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.feed.ArticleListPresenter;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import image.ImageLoader;

public class AlbumListItemView extends LinearLayout {

    public TextView titleView;
    public BaseImageView bigImage;
    public TextView bigTitle;

    public BaseImageView image1;
    public BaseImageView image2;
    public TextView title1;
    public TextView title2;
    public Album album;
    public int maxLines;
    public int smallHeight;
    public int bigHeight;
    public RelativeLayout bigContainer;
    public LinearLayout smallContainer;
    public RelativeLayout albumButton;

    public ArticleListPresenter loader;
    public Context context;

    public AlbumListItemView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_album_list_item, this);
        titleView = findViewById(R.id.album_title);

        albumButton = findViewById(R.id.album_btn);
        bigImage = findViewById(R.id.big_image);
        bigTitle = findViewById(R.id.big_title);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        bigContainer = findViewById(R.id.big_container);
        smallContainer = findViewById(R.id.small_container);
        // The configured layout style value is applied as the maximum line count of every card
        // title.
        maxLines=ArticleSdkConfig.getInstance().getLayoutStyle();
        // The listener hands loaded results straight to bindArticles.
        loader = new ArticleListPresenter(context, null, new ArticleListPresenter.ArticleListListener() {
            @Override
            public void onArticlesLoaded(List articles) {
                bindArticles(articles);
            }

            @Override
            public void error(int code, String msg) {

            }

            @Override
            public void finish() {

            }
        });
    }


    public void bindAlbum(Album album,int bigHeight,int smallHeight) {
        this.album = album;
        this.smallHeight=smallHeight;
        this.bigHeight=bigHeight;

        titleView.setText(album.getName());

        // The listener captures this album, so each rebind replaces it with a listener for the new
        // album's id.
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.start(context,album.getId());
            }
        });
        // Requests articles for the album with the arguments 1 and 3; bindArticles reads at most
        // the first three items of the result.
        loader.loadArticles(album.getId(),1,3);
    }

    public final void bindArticles(List articles){
        // Zero articles hides both card rows.
        if (articles.size()==0){
            bigContainer.setVisibility(GONE);
            smallContainer.setVisibility(GONE);
            return;
        }


        bigContainer.setVisibility(VISIBLE);
        // The big card takes its height from bindAlbum, and article 0 fills it whenever any
        // article exists.
        ViewGroup.LayoutParams oldParams=bigContainer.getLayoutParams();
        oldParams.height=bigHeight;
        bigContainer.setLayoutParams(oldParams);
        ImageLoader.load(context,((Article)articles.get(0)).getCovers(),bigImage,R.mipmap.pic_loading,R.mipmap.pic_loading);
        bigTitle.setMaxLines(maxLines);
        bigTitle.setText(((Article)articles.get(0)).getTitle());
        bigContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners capture the list passed in, so clicks open articles from the
                // latest result bound.
                ArticleRouter.openArticle((Article)articles.get(0),context);
            }
        });

        // With one or two articles only the big card shows; with two, article 1 stays unshown
        // because the small row needs both items 1 and 2.
        if(articles.size()<3) {
            smallContainer.setVisibility(GONE);
            return;
        }


        smallContainer.setVisibility(VISIBLE);
        // Both small images take the same height from bindAlbum.
        ViewGroup.LayoutParams params1 = image1.getLayoutParams();
        params1.height = smallHeight;
        image1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = image2.getLayoutParams();
        params2.height = smallHeight;
        image2.setLayoutParams(params2);
        ImageLoader.load(context,((Article)articles.get(1)).getCovers(),image1,R.mipmap.pic_loading,R.mipmap.pic_loading);
        ImageLoader.load(context,((Article)articles.get(2)).getCovers(),image2,R.mipmap.pic_loading,
                R.mipmap.pic_loading);
        title1.setMaxLines(maxLines);
        title1.setText(((Article)articles.get(1)).getTitle());
        title2.setMaxLines(maxLines);
        title2.setText(((Article)articles.get(2)).getTitle());
        // The image and the title of each small card open the same article: item 1 for the first
        // card and item 2 for the second.
        image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle((Article)articles.get(1),context);

            }
        });
        title1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle((Article)articles.get(1),context);

            }
        });
        image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle((Article)articles.get(2),context);
            }
        });
        title2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleRouter.openArticle((Article)articles.get(2),context);
            }
        });
    }
}
