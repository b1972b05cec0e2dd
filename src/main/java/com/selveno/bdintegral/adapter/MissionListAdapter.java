/*
 * Binds the points missions to rows showing the name, the description with today's progress, the
 * reward and the action state. Unlike the record adapters, setData swaps in the new list reference
 * instead of copying into the old list. It then refreshes every row, so the adapter reads whatever
 * list was passed last.
 */
package com.selveno.bdintegral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

/**
 * The mission list of the points screen: name, description with today's progress, points, and a
 * state that reads 已完成 once the day's limit is reached.
 */
public class MissionListAdapter extends RecyclerView.Adapter<MissionListAdapter.MissionViewHolder> {
    private final Context context;
    private List<IntegralConfig> items;

    public MissionListAdapter(List<IntegralConfig> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setData(List<IntegralConfig> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mission_item_layout, parent, false);
        return new MissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MissionViewHolder holder, int position) {
        IntegralConfig config = items.get(position);
        holder.nameView.setText(config.getTitle());
        // Example: content 阅读文章, completeNum 2 and toplimit 5 give "阅读文章（2/5）", with full-width
        // parentheses.
        holder.describeView.setText(config.getContent() + "（" + config.getCompleteNum() + "/" + config.getToplimit() + "）");
        // An integral of 10 shows "+10积分".
        holder.integralView.setText("+" + config.getIntegral() + "积分");
        // Boolean.TRUE.equals treats a null completed as not done, so a missing value never throws
        // on unboxing. Completed rows get the selected state and 已完成; the others show 去完成.
        boolean completed = Boolean.TRUE.equals(config.getCompleted());
        holder.actionView.setSelected(completed);
        holder.actionView.setText(completed ? "已完成" : "去完成");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MissionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView describeView;
        TextView integralView;
        TextView actionView;

        public MissionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.mission_name);
            describeView = itemView.findViewById(R.id.mission_describe);
            integralView = itemView.findViewById(R.id.mission_integral);
            actionView = itemView.findViewById(R.id.mission_action);
        }
    }
}
