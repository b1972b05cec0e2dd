/*
 * Presenter for signing. loadSign fetches signature data through SignApi.getSign, and checkSign
 * posts a CheckParam through SignApi.approve. Both run on the io scheduler and handle replies on
 * the main thread. Code 200 goes to onSignLoaded or onChecked, and any other code goes to error
 * with the server's code and message. The two calls are independent, and the class holds only the
 * context and view.
 */
package app.pdf2;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

public class SignPresenter {

    public final Context context;
    /**
     * May be null, since the constructor accepts any value. Each reply handler checks it before
     * calling, so a presenter built without a view still sends its requests but reports nothing.
     */
    public final SignView view;

    public SignPresenter(Context context, SignView view) {
        this.context = context;
        this.view = view;
    }

    private SignView getView() {
        return view;
    }

    public void loadSign() {
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(SignApi.class).getSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result<SignData>) result);
                    }

                    private void handleResult(Result<SignData> result) {
                        // The SignData passed on is the reply's data as given, with no null check.
                        if(result.getCode() == 200) {
                            // 获取签名成功
                            if(getView() != null) getView().onSignLoaded(result.getData());
                        }else {
                            // 提示获取签名失败
                            if(getView() != null) getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 确认签名
     */
    public void checkSign(CheckParam checkParam) {
        // checkParam is sent as the request body unchanged. Of the reply, only the code is read.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(SignApi.class).approve(checkParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    private void handleResult(Result result) {
                        if(result.getCode() == 200) {
                            // 签名成功
                            if(getView() != null) getView().onChecked();
                        }else {
                            // 提示签名失败
                            if(getView() != null) getView().error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public interface SignView {
        void onSignLoaded(SignData signData);
        void onChecked();
        void error(int code, String msg);
    }
}
