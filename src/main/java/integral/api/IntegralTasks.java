/*
 * Reports progress on integral missions and keeps related local state in step. reportTask, which
 * completeTask calls with 1 as the ops value, first requires a logged-in account. It then reads
 * the stored IntegralConfig for the mission type on the IO scheduler. MissionCompleter calls the
 * completeMission endpoint only while that config is not yet completed, and CompletionObserver
 * updates the count and the completion flag and saves them back. refreshMissions replaces the
 * local mission table that reportTask reads, and loadInviteState caches the invite flag in
 * SharedPreferences.
 */
package integral.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import a2.AccountManager;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import app.notification.IntegralNotifier;
import toast.ToastUtil;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.data.IntegralDatabase;
import com.selveno.bdintegral.entity.IntegralConfig;

import io.reactivex.rxjava3.core.MaybeObserver;

import java.util.List;

public abstract class IntegralTasks {
    /**
     * The fixed value 1 is sent to the server as the query parameter type.
     */
    public static void completeTask(Context context, long type, String id, String code) {
        reportTask(context, type, id, code, 1);
    }

    public static void reportTask(Context context, long type, String id, String code, int num) {
        // Without a logged-in account nothing is read or sent, and the caller gets no signal.
        if (!AccountManager.getInstance(context).isLoggedIn()) {
            return;
        }

        final IntegralDatabase db = new IntegralDatabase(context);

        // The same IntegralDatabase instance is handed to the observer, so the updated config is
        // saved through it. The lookup is not observed on the main thread, so MissionCompleter
        // runs on an IO thread.
        db.getConfig(type)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(new MissionCompleter(context, type, id, code, num, db));
    }

    /**
     * Field names do not match the constructor arguments: id holds the mission type, aid the
     * article id, divcol the article code and type the num/ops value.
     */
    private static class MissionCompleter implements MaybeObserver<IntegralConfig> {
        private final Context context;
        private final long id;
        private final String aid;
        private final String divcol;
        private final int type;
        private final IntegralDatabase dao;

        public MissionCompleter(Context context, long id, String aid, String divcol, int type, IntegralDatabase dao) {
            this.context = context;
            this.id = id;
            this.aid = aid;
            this.divcol = divcol;
            this.type = type;
            this.dao = dao;
        }

        @Override
        public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
        }

        @Override
        public void onSuccess(IntegralConfig conf) {
            completeIfNeeded(conf);
        }

        void completeIfNeeded(final IntegralConfig config) {
            // Once a mission is completed locally, further reports make no network call.
            if (!config.getCompleted()) {
                // The long mission type is narrowed to int for the id query. Results are observed
                // on the main thread, so CompletionObserver can toast directly.
                RetrofitProvider.getInstance(context)
                        .getRetrofit(false, false)
                        .create(IntegralApi.class)
                        .completeMission((int) id, aid, divcol, type)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new CompletionObserver(this, context, config));
            } else {

                if (config.getType() == 4) {
                    // This branch runs on the IO thread of the database lookup, so the toast is
                    // posted to the main looper. Only configs whose type is 4 get it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("分享成功");
                        }
                    });
                }

            }
        }

        /**
         * Errors from the lookup are swallowed, and nothing is reported or retried.
         */
        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete() {
        }

        /**
         * Runs on the main thread and changes the same IntegralConfig instance that was read from
         * the database, then persists it.
         */
        private static class CompletionObserver extends BaseObserver {
            private final MissionCompleter owner;
            private final IntegralConfig config;

            public CompletionObserver(MissionCompleter owner, Context context, IntegralConfig config) {
                super(context);
                this.owner = owner;
                this.config = config;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object data) {
                handleResult((Result<Integer>) data);
            }

            public void handleResult(Result<Integer> result) {
                if (result.getCode() == 200) {
                    // The notification text joins the mission title with the points value from the
                    // result data.
                    IntegralNotifier.show(owner.context,
                            config.getTitle() + "完成",
                            "积分+" + result.getData());


                    // For example, with toplimit 3 and completeNum 2, the count becomes 3. equals
                    // then matches and completed is set. Only an exact match sets the flag.
                    config.setCompleteNum(config.getCompleteNum() + 1);

                    if (config.getCompleteNum().equals(config.getToplimit())) {
                        config.setCompleted(true);
                    }
                    owner.dao.save(config);
                } else if (result.getCode() == 205) {
                    // For code 205 the mission is marked finished locally with its count pinned to
                    // toplimit, and no notification is shown. Codes other than 200 and 205 change
                    // nothing.
                    config.setCompleted(true);
                    config.setCompleteNum(config.getToplimit());

                    owner.dao.save(config);

                    // Already on the main thread here, so the toast is shown without posting.
                    if (config.getType() == 4) {
                        ToastUtil.show("分享成功");
                    }

                }
            }
        }
    }


    /**
     * Downloads the full mission list and, on code 200, replaces the local table that reportTask
     * reads. Other codes leave the stored missions unchanged.
     */
    public static void refreshMissions(Context context) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getMissions()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result<List<IntegralConfig>>) data);
                    }

                    public void handleResult(Result<List<IntegralConfig>> result) {
                        if (result.getCode() == 200) {
                            IntegralDatabase dao = new IntegralDatabase(context);

                            // Clearing before saving means missions absent from the new list do
                            // not survive the refresh.
                            dao.clear();

                            // The array is sized to the list so toArray fills it in place, and the
                            // whole set is then saved in one call.
                            IntegralConfig[] configs = new IntegralConfig[result.getData().size()];

                            result.getData().toArray(configs);

                            dao.save(configs);
                        }
                    }
                });
    }

    /**
     * Asks whether the given device code can be invited and caches the answer for later reads from
     * SharedPreferences.
     */
    public static void loadInviteState(Context context,String deviceCode)
    {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .canBeInvited(deviceCode)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result<Boolean>) data);
                    }

                    public void handleResult(Result<Boolean> result) {
                        if (result.getCode() == 200) {
                            // Written only on code 200; with other codes any value stored earlier
                            // under canBeInvited is kept.
                            SharedPreferences sp = context.getSharedPreferences("invite", Context.MODE_PRIVATE);
                            sp.edit().putBoolean("canBeInvited", result.getData()).apply();
                        }
                    }
                });
    }
}
