/*
 * Shows a list of date groups, each row a TimeLineResult with a heading, a nested list of its
 * entries and a button that appears when more entries exist. Callers fill the list with setItems
 * or appendItems, and add entries to one group with appendLogs. The button reports its row's
 * current adapter position through OnItemClickListener, which is the index appendLogs takes for
 * the same group. Each bind builds a fresh TimeLineLogAdapter for the nested list. The heading
 * reads titleSuffix at bind time.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import t6.DateFormatter;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {
    public final Context context;
    public OnItemClickListener itemClickListener;
    /**
     * Raw list of TimeLineResult groups; every method casts its elements to TimeLineResult, so any
     * other element type fails when it is read.
     */
    public final List items;
    /**
     * Text placed between the date and the count in each heading; read on every bind.
     */
    public String titleSuffix;
    public String defaultCover;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView appendButton;
        public TextView dateView;
        public NoScrollListview logList;

        public TimeLineViewHolder(@NonNull View view) {
            super(view);
            this.dateView = (TextView) view.findViewById(R.id.time_line_date);
            this.logList = (NoScrollListview) view.findViewById(R.id.time_line_logs);
            this.appendButton = (BaseImageView) view.findViewById(R.id.time_line_append_btn);
            // Added once here, when the holder is created, so rebinding a recycled row doesn't
            // stack more spacing decorations on the nested list.
            this.logList.addItemDecoration(new SpaceItemDecoration(10));
        }
    }

    public TimeLineAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * Notifies only the new range, starting at the old size: with 4 groups and 3 appended, rows 4
     * to 6 are inserted and existing rows aren't rebound.
     */
    public void appendItems(List list) {
        int size = this.items.size();
        this.items.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }

    /**
     * Adds entries to the group at index i and rebinds only that row; an index at or past the end
     * is ignored.
     */
    public void appendLogs(List list, int i) {
        if (i < this.items.size()) {
            ((TimeLineResult) this.items.get(i)).addList(list);
            notifyItemChanged(i);
        }
    }

    /**
     * Parses pubDate as yyyy-MM-dd, reformats it to a month-and-day pattern with a trailing space,
     * then appends the suffix and the article count in parentheses, so a count of 12 ends the
     * heading with the suffix followed by " (12)".
     */
    public final String formatDateTitle(TimeLineResult timeLineResult) {
        String title = new DateFormatter(timeLineResult.getPubDate(), "yyyy-MM-dd").format("M月d日 ");
        title = title + this.titleSuffix + " (" + timeLineResult.getArtCount() + ")";
        return title;
    }

    /**
     * Returns null instead of throwing for positions at or past the end.
     */
    public TimeLineResult getItem(int position) {
        if (position < this.items.size()) {
            return (TimeLineResult) this.items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {
        TimeLineResult timeLineResult = (TimeLineResult) this.items.get(position);
        holder.dateView.setText(formatDateTitle(timeLineResult));
        // The button shows only while fewer entries are loaded than the group's total: 5 loaded of
        // 12 shows it, 12 of 12 hides it, and a group with no list hides it too.
        if (timeLineResult.getList() != null && timeLineResult.getList().size() < timeLineResult.getArtCount()) {
            holder.appendButton.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind, so it stays
                    // correct after rows are inserted above without this row being rebound.
                    if (TimeLineAdapter.this.itemClickListener != null)
                        TimeLineAdapter.this.itemClickListener.onItemClick(holder.getAbsoluteAdapterPosition());
                }
            };
            holder.appendButton.setOnClickListener(clickListener);
        } else {
            holder.appendButton.setVisibility(View.GONE);
        }
        // With no entry list, the nested list is emptied, so a reused row shows no other group's
        // entries.
        if (timeLineResult.getList() == null) {
            holder.logList.setAdapter(null);
            return;
        }
        // A new log adapter is built on every bind, so it takes the group's current list and reads
        // its display settings afresh.
        holder.logList.setAdapter(
                new TimeLineLogAdapter(timeLineResult.getList(), this.context, this.defaultCover));
        holder.logList.setLayoutManager(new LinearLayoutManager(this.context));
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TimeLineViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.time_line_item, viewGroup,
                        false));
    }

    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setTitleSuffix(String titleSuffix) {
        this.titleSuffix = titleSuffix;
    }
}
