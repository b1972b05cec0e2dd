/*
 * Shows a titled vertical list of programs that a ProgramLoader fetches by id, and opens a channel
 * when a row is tapped. init builds the adapter over the programs list and creates the single
 * loader. bindData stores the compact flag, starts a load and sets the title, and the loader
 * callback swaps the list contents and shows or hides the whole view. The adapter and the click
 * handler read the same programs list, so it is changed in place rather than replaced.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.NoScrollListview;

import config.AppConfig;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SingleLineProgramView extends LinearLayout {
    public Context context;

    public TextView titleView;
    public NoScrollListview listView;
    public SingleLineProgramAdapter adapter;
    public List<Domain> programs;
    public ProgramLoader loader;
    public boolean compactMode;
    public SingleLineProgramView(Context context) {
        super(context);
        // Each constructor calls init itself rather than chaining, so all three build the same
        // view.
        init(context);
    }

    public SingleLineProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleLineProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_signle_line_program, this);
        titleView = findViewById(R.id.program_single_title);
        listView = findViewById(R.id.program_single_list);
        // programs is created as an ArrayList here and never reassigned, which the cast in the
        // click handler relies on.
        programs = new ArrayList<>();
        adapter = new SingleLineProgramAdapter();
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // One loader serves every bindData call, so its callback always updates this view's single
        // list.
        loader = new ProgramLoader(context, null, new ProgramLoader.Callback() {
            @Override
            public void onLoaded(List domainList) {
                // A null or empty result hides the whole view; a later non-empty result shows it
                // again.
                if (domainList == null || domainList.size() == 0) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    // Results replace the previous list, so calling bindData again shows only the
                    // new list.
                    programs.clear();
                    programs.addAll(domainList);
                    adapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored, leaving the list, the title and the visibility as they were.
            @Override
            public void error(int code, String message) {

            }

            @Override
            public void finish() {

            }
        });
    }

    public void bindData(String id, boolean isCompact, String domainName) {
        // The flag is read when a row is clicked, so a later bindData changes it for rows already
        // shown.
        this.compactMode = isCompact;
        loader.load(id);
        // An empty or null name keeps the previous title instead of clearing it.
        if (!TextUtils.isEmpty(domainName)) {
            titleView.setText(domainName);
        }
    }

    public class SingleLineProgramAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public SingleLineItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_program_list_item, parent, false);
            return new SingleLineItemHolder(view);
        }

        @Override
        public int getItemCount() {
            // programs is never null, so no null check is needed here, unlike the count in
            // ProgramScrollView.
            return programs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((SingleLineItemHolder) holder, position);
        }

        public void bindItem(SingleLineItemHolder holder, int i) {
            Domain d = programs.get(i);

            String showName = d.getShowName();
            holder.nameView.setText(showName);

            ImageLoader.load(context, d.getCover(), holder.logo, R.mipmap.pic_loading, R.mipmap.pic_loading);
            holder.describeView.setText(d.getExplains());

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole current list is passed along with the tapped domain and the
                    // compact flag as it stands at click time.
                    AppConfig.openChannel(d, (ArrayList) programs, context, compactMode);
                }
            });
        }
    }

    public static class SingleLineItemHolder extends RecyclerView.ViewHolder {
        public CornerImageView logo;
        public TextView nameView;
        public TextView describeView;
        public BaseImageView playButton;

        public SingleLineItemHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.single_domain_logo);
            nameView = itemView.findViewById(R.id.single_domain_name);
            describeView = itemView.findViewById(R.id.single_domain_describe);
            playButton = itemView.findViewById(R.id.single_domain_play_btn);
        }
    }
}
