/*
 * Binds the user's points log to rows showing a title, a time and a signed change. The adapter
 * keeps the list it is given and changes it in place: addItems appends and refreshes, and
 * replaceItems clears and then appends. Either way, the caller's list changes too.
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
import com.selveno.bdintegral.entity.IntegralLog;

import java.util.List;

/**
 * The points records: what earned or spent points, when, and the change (+5, -100).
 */
public class IntegralRecordAdapter extends RecyclerView.Adapter<IntegralRecordAdapter.RecordViewHolder> {
    private final Context context;
    private final List<IntegralLog> items;

    public IntegralRecordAdapter(List<IntegralLog> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void addItems(List<IntegralLog> list) {
        // notifyDataSetChanged redraws every row, because the adapter does not work out which
        // positions were inserted.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItems(List<IntegralLog> list) {
        items.clear();
        addItems(list);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.integral_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        IntegralLog log = items.get(position);
        holder.titleView.setText(log.getTitle());
        holder.timeView.setText(log.getCreateTime());
        // Only positive values get a "+" added. For example, 5 shows "+5", while -100 shows "-100"
        // from the number's own sign and 0 shows "0".
        holder.integralView.setText((log.getIntegral() > 0 ? "+" : "") + log.getIntegral());
        // The selected state is true only for a gain; zero and spends stay unselected.
        holder.integralView.setSelected(log.getIntegral() > 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView integralView;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            integralView = itemView.findViewById(R.id.integral);
        }
    }
}
