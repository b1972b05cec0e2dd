/*
 * Shows the channels of one live group in a vertically scrolling staggered grid and fills it from
 * the network. init inflates the layout and wires the grid to a ChannelSquareGridAdapter with
 * three columns. loadData fetches the group's domains and hands the list to that adapter, and
 * setWideMode later switches the column count between three and six. The adapter created in init
 * is the only one used, so every later call goes through it.
 */
package com.selveno.bdlive.view;

import api.ProgramApi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.ChannelSquareGridAdapter;
import com.selveno.bdlive.entity.LiveGroup;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.List;

public class LiveSquareView extends LinearLayout {

    public Context context;

    public NoScrollListview gridView;
    public ChannelSquareGridAdapter gridAdapter;

    public LiveSquareView(Context context) {
        this(context, null);
    }

    public LiveSquareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSquareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveSquareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_live_square, this);

        gridView = findViewById(R.id.grid);
        // Three columns is the narrow layout; setWideMode uses the same value for its non-wide
        // branch, so the two places must change together.
        gridView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        gridAdapter = new ChannelSquareGridAdapter(context);
        gridView.setAdapter(gridAdapter);
        gridView.addItemDecoration(new SpaceItemDecoration(5));
    }

    public void loadData(LiveGroup group) {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which is why the callback may touch the adapter directly.
        RetrofitProvider.getInstance(context).getRetrofit().create(ProgramApi.class).getDomains(group.getId(), 1).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(new BaseObserver(context) {
            @Override
            public void onSuccess(Object o) {
                Result result = (Result) o;
                handleResult(result);
            }

            public void handleResult(Result result) {
                // Any code other than 200 leaves the grid showing whatever it held before.
                if (result.getCode() != 200) return;
                List list = (List) result.getData();

                // The program flag comes from the group passed to this call, read when the result
                // arrives.
                gridAdapter.setItems(list, group.isHasProgram());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void setWideMode(boolean isWide) {
        if (isWide) {
            gridView.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL));
        } else {
            gridView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }
        // Replacing the layout manager keeps the item decoration added in init; the adapter is
        // told the mode so its item sizes match the new column count.
        gridAdapter.updateItemSize(isWide);
    }
}
