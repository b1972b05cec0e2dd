/*
 * Handles the messages of one activity: loading message pages, sending a text message, and signing
 * in. Each runs as a ConferenceService call on the io scheduler, and its outcome reaches
 * MessageCallback on the main thread. loadMessages and sendMessage both key their requests by the
 * activity id, while signIn passes its id straight to the sign endpoint. Only loadMessages
 * forwards onFinish as onNetworkError; sendMessage and signIn leave it empty.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.MessagePageParam;
import com.selveno.bdconference.entity.SendMessageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class MessageRepository {
    public final MessageCallback callback;

    public final Context context;

    public MessageRepository(Context context, MessageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Requests messages with the fixed order "desc". endTimeString is set only when it is
     * non-null; passing null leaves the param's default in place.
     */
    public void loadMessages(String id, int pageNum, int pageSize, String endTimeString) {
        MessagePageParam pageParam = new MessagePageParam();
        pageParam.setActivityId(id);
        pageParam.setPageNum(pageNum);
        pageParam.setPageSize(pageSize);
        pageParam.setOrders("desc");
        if (endTimeString != null) {
            pageParam.setEndTimeString(endTimeString);
        }
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .listMessages(pageParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        callback.onNetworkError();
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<PageItem<CoversationItem>> result) {
                        // A 200 reply with null data falls into the else branch, so error is
                        // called with code 200. A caller must not read code 200 in error as
                        // success.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (result.getData() != null) {
                                PageItem<CoversationItem> pageItem = result.getData();
                                callback.onMessagesLoaded(pageItem.getRecords());
                            }
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    /**
     * Sends message as the content for activity id. Success is judged by code 200 alone, whatever
     * the data, and onSent carries no payload.
     */
    public void sendMessage(String id, String message) {
        SendMessageParam param = new SendMessageParam();
        param.setActivityId(id);
        param.setContent(message);
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .sendMessage(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            callback.onSent();
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    /**
     * Any 200 reply calls onSignedIn. Other codes use the same error callback as messaging, so
     * error cannot tell which request failed.
     */
    public void signIn(String id) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .sign(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            callback.onSignedIn();
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });

    }

    /**
     * One callback serves all three requests, and error is shared between them.
     */
    public interface MessageCallback {

        void onMessagesLoaded(List<CoversationItem> results);

        void onSent();

        void error(int code, String msg);

        void onNetworkError();

        void onSignedIn();
    }
}
