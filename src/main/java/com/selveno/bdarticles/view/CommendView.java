/*
 * Recommendation block that loads four related articles for an id and a divcol and shows them in a
 * two-column grid of covers and titles. setData stores both values and, after layout, works out a
 * cover height from the view width and calls loadArticles; the change button reloads with the same
 * values. The SimListPresenter callback refills the shared articles list, which the inner adapter
 * reads directly, and hides the whole view when the result is empty or an error comes back. Item
 * taps are passed to an optional OnArticleClickListener.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.SimListPresenter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;
import ui.DisplayUtils;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommendView extends LinearLayout  {

    public TextView changeButton;
    public RecyclerView recyclerView;
    public CommendAdapter2 adapter2;
    public List articles;
    public Context context;
    /**
     * Cover height in pixels for grid items; 0 means each item keeps its layout's own height.
     */
    public int coverHeight = 0;
    public SimListPresenter loader;
    public OnArticleClickListener listener;
    public String id;
    public String divcol;

    public CommendView(Context context) {
        super(context);
        initView(context);
    }

    public CommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void updateCoverHeight(int coverHeight){
        // Example: a width of 1080 with 33dp converting to 99px gives (1080 - 99) * 242 / 684 =
        // 237402 / 684 = 347 in integer arithmetic. Multiplying before dividing keeps 242/684 from
        // truncating to zero. Notifying the adapter rebinds the visible items so they take the new
        // height.
        this.coverHeight = (coverHeight - DisplayUtils.dpToPx(context,33.0F)) * 242/684;
        adapter2.notifyDataSetChanged();
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_commend,this);
        changeButton = findViewById(R.id.commend_change);
        recyclerView = findViewById(R.id.commend_list);
        articles = new ArrayList();
        // Two columns, with a spacing decoration of 9 between items.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        adapter2 = new CommendAdapter2();
        recyclerView.setAdapter(adapter2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(9));
        loader = new SimListPresenter(new SimListPresenter.SimListListener() {
            @Override
            public void onSimsLoaded(List list) {
                // Cleared and refilled in place because the adapter reads this same list object.
                articles.clear();
                articles.addAll(list);
                // An empty result hides the block entirely, as does the error callback below.
                if(articles.isEmpty()){
                    setVisibility(GONE);
                }else{
                    setVisibility(VISIBLE);
                }
                adapter2.notifyDataSetChanged();
            }

            @Override
            public void error(int code, String message) {
                setVisibility(GONE);
            }
        }, null, context);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticles();
            }
        });

    }

    public void loadArticles() {
        // Nothing loads until setData has supplied both id and divcol. Each request asks for 4
        // items with pictures, type 2.
        if(id != null && divcol != null){
            SimParam param = new SimParam();
            param.setSize(4);
            param.setNeedpic(true);
            param.setType(2);
            param.setId(id);
            param.setDivcol(divcol);
            loader.loadSims(
                    param
            );
        }
    }

    public void setData(String id , String divcol){
        this.id = id;
        this.divcol = divcol;
        // Deferred with post so getWidth is read from the message queue, not inside setData, where
        // a view that has not been laid out yet reports 0.
        post(new Runnable() {
            @Override
            public void run() {
                coverHeight = (getWidth() - DisplayUtils.dpToPx(context,33.0F)) * 242/684;
                loadArticles();
            }
        });
    }

    public void setListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    public interface OnArticleClickListener{
        void onArticleClick(Article article);
    }

    public class CommendAdapter2 extends RecyclerView.Adapter{
        @NonNull
        @Override
        public CommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commend,parent,false);
            return new CommendViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            this.bindItem((CommendViewHolder) holder,position);
        }

        public void bindItem(CommendViewHolder holder, int position) {
            final Article article = (Article) articles.get(position);
            // The height is overridden only once coverHeight is known, by changing the existing
            // layout params in place.
            if(coverHeight > 0){
                ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                layoutParams.height = coverHeight;
            }
            String url = article.getCovers();
            // Only the first comma-separated cover is shown, with the pic_loading mipmap passed
            // for both extra image arguments.
            String covers[] = url.split(",");
            ImageLoader.load(context,covers[0],
                    holder.coverImage,com.selveno.bdbase.R.mipmap.pic_loading,com.selveno.bdbase.R.mipmap.pic_loading);
            holder.titleText.setText(article.getTitle());
            // The listener captures this position's article, so a recycled holder gets a new
            // listener on every bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onArticleClick(article);
                    }
                }
            });
        }
    }

    public static class CommendViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView coverImage;
        public TextView titleText;
        public CommendViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.commend_image);
            titleText = itemView.findViewById(R.id.commend_title);

        }
    }
}
