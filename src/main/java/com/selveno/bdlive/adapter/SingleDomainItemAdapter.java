/*
 * Shows one day's programme from parallel Program lists: getPullDomain sets the row count, while
 * getTime and getName are read at the same index, so they must be at least as long. Each row's tag
 * is chosen by stopped first, then live, coming and replay, and its layout by stopped alone.
 * setSelectedIndex and setCurrentIndex both redraw every row. Taps reach the listener only for
 * rows that are neither stopped nor coming.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Program;

/**
 * 一天的节目单。currentIndex 是正在直播的一段（-1 都未开始，999 都已结束）：之前的可回看，
 * 当前的为直播，之后的未开始不能点；名字以“(停播)”结尾的一段停播，也不能点。
 */
public class SingleDomainItemAdapter extends RecyclerView.Adapter<SingleDomainItemAdapter.ViewHolder> {
    public final Context context;
    public final Program program;
    public int currentIndex;
    /**
     * -1 highlights no row, since positions start at 0.
     */
    public int selectedIndex = -1;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public SingleDomainItemAdapter(Context context, Program program, int currentIndex) {
        this.context = context;
        this.program = program;
        this.currentIndex = currentIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * 未开始的一段为 true
     */
    public boolean isComing(int position) {
        // With currentIndex 999 nothing is coming; with 3, row 4 is coming and row 2 is not; with
        // -1 every row from 0 is coming.
        return currentIndex != 999 && position > currentIndex;
    }

    public boolean isStopped(int position) {
        // Exact suffix match on the name, brackets included.
        return program.getName().get(position).endsWith("(停播)");
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder inflates it directly.
        return isStopped(position) ? R.layout.single_domain_hide : R.layout.single_domain_item;
    }

    @Override
    public int getItemCount() {
        return program.getPullDomain().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.timeView.setText(program.getTime().get(position));
        holder.nameView.setText(program.getName().get(position));
        // Stopped wins over every other state, even on the row at currentIndex.
        if (isStopped(position)) {
            holder.tagView.setText("停播");
        } else if (position == currentIndex) {
            holder.tagView.setText("直播中");
        } else if (isComing(position)) {
            holder.tagView.setText("未开始");
        } else {
            holder.tagView.setText("回看");
        }
        // Highlights only the row at selectedIndex.
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAbsoluteAdapterPosition();
                // Checks state again at tap time with the current position and currentIndex, so a
                // row that became stopped or coming after binding still ignores taps.
                if (index < 0 || isStopped(index) || isComing(index) || listener == null) return;
                listener.onClick(index);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView tagView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            nameView = itemView.findViewById(R.id.name);
            tagView = itemView.findViewById(R.id.tag);
        }
    }
}
