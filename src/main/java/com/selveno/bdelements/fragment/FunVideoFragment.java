/*
 * Shows face-swap video covers in a two-column grid that loads page by page through
 * FaceSwapListLoader, driven by a pull-to-refresh layout. initView binds the views and works out a
 * fixed cell height. initPresenter wires the adapter, grid and listeners, then calls autoRefresh,
 * which runs onRefresh. onRefresh resets the page to 1 before loading, and onLoadMore requests the
 * current page. The loader callback replaces the list on page 1, appends on later pages and stops
 * both spinners when done. The fragment and its inner adapter share the items list, and view
 * holders read itemHeight, so initView must run before any holder is created.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FunServiceDetailActivity;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ui.DisplayUtils;

import faceswap.FaceSwapListLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import image.ImageLoader;

public class FunVideoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public VideoAdapter adapter;
    /**
     * Backing list for VideoAdapter; it is only changed through replaceItems and addItems, which
     * also send the matching change notifications.
     */
    public List<Faceswap> items = new ArrayList<>();
    public boolean loading = false;
    /**
     * Page number sent with the next request: it starts at 1, onRefresh sets it back to 1, and it
     * goes up by one after each non-empty page.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    /**
     * Set once in initView and applied to every cell's layout height in VideoViewHolder.
     */
    public int itemHeight;
    /**
     * Created lazily on the first loadData call and reused afterwards, so its callback keeps
     * reading the fragment's current pageNum and adapter.
     */
    public FaceSwapListLoader dataLoader;
    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_video;
    }

    /**
     * Integer division truncates at each step, e.g. a 1080 px wide display at 3x density gives
     * 36dp = 108 px, (1080 - 108) / 2 = 486, 486 * 221 = 107406, / 159 = 675 px.
     */
    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.fun_video_list);
        refreshLayout = view.findViewById(R.id.fun_list_refresh);
        // Half of the usable screen width, scaled to a 159:221 cell
        itemHeight = ((DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dpToPx(activity, 36.0F))/2)*221/159;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        adapter = new VideoAdapter();
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(15));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Both listeners are set just above, so this refresh reaches onRefresh and loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(@NonNull View v) {

    }

    /**
     * Builds a fresh request each call from the current pageNum and pageSize, with type fixed at
     * 1.
     */
    private void loadData() {
        if(dataLoader == null){
            dataLoader = new FaceSwapListLoader(activity, this, new FaceSwapListLoader.Callback() {
                @Override
                public void onLoaded(@Nullable List<Faceswap> data) {
                    // Page 1 only ever comes from a refresh, so the list is replaced; any later
                    // page came from load-more and is appended.
                    if(pageNum == 1){
                        adapter.replaceItems(data);
                    }
                    else{
                        adapter.addItems(data);
                    }
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if(data.size() > 0){
                        pageNum += 1;
                    }
                }
                @Override
                public void error(int code, @NonNull String message) {
                }
                @Override
                public void finish() {
                    // Both are finished because the same callback serves pull-to-refresh and
                    // load-more, and only one of them is active.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }
        Faceswap faceswap = new Faceswap();
        faceswap.setType(1);
        faceswap.setPageNum(pageNum);
        faceswap.setPageSize(pageSize);
        dataLoader.load(faceswap);
    }

    @Override
    public void onLoadingShown(@NonNull String message) {
        // Guards against a call arriving before initView has bound the layout; a loading request
        // is shown as the refresh spinner and also starts a reload.
        if(refreshLayout!=null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting first makes the callback replace the list instead of appending to it.
        pageNum = 1;
        loadData();
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder>{

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);
            return new VideoViewHolder(view);
        }

        /**
         * Loads the cover image and sets a click listener that opens the detail screen with the
         * item's type, link and cover.
         */
        public void bindItem(VideoViewHolder holder, int position){
            Faceswap item = items.get(position);
            if(item!=null) {
                ImageLoader.load(activity, item.getCover(), holder.cover);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    int position = holder.getBindingAdapterPosition();
                    // Skips clicks on a holder no longer bound to an adapter row; the item used is
                    // the one captured when this row was bound.
                    if(position!=RecyclerView.NO_POSITION){
                        if(item!=null) {
                            FunServiceDetailActivity.launch(activity, item.getType(), item.getLink(), item.getCover());
                        }
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items == null?0:items.size();
        }

        /**
         * A null list is ignored and keeps the current items; otherwise the whole list is swapped
         * and fully redrawn.
         */
        public void replaceItems(List<Faceswap> ads){
            if(ads == null){
                return;
            }
            items.clear();
            items.addAll(ads);
            notifyDataSetChanged();
        }

        public void addItems(List<Faceswap> ads){
            if(ads == null){
                return;
            }
            // The old size is taken before adding, so the inserted range starts at the old end,
            // e.g. 20 shown plus 20 new gives notifyItemRangeInserted(20, 20).
            int length = items.size();
            items.addAll(ads);
            notifyItemRangeInserted(length, ads.size());
        }

    }

    /**
     * Not static, so it can read the fragment's itemHeight.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{
        public ImageView cover;
        public TextView convertText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fun_video);
            convertText = itemView.findViewById(R.id.convert_text);
            convertText.setVisibility(View.GONE);
            // Layout params are already set here because the item view was inflated against its
            // parent, so only the height is overridden.
            itemView.getLayoutParams().height = itemHeight;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
