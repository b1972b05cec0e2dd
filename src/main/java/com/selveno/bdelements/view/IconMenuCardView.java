/*
 * Renders a card of icon menu items in a grid laid over a background image, with an optional
 * title. Each constructor calls init, which inflates the layout and finds its views; setData must
 * follow, because it truncates the items to the grid's capacity, sets the title or padding,
 * installs a GridLayoutManager with the configured column count and attaches a fresh adapter. The
 * adapter reads the enclosing view's items and context fields, and each tap opens that item's link
 * through UrlRouter. After layout, the background image height is set from the card's measured
 * height.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;
import image.ImageLoader;

import java.util.List;

import ui.DisplayUtils;

/**
 * 图标菜单卡片（带标题与图片背景）
 */
public class IconMenuCardView extends RelativeLayout {
    public FontTextView title;
    public NiceImageView backImage;
    public NoScrollListview list;
    public LinearLayout container;
    public List items;
    public Icon data;
    public Context context;

    public IconMenuCardView(Context context) {
        super(context);
        init(context);
    }

    public IconMenuCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconMenuCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run before setData, which uses every view found here.
     */
    public final void init(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_icon_menu_card,this);
        title=findViewById(R.id.icon_menu_card_title);
        list=findViewById(R.id.icon_menu_card_list);
        backImage=findViewById(R.id.icon_menu_card_back);
        container=findViewById(R.id.icon_menu_card_container);
    }

    public void setData(Icon iconData){
        //最多展示 列数*行数 项
        int maxSize=iconData.getColumnCount()*iconData.getLineCount();
        //传递的数据项数超过最大长度，截断数据
        List orgItems= iconData.getItems();
        // Three columns and two lines give maxSize 6, so a list of 8 items keeps only the first 6;
        // subList is a view backed by the source list, not a copy. A column or line count of 0
        // gives maxSize 0 and an empty grid.
        if (orgItems.size()>maxSize)
            items=orgItems.subList(0,maxSize);
        else
            items=orgItems;
        data=iconData;
        if (data.getShowTitle()==1)
            title.setText(data.getTitle());
        else{
            //没有标题时，隐藏标题并以内边距留出标题高度的一半
            title.setVisibility(GONE);
            // A titleHeight of 40 gives 20dp of top padding converted to pixels; the variable
            // named bottom holds 8dp and is used for the left, right and bottom padding.
            int top=DisplayUtils.dpToPx(context,data.getTitleHeight()*1.0f/2);
            int bottom=DisplayUtils.dpToPx(context,8);
            container.setPadding(bottom,top,bottom,bottom);
        }
        // The background is only loaded when a picture address is given; otherwise the image view
        // keeps what the layout gives it.
        if (data.getBgmpic()!=null)
            ImageLoader.load(context,data.getBgmpic(),backImage);
        // The span count equals the column count, and together with the truncation above the grid
        // never holds more than lineCount rows.
        list.setLayoutManager(new GridLayoutManager(context,data.getColumnCount()));
        IconMenuCardAdapter adapter=new IconMenuCardAdapter();
        list.setAdapter(adapter);
        // Posting defers the resize until after layout, when getHeight returns the card's real
        // height rather than 0; the new height is written into the existing layout params object.
        post(new Runnable() {
            @Override
            public void run() {
                // 背景图高度为卡片的高度减12dp
                backImage.getLayoutParams().height=getHeight()-DisplayUtils.dpToPx(context,12);
            }
        });
    }

    public class IconMenuCardAdapter extends RecyclerView.Adapter<IconMenuCardViewHolder>{
        @Override
        public IconMenuCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.element_icon_menu_item,parent,false);
            return new IconMenuCardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IconMenuCardViewHolder holder, int position) {
            bind(holder,position);
        }

        public void bind(IconMenuCardViewHolder holder,int position){
            // Precondition: items holds IconItem objects, as set by setData.
            IconItem item= (IconItem) items.get(position);
            holder.title.setText(item.getTitle());
            ImageLoader.loadRounded(context,item.getIcon(),holder.image,R.drawable.bg_gray,6);
            // The listener captures the bound item, so a recycled holder opens the link of
            // whatever item it shows now.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(item.getLink(),context);
                }
            });
        }

        @Override
        public int getItemCount() {
            // items is only assigned in setData, so the adapter must not be asked for its count
            // before then; setData attaches it only after assigning items.
            return items.size();
        }
    }

    public static class IconMenuCardViewHolder extends RecyclerView.ViewHolder{
        public BaseImageView image;
        public TextView title;

        public IconMenuCardViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            image=itemView.findViewById(R.id.image);
        }
    }
}
