/*
 * Lists Domain channels from a raw List and tracks one playing channel by id plus a paused flag.
 * Tapping another channel only reports onClick; the adapter does not change selectedId itself, so
 * the owner calls setSelectedId, which also clears paused and redraws all rows. Tapping the
 * selected row toggles paused, reports onDismiss when resuming or onRetry when pausing, and
 * redraws that row. The play icon and button are lit only for the selected row while it is not
 * paused.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;

import image.ImageLoader;

import java.util.List;

/**
 * 没有节目单时的频道列表：点别的频道换台；点正在播的频道的播放键暂停或继续
 */
public class NoProgramAdapter extends RecyclerView.Adapter<NoProgramAdapter.ViewHolder> {
    public final Context context;
    /**
     * Raw List whose elements are cast to Domain when bound, so every element must be a Domain.
     */
    public final List items;
    /**
     * Compared against each Domain id; null matches no row.
     */
    public String selectedId;
    /**
     * One flag for the whole list, meaningful only for the selected row.
     */
    public boolean paused = false;
    /**
     * Without a listener taps do nothing, not even toggling paused.
     */
    public OnItemActionListener listener;

    public interface OnItemActionListener {
        void onClick(int position);

        /**
         * 继续播放
         */
        void onDismiss(int position);

        /**
         * 暂停播放
         */
        void onRetry(int position);
    }

    public NoProgramAdapter(Context context, List items, String selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // A newly chosen channel starts out playing.
        this.paused = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.no_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Domain domain = (Domain) items.get(position);
        // Calls equals on the Domain id, so every id must be non-null.
        boolean selected = domain.getId().equals(selectedId);
        holder.nameView.setText(domain.getShowName());
        holder.describeView.setText(domain.getExplains());
        ImageLoader.load(context, domain.getCover(), holder.logoView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        holder.itemView.setSelected(selected);
        // Both play cues need the row selected and not paused: a selected, paused row hides the
        // icon and unselects the button.
        holder.playIcon.setVisibility(selected && !paused ? View.VISIBLE : View.GONE);
        holder.playButton.setSelected(selected && !paused);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time, because the position given to onBindViewHolder may be
                // stale after inserts or removals.
                int index = holder.getAbsoluteAdapterPosition();
                // Position is -1 while the row is detached or being removed, so such taps are
                // ignored.
                if (listener == null || index < 0) return;
                // selected was fixed when the row was bound; it stays right because setSelectedId
                // rebinds every row.
                if (!selected) {
                    listener.onClick(index);
                } else if (paused) {
                    paused = false;
                    listener.onDismiss(index);
                    // Redraws only this row so its icon and button follow the new paused state.
                    notifyItemChanged(index);
                } else {
                    paused = true;
                    listener.onRetry(index);
                    notifyItemChanged(index);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public TextView describeView;
        public ImageView playButton;
        public ImageView playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.no_program_logo);
            nameView = itemView.findViewById(R.id.no_program_name);
            describeView = itemView.findViewById(R.id.no_program_describe);
            playButton = itemView.findViewById(R.id.no_program_play_btn);
            playIcon = itemView.findViewById(R.id.no_program_play_icon);
        }
    }
}
