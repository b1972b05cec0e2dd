/*
 * Shows a list of Region rows in a RecyclerView and keeps each row's follow state in step with
 * follow changes. setData replaces the whole list. Binding a row sets three taps: the fan count
 * opens RegionFansActivity, the button sends a follow or unfollow through one shared
 * RegionFollowRequest (or opens login when signed out), and the row opens the region page. A
 * button press does not change the row itself; the row changes when the host passes a
 * RegionFollowEvent to updateFollow, which edits the Region objects in place and redraws only the
 * changed positions.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdregion.R;
import com.selveno.bdregion.activity.RegionFansActivity;
import com.selveno.bdregion.entity.Region;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.UrlRouter;

import clipboard.ClipboardUtil;

import d2.RegionFollowEvent;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import region.RegionFollowRequest;

/**
 * 领域列表：点击进入领域主页，点粉丝数看粉丝，按钮关注或取消关注
 */
public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter: setData copies the given elements in, so later changes to the caller's
     * list show only after another setData.
     */
    private final List<Region> regions = new ArrayList<>();
    /**
     * Created on the first follow tap and reused for every later tap on any row.
     */
    private RegionFollowRequest followRequest;

    public RegionListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Region> data) {
        regions.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (data != null) regions.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Applies a follow made anywhere to the matching row, with its fan count.
     */
    public void updateFollow(RegionFollowEvent event) {
        for (int i = 0; i < regions.size(); i++) {
            Region region = regions.get(i);
            // The state check makes a repeated event change nothing: with fans 10 and follow
            // false, a follow=true event gives follow true and fans 11, and a second identical
            // event is skipped, so fans stay 11. The loop does not stop at the first match, so
            // every row with that id is updated.
            if (region.getId().equals(event.getRegionId()) && region.isFollow() != event.isFollow()) {
                region.setFollow(event.isFollow());
                region.setFans(region.getFans() + (event.isFollow() ? 1 : -1));
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Region region = regions.get(position);
        ImageLoader.load(context, region.getIcon(), holder.icon, R.drawable.bg_gray, R.drawable.bg_gray);
        holder.name.setText(region.getName());
        holder.intro.setText(region.getIntro());
        holder.fans.setText(ClipboardUtil.formatCount(region.getFans()) + "人关注");
        holder.fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set anew on every bind, so a recycled holder always acts on the
                // region it was bound to last.
                RegionFansActivity.start(context, region.getId());
            }
        });
        holder.follow.setText(region.isFollow() ? "已关注" : "关注");
        holder.follow.setSelected(region.isFollow());
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed out: open login and send nothing.
                if (!TokenStore.isLoggedIn(context)) {
                    UrlRouter.openLogin(context);
                    return;
                }
                if (followRequest == null) followRequest = new RegionFollowRequest(context);
                // Asks for the opposite of the row's current state; the row keeps showing the old
                // state until updateFollow is called with a matching RegionFollowEvent.
                followRequest.follow(region.getId(), !region.isFollow());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openCircleRegion(context, region.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        BaseImageView icon;
        TextView name;
        TextView intro;
        TextView fans;
        TextView follow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            intro = itemView.findViewById(R.id.intro);
            fans = itemView.findViewById(R.id.fans);
            follow = itemView.findViewById(R.id.follow);
        }
    }
}
