/*
 * Shows live broadcasts (HDLive) as full-width rows of fixed height, each with a cover, a status
 * tag and a name. The row height is worked out once at construction from the screen width and
 * AppConfig's cover aspect ratio. The four tag backgrounds are also loaded once, and in gray mode
 * all four are the same drawable. Tapping a row either opens a vertical or horizontal live
 * activity, or, in the other live mode, releases the audio player and opens a web page on the
 * NetConfig host. setItems replaces the list; appendItems adds a page and updates hasMore.
 */
package com.selveno.bdlive.adapter;

import a6.DeviceTypeUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.activity.OperationLiveHorizontalActivity;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.serviceplayer.AudioLiveMediaHelper;
import com.selveno.bdviews.image.BaseImageView;

import display.DensityUtil;

import app.navigation.UrlRouter;

import app.network.NetConfig;

import java.util.List;

import config.AppConfig;

import image.ImageLoader;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder> {
    public final Context context;
    public List<HDLive> items;
    /**
     * True while more pages are expected. appendItems clears it on a null page, on an empty page,
     * or when the total is 10 rows or fewer.
     */
    public boolean hasMore = true;
    public final int itemHeight;
    /**
     * Loaded once and shared by every row instead of being looked up on each bind.
     */
    public final Drawable liveBg, notStartBg, overBg, reviewBg;

    public LiveListAdapter(Context context, List<HDLive> items) {
        this.context = context;
        this.items = items;
        int width = DensityUtil.getScreenWidth((Activity) context);
        // Screen width in dp; the row height keeps the cover's aspect ratio against it.
        float rate = DensityUtil.px2dp(context, width);
        float defaultWidth = AppConfig.getInstance().getCoverWidth() * 1f;
        float defaultHeight = AppConfig.getInstance().getCoverHeight() * 1f;
        if (defaultHeight <=0 || defaultWidth <=0) {
            // Without a configured cover size the ratio 374:750 is used: a 360 dp wide screen
            // gives 360 * 374 / 750 = 179.52 dp, then converted to pixels.
            itemHeight = DensityUtil.dp2px(context, rate * 374f / 750f);
        }else {
            // With a 16 by 9 cover on a 360 dp screen: 360 * 9 / 16 = 202.5 dp, then converted to
            // pixels.
            itemHeight = DensityUtil.dp2px(context, rate * defaultHeight / defaultWidth);
        }
        // In gray mode every status gets the same background.
        if (DeviceTypeUtils.isGrayMode(context)){
            liveBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            notStartBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            overBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            reviewBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
        }else {
            liveBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_ing, context.getTheme());
            notStartBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag, context.getTheme());
            overBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_tag_over, context.getTheme());
            reviewBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_live_review, context.getTheme());
        }

    }

    public void setItems(List<HDLive> items) {
        // The list is stored as given; getItemCount and appendItems need it to be non-null.
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<HDLive> liveList) {
        // A null page ends paging. items.size() is the position just past the last row.
        if (null == liveList ) {
            hasMore = false;
            notifyItemChanged(items.size());
        } else {
            // Rows are inserted starting at the old size, so existing rows are not rebound.
            int preSize = items.size();
            items.addAll(liveList);
            if (!liveList.isEmpty()) {
                notifyItemRangeInserted(preSize, liveList.size());
            }
            // With 8 rows and a page of 4, the size becomes 12, which is above 10, so hasMore
            // stays true. An empty page always clears it.
            hasMore = !liveList.isEmpty() && items.size() > 10;
            if (!hasMore) {
                notifyItemChanged(items.size());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type; the layout id doubles as viewType and is inflated directly
        // in onCreateViewHolder.
        return R.layout.live_list_item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LiveListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new LiveListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HDLive hdLive = items.get(position);

        // Params are replaced on each bind so every row takes the precomputed height.
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        if(hdLive.getPhoto() != null) {
            // The photo may list several comma-separated URLs and only the first is loaded. A
            // value made only of commas splits into an empty array, which the length check skips.
            String[] split = hdLive.getPhoto().split(",");
            if (split.length > 0) {
                ImageLoader.load(context, split[0], holder.coverView, R.drawable.bg_gray, R.drawable.bg_gray);
            }
        }
        // Statuses 0 to 3 each set their own label and background; any other value leaves the
        // holder's earlier tag as it was.
        switch (hdLive.getStatus()) {
            case 0:
                holder.tagView.setText("未开始");
                holder.tagView.setBackground(notStartBg);
                break;
            case 1:
                holder.tagView.setText("直播中");
                holder.tagView.setBackground(liveBg);
                break;
            case 2:
                holder.tagView.setText("直播结束");
                holder.tagView.setBackground(overBg);
                break;
            case 3:
                holder.tagView.setText("回  放");
                holder.tagView.setBackground(reviewBg);
                break;
            default:
                break;
        }
        holder.titleView.setText(hdLive.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int modelWeb = AppConfig.getInstance().getLiveMode();
                // Mode 1 opens a native screen: direction 0 picks OperationLiveActivity, and a
                // null or any other direction picks the horizontal one.
                if (modelWeb == 1) {
                    if (hdLive.getDirection() != null && hdLive.getDirection() == 0) {
                        OperationLiveActivity.launch(context, hdLive, hdLive.getStatus());
                    } else {
                        OperationLiveHorizontalActivity.start(context, hdLive, hdLive.getStatus());
                    }
                } else {
                    // The audio player is released first. The web page then gets the live id as
                    // domainId and the live name as its title.
                    AudioLiveMediaHelper.getInstance(context).release();
                    UrlRouter.openUrlWithTitle("https://"+ NetConfig.getInstance().getHost()+"/lib/Livestudio/index2.html?domainId=" + hdLive.getId(), context, hdLive.getName());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView coverView;
        public TextView tagView;
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            tagView = itemView.findViewById(R.id.tag);
            titleView = itemView.findViewById(R.id.title);
        }
    }

}
