/*
 * Lists the media accounts of one group and keeps their subscribe state current. initPresenter
 * builds a MediaSubscribeAdapter whose item click opens MediaPageActivity with that Media,
 * registers with EventBus, and loads the group through SubscribeService off the main thread. When
 * a subscription changes anywhere, ScribeSuccessEvent reaches onSubscribeChanged and the adapter
 * updates the matching item; the fragment unregisters in onDestroy.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.MediaSubscribeAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.loading.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import api.SubscribeService;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import event.ScribeSuccessEvent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

/**
 * 媒体号分组页：一个分组的媒体号，可订阅，点击进入媒体号主页。Arguments: "groupid", "typeid".
 */
public class VerticalTabFragment extends BaseFragment {
    public String groupId;
    public String typeId;
    public ListView listView;
    public LoadingView loadingView;
    public MediaSubscribeAdapter adapter;

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            groupId = bundle.getString("groupid");
            typeId = bundle.getString("typeid");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vertical_tab;
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.list);
        loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void initPresenter() {
        adapter = new MediaSubscribeAdapter(activity, R.layout.single_media_item, false);
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(activity, MediaPageActivity.class);
            // Passes the clicked Media as a Parcelable along with its position; isArea false marks
            // it as a regular account, not a region account.
            intent.putExtra("data", (Media) adapter.getItem(position));
            intent.putExtra("position", position);
            intent.putExtra("isArea", false);
            startActivity(intent);
        });
        listView.setAdapter(adapter);
        // The check stops a second registration when initPresenter runs again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadMedia();
    }

    public final void loadMedia() {
        RetrofitProvider.getInstance(activity).getRetrofit().create(SubscribeService.class).listMedia(groupId, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onSuccess(Object data) {
                        Result<List<Media>> result = (Result<List<Media>>) data;
                        // On a non-200 code the list is left as it was and the server's message is
                        // shown.
                        if (result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Hands the whole result list to the adapter.
                        adapter.setItems(result.getData());
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading view once the request ends.
                        loadingView.hide();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeChanged(ScribeSuccessEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the adapter can update its views
        // directly.
        if (adapter != null) {
            adapter.updateSubscribe(event);
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so that the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
