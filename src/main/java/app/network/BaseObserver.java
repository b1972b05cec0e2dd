/*
 * Base RxJava observer for API calls that turns results and failures into a few callbacks for
 * subclasses. When checkLogin is set, onNext checks the Result code: 401 and 413 force a logout
 * through onAuthMessage, and 429 goes to onTooManyRequests. Otherwise the data goes to onSuccess
 * and then onFinish. onError sorts the throwable into an HTTP error-body message, a connection
 * error, a timeout or a parse error, then calls onFinish.
 */
package app.network;

import android.content.Context;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.ErrResult;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.ParseException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<Object> {
    /**
     * When false, onNext skips the Result code checks and passes every item to onSuccess.
     */
    public final boolean checkLogin;
    public final Context context;

    public BaseObserver(Context context) {
        this(context, true);
    }

    public BaseObserver(Context context, boolean checkLogin) {
        this.context = context;
        this.checkLogin = checkLogin;
    }

    /**
     * Clears the stored token, tells the AuthListener from NetConfig if one is set, and ends the
     * call through onFinish.
     */
    public final void onAuthMessage(String message) {
        TokenStore.clearToken(context);
        if (NetConfig.getInstance().getAuthListener() != null) {
            NetConfig.getInstance().getAuthListener().onLogin(context, message);
        }
        onFinish();
    }

    public abstract void onFinish();

    public abstract void onSuccess(T data);

    public void onTooManyRequests() {
    }


    public enum ErrorType {
        PARSE_ERROR,
        BAD_NETWORK,
        CONNECT_ERROR,
        CONNECT_TIMEOUT,
        UNKNOWN_ERROR;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static ErrorType[] getAll() {
            return new ErrorType[]{PARSE_ERROR, BAD_NETWORK, CONNECT_ERROR, CONNECT_TIMEOUT, UNKNOWN_ERROR};
        }
    }

    /**
     * A timeout calls onConnectError and then onTimeout. Connection and bad-network errors call
     * only onConnectError. Parse and unknown errors both fall to onParseError.
     */
    public void handleError(ErrorType errorType, String errorMsg) {
        switch (errorType) {
            case CONNECT_TIMEOUT:
                onConnectError();
                onTimeout();
                break;
            case CONNECT_ERROR:
            case BAD_NETWORK:
                onConnectError();
                break;
            case PARSE_ERROR:
            default:
                onParseError();
        }
    }

    public void onTimeout() {
    }

    public void onConnectError() {

    }

    public void onFailure(String errorMsg) {
    }

    public void onParseError() {
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ResponseBody errorBody = httpException.response().errorBody();
            // 429 is checked before the body, so the too-many-requests message and callback run
            // whatever the body holds.
            if (httpException.code() == 429) {
                onFailure("当前访问人数过多，请稍后重试");
                onTooManyRequests();
            } else if (errorBody != null) {
                // It starts empty, so a failed read reports once here and then, because Gson
                // returns null for an empty string, reports a second time with the unknown-error
                // message.
                String errorJson = "";
                try {
                    errorJson = errorBody.string();
                } catch (IOException ioException) {
                    onFailure(ioException.toString());
                }
                try {
                    final Gson gson = new Gson();
                    ErrResult errResult = gson.fromJson(errorJson, ErrResult.class);
                    if (errResult == null) {
                        onFailure("未知错误");
                    } else {
                        onFailure(errResult.getMessage());
                    }
                } catch (Exception parseException) {
                    // A body that is not valid JSON for ErrResult ends up here and is reported as
                    // a parse error, with the raw body added.
                    handleError(BaseObserver.ErrorType.PARSE_ERROR, parseException.toString() + "\n" + errorJson);
                }
            } else {
                onFailure("error Body is null");
            }
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof UnknownServiceException) {
            handleError(BaseObserver.ErrorType.CONNECT_ERROR, e.getMessage());
        } else if (e instanceof InterruptedIOException) {
            handleError(BaseObserver.ErrorType.CONNECT_TIMEOUT, e.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            handleError(BaseObserver.ErrorType.PARSE_ERROR, e.toString());
        } else {
            handleError(BaseObserver.ErrorType.UNKNOWN_ERROR, e.getMessage());
        }
        onFinish();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object data) {
        try {
            // Only Result items are checked; items of any other type go straight to onSuccess.
            if (data instanceof Result && checkLogin) {
                int code = ((Result) data).getCode();
                if (code == 401) {
                    onAuthMessage("请先登录");
                    return;
                }
                if (code == 413) {
                    onAuthMessage("登陆过期，请重新登录");
                    return;
                }
                if (code == 429) {
                    // Unlike the login codes, this path returns without calling onFinish or
                    // onFailure.
                    onTooManyRequests();
                    return;
                }
            }
            // The cast does not check T. Any exception thrown by onSuccess or onFinish is caught
            // below and reported through onFailure, without calling onFinish.
            onSuccess((T) data);
            onFinish();
        } catch (Exception e) {
            e.printStackTrace();
            onFailure("数据解析错误");
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }
}
