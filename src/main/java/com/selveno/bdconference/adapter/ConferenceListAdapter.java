/*
 * Shows a growing list of conferences, each row with name, logo and viewer count, where tapping a
 * row opens that conference's page by id. Rows come from an internal list that callers append to
 * with addItems or empty with clear, and both redraw the whole list.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class ConferenceListAdapter extends RecyclerView.Adapter<ConferenceListAdapter.ConferenceItemHolder> {
    private final Context context;
    /**
     * Owned by the adapter and changed only through addItems and clear, so every change is
     * followed by a full refresh.
     */
    private final List<ConferenceItem> items = new ArrayList<>();

    public ConferenceListAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<ConferenceItem> items) {
        // A null list adds nothing, but the refresh still runs.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ConferenceItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conference_list, parent, false);
        return new ConferenceItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConferenceItemHolder holder, int position) {
        ConferenceItem item = items.get(position);
        holder.name.setText(item.getName());
        ImageLoader.load(context,item.getLogo(),holder.image,R.mipmap.pic_loading,R.mipmap.pic_loading);
        // The count is concatenated with a fixed unit suffix, so a count of 12 shows as 12
        // followed by that character.
        holder.memberCount.setText(item.getLookNum() + "人");
        // The listener is set again on every bind, so a recycled row opens the conference of the
        // item it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferencePageActivity.launch(context,item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ConferenceItemHolder extends RecyclerView.ViewHolder{
        CornerImageView image;
        TextView name;
        TextView memberCount;

        public ConferenceItemHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            memberCount = itemView.findViewById(R.id.member_count);
        }
    }
}
