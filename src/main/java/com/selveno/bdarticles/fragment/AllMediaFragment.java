/*
 * Shows media arranged by MediaTypeGroup in one list, each group's header row followed by that
 * group's media as held in ListCache. initPresenter requests every group missing from the cache,
 * using the area or the plain endpoint according to isArea, and tracks outstanding ids in
 * pendingGroups; setupList builds the flattened list, adapter and scroll handling once none
 * remain, or at once when all were cached. Scrolling plays an entry animation on rows newly
 * revealed at either edge and reports idle or active to the inherited presenter, as a scheduler
 * does after two quiet seconds. A ScribeSuccessEvent from EventBus flips the subscribe flag of the
 * matching Media, and onDestroy unregisters and stops the scheduler.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.MediaAllAdapter;
import com.selveno.bdarticles.adapter.MediaSubscribeAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.ChildrenRecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import article.bridge.ListCache;

import event.ScribeSuccessEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import api.SubscribeService;

public class AllMediaFragment extends BaseFragment {


    /**
     * MediaTypeGroup entries whose order sets the order of sections; it must be set before
     * initPresenter, which calls size() on it.
     */
    public ArrayList groups;
    /**
     * Chooses the endpoint and is also passed to the adapter and to MediaPageActivity.
     */
    public boolean isArea = true;

    /**
     * Flattened rows mixing MediaTypeGroup headers and Media items; it is final and refilled in
     * place, and click positions index into it.
     */
    public final List mediaList = new ArrayList<>();
    /**
     * Keys are the group ids still awaiting a response; setupList runs once the map is empty.
     */
    public Map pendingGroups = new HashMap();

    public ChildrenRecyclerView listView;
    public MediaAllAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_media;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            groups = bundle.getParcelableArrayList("groups");
            isArea = bundle.getBoolean("isArea",true);
        }
    }

    @Override
    public void onVisible() {

    }


    public ScheduledExecutorService scheduler;
    public LinearLayoutManager layoutManager;
    public long lastScrollTime;

    @Override
    public void initPresenter() {
        // EventBus rejects registering the same subscriber twice, so a repeated initPresenter
        // would fail without this guard.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        for (int i = 0; i < groups.size(); i++) {
            MediaTypeGroup mediaTypeGroup = (MediaTypeGroup) groups.get(i);
            List list = ListCache.getInstance().get(mediaTypeGroup.getId());
            if (list == null) {
                // The id is recorded before its request starts, so each response's emptiness check
                // sees every group still outstanding.
                pendingGroups.put(mediaTypeGroup.getId(), mediaList.size());
                fetchGroupMedia(isArea,mediaTypeGroup.getId());
            }
        }
        // When every group is cached no request is made and the list is built here, for example
        // three cached groups give an immediate setupList.
        if (pendingGroups.size() == 0) {
            setupList();
        }
    }

    public int firstVisiblePosition = -1;
    public int lastVisiblePosition = -1;


    /**
     * Responses are observed on the main thread and disposed with the fragment's lifecycle through
     * AutoDispose, so handlers can touch views and shared fields directly.
     */
    public final void fetchGroupMedia(boolean isArea ,final String groupId) {
        if(isArea) {
            RetrofitProvider.getInstance(getActivity()).getRetrofit()
                    .create(SubscribeService.class).listAreaMedia(
                    groupId)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .to(autodispose2.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver(getActivity()) {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            Result result = (Result) object;
                            handleResult(result);
                        }


                        public void handleResult(Result result) {
                            // A non-200 code leaves the group in pendingGroups, so the map does
                            // not empty and these responses do not call setupList.
                            if (result.getCode() != 200) {
                                return;
                            }


                            List media = (List) result.getData();
                            // The cache is written before the id is removed, so setupList finds
                            // this group's media.
                            ListCache.getInstance().put(groupId, media);
                            pendingGroups.remove(groupId);
                            if (pendingGroups.size() == 0) {
                                setupList();
                            }
                        }
                    });
        }else{

            // Same flow as the area branch; only the service call and its arguments differ.
            RetrofitProvider.getInstance(getActivity()).getRetrofit()
                    .create(SubscribeService.class).listMedia(
                    groupId,0,1)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .to(autodispose2.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new BaseObserver(getActivity()) {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            Result result = (Result) object;
                            handleResult(result);
                        }


                        public void handleResult(Result result) {
                            if (result.getCode() != 200) {
                                return;
                            }


                            List media = (List) result.getData();
                            // As above, caching precedes removal so the rebuilt list includes this
                            // group.
                            ListCache.getInstance().put(groupId, media);
                            pendingGroups.remove(groupId);
                            if (pendingGroups.size() == 0) {
                                setupList();
                            }
                        }
                    });
        }

    }

    /**
     * Clears mediaList and rebuilds it. A group whose cache entry is still null adds only its
     * header.
     */
    private void setupList() {
        mediaList.clear();

        for (int i = 0; i < groups.size(); i++) {
            MediaTypeGroup mediaTypeGroup = (MediaTypeGroup) groups.get(i);
            mediaList.add(mediaTypeGroup);
            List list = ListCache.getInstance().get(mediaTypeGroup.getId());
            if (list != null) {
                mediaList.addAll(list);
            }
        }
        // A new adapter is made on every build, bound to the same mediaList instance.
        adapter = new MediaAllAdapter(mediaList, getActivity(),isArea);
        adapter.setTypeClickListener(new MediaSubscribeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(),MediaPageActivity.class);
                // position indexes the flattened mediaList, headers included, and the cast needs a
                // Media at that index.
                intent.putExtra("data",(Media)mediaList.get(position));
                intent.putExtra("position",position);
                intent.putExtra("isArea",isArea);
                startActivity(intent);
            }
        });
        // Prevents spacing from stacking when setupList runs again on the same view.
        if (listView.getItemDecorationCount() == 0) {
            listView.addItemDecoration(new SpaceItemDecoration(8));
        }
        // Kept in a field because the scroll listener reads visible positions from it.
        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        lastScrollTime = System.currentTimeMillis();
        // Stops any previous scheduler so a rebuild does not leave two idle checkers running.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // Reports the list as idle once it has not scrolled for two seconds
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {

                // Same idle rule as the scroll clock below: more than 2000 ms since the last
                // scroll reports idle on each check.
                if(System.currentTimeMillis()-lastScrollTime>2000){
                    if (presenter!=null){
                        presenter.onResult(false,AllMediaFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Adapter positions of the edge rows currently on screen.
                int fvp = layoutManager.findFirstVisibleItemPosition();
                int lap = layoutManager.findLastVisibleItemPosition();
                // 首次加载完成，对已加载的entry动画效果处理
                boolean initDataSuccess = firstVisiblePosition != -1 && lastVisiblePosition != -1;
                if (initDataSuccess) {
                    // Rows newly revealed at the top; for example a previous first of 5 and fvp 3
                    // gives 2, animating children 0 and 1, which are the top two rows.
                    int above = firstVisiblePosition - fvp;
                    for (int i = 0; i < above; i++) {
                        int position = i;
                        View viewFind = recyclerView.getChildAt(position);
                        if (viewFind != null) {
                            YoYo.with(Techniques.BounceInRight).delay(0).duration(1000).repeat(0).playOn(viewFind);
                        }
                    }
                    // Rows newly revealed at the bottom; a negative value, from scrolling the
                    // other way, skips the loop, as it does for above.
                    int below = lap - lastVisiblePosition;

                    for (int i = 0; i < below; i++) {
                        int position = lap - i;
                        // Subtracting fvp turns an adapter position into a child index; with fvp 4
                        // and lap 12, positions 12 and 11 map to children 8 and 7.
                        View viewFind = recyclerView.getChildAt(position - fvp);
                        if (viewFind != null) {
                            YoYo.with(Techniques.BounceInRight).delay(0).duration(1000).repeat(0).playOn(viewFind);
                        }
                    }
                }
                // Saved for the next callback; the very first callback only records positions and
                // animates nothing.
                firstVisiblePosition = fvp;
                lastVisiblePosition = lap;
                lastScrollTime = System.currentTimeMillis();
                if (presenter!=null){
                    presenter.onResult(true,AllMediaFragment.this);
                }
            }

        });
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.list);
    }

    @Override
    public void onCreate(@Nullable Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        // Restores the same values parseArguments reads, so a recreated fragment can rebuild its
        // groups.
        if (SavedInstanceState != null) {
            groups = SavedInstanceState.getParcelableArrayList("groups");
            isArea = SavedInstanceState.getBoolean("isArea", true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops events from reaching a destroyed fragment.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if(scheduler!=null){
            scheduler.shutdown();
        }
        super.onDestroy();
    }


    /**
     * MAIN mode runs this on the UI thread, where mediaList and the adapter are changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent event) {
        if (adapter != null) {
            for (Object media : mediaList) {
                if(media instanceof Media) {
                    // The flag is treated as 0 or 1, and subtracting it from 1 flips it, turning 1
                    // into 0 and 0 into 1.
                    if (((Media) media).getId().equals(event.getMediaId())) {
                        ((Media) media).setSubscribe(1 - ((Media) media).getSubscribe());
                        adapter.setItems(mediaList);
                    }
                }
            }
            // The adapter is refreshed after the scan even when no Media matched.
            adapter.setItems(mediaList);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved with isArea so onCreate can restore both after recreation.
        outState.putParcelableArrayList("groups", groups);
        outState.putBoolean("isArea",isArea);
    }

}
