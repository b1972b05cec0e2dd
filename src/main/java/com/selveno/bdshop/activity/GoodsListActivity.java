/*
 * Lists one store's goods page by page. The store id arrives in the launch intent, initViews loads
 * the first page, and each pull-up asks GoodsListPresenter for the page at pageNum. Results append
 * to goods, which the adapter shows in arrival order. Pull-down refresh is off, so the list only
 * grows while the activity lives.
 */
package com.selveno.bdshop.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdshop.R;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.shop.GoodsListPresenter;

import image.ImageLoader;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

/**
 * 店铺商品列表，每页 20 条，上拉加载下一页
 */
public class GoodsListActivity extends BaseActivity implements OnLoadMoreListener {

    private CustomSmartRefreshLayout refreshLayout;
    private RecyclerView goodsList;
    private final List<Goods> goods = new ArrayList<>();
    private GoodsListPresenter presenter;
    private String storeId;
    /**
     * Next page to request. For example, if page 1 returns 20 goods it becomes 2. If page 2 then
     * returns none, it stays 2.
     */
    private int pageNum = 1;
    private final int pageSize = 20;

    public static void start(Context context, String storeId) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        // This extra key must match the one initViews reads back.
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_goods_list);
        // initViews uses these views, so this setup must run before it.
        refreshLayout = findViewById(R.id.refresh);
        goodsList = findViewById(R.id.goods_list);
    }

    @Override
    public void initViews() {
        storeId = getIntent().getStringExtra("storeId");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-down refresh is off, leaving pull-up load-more as the only gesture.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsList.setAdapter(new GoodsAdapter());
        presenter = new GoodsListPresenter(this, new GoodsListPresenter.GoodsListView() {
            @Override
            public void showGoods(List<Goods> list) {
                // An empty page leaves pageNum, so the next pull asks for it again.
                if (!list.isEmpty()) pageNum++;
                goods.addAll(list);
                goodsList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                refreshLayout.finishLoadMore();
            }
        });
        // First page, requested with pageNum still at 1.
        presenter.loadGoods(new GoodsByStoreParam(storeId, pageNum, pageSize));
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // Each pull builds a new param from the current pageNum.
        presenter.loadGoods(new GoodsByStoreParam(storeId, pageNum, pageSize));
    }

    public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Goods item = goods.get(position);
            holder.name.setText(item.getName());
            // The price shows two decimals: 12.5 displays as ¥12.50.
            holder.price.setText(String.format("¥%.2f", item.getPrice()));
            ImageLoader.load(GoodsListActivity.this, item.getPic(), holder.pic, R.drawable.bg_gray, R.drawable.bg_gray);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            BaseImageView pic;
            TextView name;
            TextView price;

            public Holder(@NonNull View itemView) {
                super(itemView);
                pic = itemView.findViewById(R.id.pic);
                name = itemView.findViewById(R.id.name);
                price = itemView.findViewById(R.id.price);
            }
        }
    }
}
