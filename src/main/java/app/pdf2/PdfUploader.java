/*
 * Posts one PdfData through PdfUploadApi on the io scheduler and reports the reply on the main
 * thread. Code 200 calls the callback's onSuccess with no data, and any other code calls error
 * with the server's code and message. The class holds only the context and callback, so each
 * upload is independent.
 */
package app.pdf2;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

public class PdfUploader {

    public final Context context;
    /**
     * Used without a null check in the reply handler, so a callback must be supplied.
     */
    public final UploadCallback callback;

    public PdfUploader(Context context, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void uploadPdf(PdfData pdfData) {
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(PdfUploadApi.class).updateDataIos(pdfData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        // The reply body is not read on success; only the code decides the
                        // outcome.
                        if(result.getCode() == 200) {
                            // 上传成功
                            callback.onSuccess();
                        }else callback.error(result.getCode(), result.getMsg());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public interface UploadCallback {
        void onSuccess();
        void error(int code, String msg);
    }
}
