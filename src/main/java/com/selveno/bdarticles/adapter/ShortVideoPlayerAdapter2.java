/*
 * Backs a pager of full-screen short video players. Each bound page gets its article in the
 * right-side and bottom views, and only the page at playingPosition is set up and started. playAt
 * stores the target position and starts that page at once if the holders map still has a holder
 * bound to that position. Otherwise the next bind of that position starts it. Both paths then
 * request the article's info through ArticleApi. Articles can be added at either end of the list.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ArticleApi;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.view.BottomView;
import com.selveno.bdarticles.view.RightView;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ShortVideoPlayerAdapter2 extends RecyclerView.Adapter<ShortVideoPlayerAdapter2.PlayerViewHolder> {

    public final List articles;

    /**
     * Maps a position to the last holder bound there. Entries are overwritten when a position is
     * bound again and are never removed, so playAt checks that the holder still shows that
     * position.
     */
    public final Map holders = new HashMap<>();

    /**
     * Starts at NO_POSITION, so no page plays until playAt is called.
     */
    public int playingPosition;

    /**
     * Player name given to every VideoView, every BottomView and PlayerManager.getInstance.
     */
    public final String playerTag;

    public final Context context;

    public ShortVideoPlayerAdapter2(List articles, String playerTag, Context context) {
        this.articles = articles;
        playingPosition = RecyclerView.NO_POSITION;
        this.playerTag = playerTag;
        this.context = context;
    }

    @NonNull
    @Override
    public ShortVideoPlayerAdapter2.PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_player, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortVideoPlayerAdapter2.PlayerViewHolder holder, int position) {
        Article article = (Article) articles.get(position);

        // A new control panel is built on each bind rather than reusing the holder's bottomView
        // field.
        BottomView bottomView = new BottomView(context, playerTag);
        bottomView.setData(article);

        holder.rightView.setData(article);
        holder.videoView.setName(playerTag);
        holder.videoView.setControlPanel(bottomView);

        // 记录当前正在播放的 item
        if (playingPosition == position) {
            holder.videoView.setUp(((Article) articles.get(position)).getUrl());
            PlayerManager.getInstance(playerTag).setLooping(true);
            holder.videoView.start();
            loadArticleInfo((Article) articles.get(position));
        }

        // Stored after any start, keyed by position. A recycled holder stays under its old key
        // until it is bound again.
        holders.put(position, holder);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void appendArticles(List articles) {
        if (articles == null) {
            return;
        }
        this.articles.addAll(articles);
        // With 10 old and 5 new items, the size is 15 after adding, so the insertion is reported
        // at index 10 for 5 items.
        notifyItemRangeInserted(this.articles.size() - articles.size(), articles.size());
    }

    public void prependArticles(List articles) {
        if (articles == null) {
            return;
        }
        // Every existing item moves up by the added count. For example, adding 3 makes the old
        // item 0 sit at position 3.
        this.articles.addAll(0, articles);
        notifyItemRangeInserted(0, articles.size());
    }

    public Article getArticle(int position) {
        // Positions at or beyond the size return null instead of throwing.
        if (position < articles.size()) {
            return (Article) articles.get(position);
        }
        return null;
    }

    /**
     * The position is stored first, so an unbound page starts later in onBindViewHolder, while a
     * page still bound there starts at once.
     */
    public void playAt(int position) {
        playingPosition = position;
        // If there is no holder, or the holder is now bound to a different position, the page is
        // not shown yet and playback waits for onBindViewHolder.
        if (null == holders.get(position) || ((PlayerViewHolder) holders.get(position)).getBindingAdapterPosition() != position) {
            return;
        }
        ((PlayerViewHolder) Objects.requireNonNull(holders.get(position))).videoView.setUp(((Article) articles.get(position)).getUrl());
        ((PlayerViewHolder) Objects.requireNonNull(holders.get(position))).videoView.start();

        loadArticleInfo((Article) articles.get(position));
    }

    /**
     * A null item is ignored. Otherwise the request, keyed by the article's id and divcol, runs on
     * the io scheduler and its callbacks arrive on the main thread.
     */
    public final void loadArticleInfo(Article item) {
        if (item == null) {
            return;
        }
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .loadArticleInfo(item.getId(), item.getDivcol())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onConnectError() {

                    }

                    @Override
                    public void onParseError() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result baseResult) {

                    }
                });
    }


    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;

        public BottomView bottomView;

        public RightView rightView;

        public PlayerViewHolder(@NonNull View itemView) {
            super(itemView);

            videoView = itemView.findViewById(R.id.player);

            bottomView = itemView.findViewById(R.id.bottom_view);

            rightView = itemView.findViewById(R.id.right_view);
        }
    }
}
