/*
 * Shows a titled list of articles for one ContentItem, fetched through a DigitalArticleLoader and
 * drawn in a RecyclerView. A caller constructs the view, where the boolean constructor picks the
 * dark layout, and then calls bind. bind sets up the title and the "more" link, picks
 * ArticleAdapter for style 4 or ContentCommendAdapter otherwise, and starts loading. The loader
 * callback feeds results into updateItems and hides the whole view when the result is empty or the
 * load fails. resize forwards the screen width to ArticleAdapter only.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.adapter.ContentCommendAdapter;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import app.feed.DigitalArticleLoader;
import elements.ResizableView;

public class ListCommendView2 extends LinearLayout implements ResizableView {

    public Context context;

    public LinearLayout   titleContainer;
    public FontTextView   title;
    public FontTextView   more;
    public RecyclerView   list;


    public DigitalArticleLoader loader;

    public ContentItem item;
    public boolean dark = false;

    /**
     * Starts as an empty list handed to the adapter in bind; updateItems replaces it with the
     * loaded list.
     */
    public List items = new ArrayList();

    public RecyclerView.Adapter adapter;

    /**
     * Optional view that receives focus once a non-empty result has been shown; bind sets it.
     */
    public View focusView;

    public ListCommendView2(Context context,boolean dark) {
        this(context,null);
        this.dark = dark;
        // the layout was inflated before the flag was known, so inflate the dark one now
        if(dark){
            removeAllViews();
            init(context);
        }
    }

    public ListCommendView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ListCommendView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public ListCommendView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates into this view itself, so calling it a second time without removeAllViews would
     * leave two copies of the layout; the dark constructor clears the children first for that
     * reason.
     */
    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(dark? R.layout.element_list_commend_dark: R.layout.element_list_commend,this);

        titleContainer = findViewById(R.id.title_container);
        title = findViewById(R.id.title);
        more  = findViewById(R.id.more);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Each init call gets a new RecyclerView from the layout, so the divider is added once per
        // list instance.
        list.addItemDecoration(new DividerLine(context,context.getResources().getInteger(R.integer.artLinePadding)));
    }

    /**
     * Must run after bind has set item, because the request parameters are read from it.
     */
    private void loadData(){
        // The loader and its callback are created on the first call and reused by later binds;
        // only the parameters are rebuilt each time.
        if(loader==null){
            loader = new DigitalArticleLoader(context, null, new DigitalArticleLoader.LoadCallback() {
                @Override
                public void onLoaded(List e) {
                    if(e==null||e.isEmpty()){
                        setVisibility(GONE);
                    }else {
                        updateItems(e);
                        setVisibility(VISIBLE);
                        // Makes the view focusable first so that requestFocus can succeed.
                        if(focusView!=null){
                            focusView.setFocusable(true);
                            focusView.setFocusableInTouchMode(true);
                            focusView.requestFocus();
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // Any load error hides the whole block rather than leaving an empty list on
                    // screen.
                    setVisibility(GONE);
                }

                @Override
                public void finish() {

                }
            });
        }
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(item.getChannelId());
        param.setSize(item.getCount());
        // Pictures are requested only when the style is not 4 and search is enabled in the SDK
        // config; style 4 always sends false.
        param.setNeedpic(item.getStyle()!=4 && ArticleSdkConfig.getInstance().isSearchEnabled());
        // Random grab sends order type 2, otherwise 1.
        param.setOrderType(item.isRandomGrab()?2:1);
        loader.load(param);
    }

    @Override
    public void resize(int screenWidth) {
        // Only ArticleAdapter uses the width; ContentCommendAdapter keeps its layout unchanged.
        if(adapter instanceof ArticleAdapter){
            ((ArticleAdapter) adapter).setScreenWidth(screenWidth);
        }
    }

    /**
     * An empty list hides the view and keeps the previous items; the loader callback has already
     * filtered out null.
     */
    public final void updateItems(List e){
        if(e.isEmpty()){
            setVisibility(GONE);
        }else {
            // The adapter still holds the list given at bind time, so the new list is pushed to it
            // through the setter of its own type.
            this.items = e;
            if(adapter instanceof ArticleAdapter){
                ((ArticleAdapter) adapter).setArticles(e);
            }else if(adapter instanceof ContentCommendAdapter){
                ((ContentCommendAdapter) adapter).setItems(e);
            }
        }
    }

    public void bind(ContentItem e,View focusView){
        this.item = e;
        this.focusView = focusView;
        if(item.isShowTitle()){
            titleContainer.setVisibility(VISIBLE);
            title.setText(e.getTitle());
        }else {
            titleContainer.setVisibility(GONE);
        }
        // The link appears only when the item asks for it and has a real channel; a channel id of
        // -1 hides it.
        if(item.isShowMore()&&item.getChannelId() != -1){
            more.setVisibility(VISIBLE);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dark views open the digital video screen with type 1, and light views route
                    // to the channel page.
                    if(dark){
                        DigitalVideoActivity.startWithType(context, e.getChannelId(),1);
                    }else {
                        UrlRouter.openChannel(e.getChannelId(),context);
                    }
                }
            });
        }else {
            more.setVisibility(GONE);
        }
        if(e.getStyle()==4){
            // getWidth returns 0 if the view has not been laid out yet; resize supplies the real
            // width later.
            adapter = new ArticleAdapter(items,context, this.getWidth());
        }else {
            adapter = new ContentCommendAdapter(context, items, dark);
        }
        list.setAdapter(adapter);
        // Every bind issues a new request, even when the same item is bound again.
        loadData();
    }

}
