/*
 * subscribe picks a path by whether a LifecycleOwner was given. With an owner, AutoDispose ties
 * the subscription to that owner's lifecycle; without one, it runs until the observable
 * terminates. Both paths do the work on the io scheduler and deliver every callback on the Android
 * main thread, through a BaseObserver whose methods each forward to the matching hook here.
 */
package app.request;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.BaseObserver;

import io.reactivex.rxjava3.schedulers.Schedulers;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import autodispose2.AutoDispose;

/**
 * Runs a Result request on the schedulers below and forwards the observer's callbacks to the hooks
 * here. Subclasses must supply onSuccess and onFinish.
 */
public abstract class RequestHelper {

    public final Context context;
    public final LifecycleOwner lifecycleOwner;

    public RequestHelper(Context context, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
    }

    public void onConnectError() {
    }

    public void onParseError() {
    }

    /**
     * Receives the message that BaseObserver passes to onFailure; like the two error hooks above,
     * it does nothing by default.
     */
    public void onMessage(String message) {
    }

    public abstract void onSuccess(Result result);

    public abstract void onFinish();

    public void subscribe(Observable<? extends Result> request) {
        // Unchecked cast; items are only read as Result, so a request of any Result subtype can
        // use both subscribe paths.
        Observable<Result> observable = (Observable<Result>) request;
        // Without an owner nothing disposes the subscription, so hooks can still fire after any UI
        // lifecycle has ended.
        if (lifecycleOwner == null) {
            subscribeWithoutLifecycle(observable);
        } else {
            subscribeWithLifecycle(observable);
        }
    }

    /**
     * BaseObserver callbacks map onto this class's hooks as follows: connect error goes to
     * onConnectError, parse error to onParseError, and the observer's onFinish to onFinish. Both
     * subscribe methods must keep the same mapping.
     */
    public void subscribeWithoutLifecycle(Observable<Result> observable) {
        // Besides the mapping in the Javadoc, onFailure forwards to onMessage and onSuccess
        // forwards to onSuccess.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onConnectError() {
                        RequestHelper.this.onConnectError();
                    }

                    @Override
                    public void onParseError() {
                        RequestHelper.this.onParseError();
                    }

                    @Override
                    public void onFailure(String message) {
                        RequestHelper.this.onMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        RequestHelper.this.onFinish();
                    }

                    @Override
                    public void onSuccess(Result t) {
                        RequestHelper.this.onSuccess(t);
                    }
                });
    }

    public void subscribeWithLifecycle(Observable<Result> observable) {
        // AndroidLifecycleScopeProvider disposes at the event that mirrors the one current at
        // subscribe time. For example, subscribing during onStart disposes on onStop, and after
        // that no further events reach the observer.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result>(context) {

                    @Override
                    public void onConnectError() {
                        RequestHelper.this.onConnectError();
                    }

                    @Override
                    public void onParseError() {
                        RequestHelper.this.onParseError();
                    }

                    @Override
                    public void onFailure(String message) {
                        RequestHelper.this.onMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        RequestHelper.this.onFinish();
                    }

                    @Override
                    public void onSuccess(Result t) {
                        RequestHelper.this.onSuccess(t);
                    }
                });
    }
}
