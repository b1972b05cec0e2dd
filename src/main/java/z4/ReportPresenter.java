/*
 * Posts a SendReportParam through the ReportApi created from RetrofitProvider's Retrofit. The
 * request runs on an io thread, and results come back on the main thread. The BaseObserver
 * subclass turns each outcome into calls on ReportActionCallback.
 */
package z4;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.api.ReportApi;
import com.selveno.bdreport.entity.SendReportParam;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import callback.ReportActionCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Sends a report (ReportApi) and tells the callback: onSuccess on code 200, error otherwise, and
 * finish at the end either way.
 */
public class ReportPresenter {
    public final Context context;
    public final ReportActionCallback callback;

    public ReportPresenter(Context context, ReportActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void send(SendReportParam param) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(true)
                .create(ReportApi.class)
                .sendReport(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        // The data handed to onSuccess is a Result here. Only code 200 counts as
                        // success. Any other code, such as 500, goes to error with the server's
                        // code and message.
                        Result result = (Result) data;
                        if (result.getCode() == 200) {
                            callback.onSuccess();
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Failures without a server code are passed on as code -1, which keeps
                        // them apart from codes the server returns.
                        callback.error(-1, errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
