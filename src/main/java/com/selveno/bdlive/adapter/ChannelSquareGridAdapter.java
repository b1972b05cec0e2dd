/*
 * Lays out channel Domain entries as square grid cells, each with a title, a cover image and an
 * animated playing badge. The cell side length comes from the screen width: it is set at
 * construction for three columns and recalculated by updateItemSize, which also rebinds every
 * cell. Tapping a cell passes the tapped domain, the current list and the showLivingFlag from the
 * last setItems to AppConfig.openChannel. The context must be an Activity, since screen size is
 * read through a cast.
 */
package com.selveno.bdlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import p5.AssetFileLoader;

import display.DensityUtil;

import image.ImageLoader;

import config.AppConfig;

public class ChannelSquareGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public List<Domain> items;
    /**
     * Shared source for the badge; each holder builds its own APNGDrawable from it once.
     */
    public AssetFileLoader playingAnimation;
    /**
     * Side length in pixels, used as both the width and the height of every cell.
     */
    public int itemSize;//格子大小
    public boolean showLivingFlag;


    public ChannelSquareGridAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        int screenWidth = DensityUtil.getScreenWidth((Activity) context);
        int pandding = DensityUtil.dp2px(context, 5);
        // Width minus two 5 dp and two 7 dp paddings, split into three. At 1080 px and density 3
        // this gives (1080 - 30 - 42) / 3 = 336 px.
        itemSize = (screenWidth - 2 * pandding - 2 * DensityUtil.dp2px(context,7)) / 3;
        playingAnimation = new AssetFileLoader(context, "playing_pic.png");
    }

    public void setItems(List<Domain> items, boolean showLivingFlag) {
        // A null list becomes an empty one, so items is non-null after this call.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.showLivingFlag = showLivingFlag;
        notifyDataSetChanged();
    }

    public void updateItemSize(boolean fitSystemBar) {
        if (fitSystemBar) {
            int screenWidth = DensityUtil.getScreenWidth((Activity) context);
            int pandding = DensityUtil.dp2px(context, 5);
            // Six cells across, leaving room for five 5 dp gaps. At 1080 px and density 3 this
            // gives (1080 - 75 - 42) / 6 = 160 px, since integer division drops the .5.
            itemSize = (screenWidth - 5 * pandding - 2 * DensityUtil.dp2px(context,7)) / 6;
        } else {
            int screenWidth = DensityUtil.getScreenWidth((Activity) context);
            int screenHeigth = DensityUtil.getScreenHeight((Activity) context);
            // When the screen is wider than it is tall, the three-cell formula is applied to half
            // the width.
            if(screenWidth > screenHeigth){
                screenWidth = screenWidth/2;
            }
            int pandding = DensityUtil.dp2px(context, 5);
            itemSize = (screenWidth - 2 * pandding - 2 * DensityUtil.dp2px(context,7)) / 3;
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {//NOSONAR
        // Ids are plain positions, so an id follows the slot rather than the domain.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type; the layout resource id doubles as viewType so
        // onCreateViewHolder can inflate it directly.
        return R.layout.channel_square_item_single;
    }
    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the container's size comes from the params set in
        // onBindViewHolder.
        View itemView = View.inflate(context, viewType, null);
        GridViewHolder vh = new GridViewHolder(itemView);
        return vh;
    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Domain domain = items.get(position);
        String title = domain.getShowName();
        GridViewHolder viewHolder = (GridViewHolder) holder;
        // 高度设置跟宽度一样
        viewHolder.containerView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));

        viewHolder.titleView.setText(title);
        // The tag marks holders that already have a badge, so recycled holders skip building a new
        // drawable.
        if (!"playing".equals(viewHolder.playView.getTag())) {
            APNGDrawable drawable = new APNGDrawable(playingAnimation);
            viewHolder.playView.setImageDrawable(drawable);
            viewHolder.playView.setTag("playing");
        }

        // The same placeholder is used while loading and on error.
        ImageLoader.load(context, domain.getCover(), viewHolder.logoView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        // 点击事件
        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole current list along with the tapped domain and the flag from the
                // last setItems.
                AppConfig.openChannel(domain, (ArrayList<Domain>) items, context, showLivingFlag);
            }
        });

    }

    /**
     * 自定义ViewHolder
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CornerImageView logoView;
        public LinearLayout containerView;
        public ImageView playView;

        public GridViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container1);
            titleView = itemView.findViewById(R.id.title);
            logoView = itemView.findViewById(R.id.logo);
            playView = itemView.findViewById(R.id.play_view);
        }

    }


}
