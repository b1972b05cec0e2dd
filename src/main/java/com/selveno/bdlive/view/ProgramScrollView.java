/*
 * Lists programs as square tiles in a three-column grid and marks at most one tile as playing with
 * an animated icon. The playing tile is tracked only by playingPosition, an index into programs
 * with -1 for none. updatePlaying, setPlayingPosition and tile clicks change it and notify the old
 * and new rows, so only those rebind. Tile size is set after the first layout from a third of the
 * view's width. setData must be called before any method that indexes programs.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;

import account.AccountInfo;

import display.DensityUtil;

import p5.AssetFileLoader;

import image.ImageLoader;

import java.util.List;

public class ProgramScrollView extends LinearLayout {

    public Context context;

    public RecyclerView recyclerView;
    public ProgramScrollAdapter adapter;

    public int itemWidth;
    public int iconSize;

    public List<Domain> programs;
    public int playingPosition = -1;
    public AssetFileLoader playingIcon;
    public OnProgramClickListener listener;

    public ProgramScrollView(Context context) {
        this(context, null);
    }

    public ProgramScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgramScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public Domain getPlaying() {
        if (playingPosition < 0) return null;
        // Assumes playingPosition is still a valid index into the current programs; setData does
        // not reset it.
        return programs.get(playingPosition);
    }

    public final void init(Context context) {
        this.context = context;

        inflate(context, R.layout.view_program_scroll, this);

        post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getWidth is real; until then itemWidth and iconSize are 0.
                // For a 900 px wide view each tile is 300 px and the icon is 300 px minus the
                // margin resource converted from dp.
                itemWidth = ProgramScrollView.this.getWidth() / 3;
                iconSize = itemWidth - DensityUtil.dp2px(context, context.getResources().getInteger(R.integer.programScrollMargin));
                // adapter is assigned later in init, but this runnable runs only after init
                // returns, so it is set by then.
                adapter.notifyDataSetChanged();
            }
        });

        // One loader is shared; each bind of the playing tile builds its own APNGDrawable from it.
        playingIcon = new AssetFileLoader(context, "playing_pic.png");

        recyclerView = findViewById(R.id.program_scroll_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new ProgramScrollAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void updatePlaying(AccountInfo info) {
        // Status 1 means something is playing; any other status clears the mark.
        if (info.getStatus() == 1) {
            int oldPosition = playingPosition;
            if (info.getId() == null || info.getId().isEmpty()) {
                playingPosition = -1;
            } else {
                // The last program with a matching id wins; if none matches, playingPosition keeps
                // its old value.
                for (int i = 0; i < programs.size(); i++) {
                    if (programs.get(i).getId().equals(info.getId())) {
                        playingPosition = i;
                    }
                }
            }

            // Both rows are refreshed so the old tile loses its mark and the new one gains it;
            // when they are the same row it is notified twice.
            if (oldPosition >= 0) {
                adapter.notifyItemChanged(oldPosition);
            }
            if (playingPosition >= 0) {
                adapter.notifyItemChanged(playingPosition);
            }
        } else {
            int oldPosition = playingPosition;
            playingPosition = -1;
            if (oldPosition >= 0) {
                adapter.notifyItemChanged(oldPosition);
            }
        }
    }

    public void setData(List<Domain> programs) {
        this.programs = programs;
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts any index without checking it against programs; a negative value clears the mark.
     */
    public void setPlayingPosition(int position) {
        int oldPosition = playingPosition;
        playingPosition = position;

        if (oldPosition >= 0) {
            adapter.notifyItemChanged(oldPosition);
        }
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    public interface OnProgramClickListener {
        void onItemClick(Domain domain);
    }

    public class ProgramScrollAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public ProgramItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_program_scroll_item, parent, false);
            return new ProgramItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return programs == null ? 0 : programs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ProgramItemHolder) holder, position);
        }

        public void bindItem(ProgramItemHolder holder, int i) {
            Domain domain = programs.get(i);

            // The tile is a square whose side is itemWidth, and the icon is a smaller square
            // reduced by the margin.
            holder.itemView.getLayoutParams().height = itemWidth;
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.icon.getLayoutParams().height = iconSize;
            holder.icon.getLayoutParams().width = iconSize;

            holder.name.setText(domain.getShowName());
            ImageLoader.load(context, domain.getCover(), holder.icon, R.mipmap.pic_loading, R.mipmap.pic_loading);
            if (i == playingPosition) {
                APNGDrawable drawable = new APNGDrawable(playingIcon);
                holder.playIcon.setImageDrawable(drawable);
                holder.playIcon.setVisibility(VISIBLE);
            } else {
                holder.playIcon.setVisibility(GONE);
            }

            // The selected state follows the same index as the play icon, so both change together.
            holder.itemView.setSelected(i == playingPosition);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows shift; if
                    // the holder is no longer bound it is -1, which clears the mark. The domain
                    // passed on is still the one captured at bind time.
                    setPlayingPosition(holder.getAbsoluteAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick(domain);
                    }
                }
            });
        }
    }

    public static class ProgramItemHolder extends RecyclerView.ViewHolder {

        public BaseImageView icon;
        public TextView name;
        public BaseImageView playIcon;

        public ProgramItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.program_icon);
            name = itemView.findViewById(R.id.program_name);
            playIcon = itemView.findViewById(R.id.program_scroll_play_icon);
        }
    }
}
