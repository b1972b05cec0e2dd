/*
 * Shows one channel group as a grid. loadData sets the column count and display flags, then asks
 * ProgramLoader for the group's channels; the loader's callback replaces the shared programs list,
 * shows or hides the view and refreshes TvAdapter. Each cell reads programs, showProgram and
 * playingIcon at bind time, so those fields must be set before the data arrives. A tap hands the
 * tapped channel, the whole list and showProgram to AppConfig.openChannel.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import a4.ProgramLoader;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.apng.APNGDrawable;

import config.AppConfig;
import image.ImageLoader;
import p5.AssetFileLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视频道：一个频道组的频道排成每行 countPerLine 个，点击进入频道播放（有节目单时带节目单）。
 * playingIcon 为 1 时每个频道带“正在播放”动图。
 */
public class TVProgramView extends LinearLayout {
    public Context context;
    public RecyclerView listView;
    /**
     * The single list the adapter reads and that is handed whole to openChannel. It is only
     * replaced inside the loader callback.
     */
    public final ArrayList<Domain> programs = new ArrayList<>();
    public ProgramLoader loader;
    public boolean showProgram;
    public int playingIcon;
    public AssetFileLoader playingPic;

    public TVProgramView(Context context) {
        this(context, null);
    }

    public TVProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_tv_program, this);
        listView = findViewById(R.id.list);
        // One asset loader for the animated icon, shared by every cell; each bind wraps it in a
        // new APNGDrawable.
        playingPic = new AssetFileLoader(context, "playing_pic.png");
        listView.setAdapter(new TvAdapter());
        loader = new ProgramLoader(context, null, new ProgramLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                // Clearing first makes each load replace the list instead of appending to it. A
                // null result leaves the list empty, which hides the view.
                programs.clear();
                if (list != null) programs.addAll(list);
                setVisibility(programs.isEmpty() ? GONE : VISIBLE);
                listView.getAdapter().notifyDataSetChanged();
            }

            // A load error changes nothing, so the previous channels and visibility stay as they
            // were.
            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        });
    }

    public void loadData(String groupId, boolean showProgram, int countPerLine, int playingIcon) {
        this.showProgram = showProgram;
        this.playingIcon = playingIcon;
        // A new layout manager is set on every call. Math.max keeps the span at least 1, because
        // GridLayoutManager rejects a smaller one; countPerLine 0 therefore gives one column.
        listView.setLayoutManager(new GridLayoutManager(context, Math.max(1, countPerLine)));
        // A null group hides the view without loading. The old channels stay in programs, only out
        // of sight.
        if (groupId == null) {
            setVisibility(GONE);
            return;
        }
        loader.load(groupId);
    }

    public class TvAdapter extends RecyclerView.Adapter<TvHolder> {
        @NonNull
        @Override
        public TvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TvHolder(LayoutInflater.from(context).inflate(R.layout.tv_program_list_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return programs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TvHolder holder, int position) {
            Domain domain = programs.get(position);
            holder.nameView.setText(domain.getShowName());
            // The same placeholder shows while loading and on failure.
            ImageLoader.load(context, domain.getCover(), holder.logoView, R.mipmap.pic_loading, R.mipmap.pic_loading);
            if (playingIcon == 1) {
                holder.playingView.setImageDrawable(new APNGDrawable(playingPic));
                holder.playingView.setVisibility(VISIBLE);
            } else {
                holder.playingView.setVisibility(GONE);
            }
            // domain is captured on each bind, so a recycled holder gets a listener for its new
            // channel.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.openChannel(domain, programs, context, showProgram);
                }
            });
        }
    }

    public static class TvHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public ImageView playingView;

        public TvHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.tv_list_logo);
            nameView = itemView.findViewById(R.id.name);
            playingView = itemView.findViewById(R.id.tv_list_playing);
        }
    }
}
