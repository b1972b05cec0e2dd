/*
 * Sends approve, collect, uncollect and read actions for an article to ArticleActionApi, and
 * reports each accepted action to an ActionListener with its type, the article id and the caller's
 * list index. Each action method builds the API service and hands its Observable to execute.
 * execute subscribes on the io scheduler and reports on the main thread, bound to the owner's
 * lifecycle when an owner is given. Two busy flags, shared across calls, drop repeat approve or
 * collect requests until the observer's onFinish clears them through onActionDone. A reply with
 * code 200 goes to notifyAction and any other code to handleError.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleActionApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

public class ArticleActionPresenter {
    public final ActionListener listener;
    public final Context context;
    /**
     * Set by approve and cleared by onActionDone for APPROVE or UNAPPROVE. While it is true,
     * approve returns at once without sending anything.
     */
    public boolean approveBusy=false;
    /**
     * Shared by collect and uncollect, so a running collect also blocks an uncollect, and the
     * reverse, until onActionDone clears it.
     */
    public boolean collectBusy=false;

    public ArticleActionPresenter(Context context, LifecycleOwner owner, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.owner=owner;

    }

    public void approve(String id ,String divCol, Integer status,int index){
        if (approveBusy)return;
        approveBusy =true;
        ArticleActionApi actionApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleActionApi.class);
        // The status goes to the API unchanged. Only the reported type depends on it: status 1 is
        // reported as UNAPPROVE, and any other value, such as 0 or null-free 2, as APPROVE.
        execute(actionApi.approve(id,divCol,status),status==1? ActionType.UNAPPROVE : ActionType.APPROVE,id,index);
    }

    public final void collect(String id ,String divCol,int index){
        if (collectBusy)return;
        collectBusy=true;
        ArticleActionApi actionApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleActionApi.class);
        execute(actionApi.collect(id,divCol),ActionType.COLLECT,id,index);
    }

    public final void uncollect(String id ,String divCol,int index){
        if (collectBusy)return;
        collectBusy=true;
        ArticleActionApi actionApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleActionApi.class);
        execute(actionApi.uncollect(id,divCol),ActionType.UNCOLLECT,id,index);
    }

    /**
     * collected 1 routes to uncollect. Any other value, such as 0, routes to collect. Both share
     * collectBusy.
     */
    public void toggleCollect(String id ,String divCol,int collected,int index){
        if (collected==1)uncollect(id ,divCol,index);else
        collect(id ,divCol,index);
    }

    /**
     * Sets no busy flag, so repeated reads each send a request. onActionDone has no READ case.
     */
    public void read(String id ,String divCol,int index){
        ArticleActionApi actionApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(ArticleActionApi.class);
        execute(actionApi.read(id,divCol),ActionType.READ,id,index);
    }

    public enum ActionType{
        APPROVE,COLLECT,READ,UNAPPROVE,UNCOLLECT;
        /**
         * Builds a new array on each call, holding the constants in declaration order.
         */
        public static ActionType[] getAll(){

            ActionType[] elementWithViews=new ActionType[]{APPROVE,COLLECT,READ,UNAPPROVE,UNCOLLECT};

            return elementWithViews;
        }
    }

    public final LifecycleOwner owner;

    public interface ActionListener{
        void onAction(ActionType type,String id,int index);

        void error(int code, String msg);
    }

    /**
     * A null owner takes the path without AutoDispose, so that subscription is not tied to any
     * lifecycle.
     */
    public final void execute(Observable<?> observable,ActionType actionType,String id,int index){
        if (owner==null) executeNoLifecycle(observable,actionType,id,index);else
        executeWithLifecycle(observable,actionType,id,index);
    }

    /**
     * The anonymous observer closes over actionType, id and index, so each request reports its own
     * values even when several run at once.
     */
    public final void executeNoLifecycle(Observable<?> observable,ActionType actionType,String id,int index){
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        onActionDone(actionType);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode()==200){
                            notifyAction(actionType,id,index);
                        }else {
                            ArticleActionPresenter.this.handleError(result);
                        }
                    }
                });
    }

    /**
     * Binds disposal to the owner through AndroidLifecycleScopeProvider, so results stop arriving
     * once the owner's lifecycle ends the subscription.
     */
    public final void executeWithLifecycle(Observable<?> observable,ActionType actionType,String id,int index){
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        onActionDone(actionType);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode()==200){
                            notifyAction(actionType,id,index);
                        }else {
                            ArticleActionPresenter.this.handleError(result);
                        }
                    }
                });
    }

    public final void handleError(Result result){
        if (listener!=null)listener.error(result.getCode(), result.getMsg());
    }

    /**
     * READ matches no case, so reads never change either flag.
     */
    public final void onActionDone(ActionType actionType){
        switch (actionType){
            case APPROVE:
            case UNAPPROVE: approveBusy =false;break;
            case COLLECT:
            case UNCOLLECT: collectBusy=false;break;
        }
    }

    public final void notifyAction(ActionType actionType,String id,int index){
        if (listener!=null) {
            listener.onAction(actionType,id,index);
        }
    }
}
