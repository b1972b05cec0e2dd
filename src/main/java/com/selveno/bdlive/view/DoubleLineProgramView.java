/*
 * Shows programs for a channel in a two-column grid with an optional title, and hides itself when
 * a fetch returns nothing. A ProgramLoader callback refills the shared programs list and notifies
 * the adapter. loadPrograms sets the playable flag, starts the fetch and updates the title. Each
 * cell shows a cover, a name and a playing animation. The animation is built as an APNGDrawable
 * over one AssetFileLoader that all cells share. A click passes the Domain, the whole list and the
 * flag to AppConfig.openChannel.
 */
package com.selveno.bdlive.view;

import a4.ProgramLoader;

import android.content.Context;
import android.text.TextUtils;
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
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import p5.AssetFileLoader;
import config.AppConfig;
import image.ImageLoader;

public class DoubleLineProgramView extends LinearLayout {
    public Context context;
    public TextView titleView;
    public NoScrollListview programList;
    public ProgramLoader dataLoader;
    public DoubleLineAdapter adapter;
    /**
     * Created once and only cleared and refilled afterward, so the adapter and the click handlers
     * always see the same instance.
     */
    public List programs;
    public boolean playable;
    /**
     * Built once for the playing_pic.png asset and shared by every cell. Each bind wraps it in a
     * new drawable.
     */
    public AssetFileLoader playingPic;

    public DoubleLineProgramView(Context context) {
        super(context);
        initView(context);
    }

    public DoubleLineProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoubleLineProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_double_line_program, this);
        titleView = (TextView) findViewById(R.id.program_double_title);
        programList = (NoScrollListview) findViewById(R.id.program_double_list);
        playingPic = new AssetFileLoader(context, "playing_pic.png");
        programs = new ArrayList();
        adapter = new DoubleLineAdapter();
        programList.setAdapter(adapter);
        // A span count of 2 places items two per row. For example, 5 programs fill 3 rows, and the
        // last row has one cell.
        programList.setLayoutManager(new GridLayoutManager(context, 2));
        // The finish and error callbacks are empty, so a failed fetch leaves the grid and its
        // visibility unchanged.
        dataLoader = new ProgramLoader(context, null, new ProgramLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                if (list == null || list.size() == 0) {
                    // A null or empty result hides the whole view. The next non-empty result makes
                    // it visible again.
                    setVisibility(GONE);
                    return;
                }
                setVisibility(VISIBLE);
                // Results replace earlier ones, so the grid shows only the latest load.
                programs.clear();
                programs.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void finish() {

            }

            @Override
            public void error(int code, String msg) {

            }
        });
    }

    /**
     * The flag is set before the fetch starts, so cells bound from its result see it. The title is
     * applied right away, whatever the fetch returns, and a null or empty title keeps the text
     * already shown.
     */
    public void loadPrograms(String channel,boolean playable,String title) {
        this.playable = playable;
        dataLoader.load(channel);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Looks up the cover, name and playing views once per inflated cell.
     */
    public static class DoubleLineHolder extends RecyclerView.ViewHolder {
        public BaseImageView playingView;
        public BaseImageView logoView;
        public TextView nameView;

        public DoubleLineHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.program_double_list_logo);
            nameView = view.findViewById(R.id.program_double_list_name);
            playingView = view.findViewById(R.id.program_double_list_playing);
        }
    }

    public class DoubleLineAdapter extends RecyclerView.Adapter<DoubleLineHolder> {

        @Override
        public void onBindViewHolder(@NonNull DoubleLineHolder holder, int position) {
            bindProgram(holder, position);
        }

        @NonNull
        @Override
        public DoubleLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.double_line_program_list_item, parent, false);
            return new DoubleLineHolder(root);
        }

        @Override
        public int getItemCount() {
            // Never null, because initView creates the list before the adapter.
            return programs.size();
        }

        public void bindProgram(DoubleLineHolder holder, int position) {
            Domain domain = (Domain) programs.get(position);
            String name = domain.getShowName();
            holder.nameView.setText(name);
            ImageLoader.load(context, domain.getCover(), holder.logoView,
                    R.mipmap.pic_loading, R.mipmap.pic_loading);
            // A new drawable is created on every bind, so each cell runs its own animation
            // instance over the shared asset loader.
            APNGDrawable drawable = new APNGDrawable(playingPic);
            holder.playingView.setImageDrawable(drawable);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast to ArrayList holds because initView creates programs as an
                    // ArrayList.
                    AppConfig.openChannel(domain,(ArrayList) programs,
                            context,playable);
                }
            });
        }

    }
}
