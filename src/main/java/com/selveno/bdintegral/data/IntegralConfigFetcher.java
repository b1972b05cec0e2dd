/*
 * Fetches the full mission list on each call and replaces the local copy in IntegralDatabase with
 * it. It then hands back only the missions of the requested type. The observer keeps one flag so
 * the callback fires at most once. onSuccess reports missions it found, and onFinish reports
 * failure when nothing was delivered by the time it runs.
 */
package com.selveno.bdintegral.data;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralConfig;

import integral.api.IntegralApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the missions of one type for the screens whose actions complete them (reading, likes,
 * comments, posts ...). Each fetch takes the mission list from the server and stores it in the
 * local config database, where IntegralTasks finds a mission before it reports it.
 */
public class IntegralConfigFetcher {
    private final Context context;

    public IntegralConfigFetcher(Context context) {
        this.context = context;
    }

    /**
     * Missions of the type go to onLoaded; a failed request, or a list without the type, goes to
     * onFailure.
     */
    public void fetch(final int type, final IntegralCallback callback) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getMissions()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                // a fetch runs on screens that do not need a login, so a 401 opens no login page
                .subscribe(new BaseObserver(context, false) {
                    // Set before either callback is called, this flag stops onFailure from
                    // following a successful onLoaded and stops onFailure from firing twice.
                    boolean delivered;

                    @Override
                    public void onFinish() {
                        if (!delivered) {
                            delivered = true;
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Result<List<IntegralConfig>> result = (Result<List<IntegralConfig>>) o;
                        // A non-200 code or missing data returns without delivering anything,
                        // which leaves onFinish to report the failure.
                        if (result.getCode() != 200 || result.getData() == null) {
                            return;
                        }
                        IntegralDatabase db = new IntegralDatabase(context);
                        // The table is cleared before saving, so missions the server no longer
                        // sends disappear locally instead of lingering. This runs on the main
                        // thread, because observeOn moved delivery there.
                        db.clear();
                        db.save(result.getData().toArray(new IntegralConfig[0]));
                        List<IntegralConfig> configs = new ArrayList<>();
                        for (IntegralConfig config : result.getData()) {
                            // getType returns an Integer, so the null check comes first; comparing
                            // a null Integer with an int would unbox it and throw. Example: a type
                            // of 8 keeps only those missions whose type is 8.
                            if (config.getType() != null && config.getType() == type) {
                                configs.add(config);
                            }
                        }
                        // An empty match is not delivered, so a list without the type falls
                        // through to onFailure.
                        if (!configs.isEmpty()) {
                            delivered = true;
                            callback.onLoaded(configs);
                        }
                    }
                });
    }

    public interface IntegralCallback {
        void onLoaded(List<IntegralConfig> configs);

        void onFailure();
    }
}
