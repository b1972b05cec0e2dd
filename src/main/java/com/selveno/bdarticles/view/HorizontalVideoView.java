/*
 * The constructor inflates a title and a horizontal RecyclerView and creates one
 * DigitalArticleLoader. The loader's callback feeds VideoAdapter and sets this element's
 * visibility. Callers bind a ContentItem first, which sets the title text and whether the title
 * shows, and then call loadData. Each result replaces the adapter's list, and each row opens its
 * own article on tap. A hidden title still leaves the covers visible.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.DigitalArticleLoader;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A page element: a row of video covers of a channel (or of a subject) that scrolls sideways,
 * under an optional title. A tap opens the video through ArticleRouter; an empty or failed load
 * hides the element.
 */
public class HorizontalVideoView extends LinearLayout {
    public final Context context;
    public final TextView titleView;
    public final RecyclerView listView;
    public final VideoAdapter adapter = new VideoAdapter();
    public ContentItem contentItem;
    public View hostView;
    /**
     * Created once per view, so every loadData call goes through the same callback and each result
     * replaces the previous list.
     */
    public final DigitalArticleLoader loader;

    public HorizontalVideoView(Activity activity) {
        super(activity);
        this.context = activity;
        setOrientation(VERTICAL);
        inflate(activity, R.layout.element_horizontal_video, this);
        titleView = findViewById(R.id.title);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        listView.setAdapter(adapter);
        loader = new DigitalArticleLoader(activity, null, new DigitalArticleLoader.LoadCallback() {
            @Override
            public void onLoaded(List<Article> articles) {
                adapter.setArticles(articles);
                // An empty result hides the whole element, title included; a later non-empty
                // result shows it again.
                setVisibility(articles.isEmpty() ? GONE : VISIBLE);
            }

            @Override
            public void error(int code, String msg) {
                // The previously loaded list stays in the adapter; only the element is hidden.
                setVisibility(GONE);
            }

            @Override
            public void finish() {
            }
        });
    }

    /**
     * loadData reads the channel id from the stored contentItem, so calling loadData before bind
     * throws a NullPointerException.
     */
    public void bind(ContentItem contentItem, View hostView) {
        this.contentItem = contentItem;
        this.hostView = hostView;
        titleView.setText(contentItem.getTitle());
        titleView.setVisibility(contentItem.isShowTitle() ? VISIBLE : GONE);
    }

    /**
     * bind must run first. Asks for the newest 10 videos (type 2) with covers.
     */
    public void loadData() {
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(contentItem.getChannelId());
        param.setSize(10);
        param.setNeedpic(true);
        param.setOrderType(1);
        param.setType(2);
        loader.load(param);
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        public final List<Article> articles = new ArrayList<>();

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * it; notifyDataSetChanged then redraws every row.
         */
        public void setArticles(List<Article> list) {
            articles.clear();
            articles.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the RecyclerView as parent but not attached, so the item layout's own
            // width and height apply.
            return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.element_horizontal_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            final Article article = articles.get(position);
            holder.title.setText(article.getTitle());
            // The same placeholder shows while loading and on failure; it comes from the bdviews
            // module's resources, not this module's R.
            ImageLoader.load(context, article.getFirstCover(), holder.cover, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);
            // A new listener on every bind captures the article at this position, so a recycled
            // holder opens the article it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(article, context);
                }
            });
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }
    }
}
