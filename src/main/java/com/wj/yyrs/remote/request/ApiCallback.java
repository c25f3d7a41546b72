/*
 * Turns an RxJava Observer into a one-shot request callback. onSubscribe registers the
 * subscription in the given CompositeDisposable and calls onStart, and the first value goes to
 * onSuccess. An error is converted to ApiException and passed through handleError, onFailure and
 * onError(ApiException), which shows and logs it. Subclasses can override any step of that chain.
 * After a value, an error or completion, the subscription is removed and the container reference
 * is cleared.
 */
package com.wj.yyrs.remote.request;

import io.reactivex.Observer;

import com.android.base.net.exception.ApiException;
import com.android.base.net.exception.ExceptionHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ApiCallback<VM> implements Observer<VM> {

    io.reactivex.disposables.CompositeDisposable observer;
    private io.reactivex.disposables.Disposable disposable;

    public ApiCallback(io.reactivex.disposables.CompositeDisposable observer) {
        this.observer = observer;
    }

    public void handleError(ApiException e) {
        onFailure(e);
    }

    /** A failed request; by default the error is shown (ApiErrorHandler). */
    public void onError(ApiException e) {
        ApiErrorHandler.handle(e);
        logError(e);
    }

    public void onFailure(ApiException e) {
        onError(e);
    }

    public void onStart() {

    }

    @Override
    public final void onSubscribe(io.reactivex.disposables.Disposable d) {
        // validate rejects a second subscription on the same callback and disposes it instead of
        // storing it.
        if (io.reactivex.internal.util.EndConsumerHelper.validate(disposable, d, getClass())) {
            if (null != observer) {
                observer.add(d);
            }
            disposable = d;
            onStart();
        }
    }

    @Override
    public final void onNext(VM servResp) {
        onSuccess(servResp);
        // CompositeDisposable.remove also disposes the removed subscription, so the request is
        // cancelled after its first value.
        dispose();
    }

    public abstract void onSuccess(VM data);

    @Override
    public final void onError(Throwable error) {
        handleError(ExceptionHandler.handle(error));
        error.printStackTrace();
        dispose();
    }

    // Removes the subscription from its container once the request has ended.
    private void dispose() {
        // The null check makes this run once; a later onComplete after onNext finds observer
        // already null.
        if (null != observer) {
            observer.remove(disposable);
            observer = null;
            disposable = null;
        }
    }

    @Override
    public final void onComplete() {
        dispose();
    }

    protected void logError(ApiException e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            pw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
