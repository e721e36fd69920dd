/*
 * Turns an RxJava Observable into callbacks. requestCancellable wraps the caller's RequestCallback
 * in a CallbackObserver, subscribes it and returns that observer as the cancel handle.
 * BaseObserver sorts each answer into onSuccess or onFail, which the observer forwards as
 * onSuccess or onError.
 */
package com.chat.base.base;

import app.net.BaseObserver;
import app.net.RetrofitClient;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.RequestCallback;

/**
 * Base of the app's HTTP models: services come from the shared RetrofitClient; requests run on
 * the IO scheduler and answer on the main thread through BaseObserver (which also takes the 401
 * logout path).
 */
public class WKBaseModel {

    protected <T> T createService(Class<T> service) {
        return RetrofitClient.getInstance().createService(service);
    }

    protected <T> void request(Observable<? extends T> observable, RequestCallback<T> callback) {
        // The handle is thrown away, so a request made this way cannot be cancelled.
        requestCancellable(observable, callback);
    }

    /** Like request; disposing the returned handle drops the answer. */
    protected <T> Disposable requestCancellable(Observable<? extends T> observable, RequestCallback<T> callback) {
        CallbackObserver<T> observer = new CallbackObserver<>(callback);
        // Work runs on the IO scheduler while the callback runs on the main thread, so callbacks
        // may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return observer;
    }

    /**
     * Acts as both subscriber and the returned Disposable, so one object links the caller's cancel
     * to the upstream subscription.
     */
    private static class CallbackObserver<T> extends BaseObserver implements Disposable {
        private final RequestCallback<T> callback;
        private Disposable upstream;
        private boolean disposed;

        CallbackObserver(RequestCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            // dispose can be called before the subscription arrives; the flag makes a late
            // onSubscribe cancel at once.
            if (disposed) {
                d.dispose();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onSuccess(Object o) {
            // The cast is unchecked; it holds because the observable was declared to emit T or a
            // subtype.
            callback.onSuccess((T) o);
        }

        @Override
        protected void onFail(int status, String message, String body) {
            // The raw body is dropped; the callback only sees status and message.
            callback.onError(status, message);
        }

        @Override
        public void dispose() {
            disposed = true;
            if (upstream != null) {
                upstream.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            // Reports only this handle's own flag, set by dispose, not whether the stream has
            // finished.
            return disposed;
        }
    }
}
