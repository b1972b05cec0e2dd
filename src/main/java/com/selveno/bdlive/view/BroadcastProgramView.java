/*
 * Shows a list of programs fetched by id and hides itself when a fetch returns nothing. initView
 * ties one shared programs list to both the adapter and a ProgramLoader. The loader's callback
 * refills that list and notifies the adapter. loadPrograms records the playable flag and starts a
 * fetch. The flag is read only when a row is clicked, so a later call also changes what rows
 * already on screen do. A click hands the tapped Domain, the whole list and the flag to
 * AppConfig.openChannel.
 */
package com.selveno.bdlive.view;

import a4.ProgramLoader;

import android.content.Context;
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
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import image.ImageLoader;

public class BroadcastProgramView extends LinearLayout {
    public Context context;
    public TextView titleView;
    public NoScrollListview programList;
    public BroadcastAdapter adapter;
    /**
     * Created once in initView and never replaced. The adapter, the callback and the click
     * handlers all refer to this same instance, and its elements must be Domain.
     */
    public List programs;
    public ProgramLoader dataLoader;
    /**
     * Read only at click time, so it takes effect for every row that is clicked after loadPrograms
     * sets it.
     */
    public boolean playable;

    public BroadcastProgramView(Context context) {
        super(context);
        initView(context);
    }

    public BroadcastProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BroadcastProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_broadcast_program, this);
        titleView = (TextView) findViewById(R.id.program_single_title);
        programList = (NoScrollListview) findViewById(R.id.program_single_list);
        // Must exist before the adapter is attached, because getItemCount reads its size directly.
        programs = new ArrayList();
        adapter = new BroadcastAdapter();
        programList.setAdapter(adapter);
        programList.setLayoutManager(new LinearLayoutManager(context));
        // The finish and error callbacks are empty, so a failed fetch leaves the previous rows and
        // visibility as they were.
        dataLoader = new ProgramLoader(context, null, new ProgramLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                if (list == null || list.isEmpty()){
                    // A later non-empty load shows the view again.
                    BroadcastProgramView.this.setVisibility(GONE);
                    return;
                }
                BroadcastProgramView.this.setVisibility(VISIBLE);
                // Clearing and refilling, instead of assigning a new list, keeps the instance that
                // the adapter and the click handlers share.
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

    public void loadPrograms(String id,boolean playable) {
        // The flag is set before the fetch starts, so the rows bound from its result already see
        // the new value.
        this.playable = playable;
        dataLoader.load(id);
    }

    /**
     * This is an inner class, so it reads programs, context and playable from the enclosing view.
     * It reuses the row holder type from SingleLineProgramView.
     */
    public class BroadcastAdapter extends RecyclerView.Adapter<SingleLineProgramView.SingleLineItemHolder> {

        @Override
        public void onBindViewHolder(@NonNull SingleLineProgramView.SingleLineItemHolder holder, int position) {
            bindProgram(holder, position);
        }

        @NonNull
        @Override
        public SingleLineProgramView.SingleLineItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_program_list_item, parent, false);
            return new SingleLineProgramView.SingleLineItemHolder(root);
        }

        @Override
        public int getItemCount() {
            return programs.size();
        }

        public void bindProgram(SingleLineProgramView.SingleLineItemHolder holder, int position) {
            // The cast throws if the loader delivered anything other than Domain objects.
            Domain domain = (Domain) programs.get(position);
            String name = domain.getShowName();
            holder.nameView.setText(name);
            // The same loading drawable is passed in both resource slots.
            ImageLoader.load(context,domain.getCover(),holder.logo,
                    R.mipmap.pic_loading,R.mipmap.pic_loading);
            holder.describeView.setText(domain.getExplains());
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
