/*
 * Shows a plain list of top-level organizations with their picture and name, and reports a tap on
 * each row's select area to an OrgClickListener. setItems replaces the whole list and redraws
 * every row, and there is a single row layout.
 */
package com.selveno.bdrtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class TopOrgListAdapter extends RecyclerView.Adapter<TopOrgListAdapter.TopOrgViewHolder> {

    public final Context context;
    /**
     * setItems stores the caller's list object itself, so later changes to that list appear only
     * after a redraw is requested.
     */
    public List<ConferenceMemberSelectItem> items = new ArrayList<>();
    public OrgClickListener listener;

    public TopOrgListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TopOrgViewHolder holder, int position) {
        ConferenceMemberSelectItem item = items.get(position);
        // The organization icon serves as both the placeholder and the image used on failure.
        ImageLoader.load(context, item.getPic(), holder.picView, R.mipmap.org_icon, R.mipmap.org_icon);
        holder.nameView.setText(item.getName());
        // Only the select area reacts to taps, not the whole row, and with no listener set the tap
        // does nothing.
        holder.toSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onOrgClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public TopOrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_org,parent,false);
        return new TopOrgViewHolder(itemView);
    }

    public void setListener(OrgClickListener listener){
        this.listener = listener;
    }


    public void setItems(List<ConferenceMemberSelectItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public static class TopOrgViewHolder extends RecyclerView.ViewHolder{

        public CornerImageView picView;
        public TextView nameView;
        public CheckBox arrowCheck;
        public LinearLayout toSelectLayout;

        public TopOrgViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            arrowCheck = itemView.findViewById(R.id.arrow);
            toSelectLayout = itemView.findViewById(R.id.to_select);
        }
    }

    /**
     * Receives the item of the organization whose select area was tapped.
     */
    public interface OrgClickListener{
        /**
         * 组织被点击
         */
        void onOrgClick(ConferenceMemberSelectItem item);
    }
}
