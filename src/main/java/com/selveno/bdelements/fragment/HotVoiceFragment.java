/*
 * Shows a short list of DigitalServices article titles loaded once through DigitalServicesLoader,
 * plus a read button that opens HotVoiceReadActivity. initPresenter sets up a vertical list with
 * dividers, wires the read button and calls loadData. The loader callback appends results to the
 * shared items list and refreshes the adapter. Tapping a row opens the reader at that row's
 * position. The read button opens it from the start, or shows a toast when nothing has loaded.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.HotVoiceReadActivity;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import callback.CircleListCallback;

import l3.DigitalServicesLoader;

import toast.ToastUtil;

public class HotVoiceFragment extends BaseFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    public HotVoiceAdapter adapter;
    /**
     * Shared by the adapter and both launch paths; the casts to ArrayList hold because it is
     * created as an ArrayList.
     */
    public List<DigitalServices> items = new ArrayList<>();
    public boolean loading = false;
    /**
     * Built on the first loadData call and reused on any later call.
     */
    public DigitalServicesLoader dataLoader;
    public CornerImageView cover;
    public LinearLayout readButton;
    public LinearLayout textButton;
    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_voice;
    }

    @Override
    public void initView(View view) {
        cover = view.findViewById(R.id.cover);
        recyclerView = view.findViewById(R.id.hot_text_list);
        readButton = view.findViewById(R.id.hot_voice_read);
        textButton = view.findViewById(R.id.hot_voice_text);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        adapter = new HotVoiceAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The divider follows the manager's orientation, which is vertical by default for
        // LinearLayoutManager.
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation());
        recyclerView.addItemDecoration(decoration);
        // Only the read button gets this fragment as its click listener, and onClick handles only
        // that button.
        readButton.setOnClickListener(this);
        loadData();
    }

    /**
     * Each load appends to items without clearing them, so any further call adds to the entries
     * already shown.
     */
    public final void loadData() {
        if(dataLoader == null){
            dataLoader = new DigitalServicesLoader(activity, this, new CircleListCallback<DigitalServices>() {
                @Override
                public void onLoaded(@NonNull List<DigitalServices> data) {
                    // A null result is ignored and the list stays as it was.
                    if(data != null){
                        items.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void error(int code, @NonNull String message) {
                }

                @Override
                public void finish() {
                }
            });
        }
        dataLoader.load();
    }

    public class HotVoiceAdapter extends RecyclerView.Adapter<HotVoiceViewHolder>{

        @NonNull
        @Override
        public HotVoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_voice_item, parent, false);
            return new HotVoiceViewHolder(view);
        }

        public void bindItem(@NonNull HotVoiceViewHolder holder, int position){
            DigitalServices services = items.get(position);
            // Titles longer than 14 characters are cut, e.g. a 20-character title shows its first
            // 14 characters followed by "..."; titles of 14 or fewer are shown unchanged.
            if(services.getArticleTitle().length() > 14){
                holder.title.setText(services.getArticleTitle().substring(0,14)+"...");
            }
            else{
                holder.title.setText(services.getArticleTitle());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    int position = holder.getBindingAdapterPosition();
                    if(position!=RecyclerView.NO_POSITION){
                        // Passes the full list, not only the ten visible rows, along with the
                        // tapped position.
                        HotVoiceReadActivity.launchAt(activity, (ArrayList<DigitalServices>) items, position);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull HotVoiceViewHolder holder, int position) {
            bindItem(holder, position);
        }

        // Shows at most the first ten entries
        @Override
        public int getItemCount() {
            // Also returns 0 when items is null.
            return items == null?0:Math.min(items.size(), 10);
        }
    }

    /**
     * Static because it needs no fragment state, unlike the adapter, which reads items.
     */
    public static class HotVoiceViewHolder extends RecyclerView.ViewHolder{
        public TextView title;

        public HotVoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.hot_title);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if(v == readButton){
            // With an empty list the reader is not opened and a toast says there is no data to
            // read aloud.
            if(items.size() > 0) {
                HotVoiceReadActivity.launch(activity, (ArrayList<DigitalServices>) items);
            }
            else{
                ToastUtil.show("暂无数据，无法播报");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
