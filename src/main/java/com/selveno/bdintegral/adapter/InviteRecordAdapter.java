/*
 * Binds invite records to rows showing the friend's name, the invite time and the points earned.
 * The adapter keeps the list it is given and addItems appends to it in place, then refreshes every
 * row. InviteRecordActivity fills it this way once the records arrive.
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
import com.selveno.bdintegral.entity.InviteRecord;

import java.util.List;

/**
 * The friends the user invited: name, when, and the points each invite gave.
 */
public class InviteRecordAdapter extends RecyclerView.Adapter<InviteRecordAdapter.InviteViewHolder> {
    private final Context context;
    private final List<InviteRecord> items;

    public InviteRecordAdapter(List<InviteRecord> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void addItems(List<InviteRecord> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InviteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_item, parent, false);
        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteViewHolder holder, int position) {
        InviteRecord record = items.get(position);
        holder.nameView.setText(record.getName());
        holder.timeView.setText(record.getCreateTime());
        // The "+" is always prepended to the stored value, so 20 shows "+20".
        holder.integralView.setText("+" + record.getIntegral());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class InviteViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView integralView;

        public InviteViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            integralView = itemView.findViewById(R.id.integral);
        }
    }
}
