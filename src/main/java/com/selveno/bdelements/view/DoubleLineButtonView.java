/*
 * Shows a list of icon-and-title buttons in a two-column grid, under a header that is either a
 * text label or an image. Every constructor chains into the four-argument one, which calls init to
 * inflate the layout and attach the inner adapter to the RecyclerView. setData then swaps in the
 * item list, picks the header mode and tells the adapter to redraw. The adapter reads the
 * enclosing view's items and context fields directly, so it only has data to show after setData
 * has run. Tapping a cell passes that item's link to UrlRouter.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列纵向按钮
 */
public class DoubleLineButtonView extends LinearLayout {
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is called; elements are
     * cast to IconItem when a cell is bound.
     */
    public List items=new ArrayList();
    public RecyclerView recyclerView;
    public Context context;
    public BaseImageView titleImage;
    public FontTextView titleText;
    public DoubleLineButtonAdapter adapter;

    public DoubleLineButtonView(Context context) {
        this(context,null);
    }

    public DoubleLineButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);;
    }

    public DoubleLineButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Every shorter constructor ends up here, so init runs once per instance whichever constructor
     * the layout inflater or code picks.
     */
    public DoubleLineButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context){
        this.context=context;
        // Passing this as the root attaches the inflated views to this LinearLayout, which is why
        // the findViewById calls below can find them.
        inflate(context, R.layout.view_double_line_button,this);

        recyclerView=findViewById(R.id.button_list);
        titleImage=findViewById(R.id.button_title_image);
        titleText=findViewById(R.id.button_title_text);
        adapter=new DoubleLineButtonAdapter();
        recyclerView.setAdapter(adapter);
        // A span count of 2 fills the grid row by row, two cells per row: five items give three
        // rows, the last holding a single cell.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(12));
    }

    public void setData(List items, int titleType, String title){
        // A null or empty list hides the whole view and returns early, leaving the previous items
        // and header as they were.
        if (items==null||items.size()==0){
            setVisibility(GONE);
            return ;
        }

        this.items=items;
        setVisibility(VISIBLE);
        // titleType chooses the header: 1 shows the text label with title as its text, 2 shows the
        // image with title used as the image address, and any other value hides both.
        titleText.setVisibility(titleType==1?VISIBLE:GONE);
        titleImage.setVisibility(titleType==2?VISIBLE:GONE);
        if (titleType==1){
            titleText.setText(title);
        }else if (titleType==2){
            ImageLoader.load(context,title,titleImage);
        }
        // The adapter was attached once in init and reads the items field, so without this call
        // the grid keeps its old item count and cells.
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class so it can read the enclosing view's items and context without
     * copies.
     */
    public class DoubleLineButtonAdapter extends RecyclerView.Adapter{
        @Override
        public DoubleLineButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.double_button_item,parent,false);
            return new DoubleLineButtonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((DoubleLineButtonViewHolder)holder,position);
        }

        public void bind(DoubleLineButtonViewHolder holder,int position){
            IconItem item= (IconItem) items.get(position);
            ImageLoader.load(context,item.getIcon(),holder.icon,com.selveno.bdbase.R.mipmap.pic_loading,com.selveno.bdbase.R.mipmap.pic_loading);
            holder.title.setText(item.getTitle());
            // The listener captures this item, and rebinding a recycled holder replaces it, so a
            // tap opens the link of the item currently shown in that cell.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(item.getLink(),context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the public items field has been set to null, so the grid shows
            // nothing.
            return items==null?0:items.size();
        }
    }

    /**
     * Looks up the icon and title views once per inflated cell so binding does not search the view
     * tree again.
     */
    public static class DoubleLineButtonViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView icon;
        public FontTextView title;

        public DoubleLineButtonViewHolder(View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.double_button_icon);
            title=itemView.findViewById(R.id.double_button_title);
        }
    }
}
