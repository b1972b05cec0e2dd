/*
 * Shows a list of top-level organizations, each with a picture and name, and reports a tap on an
 * entry's select area to an OrgSelectListener. The list is replaced as a whole by setItems, which
 * redraws everything.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class TopOrgListAdapter extends RecyclerView.Adapter<TopOrgListAdapter.TopOrgViewHolder> {
    private final Context context;
    /**
     * Raw-typed: entries are cast to ConferenceMemberSelectItem at bind time, so any other element
     * type fails there.
     */
    private List items = new ArrayList();
    private OrgSelectListener listener;

    public TopOrgListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TopOrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_org, parent, false);
        return new TopOrgViewHolder(view);
    }

    public void setListener(OrgSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference instead of copying it, so later edits to that list show
     * only after a refresh.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TopOrgViewHolder holder, int position) {
        ConferenceMemberSelectItem item = (ConferenceMemberSelectItem) items.get(position);
        ImageLoader.load(context,item.getPic(),holder.picView,R.mipmap.pic_loading,R.mipmap.pic_loading);
        holder.nameView.setText(item.getName());
        // Only the select layout reacts to taps, not the whole row; the listener is set again on
        // each bind, so a recycled holder reports its current item.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrgClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TopOrgViewHolder extends RecyclerView.ViewHolder{
        CornerImageView picView;
        TextView nameView;
        CheckBox arrowBox;
        LinearLayout selectLayout;
        public TopOrgViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            arrowBox = itemView.findViewById(R.id.arrow);
            selectLayout = itemView.findViewById(R.id.to_select);
        }
    }

    /**
     * Receives the tapped organization's item; the adapter itself selects nothing.
     */
    public interface OrgSelectListener{
        void onOrgClick(ConferenceMemberSelectItem item);
    }
}
