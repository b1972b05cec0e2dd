/*
 * Shows icon menu items in a horizontal list that appears endless: the adapter reports a huge item
 * count and maps each position back into the real list with a modulo. init inflates the layout and
 * sets a horizontal LinearLayoutManager with a spacing decoration. setData then sets the title,
 * attaches a new adapter, jumps to a starting position deep inside the virtual range and calls
 * start on the AutoPollRecyclerView. The adapter reads the enclosing view's items and context
 * fields, so setData has to assign items before any binding.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.AutoPollRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;
import image.ImageLoader;

import java.util.List;

/**
 * 图标滚动菜单
 */
public class IconMenuScrollView extends LinearLayout {
    public FontTextView title;
    public AutoPollRecyclerView list;
    public List items;
    public Context context;

    public IconMenuScrollView(Context context) {
        this(context,null);
    }

    public IconMenuScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IconMenuScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public IconMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_icon,this);
        title=findViewById(R.id.title);
        list=findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        list.addItemDecoration(new HoriSpaceItemDecoration(16));
    }

    /**
     * Precondition: data.getItems() is not null, since items.isEmpty() and items.size() are called
     * on it.
     */
    public void setData(Icon data){
        //显示标题
        if (data.getShowTitle()==1)
            title.setText(data.getTitle());
        else
            title.setVisibility(GONE);
        items=data.getItems();
        // A new adapter per call, reading the items field assigned just above.
        IconMenuScrollAdapter adapter=new IconMenuScrollAdapter();
        // Once attached, the list is moved to a multiple of the item count: with 7 items 100/7 is
        // 14, so it starts at position 98, which maps to item 0 with 98 positions left to scroll
        // backwards; with 150 items max(0,1) gives position 150, also item 0.
        list.setAdapter(adapter);
        //跳到第100项附近的首项位置，使可以向前滚动
        if (!items.isEmpty())
            list.scrollToPosition(items.size()*Math.max(100/items.size(),1));
        //开始滚动
        list.start();
    }

    /**
     * Raw adapter type, so onBindViewHolder casts the holder to the type onCreateViewHolder
     * returns.
     */
    public class IconMenuScrollAdapter extends RecyclerView.Adapter{
        @Override
        public IconMenuScrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.element_icon_scroll_item,parent,false);
            return new IconMenuScrollViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((IconMenuScrollViewHolder) holder,position);
        }

        public void bind(IconMenuScrollViewHolder holder,int position){
            // The modulo maps the virtual position onto the real list: with 7 items, position 98
            // binds item 0 and position 100 binds item 2.
            position=position%items.size();
            IconItem item= (IconItem) items.get(position);
            ImageLoader.load(context,item.getIcon(),holder.image, com.selveno.bdviews.R.mipmap.pic_loading,com.selveno.bdviews.R.mipmap.pic_loading);
            holder.text.setText(item.getTitle());
            // The listener captures the bound item, so a recycled holder opens the link of the
            // item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(item.getLink(),context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE makes the list effectively endless; an empty list reports 0, so
            // bind and its modulo by items.size() are never reached with zero items.
            return items.size()==0?0:Integer.MAX_VALUE;
        }
    }

    public static class IconMenuScrollViewHolder extends RecyclerView.ViewHolder{
        public BaseImageView image;
        public FontTextView text;

        public IconMenuScrollViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            text=itemView.findViewById(R.id.text);
        }
    }
}
