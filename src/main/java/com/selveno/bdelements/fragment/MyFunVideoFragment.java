/*
 * Lists the user's own face-swap video results in a two-column grid, loaded 20 per page inside a
 * pull-to-refresh layout. It works like MyFunPhotoFragment apart from the item layout, the image
 * source and the request type. initView must run before initPresenter, which wires the adapter and
 * starts an automatic refresh. onRefresh resets pageNum to 1 and onLoadMore keeps it; both go
 * through loadData, whose shared FaceswapLoader callback replaces or appends items and advances
 * the page. Tapping a status-1 item opens the detail screen, and a RESULT_OK return reloads from
 * page 1.
 */
package com.selveno.bdelements.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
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

import data.FaceswapLoader;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;
import image.ImageLoader;

public class MyFunVideoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public VideoAdapter adapter;

    /**
     * Backing list that VideoAdapter reads; replaceItems and appendItems change it in place.
     */
    public List<Faceswap> items = new ArrayList<>();
    public FaceswapLoader loader;

    public boolean loading = false;
    /**
     * Page to request next, counted from 1; it advances only when a loaded page is non-empty.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    /**
     * Pixel height shared by all cells, computed in initView and read by each VideoViewHolder
     * constructor.
     */
    public int itemHeight;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_video;
    }

    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // Depends on the views found in initView, which must already have run.
        adapter = new VideoAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(15));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Triggers onRefresh through the listener set above, so page 1 loads as soon as the
        // fragment is set up.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.fun_video_list);
        refreshLayout = rootView.findViewById(R.id.fun_list_refresh);
        // Two columns sharing 36dp of spacing; the height keeps a 159:221 ratio to the width.
        int itemWidth = (DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dpToPx(activity, 36.0F)) / 2;
        // Example: on a 720px-wide screen where 36dp is 72px, the width is (720 - 72) / 2 = 324
        // and the height is 324 * 221 / 159 = 450 after integer division.
        itemHeight = itemWidth * 221 / 159;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Setting page 1 first makes onLoaded replace the list instead of appending stale pages.
        pageNum = 1;
        loadData();
    }

    @Override
    public void onLoadingShown(String info) {
        if (refreshLayout != null) {
            // Used after the detail screen returns RESULT_OK. The null check covers calls before
            // initView has assigned the layout.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Requests the current pageNum, which the last non-empty result has already advanced.
        loadData();
    }

    public class VideoAdapter extends RecyclerView.Adapter {

        /**
         * Notifies just the new range: with 40 items shown and 15 added, the range starts at 55 -
         * 15 = 40 and spans 15.
         */
        public void appendItems(List<Faceswap> newItems) {
            if (newItems == null) return;
            items.addAll(newItems);
            notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        }

        /**
         * Replaces every row and redraws all of them; a null page leaves the current list as it
         * is.
         */
        public void replaceItems(List<Faceswap> newItems) {
            if (newItems == null) return;
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fun_video_item, parent, false);
            VideoViewHolder viewHolder = new VideoViewHolder(viewItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            bindItem(viewHolder, position);
        }

        public void bindItem(VideoViewHolder holder, int position) {

            // Captured for the click listener below, so a click refers to the item bound here.
            Faceswap item = items.get(position);
            if (item != null) {
                new StringBuilder().append("onBindViewHolder: ").append(item.getCover());
                // Every known status loads getCover, and only the label changes; a status other
                // than 0, 1 or 2 sets neither the image nor the label.
                if (item.getStatus() == 1) {
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换成功");
                } else if (item.getStatus() == 0) {
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换中");
                } else if (item.getStatus() == 2) {
                    ImageLoader.load(activity, item.getCover(), holder.cover);
                    holder.convertText.setText("转换失败");
                }

            }

            // Rebinding replaces the listener, so a recycled holder never keeps its previous
            // item's click action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips clicks on a holder that has lost its adapter position, for example
                    // during removal.
                    if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (item != null) {
                            if (item.getStatus() == 1) {
                                // Only status 1 opens the detail screen. Here url comes from
                                // getInfo and cover from getCover, and my is true.
                                Intent intent = new Intent(activity, FunServiceDetailActivity.class);
                                intent.putExtra("id", item.getId());
                                intent.putExtra("type", item.getType());
                                intent.putExtra("url", item.getInfo());
                                intent.putExtra("cover", item.getCover());
                                intent.putExtra("my", true);

                                // A RESULT_OK return from the detail screen reloads the list from
                                // page 1.
                                launchIntent(intent, new ActivityResultCallback() {
                                    @Override
                                    public void onActivityResult(Object result) {
                                        if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                                            onLoadingShown("");
                                        }
                                    }
                                });
                            } else if (item.getStatus() == 0) {
                                ToastUtil.show("正在转换中，请稍后");
                            } else if (item.getStatus() == 2) {
                                ToastUtil.show("转换失败");
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero for a null list instead of throwing.
            return items == null ? 0 : items.size();
        }

    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView convertText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fun_video);
            convertText = itemView.findViewById(R.id.convert_text);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Relies on the params created by inflating with the parent, and on initView having
            // set itemHeight; otherwise cells get height 0.
            layoutParams.height = itemHeight;
        }
    }

    private void loadData() {
        // Created lazily once. The callback reads pageNum and adapter when each result arrives.
        if (loader == null) {
            loader = new FaceswapLoader(activity,
                    this,
                    new FaceswapLoader.Callback() {

                        @Override
                        public void onLoaded(List<Faceswap> newItems) {
                            // Page 1 replaces the list and any higher page appends, based on
                            // pageNum when the result arrives.
                            if (pageNum == 1) {
                                adapter.replaceItems(newItems);
                            } else {
                                adapter.appendItems(newItems);
                            }
                            // An empty page does not advance pageNum, so another load-more asks
                            // for the same page.
                            if (newItems.size() > 0) {
                                pageNum++;
                            }
                        }

                        @Override
                        public void finish() {
                            // Stops both indicators, because either a refresh or a load-more may
                            // have started this request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void error(int code, String msg) {

                        }
                    });
        }
        Faceswap item = new Faceswap();
        // Type 1 is what sets this request apart from the photo list's type 0.
        item.setType(1);
        item.setPageNum(pageNum);
        item.setPageSize(pageSize);
        loader.load(item);
    }

}
