package com.meltezo.adsdkgroup.loader;

import com.meltezo.adsdkgroup.helper.SdkLogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one SdkLoaderAd reply: onBefore at subscription, then onSuccess or onFailure.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    /** The tag is not used; callers pass null. */
    public ResponseObserver(Object tag) {
    }

    public abstract void onSuccess(T data);

    public void onFailure(Throwable e) {
        SdkLogger.debug("adSdk **** request failed: " + e);
    }

    public void onBefore() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onBefore();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
