/*
 * Runs two requests in sequence through static methods. check fetches the version, and its
 * onFinish calls loadNotice to fetch the notice, so the notice request starts after the version
 * request ends, whatever its result. Both requests are observed on the main thread. Results reach
 * listeners through the static callback and latestListener fields, which any caller can replace
 * and which stay set between checks.
 */
package update;

import android.app.Activity;
import android.content.Context;

import com.selveno.bdbase.entity.Version;
import com.selveno.bdbase.view.NewVersionDialog;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.entity.Result;

import java.util.HashMap;
import java.util.Map;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import utils.AppNameUtil;

/**
 * Asks the server for the latest version: a newer one than this build opens the update dialog, and
 * a check the user asked for that finds none says so. Then it stores a notice it has not seen yet in
 * the preferences "notice" (text, url and the time it arrived; its id in "noticeSeen") and tells the
 * callback.
 */
public class UpdateChecker {

    /**
     * Static, so one registration serves every check. onUpdate fires after each notice request,
     * and onLatestVersion fires after a manual check finds no newer version.
     */
    public static UpdateCallback callback;
    public static OnLatestListener latestListener;

    public interface UpdateApi {
        @GET("background/api/app/version")
        Observable<Result<Version>> getVersion();

        @GET("background/api/app/notice")
        Observable<Result<Notice>> getNotice();
    }

    public interface UpdateCallback {
        /**
         * The check is done and a new notice, if any, is stored.
         */
        default void onUpdate() {
        }

        /**
         * A check the user asked for found this build up to date.
         */
        default void onLatestVersion() {
        }
    }

    public interface OnLatestListener {
        void onLatest();
    }

    public static void setCallback(UpdateCallback updateCallback) {
        callback = updateCallback;
    }

    public static void setOnLatestListener(OnLatestListener listener) {
        latestListener = listener;
    }

    /**
     * @param manual true when the user asked, so that "up to date" is reported
     */
    public static void check(final Context context, final boolean manual) {
        // The same API instance serves both the version and the notice request.
        final UpdateApi api = RetrofitProvider.getInstance(context).getRetrofit().create(UpdateApi.class);
        api.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Version>>(context) {
                    @Override
                    public void onSuccess(Result<Version> result) {
                        Version version = result.getData();
                        // A failed answer, missing data or a version that is not newer all take
                        // the else branch. So a manual check reports up to date even when the
                        // server answered with an error code.
                        if (result.getCode() == 200 && version != null
                                && isNewer(version.getExternalEdit(), AppNameUtil.getVersionName(context))) {
                            // The dialog needs a live Activity. With any other context, or with a
                            // finishing Activity, a newer version shows nothing and reports
                            // nothing.
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                NewVersionDialog dialog = new NewVersionDialog(context);
                                dialog.bindVersion(version, (Activity) context);
                                dialog.show();
                            }
                        } else if (manual) {
                            if (callback != null) callback.onLatestVersion();
                            if (latestListener != null) latestListener.onLatest();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Chaining here makes the notice load after every version check, manual or
                        // not.
                        loadNotice(context, api);
                    }
                });
    }

    public static void loadNotice(final Context context, UpdateApi api) {
        api.getNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Notice>>(context) {
                    @Override
                    public void onSuccess(Result<Notice> result) {
                        Notice notice = result.getData();
                        // Skips a non-200 answer, a missing notice, a notice without an id, or one
                        // whose id matches the stored seen id; the callback still gets onUpdate
                        // through onFinish.
                        if (result.getCode() != 200 || notice == null || notice.getId() == null
                                || notice.getId().equals(SharedPreferencesUtil.getString2(context, "noticeSeen", "id"))) {
                            return;
                        }
                        // the main screen empties "notice" once it shows one, so the id is kept apart
                        Map<String, String> seen = new HashMap<>();
                        seen.put("id", notice.getId());
                        // The seen id is written before the notice itself, so an answer with the
                        // same id is skipped on the next check.
                        SharedPreferencesUtil.putStrings(context, "noticeSeen", seen);
                        Map<String, String> values = new HashMap<>();
                        values.put("text", notice.getText());
                        values.put("url", notice.getUrl());
                        // Arrival time in epoch milliseconds, stored as text like the other
                        // values.
                        values.put("time", String.valueOf(System.currentTimeMillis()));
                        SharedPreferencesUtil.putStrings(context, "notice", values);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) callback.onUpdate();
                    }
                });
    }

    /**
     * Compares dotted version names part by part as numbers: "1.10" is newer than "1.9".
     */
    public static boolean isNewer(String latest, String current) {
        // A null latest is never newer. A null current counts as having no parts, that is all
        // zeros, so "1.0" is newer than a null current.
        if (latest == null) return false;
        String[] a = latest.split("\\.");
        String[] b = current == null ? new String[0] : current.split("\\.");
        // Missing parts count as 0, and the first differing part decides. "2.0.1" against "2.0"
        // compares 2=2, then 0=0, then 1>0, so the result is true; "2.0" against "2.0.0" ends
        // equal and gives false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    public static int parse(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3. A part with no digits, or
            // with too many digits to fit an int, fails to parse and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
